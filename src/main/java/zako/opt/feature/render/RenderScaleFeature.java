/*
 * Declares a render feature, marked enabled = false, for the game renderer scale mixin, with a
 * percent setting and no bench.
 */
package zako.opt.feature.render;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;
import zako.opt.feature.Range;
import zako.opt.feature.Setting;

@FeatureData(key = "render_scale", group = FeatureGroup.RENDER, enabled = false, mixins = "gl.GameRendererScaleMixin")
public class RenderScaleFeature extends Feature {

    /**
     * Limited to 50 through 90 percent, so the default of 75 sits inside the range.
     */
    @Setting(key = "render_scale_percent")
    @Range(min = 50, max = 90, unit = "zakoopt.percent")
    public int percent = 75;

    @Override
    public String blocked() {
        // Blocked with "Iris" whenever Features.shaders() is true.
        return Features.shaders() ? "Iris" : null;
    }
}
