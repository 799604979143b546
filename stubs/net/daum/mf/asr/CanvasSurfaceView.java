/*
 * As its own holder's callback, each surface change gives the Renderer the new size and draws one
 * frame, posting the locked canvas even if drawing throws; while paused nothing draws until
 * onResume draws again.
 */
package net.daum.mf.asr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stand-in for the voice-recognition library's canvas surface: a SurfaceView whose Renderer is
 * told the surface size and draws a frame each time the surface changes or is resumed.
 */
public class CanvasSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public interface Renderer {
        void sizeChanged(int width, int height);

        void drawFrame(Canvas canvas);
    }

    private Renderer renderer;
    private boolean paused;

    public CanvasSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CanvasSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }

    public void setFormat(int format) {
        getHolder().setFormat(format);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        drawFrame();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (renderer != null) {
            renderer.sizeChanged(width, height);
        }
        drawFrame();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void drawFrame() {
        if (renderer == null || paused) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            try {
                renderer.drawFrame(canvas);
            } finally {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }
}
