// Stand-in for the game's ItemEntity: a dropped stack that ages each tick and moves while it is not at rest.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private int age;

    public ItemEntity(Level level, boolean onGround, Vec3 motion) {
        super(level);
        this.onGround = onGround;
        this.deltaMovement = motion;
    }

    public int getAge() {
        return age;
    }

    @Override
    public void tick() {
        super.tick();
        if (age != -32768) age++;
    }
}
