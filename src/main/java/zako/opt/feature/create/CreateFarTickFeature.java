package zako.opt.feature.create;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Range;
import zako.opt.feature.Setting;

// ticking of far-away Create block entities; `distance` sets where "far" begins
@FeatureData(key = "create_far_tick", group = FeatureGroup.CREATE,
        mixins = {"block.CreateFarTickMixin", "block.CreateLevelTickersMixin"})
public class CreateFarTickFeature extends Feature {

    // The default of 80 lies inside the declared 64 to 256 range.
    @Setting(key = "create_far_tick_distance")
    @Range(min = 64, max = 256)
    public int distance = 80;
}
