/*
 * Adds a field to every LivingEntity so that AnimFreeze can store and read a Holder through the
 * AnimHolder interface. The getter returns null until the setter has first been called.
 */
package zako.opt.mixin.entity;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import zako.opt.entity.AnimFreeze;
import zako.opt.entity.AnimHolder;

/** Gives each living entity the slot that holds its frozen animation (entity_anim_freeze). */
@Mixin(LivingEntity.class)
public class LivingEntityAnimHolderMixin implements AnimHolder {
    @Unique
    private AnimFreeze.Holder zakoopt$anim;

    @Override
    public AnimFreeze.Holder zakoopt$anim() {
        return zakoopt$anim;
    }

    @Override
    public void zakoopt$anim(AnimFreeze.Holder holder) {
        zakoopt$anim = holder;
    }
}
