/*
 * Declares a render feature made only of annotation data, binding fbo_share to two GL mixins, one
 * for depth clears and one for texture views.
 */
package zako.opt.feature.render;

import zako.opt.bench.BenchView;
import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

@FeatureData(key = "fbo_share", group = FeatureGroup.RENDER, mixins = {"gl.GlCommandEncoderDepthClearMixin", "gl.GlTextureViewMixin"}, bench = BenchView.OVERVIEW)
public class FboShareFeature extends Feature {
}
