/*
 * Block feature with no settings whose refresh flags Features.terrainChanged only on an on/off
 * flip, matching FarLeavesFeature.
 */
package zako.opt.feature.blocks;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;

@FeatureData(key = "leaf_cull", group = FeatureGroup.BLOCKS, mixins = {"block.SodiumLeafCullMixin", "block.SodiumLeafCullOldMixin"})
public class LeafCullFeature extends Feature {
    @Override
    public void refresh() {
        // Snapshot taken before super.refresh() updates on.
        boolean was = on;
        super.refresh();
        if (was != on) Features.terrainChanged = true;
    }
}
