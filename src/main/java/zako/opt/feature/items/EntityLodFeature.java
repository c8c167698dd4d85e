/*
 * Visual feature with one distance setting bounded 8 to 96, default 35; its avatar and player
 * mixins are also listed by PlayerLodFeature.
 */
package zako.opt.feature.items;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Range;
import zako.opt.feature.Setting;

@FeatureData(key = "entity_lod", visual = true, group = FeatureGroup.ITEMS, mixins = {"entity.LivingEntityLodMixin", "entity.AvatarLodMixin", "entity.PlayerLodMixin"})
public class EntityLodFeature extends Feature {
    @Setting(key = "entity_lod_distance")
    @Range(min = 8, max = 96)
    public int distance = 35;
}
