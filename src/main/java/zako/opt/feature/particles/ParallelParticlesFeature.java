package zako.opt.feature.particles;

import zako.opt.ZakoOptConfig;
import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;

/**
 * Shares QuadParticleGroupMixin with ParticleLodFeature.
 */
@FeatureData(key = "parallel_particles", group = FeatureGroup.PARTICLES,
        mixins = {"particle.QuadParticleGroupMixin", "particle.ParticleEngineParallelMixin"}, bench = BenchView.HOLOGRAMS)
public class ParallelParticlesFeature extends Feature {
    public boolean vertices;

    @Override
    public String blocked() {
        return ZakoOptConfig.CORES < 4 ? "zakoopt.blocked.cpu" : null;
    }

    // Replaces the base refresh entirely. super.refresh() is never called, so on is computed only
    // here.
    @Override
    public void refresh() {
        // When the system property named by property() is set, it takes precedence over value.
        var override = System.getProperty(property());
        // With no property, on is value and not blocked. "true" forces it on even if blocked,
        // "auto" means on unless blocked, and any other string means off. Features.active, a
        // mixin applied and no Guard shut-off must hold in every case.
        on = Features.active && available() && !broken && (override == null ? value && blocked() == null
                : override.equals("true") || override.equals("auto") && blocked() == null);
        // vertices can only be true while on is true. parallelvertices falls back to true.
        vertices = on && flag("parallelvertices", true);
    }
}
