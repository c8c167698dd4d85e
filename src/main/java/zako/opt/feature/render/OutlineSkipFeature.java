package zako.opt.feature.render;

import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;

// Skip outline-buffer work when no entity glows.
@FeatureData(key = "outline_skip", group = FeatureGroup.RENDER, bench = BenchView.CROWD,
        mixins = "entity.LevelRendererOutlineMixin")
public class OutlineSkipFeature extends Feature {

    // blocked while shaders are active
    @Override public String blocked() {
        // A non-null string names what blocks the feature; null leaves it unblocked.
        return Features.shaders() ? "Iris" : null;
    }
}
