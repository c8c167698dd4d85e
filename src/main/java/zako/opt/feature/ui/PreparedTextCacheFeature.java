package zako.opt.feature.ui;

import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

/**
 * Holds only annotation data, wired to text.FontMixin, hud.ChatComponentBatchMixin (which marks chat lines
 * stable) and the holograms bench.
 */
@FeatureData(key = "prepared_text_cache", group = FeatureGroup.INTERFACE, mixins = {"text.FontMixin", "hud.ChatComponentBatchMixin"}, bench = BenchView.HOLOGRAMS)
public class PreparedTextCacheFeature extends Feature {
}
