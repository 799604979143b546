/*
 * Connects a GL surface's lifecycle and draw callbacks to a native map engine that is identified
 * by a handle. doCreateEngine must run first. It reads the display metrics and refresh rate, gets
 * the handle from the controller and builds the touch converter for that handle. On surface
 * creation the renderer clears to the background colour, then initializes the engine the first
 * time or resumes it on later creations. Later callbacks forward resize, draw, buffer-swap, pause
 * and stop to the same handle. On API 16 and above, a Choreographer callback posted when the GL
 * thread starts and removed before it stops paces the frames; below 16 the draw path sleeps on its
 * own.
 */
package com.kakao.vectormap;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class D3fRenderer implements IRenderer {
    /**
     * Milliseconds per display refresh, set by doCreateEngine; only the pre-16 draw path reads it.
     */
    private int frameInterval;
    private IAppEngineController appEngineController;
    private FrameDrawer frameDrawer;
    /**
     * Passed to native initialize, so it must be set through setDepthSize before the first surface
     * creation to have any effect.
     */
    private int depthSize;
    private AppEngineListener engineListener;
    private GLThreadExceptionHandler exceptionHandler;

    // Engine
    private long appEngineHandle = 0;
    /**
     * Colour used to clear the surface on creation and resize, before the engine draws anything.
     */
    private int bgColor = Color.WHITE;
    private TouchEventConverter touchEventConverter;

    D3fRenderer(FrameDrawer frameDrawer, AppEngineListener listener, IAppEngineController appEngineController) {
        this.frameDrawer = frameDrawer;
        this.engineListener = listener;
        this.appEngineController = appEngineController;
        // Failures on the GL thread are reported to the same listener that receives engine events.
        exceptionHandler = new GLThreadExceptionHandler(engineListener);
    }

    D3fRenderer(AppEngineListener listener, IAppEngineController appEngineController) {
        this(null, listener, appEngineController);
    }

    @Override
    public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl, EGLConfig config, int width, int height, IGLSurfaceView view) {
        gl.glClearColor(Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor), Color.alpha(bgColor));
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // Clearing first shows the background colour while the engine initializes or resumes.
        doResumeEngine(width, height, view);
    }

    private void initializeEngine(int width, int height, IGLSurfaceView view) {
        // Native initialization comes first, then the listener gets the handle and size, then the
        // view is registered under the handle so that onGLThreadWillStop can unregister it.
        appEngineController.initialize(appEngineHandle, width, height, depthSize);
        this.engineListener.onEngineInitialized(this.appEngineHandle, width, height);
        EngineManager.get().addEngine(appEngineHandle, view);
    }

    @Override
    public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, float xDpi, float yDpi, int width, int height) {
        gl.glClearColor(Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor), Color.alpha(bgColor));
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // The native engine is resized before the listener hears about the new size and DPI.
        EngineManager.resize(appEngineHandle, width, height);
        this.engineListener.onEngineScreenResized(xDpi, yDpi, width, height);
    }

    /**
     * render 호출 여부
     * @return 호출 여부
     */
    @Override
    public boolean onDrawFrame() {
        // On API 16 and above the Choreographer loop paces frames, so this returns the engine's
        // draw result without waiting.
        if(Build.VERSION.SDK_INT >= 16) {
            return EngineManager.drawFrame(appEngineHandle);
        } else {
            return onDrawFrameUnder16();
        }
    }

    /**
     * render 호출 여부
     * @return 호출 여부
     */
    @Override
    public boolean onDrawFrameUnder16() {
        boolean call = false;
        long time1 = System.currentTimeMillis();
        // If the engine did not draw, the thread sleeps for the rest of the interval. With an
        // interval of 16 and a drawFrame call that took 5 ms, it sleeps 11 ms; if the call took 16
        // ms or more, it does not sleep. An interrupt is logged and the result is still false.
        if (!EngineManager.drawFrame(appEngineHandle)) {
            long timeToSleep = frameInterval - (System.currentTimeMillis() - time1);
            if (timeToSleep > 0) {
                try {
                    Thread.sleep(timeToSleep);
                } catch (InterruptedException e) {
                    Log.e("VectorMap", e.getMessage());
                }
            }
        } else {
            call = true;
        }
        return call;
    }

    @Override
    public void doCreateEngine(Context context, int width, int height) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        float refreshRate = display.getRefreshRate();
        // For example, a 60 Hz display gives (int)(1000.0 / 60) = 16.
        this.frameInterval = (int)(1000.0 / refreshRate);
        // Every later engine call uses this handle, so creation must come before any surface
        // callback. The touch converter gets the screen density for the same engine.
        appEngineHandle = appEngineController.create(context, metrics, refreshRate, width, height);
        touchEventConverter = new TouchEventConverter(appEngineHandle, metrics.density);
    }

    @Override
    public void doResumeEngine(int width, int height, IGLSurfaceView view) {
        // The first surface creation initializes the engine; recreating the surface after that
        // only resumes it.
        if (this.appEngineController.isInitialized()) {
            this.appEngineController.resume(this.appEngineHandle);
        } else {
            initializeEngine(width, height, view);
        }
    }

    @Override
    public void doPauseEngine() {
        // Pausing before the engine is initialized does nothing.
        if (this.appEngineController.isInitialized()) {
            this.appEngineController.pause(this.appEngineHandle);
        }
    }

    @Override
    public void doStopEngine() {
        // The listener is told before the native engine stops.
        if (this.engineListener != null) {
            engineListener.onEngineStopped();
        }
        this.appEngineController.stop(this.appEngineHandle);
    }

    @Override
    public void onBeforeSwapBuffer() {
        EngineManager.notifyBeforeSwapBuffer(this.appEngineHandle);
    }

    @Override
    public void onAfterSwapBuffer() {
        EngineManager.notifyAfterSwapBuffer(this.appEngineHandle);
    }

    @Override
    public void onGLThreadStarted() {
        if(Build.VERSION.SDK_INT >= 16) {
            // Starts the FrameDrawer loop, which re-posts itself and requests a render on every
            // frame.
            Choreographer.getInstance().postFrameCallback(this.frameDrawer);
        }
    }

    @Override
    public void onGLThreadWillStop() {
        if(Build.VERSION.SDK_INT >= 16) {
            // Removing the callback ends that loop, and the engine's view is then unregistered.
            Choreographer.getInstance().removeFrameCallback(this.frameDrawer);
        }
        EngineManager.get().removeEngine(appEngineHandle);
    }
    @Override
    public boolean isInitialized() {
        return this.appEngineController.isInitialized();
    }

    @Override
    public void setDepthSize(int depthSize) {
        this.depthSize=depthSize;
    }

    @Override
    public GLThreadExceptionHandler getExceptionHandler() {
        return this.exceptionHandler;
    }

    @Override
    public TouchEventConverter getTouchConverter() {
        return this.touchEventConverter;
    }
}
