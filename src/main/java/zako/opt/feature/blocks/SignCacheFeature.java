package zako.opt.feature.blocks;

import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

// cache sign text geometry
@FeatureData(key = "sign_cache", group = FeatureGroup.BLOCKS, bench = BenchView.BLOCKS,
        mixins = {"block.AbstractSignRendererMixin", "block.SignRendererMixin",
                "block.HangingSignRendererMixin", "block.SignTextArmMixin", "block.SignTextBakeMixin",
                "block.SignTextChangeMixin", "block.SignTextDrawMixin", "block.SignTextRemoveMixin",
                "block.SignBreakMixin", "block.SignClientTickerMixin"})
public class SignCacheFeature extends Feature {}
