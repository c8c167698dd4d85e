/*
 * Declares an interface feature made only of annotation data, binding bidi_cache to
 * text.ClientLanguageMixin and the holograms bench.
 */
package zako.opt.feature.ui;

import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

@FeatureData(key = "bidi_cache", group = FeatureGroup.INTERFACE, mixins = "text.ClientLanguageMixin", bench = BenchView.HOLOGRAMS)
public class BidiCacheFeature extends Feature {
}
