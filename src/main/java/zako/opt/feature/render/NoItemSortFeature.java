/*
 * Declares a feature marked visual, binding no_item_sort to gl.BufferSourceMixin, shared with
 * no_entity_sort, and the items bench.
 */
package zako.opt.feature.render;

import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

@FeatureData(key = "no_item_sort", visual = true, group = FeatureGroup.RENDER, mixins = "gl.BufferSourceMixin", bench = BenchView.ITEMS)
public class NoItemSortFeature extends Feature {
}
