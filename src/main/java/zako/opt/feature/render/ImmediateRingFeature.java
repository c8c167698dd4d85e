/*
 * Declares a render feature whose on state needs the flag, availability, no broken state, and
 * either forcing or approval from RingAutoTune.
 */
package zako.opt.feature.render;

import zako.opt.ZakoOptConfig;
import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;
import zako.opt.feature.Setting;
import zako.opt.gl.RingAutoTune;

@FeatureData(key = "immediate_ring", group = FeatureGroup.RENDER, mixins = {"gl.BatchableBufferSourceMixin",
    "gl.BufferUploaderMixin"}, bench = BenchView.OVERVIEW)
public class ImmediateRingFeature extends Feature {

    @Setting(key = "immediate_ring_force")
    public boolean force = false;

    public boolean forced() {
        // Forced when the system property named by property() is set to any value, or when the
        // force setting is true.
        return System.getProperty(property()) != null || force;
    }

    @Override
    public void refresh() {
        final boolean forced = forced();
        // unless forced, the ring is only on once the auto-tuner allows it
        if (Features.active && value && !forced && ZakoOptConfig.RING_PRESENT) {
            // Advances the auto-tuner by one frame, which only happens when the ring is not
            // forced.
            RingAutoTune.frame();
        }
        // Because the || short-circuits, ringAllowed() is not queried at all while the feature is
        // forced.
        on = flag(value) && available() && !broken && (forced || RingAutoTune.ringAllowed());
    }
}
