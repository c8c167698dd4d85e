package zako.opt.platform;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import zako.opt.ZakoOptScreen;

/** NeoForge client entrypoint that registers the config screen. */
@Mod(value = "zakoopt", dist = Dist.CLIENT)
public class NeoMod {
    /**
     * The cast gives the lambda its target type. The mod argument is ignored.
     */
    public NeoMod(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) (mod, parent) -> new ZakoOptScreen(parent));
    }
}
