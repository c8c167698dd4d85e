package zako.opt.feature.blocks;

import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

/**
 * Lists the mixins that read its sub-flags, so the feature shows where those mixins apply. The
 * sub-flags, set in refresh(), follow its value (two stay on regardless), not whether it is on, so a
 * broken or unavailable micro_opts leaves them as they are.
 */
@FeatureData(key = "micro_opts", group = FeatureGroup.BLOCKS, bench = BenchView.OVERVIEW,
        mixins = {"block.PistonMovingBlockEntityShapeMixin", "particle.ClientLevelAmbientMixin", "entity.ModelPartFastMixin",
                "entity.SubmitNodeStorageMixin", "entity.LivingEntityRendererChecksMixin",
                "hud.ChatComponentBatchMixin"})
public class MicroOptsFeature extends Feature {
    public boolean stableResults;
    public boolean fewerChecks;
    public boolean texBufferOnce;
    public boolean sharedItemBounds;
    public boolean fastCubes;
    public boolean spawnerMobMesh;

    @Override
    public void refresh() {
        super.refresh();
        // These four fall back to value, so they follow the feature's own setting.
        stableResults = flag("micro_opts.stable_results", value);
        fewerChecks = flag("micro_opts.fewer_checks", value);
        texBufferOnce = flag("micro_opts.tex_buffer_once", value);
        sharedItemBounds = flag("micro_opts.shared_item_bounds", value);
        // These two fall back to true, so they stay on even when value is false.
        fastCubes = flag("micro_opts.fast_cubes", true);
        spawnerMobMesh = flag("micro_opts.spawner_mob_mesh", true);
    }
}
