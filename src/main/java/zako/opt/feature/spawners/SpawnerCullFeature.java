/*
 * Declares a spawner feature marked visual, using block.SpawnerRendererMixin like the other two
 * spawner features, with a distance setting.
 */
package zako.opt.feature.spawners;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Range;
import zako.opt.feature.Setting;

@FeatureData(key = "spawner_cull", visual = true, group = FeatureGroup.SPAWNERS, mixins = "block.SpawnerRendererMixin")
public class SpawnerCullFeature extends Feature {

    /**
     * Allowed range is 4 to 64, with 16 as the default.
     */
    @Setting(key = "spawner_distance")
    @Range(min = 4, max = 64)
    public int distance = 16;
}
