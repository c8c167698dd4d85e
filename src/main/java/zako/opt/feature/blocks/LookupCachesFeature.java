package zako.opt.feature.blocks;

import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

/**
 * Has no code of its own. Its mixins are tied to this key.
 */
@FeatureData(key = "lookup_caches", group = FeatureGroup.BLOCKS, mixins = {"gl.RenderTypesMixin", "block.PistonHeadRendererMixin",
        "block.SignTextWidthMixin", "entity.LivingEntityScaleMixin", "gl.SodiumSerializerCacheMixin"}, bench = BenchView.OVERVIEW)
public class LookupCachesFeature extends Feature {
}
