/*
 * Stand-in for the framework's EGL 1.0 interface (its constants build the framework's native EGL
 * objects, which do not load on the JVM): the constants and calls the code uses, with the values of
 * the Khronos EGL 1.0 header. EGLContext.getEGL() answers for a GPU that offers no configs.
 */
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
    int EGL_PBUFFER_BIT = 0x0001;
    int EGL_LEVEL = 0x3029;
    int EGL_SURFACE_TYPE = 0x3033;
    int EGL_NONE = 0x3038;
    int EGL_HEIGHT = 0x3056;
    int EGL_WIDTH = 0x3057;
    int EGL_COLOR_BUFFER_TYPE = 0x303F;
    int EGL_RGB_BUFFER = 0x308E;

    Object EGL_DEFAULT_DISPLAY = null;
    /**
     * Null here; on Android EGL_NO_CONTEXT and EGL_NO_SURFACE are non-null handle objects.
     */
    EGLContext EGL_NO_CONTEXT = null;
    EGLSurface EGL_NO_SURFACE = null;

    EGLDisplay eglGetDisplay(Object native_display);

    boolean eglInitialize(EGLDisplay display, int[] major_minor);

    boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config);

    EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list);

    EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list);

    boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

    boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);

    boolean eglDestroyContext(EGLDisplay display, EGLContext context);

    boolean eglTerminate(EGLDisplay display);
}
