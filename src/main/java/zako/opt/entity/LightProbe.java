package zako.opt.entity;

import lombok.experimental.UtilityClass;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;

@UtilityClass
public class LightProbe {
    /**
     * Runtime name of method_31166, so the reflective lookup works under whichever mappings are
     * active.
     */
    private static final String NAME = FabricLoader.getInstance().getMappingResolver()
            .mapMethodName("intermediary", "net.minecraft.class_1297", "method_31166", "(F)Lnet/minecraft/class_243;");

    // True when the entity class does not override the light probe position method
    private static final ClassValue<Boolean> PLAIN = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // getMethod sees only public methods; a failed lookup counts as overridden, so callers
            // keep the original path.
            try {
                return type.getMethod(NAME, float.class).getDeclaringClass() == class_1297.class;
            } catch (final NoSuchMethodException e) {
                return false;
            }
        }
    };

    public boolean plain(class_1297 entity) {
        return PLAIN.get(entity.getClass());
    }
}
