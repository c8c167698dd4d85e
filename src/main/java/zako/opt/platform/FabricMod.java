/*
 * Sets the client up once: reads the config, registers the monitor key and hooks four Fabric
 * events. Each tick end polls the key, rereads the config and lets Bench welcome once. Each world
 * render end records frame time, advances FarLeaves and rolls GPU timing to a new frame. A reload
 * listener marks prepared text stale, and a last HUD element draws the monitor overlay and the
 * debug lines.
 */
package zako.opt.platform;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;

import zako.opt.DebugInfo;
import zako.opt.ZakoKey;
import zako.opt.ZakoOptConfig;
import zako.opt.bench.Bench;
import zako.opt.bench.MonitorScreen;
import zako.opt.block.FarLeaves;
import zako.opt.gl.GpuTimers;
import zako.opt.text.PreparedTextCache;

/** Fabric client entrypoint: loads the config, registers the monitor key, hooks the tick, the frame and the HUD (monitor overlay, debug lines). */
public class FabricMod implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The config is read here before any tick has run, then again at the end of every tick.
        ZakoOptConfig.refresh();
        KeyBindingHelper.registerKeyBinding(ZakoKey.MONITOR);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            MonitorScreen.pollKey();
            ZakoOptConfig.refresh();
            Bench.welcomeOnce(client.gui.screen);
        });
        WorldRenderEvents.END.register(context -> {
            Bench.frame(System.nanoTime());
            FarLeaves.frame();
            // One frame's GPU timing ends where the next begins.
            GpuTimers.endFrame();
            GpuTimers.beginFrame();
        });
        // Fonts load again with the resources, and text prepared with the old ones goes stale.
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public Identifier getFabricId() {
                // The id names this reload listener within Fabric's registry, under the zakoopt
                // namespace.
                return Identifier.fromNamespaceAndPath("zakoopt", "prepared_text");
            }

            @Override
            public void onResourceManagerReload(ResourceManager manager) {
                PreparedTextCache.stale();
            }
        });
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("zakoopt", "monitor"), (graphics, delta) -> {
            if (MonitorScreen.shown() != null) MonitorScreen.shown().drawOver(graphics);
            // The debug lines are drawn every frame, whether or not the monitor is shown.
            DebugInfo.draw(graphics);
        });
    }
}
