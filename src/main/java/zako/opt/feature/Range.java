package zako.opt.feature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The bounds of a whole-number {@link Setting}, and the unit it is shown in. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Range {
    int min();

    int max();

    /** Translation key of the value's unit; takes the value as its one argument. */
    String unit() default "zakoopt.blocks";
}
