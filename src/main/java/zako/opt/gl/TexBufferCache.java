package zako.opt.gl;

import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;

import lombok.experimental.UtilityClass;

/**
 * Remembers which buffer and format each texture currently has attached.
 */
@UtilityClass
public class TexBufferCache {
    /** texture → attached format + buffer (format in the high word, buffer in the low word). */
    private static final Int2LongOpenHashMap ATTACHED = new Int2LongOpenHashMap();

    /** The texture that attachment checks and records apply to. */
    public static int boundTexture;

    public static boolean attached(int format, int buffer) {
        // -1L marks a texture with nothing recorded. It collides with a real key only when format
        // and buffer are both -1.
        return ATTACHED.getOrDefault(boundTexture, -1L) == key(format, buffer);
    }

    public static void attach(int format, int buffer) {
        ATTACHED.put(boundTexture, key(format, buffer));
    }

    /** Drops every remembered attachment. */
    public static void forget() {
        ATTACHED.clear();
    }

    private static long key(int format, int buffer) {
        // The mask stops a negative buffer from sign-extending into the format bits. For example,
        // format 1 and buffer 2 give 0x1_00000002.
        return ((long) format << 32) | (buffer & 0xFFFFFFFFL);
    }
}
