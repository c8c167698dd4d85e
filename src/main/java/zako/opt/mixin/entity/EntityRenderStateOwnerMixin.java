package zako.opt.mixin.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import zako.opt.entity.StateOwner;

/** Attach an owner object to every extracted render state. */
@Mixin(EntityRenderState.class)
public class EntityRenderStateOwnerMixin implements StateOwner {
    /**
     * Holds whatever object is stored through the setter below, and stays null until something
     * sets it.
     */
    @Unique
    private Object zakoopt$owner;

    @Override
    public Object zakoopt$owner() {
        return zakoopt$owner;
    }

    /**
     * Shares its name with the getter and is told apart only by taking an argument.
     */
    @Override
    public void zakoopt$owner(Object owner) {
        this.zakoopt$owner = owner;
    }
}
