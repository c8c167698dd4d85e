package zako.opt.entity;

import net.minecraft.network.chat.Component;

/// Slot for a cached name component and the tick it was stored at.
public interface CachedName {
    Component zakoopt$name();

    long zakoopt$nameTick();

    /**
     * Stores the name and its tick in one call, so they stay paired.
     */
    void zakoopt$setName(Component name, long tick);
}
