/*
 * Declares the item_lod toggle in the ITEMS group, marked visual, and ties its two mixins to two
 * settings saved under their own keys.
 */
package zako.opt.feature.items;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Range;
import zako.opt.feature.Setting;

// distant stacks draw one copy; `distance` / `held` tune it
@FeatureData(key = "item_lod", visual = true, group = FeatureGroup.ITEMS,
        mixins = {"entity.ItemRendererMixin", "entity.ItemFeatureRendererMixin"})
public class ItemLodFeature extends Feature {

    // Kept between 4 and 48 by its range, with the default 8 near the low end.
    @Setting(key = "item_lod_distance")
    @Range(min = 4, max = 48)
    public int distance = 8;

    @Setting(key = "item_lod_held")
    public boolean held = false;
}
