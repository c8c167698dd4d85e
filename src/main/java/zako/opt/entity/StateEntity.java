package zako.opt.entity;

import net.minecraft.world.entity.Entity;

/// Slot for the entity a render state was tagged with.
public interface StateEntity {
    Entity zakoopt$entity();

    /**
     * Setter shares the getter's name and is told apart by its parameter.
     */
    void zakoopt$entity(Entity e);
}
