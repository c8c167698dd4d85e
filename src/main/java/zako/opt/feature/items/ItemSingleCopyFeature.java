package zako.opt.feature.items;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

// one item-entity copy instead of stack count. Off by default.
@FeatureData(key = "item_single_copy", visual = true, group = FeatureGroup.ITEMS, enabled = false,
        mixins = {"entity.ItemClusterRenderStateMixin", "entity.ItemEntityRendererMixin"})
public class ItemSingleCopyFeature extends Feature {}
