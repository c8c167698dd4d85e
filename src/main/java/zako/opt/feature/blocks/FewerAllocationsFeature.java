/*
 * Memory feature grouping nine mixins under one key; it reports itself blocked with the reason
 * "Iris" whenever Features.shaders() is true.
 */
package zako.opt.feature.blocks;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;

@FeatureData(key = "fewer_allocations", group = FeatureGroup.MEMORY, mixins = {"block.BlockEntityRenderStatePoolMixin", "entity.SubmitPosePoolMixin", "gl.BatchableBufferSourceSetPoolMixin", "entity.ModelPartChildrenMixin",
        "block.PistonMovingStateMixin", "entity.CustomSubmitPosePoolMixin", "entity.EntityLightProbeMixin",
        "entity.ItemQuadListMixin", "gl.SodiumCubicSamplerMixin"})
public class FewerAllocationsFeature extends Feature {
    @Override
    public String blocked() {
        // Null when shaders are off means no block; the same shader check appears in
        // StatePoolFeature and ParallelModelsFeature.
        return Features.shaders() ? "Iris" : null;
    }
}
