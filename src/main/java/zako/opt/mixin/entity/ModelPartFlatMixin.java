package zako.opt.mixin.entity;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import zako.opt.entity.FlatSlot;

/** Attach a flat slot object to each model part. */
@Mixin(ModelPart.class)
public class ModelPartFlatMixin implements FlatSlot {
    /**
     * Holds whatever object is stored through the setter below, and stays null until something
     * sets it.
     */
    @Unique
    private Object zakoopt$flat;

    @Override
    public Object zakoopt$flat() {
        return zakoopt$flat;
    }

    @Override
    public void zakoopt$flat(Object flat) {
        this.zakoopt$flat = flat;
    }
}
