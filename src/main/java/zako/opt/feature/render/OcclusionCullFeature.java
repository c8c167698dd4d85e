/*
 * Declares a render feature, marked enabled = false, for the Sodium occlusion cull mixin, with no
 * bench.
 */
package zako.opt.feature.render;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;

@FeatureData(key = "occlusion_cull", group = FeatureGroup.RENDER, enabled = false, mixins = "gl.SodiumOcclusionCullMixin")
public class OcclusionCullFeature extends Feature {

    @Override
    public String blocked() {
        // Reports "Iris" as the blocker whenever Features.shaders() is true.
        return Features.shaders() ? "Iris" : null;
    }
}
