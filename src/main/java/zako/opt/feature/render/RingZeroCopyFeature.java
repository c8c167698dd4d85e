/*
 * Declares a render feature that uses the same two mixins as immediate_ring, with the overview
 * bench.
 */
package zako.opt.feature.render;

import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;

@FeatureData(key = "ring_zero_copy", group = FeatureGroup.RENDER, mixins = {"gl.BatchableBufferSourceMixin",
    "gl.BufferUploaderMixin"}, bench = BenchView.OVERVIEW)
public class RingZeroCopyFeature extends Feature {

    @Override
    public String blocked() {
        // Unlike immediate_ring, this one is blocked with "Iris" whenever Features.shaders() is
        // true.
        return Features.shaders() ? "Iris" : null;
    }
}
