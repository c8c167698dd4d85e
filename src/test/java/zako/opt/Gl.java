/*
 * Makes a headless OpenGL 4.5 core context current through EGL. It opens a surfaceless Mesa
 * display, picks an RGBA 8-bit config that supports pbuffers and OpenGL, creates the context and a
 * pbuffer, binds both, and then loads LWJGL's GL function table.
 */
package zako.opt;

import static org.lwjgl.egl.EGL15.*;

import org.lwjgl.PointerBuffer;
import org.lwjgl.egl.EGL;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.JNI;

/**
 * A real OpenGL 4.5 context, current on the calling thread, drawn by Mesa's software renderer without a
 * window; its window-sized framebuffer is 16 x 16 pixels in memory.
 */
public final class Gl {
    private static final int PLATFORM_SURFACELESS_MESA = 0x31DD;

    public static void current() {
        // eglGetPlatformDisplayEXT is an extension, so it is called through its looked-up address
        // with JNI. The two zeros are the native display and an absent attribute list.
        long display = JNI.callPPP(PLATFORM_SURFACELESS_MESA, 0L, 0L, eglGetProcAddress("eglGetPlatformDisplayEXT"));
        int[] major = new int[1], minor = new int[1];
        if (!eglInitialize(display, major, minor)) throw new IllegalStateException("no EGL display");
        // Loads the EGL capabilities for the version eglInitialize just reported, before the calls
        // that follow use them.
        EGL.createDisplayCapabilities(display, major[0], minor[0]);
        // Binding the OpenGL API, not OpenGL ES, makes eglCreateContext below produce a desktop GL
        // context.
        eglBindAPI(EGL_OPENGL_API);
        PointerBuffer config = PointerBuffer.allocateDirect(1);
        eglChooseConfig(display, new int[] {EGL_RENDERABLE_TYPE, EGL_OPENGL_BIT, EGL_SURFACE_TYPE, EGL_PBUFFER_BIT,
                EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8, EGL_NONE}, config, new int[1]);
        long context = eglCreateContext(display, config.get(0), EGL_NO_CONTEXT, new int[] {EGL_CONTEXT_MAJOR_VERSION, 4,
                EGL_CONTEXT_MINOR_VERSION, 5, EGL_CONTEXT_OPENGL_PROFILE_MASK, EGL_CONTEXT_OPENGL_CORE_PROFILE_BIT, EGL_NONE});
        // The pbuffer serves as both the draw and read surface given to eglMakeCurrent.
        long window = eglCreatePbufferSurface(display, config.get(0), new int[] {EGL_WIDTH, 16, EGL_HEIGHT, 16, EGL_NONE});
        if (!eglMakeCurrent(display, window, window, context)) throw new IllegalStateException("no GL context");
        // This must follow eglMakeCurrent, because LWJGL reads the function pointers from the
        // context current on this thread.
        GL.createCapabilities();
    }

    private Gl() {
    }
}
