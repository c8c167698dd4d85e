package zako.opt.platform;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import zako.opt.DebugInfo;
import zako.opt.ZakoKey;
import zako.opt.ZakoOptConfig;
import zako.opt.ZakoOptScreen;
import zako.opt.bench.Bench;
import zako.opt.bench.MonitorScreen;
import zako.opt.block.FarLeaves;
import zako.opt.gl.GpuTimers;
import zako.opt.text.PreparedTextCache;

/** NeoForge client entrypoint: the config screen, the config, the monitor key, and the tick, frame and HUD hooks. */
@Mod(value = "zakoopt", dist = Dist.CLIENT)
public class NeoMod {
    /**
     * The cast gives the lambda its target type. The mod argument is ignored.
     */
    public NeoMod(IEventBus modBus, ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) (mod, parent) -> new ZakoOptScreen(parent));
        ZakoOptConfig.refresh();
        modBus.addListener(RegisterKeyMappingsEvent.class, event -> event.register(ZakoKey.MONITOR));
        // Fonts load again with the resources, and text prepared with the old ones goes stale.
        modBus.addListener(AddClientReloadListenersEvent.class, event -> event.addListener(Identifier.fromNamespaceAndPath("zakoopt", "prepared_text"),
                (ResourceManagerReloadListener) manager -> PreparedTextCache.stale()));
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> {
            MonitorScreen.pollKey();
            ZakoOptConfig.refresh();
            Bench.welcomeOnce(Minecraft.getInstance().gui.screen);
        });
        NeoForge.EVENT_BUS.addListener(RenderFrameEvent.Pre.class, event -> {
            Bench.frame(System.nanoTime());
            FarLeaves.frame();
            // One frame's GPU timing ends where the next begins.
            GpuTimers.endFrame();
            GpuTimers.beginFrame();
        });
        NeoForge.EVENT_BUS.addListener(RenderGuiEvent.Post.class, event -> {
            if (MonitorScreen.shown() != null) MonitorScreen.shown().drawOver(event.getGuiGraphics());
            DebugInfo.draw(event.getGuiGraphics());
        });
    }
}
