// Stand-in for the older map SDK's GL surface (no native engine; starts no GL thread).
package com.kakao.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the older map SDK's GL surface (its own GL thread over the native engine). No
 * native engine ships here, so the surface keeps its renderer and starts no GL thread (the
 * engine natives stay uncalled).
 */
class D3fSurfaceView extends SurfaceView {
    interface Renderer {
        void createInstance(Context context, int width, int height);

        void initializeRenderer(SurfaceView view, int widthPixels, int heightPixels, int depthSize);

        void releaseRenderer();

        void resumeRenderer();

        void pauseRenderer();

        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        boolean onDrawFrame(GL10 gl);

        void onBeforeSwapBuffer();

        void onAfterSwapBuffer();

        void onFailSwapBuffer();

        void onExitGLThread();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Renderer renderer;

    D3fSurfaceView(Context context) {
        super(context);
    }

    D3fSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    Renderer getRenderer() {
        return renderer;
    }

    void queueEvent(Runnable event) {
        handler.post(event);
    }
}
