/*
 * Stores and reads an int width for a formatted character sequence.
 */
package zako.opt.block;

import net.minecraft.util.FormattedCharSequence;

public interface SignWidths {
    int zakoopt$width(FormattedCharSequence sequence);

    void zakoopt$width(FormattedCharSequence sequence, int width);
}
