package zako.opt;

import lombok.experimental.UtilityClass;

import net.minecraft.network.chat.Component;

import zako.opt.feature.Feature;
import zako.opt.feature.Features;

/** Why an option is frozen at its stock value. */
@UtilityClass
public class Blocked {

    /**
     * Why the option refuses to come on, or null when it is free to be ours. A reason starting with
     * "zakoopt." is a translation key; any other reason is shown as written.
     */
    public Component reason(String key) {
        var feature = Features.byKey(key);
        var blocked = feature == null ? null : feature.blocked();
        // The stated reason is wrapped in the general "zakoopt.blocked" message. An unknown key
        // and an option with no block both give null.
        return blocked == null ? null : Component.translatable("zakoopt.blocked",
                blocked.startsWith("zakoopt.") ? Component.translatable(blocked) : Component.literal(blocked));
    }

}
