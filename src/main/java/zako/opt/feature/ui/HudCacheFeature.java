/*
 * Declares an interface feature over three HUD mixins, sharing hud.GuiRendererMixin with
 * gui_animated_items, that can be blocked by other mods.
 */
package zako.opt.feature.ui;

import java.util.Objects;

import zako.opt.MixinPlugin;
import zako.opt.ZakoOptConfig;
import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.hud.HudWorth;

@FeatureData(key = "hud_cache", group = FeatureGroup.INTERFACE, mixins = {"hud.GuiRendererMixin",
    "hud.GuiRendererTargetMixin", "hud.GuiHudMixin"}, bench = BenchView.OVERVIEW)
public class HudCacheFeature extends Feature {

    @Override
    public String blocked() {
        // Checked in order: VulkanMod first, then the name of a foreign HUD mod, then the swapping
        // mod's name or a fallback key when that name is null.
        return MixinPlugin.VULKAN ? "VulkanMod" : ZakoOptConfig.FOREIGN_HUD ? ZakoOptConfig.FOREIGN_HUD_MOD : HudWorth.isMainSwapped() ? Objects.requireNonNullElse(HudWorth.getSwappedBy(), "zakoopt.blocked.other_mod") : null;
    }
}
