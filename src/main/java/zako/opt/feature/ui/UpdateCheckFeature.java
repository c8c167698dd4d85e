/*
 * Declares an interface feature that has only a key and a group.
 */
package zako.opt.feature.ui;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureData;
import zako.opt.feature.FeatureGroup;

@FeatureData(key = "update_check", group = FeatureGroup.INTERFACE)
public class UpdateCheckFeature extends Feature {
}
