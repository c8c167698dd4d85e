package zako.opt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.experimental.UtilityClass;

import zako.opt.feature.Feature;
import zako.opt.feature.FeatureGroup;
import zako.opt.feature.Features;
import zako.opt.feature.Range;
import zako.opt.feature.Setting;

/**
 * The configuration model: for each feature group, every feature's switch followed by its
 * settings.
 */
@UtilityClass
public class ZakoOptions {

	/** Version of the loaded mod, shown in the panel. */
	public final String VERSION = Platform.loader().version("zakoopt");

	/** Option groups in {@link FeatureGroup} order. */
	public final List<Group> GROUPS = Arrays.stream(FeatureGroup.values())
			.map(ZakoOptions::group).toList();

	/**
	 * Options follow Features.all() order, with each toggle directly followed by its settings; the
	 * screen relies on this order to attach settings. Settings share the feature's mixin
	 * requirements, so they are available exactly when the toggle is.
	 */
	private Group group(FeatureGroup group) {
		var options = new ArrayList<ZakoOptions.Option>();
		for (var feature : Features.all()) {
			if (feature.data().group() != group)
				continue;
			var requires = feature.data().mixins();
			options.add(new Toggle(feature.key(), value -> feature.value = value,
					() -> feature.value, requires));
			for (var setting : feature.settings())
				options.add(setting(feature, setting, requires));
		}
		return new Group(group, options);
	}

	/** A setting row by field type: a {@code boolean} is a second switch, an {@code int} with a
	 *  {@code @Range} is a number; anything else is rejected. */
	private ZakoOptions.Option setting(Feature feature, Field field, String[] requires) {
		// A field without @Setting fails here with a NullPointerException.
		var key = field.getAnnotation(Setting.class).key();
		if (field.getType() == boolean.class)
			return new Toggle(key, value -> feature.set(field, value),
					() -> (Boolean) feature.get(field), requires);

		var range = field.getAnnotation(Range.class);
		if (field.getType() == int.class && range != null)
			return new Distance(key, range.min(), range.max(), range.unit(),
					value -> feature.set(field, value), () -> (Integer) feature.get(field),
					requires);

		// An unsupported setting type stops loading at once instead of leaving a row with no
		// control.
		throw new IllegalStateException("Setting " + key + ": a "
				+ field.getType().getSimpleName() + " field"
				+ (field.getType() == int.class ? " needs @Range" : " is not supported"));
	}

	/** One row in the control panel: something saved in the config. */
	public sealed interface Option permits Toggle, Distance {

		String key();

		/** Mixins the option depends on. Empty: no requirement. */
		String[] requires();

		/** True if there are no requirements or at least one required mixin applies. */
		default boolean available() {
			// An empty list means always available. Otherwise any single applied mixin is enough.
			return this.requires().length == 0
					|| Arrays.stream(this.requires()).anyMatch(MixinPlugin::applies);
		}
	}

	/** An on/off option, read and written through the given accessors. */
	public record Toggle(String key, Consumer<Boolean> set, Supplier<Boolean> get,
			String... requires) implements Option {
	}

	/** A whole-number option between {@code min} and {@code max}, shown with a unit. */
	public record Distance(String key, int min, int max, String unit, Consumer<Integer> set,
			Supplier<Integer> get, String... requires) implements Option {
	}

	/** The options of one feature group. */
	public record Group(FeatureGroup type, List<Option> options) {

		/** Key of the group type. */
		public String key() {
			return this.type.key();
		}

		/** The options whose requirements are met. */
		public List<Option> available() {
			return this.options.stream().filter(Option::available).toList();
		}
	}
}
