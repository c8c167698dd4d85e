/*
 * Memory feature with one mixin, benched under CROWD, that reports itself blocked with the reason
 * "Iris" while Features.shaders() is true.
 */
package zako.opt.feature.items;

import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;

@FeatureData(key = "state_pool", group = FeatureGroup.MEMORY, mixins = {"entity.EntityRenderStatePoolMixin"}, bench = BenchView.CROWD)
public class StatePoolFeature extends Feature {
    @Override
    public String blocked() {
        return Features.shaders() ? "Iris" : null;
    }
}
