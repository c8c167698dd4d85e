/*
 * Declares an interface feature made only of annotation data, binding gui_animated_items to two
 * HUD mixins, with no bench.
 */
package zako.opt.feature.ui;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

@FeatureData(key = "gui_animated_items", group = FeatureGroup.INTERFACE, mixins = {"hud.GuiRendererMixin",
    "hud.GuiItemAtlasMixin"})
public class GuiAnimatedItemsFeature extends Feature {
}
