package zako.opt.entity;

import lombok.experimental.UtilityClass;

import net.minecraft.world.entity.Entity;

@UtilityClass
public class LightProbe {
    /**
     * Runtime name of Entity.getLightProbePosition(float): the game runs in Mojang names on both
     * loaders, so the reflective lookup needs no mapping.
     */
    private static final String NAME = "getLightProbePosition";

    // True when the entity class does not override the light probe position method
    private static final ClassValue<Boolean> PLAIN = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // getMethod sees only public methods; a failed lookup counts as overridden, so callers
            // keep the original path.
            try {
                return type.getMethod(NAME, float.class).getDeclaringClass() == Entity.class;
            } catch (final NoSuchMethodException e) {
                return false;
            }
        }
    };

    public boolean plain(Entity entity) {
        return PLAIN.get(entity.getClass());
    }
}
