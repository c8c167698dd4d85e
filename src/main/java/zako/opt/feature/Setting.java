package zako.opt.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a feature as one of its settings. Each setting has its own config entry
 * and its own {@code -Dzakoopt.<key>} launch override.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Setting {
    /** Setting key, and the {@code -Dzakoopt.<key>} launch override suffix. */
    String key();

    /** Config entry name. Empty derives it from {@link #key()}. */
    String config() default "";
}
