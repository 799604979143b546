package com.kakao.vectormap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** Stand-in for the map SDK's EGL config chooser: picks the first config with at least the asked sizes. */
class D3fConfigChooser implements EGLConfigChooser {
    private final int[] spec;
    private final int depthSize;

    D3fConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        this.depthSize = depth;
        this.spec = new int[]{EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE};
    }

    int getDepthSize() {
        return depthSize;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] == 0) {
            throw new IllegalArgumentException("No EGL config matches the map's spec.");
        }
        return configs[0];
    }
}
