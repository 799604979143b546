package com.kakao.vectormap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the map SDK's GL surface (its own GL thread over the native engine). No native
 * engine ships here, so this surface keeps the renderer and settings, runs queued events on the
 * main thread, and starts no GL thread (the engine natives stay uncalled).
 */
class GLSurfaceView22 extends SurfaceView implements IGLSurfaceView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IRenderer renderer;
    private EGLConfigChooser configChooser;
    private int clientVersion;
    private boolean preserveOnPause;
    private int renderMode;
    private boolean paused = true;

    GLSurfaceView22(Context context) {
        super(context);
    }

    GLSurfaceView22(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    @Override
    public void setEGLConfigChooser(EGLConfigChooser configChooser) {
        this.configChooser = configChooser;
    }

    @Override
    public void setRenderer(IRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void setPreserveEGLContextOnPause(boolean preserveOnPause) {
        this.preserveOnPause = preserveOnPause;
    }

    @Override
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Override
    public void requestRender() {
    }

    @Override
    public void addEvent(Runnable event) {
        handler.post(event);
    }

    @Override
    public SurfaceView getView() {
        return this;
    }
}
