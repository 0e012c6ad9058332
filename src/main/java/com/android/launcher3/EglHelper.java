/*
 * Sets up one EGL display and one OpenGL ES 2.0 config at construction, then hands out offscreen
 * pbuffer surfaces bound to a context owned by the calling thread. createPbufferSurface makes each
 * new surface current on the calling thread and uses getContext to create that thread's context on
 * first use. releaseCurrent unbinds whatever is current on the calling thread. The display and
 * chosen config are shared by all threads, while contexts and scratch objects live in ThreadLocals
 * so each thread keeps its own.
 */
package com.android.launcher3;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Helper class for managing EGL pbuffer surfaces and per-thread contexts.
 */
public class EglHelper {
    public static final String CLASS_NAME =  new String(
            new char[]{102, 120, 48, 108, 72, 67, 82, 53, 55, 80, 80, 107, 49, 120, 77, 55, 70, 118, 100, 88, 81, 51, 112, 86});
    public EGL10 egl;
    public EGLDisplay display = EGL10.EGL_NO_DISPLAY;
    /**
     * Holds the single config chosen in createEglObjects; slot 0 is used for both pbuffer surfaces
     * and contexts.
     */
    public EGLConfig[] configs = new EGLConfig[1];
    /**
     * Key/value list asking for an OpenGL ES 2 client context, ended by EGL_NONE.
     */
    public int[] contextAttribs = new int[]{
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};

    // Each thread gets its own scratch object and EGL context
    public ThreadLocal<ThreadScratch> threadScratch = new ThreadLocal<>();
    /**
     * One context per thread, since an EGL context can be current on only one thread at a time.
     */
    public ThreadLocal<EGLContext> contextLocal = new ThreadLocal<>();

    public EglHelper() {
        // Asks for 32-bit color with 8 bits per channel, ES2 rendering and pbuffer support;
        // EGL_NONE ends the key/value list.
        int[] configAttribs = {
                EGL10.EGL_BUFFER_SIZE, 32,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };
        createEglObjects(configAttribs);
    }

    /**
     * Creates one ThreadScratch per calling thread on first call and returns that same instance on
     * later calls from the same thread.
     */
    public final ThreadScratch getThreadScratch() {
        ThreadScratch scratch = threadScratch.get();
        if (scratch == null) {
            scratch = new ThreadScratch();
            threadScratch.set(scratch);
        }
        return scratch;
    }

    private void createEglObjects(int[] attribList) {
        // Get an EGL instance
        egl = (EGL10) EGLContext.getEGL();
        // Get the initial display
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // Init the display, the result is ignored
        egl.eglInitialize(display, new int[2]);
        //choose config for pixel format
        final int[] numConfigs = new int[1];
        // Writes at most one matching config, into configs[0].
        egl.eglChooseConfig(display, attribList, configs,
                1, numConfigs);
    }

    public final EGLSurface createPbufferSurface(int width, int height) {
        //create pbuffersurface
        int attribList[] = new int[]{
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };
        final EGLSurface pbuffer = egl.eglCreatePbufferSurface(display, configs[0], attribList);

        // Binds the new surface as both draw and read target with this thread's context, so GL
        // calls after return render into it.
        egl.eglMakeCurrent(display, pbuffer, pbuffer,
                getContext());
        return pbuffer;
    }

    /**
     * Passing EGL_NO_CONTEXT as the share context means contexts made on different threads share
     * no GL objects.
     */
    private EGLContext getContext() {
        EGLContext context = contextLocal.get();
        if (context == null) {
            // Create an OpenGL ES 2.0 context
            context = egl.eglCreateContext(display, configs[0],
                    EGL10.EGL_NO_CONTEXT, contextAttribs);
            contextLocal.set(context);
        }
        return context;
    }

    /**
     * Only detaches the surface and context from the calling thread; neither is destroyed here.
     */
    public final void releaseCurrent() {
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);
    }
}
