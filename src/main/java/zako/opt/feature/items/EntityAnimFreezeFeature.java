/*
 * Visual feature, off by default, with one distance setting bounded 4 to 96 (default 16); it
 * shares ModelFeatureRendererMixin with ParallelModelsFeature.
 */
package zako.opt.feature.items;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Range;
import zako.opt.feature.Setting;

@FeatureData(key = "entity_anim_freeze", visual = true, group = FeatureGroup.ITEMS, enabled = false, mixins = {"entity.ModelFeatureRendererMixin", "entity.LivingEntityAnimFreezeMixin"})
public class EntityAnimFreezeFeature extends Feature {
    // Stored under its own setting key, separate from the feature key.
    @Setting(key = "entity_anim_distance")
    @Range(min = 4, max = 96)
    public int distance = 16;
}
