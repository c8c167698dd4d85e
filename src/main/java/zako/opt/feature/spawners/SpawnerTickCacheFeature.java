/*
 * Declares a spawner feature made only of annotation data, also on block.SpawnerRendererMixin and
 * tied to the blocks bench.
 */
package zako.opt.feature.spawners;

import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

@FeatureData(key = "spawner_tick_cache", group = FeatureGroup.SPAWNERS, mixins = "block.SpawnerRendererMixin", bench = BenchView.BLOCKS)
public class SpawnerTickCacheFeature extends Feature {
}
