package zako.opt.mixin.entity;

import java.util.Objects;

import net.minecraft.class_2960;
import net.minecraft.class_4730;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/** Memoizes the hash of the two final identifier fields, combined the same way on every call. */
@Mixin(class_4730.class)
public class MaterialHashMixin {

    @Shadow
    @Final
    private class_2960 field_21769;

    @Shadow
    @Final
    private class_2960 field_21770;

    @Unique
    private int zakoopt$hash;

    /**
     * A separate flag lets a hash of 0 still count as computed, so it is not recomputed on every
     * call.
     */
    @Unique
    private boolean zakoopt$hashed;

    /** Computes the hash on first request; the fields are final, so the memo stays current. */
    @Override
    @Overwrite
    public int hashCode() {
        if (!this.zakoopt$hashed) {
            // Equals Objects.hash(a, b), and null fields count as 0. For example, hashes 1 and 2
            // give 31 * 32 + 2 = 994.
            this.zakoopt$hash = 31 * (31 + Objects.hashCode(this.field_21769)) + Objects.hashCode(this.field_21770);
            this.zakoopt$hashed = true;
        }
        return this.zakoopt$hash;
    }
}
