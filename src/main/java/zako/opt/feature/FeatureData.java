package zako.opt.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import zako.opt.bench.BenchView;

/**
 * Runtime retention is required because Feature reads this annotation reflectively.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FeatureData {

    /**
     * The feature key; also the suffix of the {@code zakoopt.<key>} override property.
     */
    String key();

    FeatureGroup group();

    /** Changes the look of the game. */
    boolean visual() default false;

    /**
     * Initial user value; the zakoopt.<key> property still overrides it.
     */
    boolean enabled() default true;

    String config() default "";

    /**
     * Mixin classes backing this feature; the feature is unavailable when none of them applies.
     */
    String[] mixins() default {};

    /** Where this feature renders in the bench's scene. */
    BenchView bench() default BenchView.NONE;
}
