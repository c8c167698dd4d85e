// Stand-in for the game's ComponentRenderUtils: a text wrapped into lines of a width.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class ComponentRenderUtils {
    public static List<FormattedCharSequence> wrapComponents(FormattedText text, int width, Font font) {
        return font.split(text, width);
    }
}
