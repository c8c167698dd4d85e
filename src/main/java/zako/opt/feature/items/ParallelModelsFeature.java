/*
 * Item-group feature whose blocked() checks the CPU core count before shaders, and which shares
 * ModelFeatureRendererMixin with EntityAnimFreezeFeature.
 */
package zako.opt.feature.items;

import zako.opt.ZakoOptConfig;
import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;

@FeatureData(key = "parallel_models", group = FeatureGroup.ITEMS, mixins = {"entity.ModelParallelMixin", "entity.ModelFeatureRendererMixin"}, bench = BenchView.CROWD)
public class ParallelModelsFeature extends Feature {
    @Override
    public String blocked() {
        // Checked first, so with 2 cores and shaders on the reason is the CPU key, not "Iris".
        if (ZakoOptConfig.CORES < 4) return "zakoopt.blocked.cpu";
        return Features.shaders() ? "Iris" : null;
    }
}
