package zako.opt;

import static org.lwjgl.egl.EGL15.*;

import org.lwjgl.PointerBuffer;
import org.lwjgl.egl.EGL;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.JNI;

/** A real OpenGL 4.5 context, current on the calling thread, drawn by Mesa's software renderer without a window. */
public final class Gl {
    private static final int PLATFORM_SURFACELESS_MESA = 0x31DD;

    public static void current() {
        long display = JNI.callPPP(PLATFORM_SURFACELESS_MESA, 0L, 0L, eglGetProcAddress("eglGetPlatformDisplayEXT"));
        int[] major = new int[1], minor = new int[1];
        if (!eglInitialize(display, major, minor)) throw new IllegalStateException("no EGL display");
        EGL.createDisplayCapabilities(display, major[0], minor[0]);
        eglBindAPI(EGL_OPENGL_API);
        PointerBuffer config = PointerBuffer.allocateDirect(1);
        eglChooseConfig(display, new int[] {EGL_RENDERABLE_TYPE, EGL_OPENGL_BIT, EGL_SURFACE_TYPE, 0, EGL_NONE}, config, new int[1]);
        long context = eglCreateContext(display, config.get(0), EGL_NO_CONTEXT, new int[] {EGL_CONTEXT_MAJOR_VERSION, 4,
                EGL_CONTEXT_MINOR_VERSION, 5, EGL_CONTEXT_OPENGL_PROFILE_MASK, EGL_CONTEXT_OPENGL_CORE_PROFILE_BIT, EGL_NONE});
        if (!eglMakeCurrent(display, EGL_NO_SURFACE, EGL_NO_SURFACE, context)) throw new IllegalStateException("no GL context");
        GL.createCapabilities();
    }

    private Gl() {
    }
}
