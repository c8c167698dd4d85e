/*
 * Sets a boolean field found by name on the owner's own class to false on each keep() call while
 * LUNAR_MULTIDRAW is on; owners whose class lacks the field are left untouched.
 */
package zako.opt.gl;

import java.lang.reflect.Field;

import lombok.experimental.UtilityClass;

import zako.opt.feature.Features;

/**
 * Clears Lunar's {@code lunar$unroll} flag on a draw owner while the LUNAR_MULTIDRAW feature is on.
 */
@UtilityClass
public final class LunarMultiDraw {

    /**
     * Caches the lookup per class, including null when the field is absent or cannot be opened;
     * getDeclaredField does not search superclasses.
     */
    private static final ClassValue<Field> FIELD = new ClassValue<>() {
        @Override
        protected Field computeValue(Class<?> type) {
            try {
                Field field = type.getDeclaredField("lunar$unroll");
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException | RuntimeException e) {
                return null;
            }
        }
    };

    public static void keep(Object owner) {
        Field field = Features.LUNAR_MULTIDRAW.on ? FIELD.get(owner.getClass()) : null;
        if (field != null) {
            try {
                field.set(owner, Boolean.FALSE);
            } catch (IllegalAccessException ignored) {
            }
        }
    }
}
