/*
 * Declares a render feature for the living entity skin mixin, with no bench.
 */
package zako.opt.feature.render;

import zako.opt.MixinPlugin;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

@FeatureData(key = "skin_atlas", group = FeatureGroup.RENDER, mixins = "entity.LivingEntityRendererSkinMixin")
public class SkinAtlasFeature extends Feature {

    @Override
    public String blocked() {
        // Blocked with "VulkanMod" whenever MixinPlugin.VULKAN is set.
        return MixinPlugin.VULKAN ? "VulkanMod" : null;
    }
}
