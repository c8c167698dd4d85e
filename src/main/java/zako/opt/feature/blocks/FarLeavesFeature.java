/*
 * Visual block feature, off by default, with one distance setting kept between 16 and 128; refresh
 * raises Features.terrainChanged when the on state flips.
 */
package zako.opt.feature.blocks;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;
import zako.opt.feature.Range;
import zako.opt.feature.Setting;

@FeatureData(key = "far_leaves", visual = true, group = FeatureGroup.BLOCKS, enabled = false, mixins = {"block.SodiumFarLeavesMixin"})
public class FarLeavesFeature extends Feature {
    @Setting(key = "far_leaves_distance")
    @Range(min = 16, max = 128)
    public int distance = 32;

    @Override
    public void refresh() {
        // Read before super.refresh() so a change in either direction, on to off or off to on, is
        // caught.
        boolean was = on;
        super.refresh();
        if (was != on) Features.terrainChanged = true;
    }
}
