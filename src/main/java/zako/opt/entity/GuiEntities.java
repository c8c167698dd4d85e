/*
 * Holds one public static int counter, depth, starting at zero; never instantiated.
 */
package zako.opt.entity;

public final class GuiEntities {
    public static int depth = 0;

    private GuiEntities() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
