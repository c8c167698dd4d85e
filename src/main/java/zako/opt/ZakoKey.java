package zako.opt;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/** The monitor's key. */
public final class ZakoKey {
    /**
     * Built once, at class init, with default key code 63. Its category is registered at the same
     * time.
     */
    public static final KeyMapping MONITOR = new KeyMapping(
        "key.zakoopt.monitor", 63,
        KeyMapping.Category.register(Identifier.fromNamespaceAndPath("zakoopt", "zakoopt"))
    );

    /** Whether Shift is held at the time of the call. */
    public static boolean shift() {
        // Read live on each call; never cached.
        return Minecraft.getInstance().hasShiftDown();
    }

    private ZakoKey() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
