// Stand-in for the game's GlStateManager: the GL state calls the mod makes, passed to OpenGL.
package com.mojang.renderpearl.backend.opengl;

import org.lwjgl.opengl.GL11C;

public final class GlStateManager {
    public static void _depthMask(boolean mask) {
        GL11C.glDepthMask(mask);
    }

    public static void _disableScissorTest() {
        GL11C.glDisable(GL11C.GL_SCISSOR_TEST);
    }
}
