package zako.opt.feature.blocks;

import zako.opt.MixinPlugin;
import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;

// chest render-data cache
@FeatureData(key = "block_entity_cache", group = FeatureGroup.BLOCKS, bench = BenchView.BLOCKS,
        mixins = {"block.ChestRendererMixin", "block.SodiumChestMeshMixin", "block.ChestBlockEntityBakeMixin",
                "block.EnderChestBlockEntityBakeMixin", "block.ClientLevelChestBreakMixin"})
public class BlockEntityCacheFeature extends Feature {

    // whether the Sodium chest-mesh mixin is applied
    private static final boolean MESH = MixinPlugin.applies("block.SodiumChestMeshMixin");

    // sub-toggle for the Sodium chest-mesh cache: inert without the mixin, with shaders, or when
    // its flag is off. Flags terrainChanged whenever it flips.
    public boolean chestMesh;

    // enable, then enable the mesh half and flag terrainChanged if it flipped
    @Override public void refresh() {
        // chestMesh is derived from on and value, so it is recomputed only after super.refresh().
        super.refresh();
        // The previous value is kept so that terrainChanged is raised only on a real flip, never
        // on a repeat refresh.
        boolean was = chestMesh;
        chestMesh = on && MESH && flag("block_entity_cache.chest_mesh", value) && !Features.shaders();
        // This only ever sets the flag; clearing it is left to its readers.
        if (was != chestMesh) Features.terrainChanged = true;
    }
}
