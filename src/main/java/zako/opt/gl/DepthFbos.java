/*
 * Maps each GL depth texture id to the framebuffer and color texture it was recorded with, so
 * clear() can clear that depth in a single direct-state-access call. remember() must run for an id
 * before clear() can act on it. clear() returns false when direct state access is unavailable, the
 * id is unknown or the recorded color texture is closed, leaving the caller to clear another way.
 */
package zako.opt.gl;

import static org.lwjgl.opengl.ARBDirectStateAccess.glClearNamedFramebufferfv;
import static org.lwjgl.opengl.GL11C.GL_DEPTH;

import com.mojang.renderpearl.backend.opengl.GlStateManager;
import com.mojang.renderpearl.backend.opengl.GlTexture;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import lombok.experimental.UtilityClass;

import org.lwjgl.opengl.GL;

/**
 * Remembers the framebuffer that owns each depth texture, so the depth can be cleared directly
 * through direct state access.
 */
@UtilityClass
public final class DepthFbos {

    private static final Int2ObjectOpenHashMap<Owner> OWNERS = new Int2ObjectOpenHashMap<>();
    private static final float[] VALUE = new float[1];

    /**
     * Null until the first clear(), which checks the capability once and caches the result.
     */
    private static Boolean dsa;

    public static void remember(GlTexture color, int depthId, int fbo) {
        OWNERS.put(depthId, new Owner(color, fbo));
    }

    public static boolean clear(int depthId, double depth) {
        if (dsa == null) {
            dsa = GL.getCapabilities().OpenGL45 || GL.getCapabilities().GL_ARB_direct_state_access;
        }
        Owner owner = OWNERS.get(depthId);
        if (!dsa || owner == null || owner.color.isClosed()) {
            return false;
        }
        GlStateManager._depthMask(true);
        GlStateManager._disableScissorTest();
        VALUE[0] = (float) depth;
        glClearNamedFramebufferfv(owner.fbo, GL_DEPTH, 0, VALUE);
        return true;
    }

    private record Owner(GlTexture color, int fbo) {
    }
}
