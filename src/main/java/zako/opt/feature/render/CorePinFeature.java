/*
 * Declares a render feature, marked enabled = false, that passes its on state to CorePin and then
 * calls CorePin.check() on each refresh.
 */
package zako.opt.feature.render;

import zako.opt.bench.BenchView;
import zako.opt.cpu.CorePin;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

@FeatureData(key = "core_pin", group = FeatureGroup.RENDER, enabled = false, bench = BenchView.CROWD)
public class CorePinFeature extends Feature {

    @Override
    public String blocked() {
        // Blocked with this reason string whenever CorePin reports it is not available.
        return CorePin.available() ? null : "zakoopt.blocked.cores_same";
    }

    @Override
    public void refresh() {
        super.refresh();
        CorePin.set(on);
        CorePin.check();
    }
}
