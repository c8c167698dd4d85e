package zako.opt.feature;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.SneakyThrows;

import zako.opt.MixinPlugin;

public abstract class Feature {

    @Getter
    private final FeatureData data = getClass().getAnnotation(FeatureData.class);

    /** Cached {@code zakoopt.<key>} property name. */
    @Getter
    private final String property = "zakoopt." + data.key();

    /** Cached reflective view of this feature's {@link Setting} fields. */
    @Getter
    private final List<Field> settings = Arrays.stream(getClass().getFields())
            .filter(f -> f.isAnnotationPresent(Setting.class)).toList();

    /**
     * True when this feature declares no mixins or at least one of its mixins applies.
     */
    @Getter
    private final boolean available = data.mixins().length == 0
            || Arrays.stream(data.mixins()).anyMatch(MixinPlugin::applies);

    /**
     * The user's setting, initialized from {@link FeatureData#enabled()}.
     * <p>
     * This is to enable / disable a feature. Similar to {@link #on},
     * but not intended for internal use.
     */
    @Getter
    public boolean value = data.enabled();

    /**
     * Toggles internal logic used in mixin classes. This is for internal use only.
     * <p>
     * To enable / disable a feature, You should toggle {@link #value} instead. 
     */
    @Getter
    public boolean on;

    /**
     * Set to {@code true} to keep the feature off on every {@link #refresh()}.
     */
    @Getter
    public volatile boolean broken;

    /** Non-null when the feature is blocked; checked on every {@link #refresh()}. */
    public String blocked() {
        // The default never blocks; subclasses return a reason to force the feature off.
        return null;
    }

    public void refresh() {
        // on is recomputed only here, so changes to value or broken take effect after the next
        // refresh().
        on = flag(value) && blocked() == null && available() && !broken;
    }

    public String key() {
        return data.key();
    }

    /** "-Dzakoopt.&lt;key&gt;=false" forces off, "=true" forces on; unset uses {@code fallback}. */
    protected boolean flag(boolean fallback) {
        return flag0(property, fallback);
    }

    /**
     * Flag with an explicit property suffix, for the rare feature whose key does not match its gate:
     * {@link #flag} assembles {@code "zakoopt." + key()}; pass the suffix here for the exceptions.
     */
    protected boolean flag(String suffix, boolean fallback) {
        return flag0("zakoopt." + suffix, fallback);
    }

    private boolean flag0(String property, boolean fallback) {
        // While features are inactive, every flag is false regardless of overrides or fallback.
        if (!Features.active) return false;
        String override = System.getProperty(property);
        // Any value other than "true" (case-insensitive) counts as false.
        return override == null ? fallback : Boolean.parseBoolean(override);
    }

    @SneakyThrows
    public Object get(Field setting) {
        // The field must belong to this feature's class; reflective exceptions are rethrown
        // unchecked.
        return setting.get(this);
    }

    @SneakyThrows
    public void set(Field setting, Object val) {
        // val must match the field's type, or the reflective call throws.
        setting.set(this, val);
    }
}
