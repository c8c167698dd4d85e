package zako.opt.feature.blocks;

import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

// up-front block-entity cull
@FeatureData(key = "block_entity_early_cull", group = FeatureGroup.BLOCKS, bench = BenchView.BLOCKS,
        mixins = {"block.BlockEntityRenderDispatcherCullMixin",
                "block.BlockEntityRenderDispatcherCullWrapMixin",
                "block.NeoBlockEntityRenderDispatcherMixin"})
public class BlockEntityEarlyCullFeature extends Feature {}
