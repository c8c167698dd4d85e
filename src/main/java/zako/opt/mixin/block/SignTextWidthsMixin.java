package zako.opt.mixin.block;

import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.entity.SignText;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import zako.opt.block.SignWidths;

// Remembers the last four measured line widths of a sign, keyed by the
// FormattedCharSequence instance; -1 means the line has not been measured
@Mixin(SignText.class)
public class SignTextWidthsMixin implements SignWidths {
    /**
     * Lookup uses identity (==), so an equal but newly built sequence is a miss.
     */
    @Unique private final FormattedCharSequence[] zakoopt$measured = new FormattedCharSequence[4];
    @Unique private final int[] zakoopt$widths = new int[4];
    @Unique private int zakoopt$next;

    @Override
    public int zakoopt$width(FormattedCharSequence text) {
        for (int i = 0; i < 4; i++) {
            if (zakoopt$measured[i] == text) return zakoopt$widths[i];
        }
        return -1;
    }

    @Override
    public void zakoopt$width(FormattedCharSequence text, int width) {
        zakoopt$measured[zakoopt$next] = text;
        zakoopt$widths[zakoopt$next] = width;
        // Round-robin over four slots: 3+1 masked with 3 gives 0, so a fifth store overwrites the
        // oldest entry.
        zakoopt$next = (zakoopt$next + 1) & 3;
    }
}
