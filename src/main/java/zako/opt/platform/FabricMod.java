package zako.opt.platform;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;

import zako.opt.DebugInfo;
import zako.opt.ZakoKey;
import zako.opt.ZakoOptConfig;
import zako.opt.bench.Bench;
import zako.opt.bench.MonitorScreen;
import zako.opt.block.FarLeaves;
import zako.opt.gl.GpuTimers;

/** Fabric client entrypoint: loads the config, registers the monitor key, hooks the tick, the frame and the HUD (monitor overlay, debug lines). */
public class FabricMod implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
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
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("zakoopt", "monitor"), (graphics, delta) -> {
            if (MonitorScreen.shown() != null) MonitorScreen.shown().drawOver(graphics);
            DebugInfo.draw(graphics);
        });
    }
}
