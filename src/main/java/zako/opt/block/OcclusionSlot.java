package zako.opt.block;

/**
 * BlockEntityOcclusion casts every block entity it checks to this.
 */
public interface OcclusionSlot {
    // Last occlusion result stored by BlockEntityOcclusion
    Object zakoopt$occlusion();

    void zakoopt$occlusion(Object occlusion);
}
