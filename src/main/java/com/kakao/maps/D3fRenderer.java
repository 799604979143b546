/*
 * Drives the native map engine from a GL surface. createInstance builds the engine handle and
 * touch converter, initializeRenderer initializes the engine once and resizes it on every call,
 * onDrawFrame draws and then sleeps to keep the display's frame interval, and releaseRenderer
 * stops and releases the engine. createInstance must run before the other calls, because it sets
 * the handle they pass to native code. Surface sizes are tracked so a resize ratio can be reported
 * to the D3fRendererCallback.
 */
package com.kakao.maps;

import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class D3fRenderer implements D3fSurfaceView.Renderer {

    /**
     * {@link D3fRenderer} 세션 핸들러
     */
    private long mHandle;

    /**
     * 그려져야 하는 화면의 폭
     */
    private int mWidth;

    /**
     * 그려져야 하는 화면의 높이
     */
    private int mHeight;

    /**
     * 이전에 그렸던 화면의 폭
     */
    private int mPrevWidth;

    /**
     * 이전에 그렸던 화면의 높이
     */
    private int mPrevHeight;

    /**
     * 렌더러 활성화 상태 플래그
     */
    private boolean mActive;

    /**
     * 프레임 간격 (ms)
     */
    private int mFrameInterval;

    /**
     * 터치 이벤트 컨버터
     */
    private TouchEventConverter mTouchEventConverter;

    /**
     * 렌더러 콜백
     */
    private D3fRendererCallback mRendererCallback = null;

    /**
     * Every touch is consumed by returning true, and it is forwarded only once createInstance has
     * made the converter.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mTouchEventConverter != null) {
                mTouchEventConverter.convertTouchEvent(event);
            }

            return true;
        }
    };

    /**
     * mFrameInterval stays 0 until createInstance runs, so onDrawFrame does not sleep before that.
     */
    public D3fRenderer(final D3fRendererCallback callback) throws IllegalArgumentException {
        super();
        mHandle = 0;
        mWidth = 0;
        mHeight = 0;
        mPrevWidth = 0;
        mPrevHeight = 0;
        mActive = false;

        if (callback == null) {
            throw new IllegalArgumentException("invalid param");
        }

        mRendererCallback = callback;
    }

    /**
     * 렌더러 콜백을 해제한다.
     */
    public void onDestroy() {
        mRendererCallback = null;
    }

    @Override
    public void createInstance(Context context, int width, int height) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        float refreshRate = display.getRefreshRate();
        // The interval is truncated to whole milliseconds; for example, 60 Hz gives 1000/60 =
        // 16.67, stored as 16, and 120 Hz gives 8.
        mFrameInterval = (int) (1000.0 / refreshRate);

        NativeMapGlView.initDeviceInfo(metrics, width, height);
        mHandle = NativeMapGlView.createEngine(context, refreshRate);
        // Screen density is passed to the converter along with the new handle.
        mTouchEventConverter = new TouchEventConverter(mHandle, metrics.density);

        // Cleared so that the next initializeRenderer call does the full engine setup.
        mActive = false;
    }

    @Override
    public void initializeRenderer(SurfaceView view, int widthPixels, int heightPixels, int depthSize) {
        // Only the first call after createInstance or releaseRenderer initializes the engine,
        // attaches the touch listener and builds the scene; later calls only resize.
        if (!mActive) {
            NativeMapGlView.InitializeEngine(mHandle, widthPixels, heightPixels, depthSize);

            view.setOnTouchListener(onTouchListener);

            // mRendererCallback must still be set at this point, because onDestroy and
            // onExitGLThread set it to null and it is not checked here.
            mRendererCallback.onMakeScene(mHandle);
            mActive = true;
        }

        NativeMapGlView.ResizeScreen(mHandle, widthPixels, heightPixels);

        // For example, a width of 1080 after 720 gives a ratio of 1.5. The first surface change
        // gives 1.0, and if onSurfaceChanged never ran, 0/0 gives NaN.
        mRendererCallback.onResizeScreen(mHandle, widthPixels, heightPixels, (double) mWidth / (double) mPrevWidth);
    }

    @Override
    public void releaseRenderer() {
        // StopEngine and onDestroyScene run only while the renderer is active, but ReleaseEngine
        // runs every time.
        if (mActive) {
            Log.d("d3f", "StopEngine - NativeMapGlView StopEngine");
            NativeMapGlView.StopEngine(mHandle);

            if (mRendererCallback != null) {
                mRendererCallback.onDestroyScene(mHandle);
            }
            mActive = false;
        }
        NativeMapGlView.ReleaseEngine(mHandle);
    }

    @Override
    public void resumeRenderer() {
        Log.d("d3f", "----------Resume engine-------");
        NativeMapGlView.ResumeEngine(mHandle);
    }

    @Override
    public void pauseRenderer() {
        Log.d("d3f", "----------Pause engine -------");
        NativeMapGlView.PauseEngine(mHandle);
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        Log.d("d3f", "----------SurfaceCreated-------");
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {

        // On the first change mWidth is 0, so the previous size is set equal to the new size,
        // which makes the next ratio 1.0; after that the old size moves into the previous fields.
        if (mWidth != 0 && mHeight != 0) {
            mPrevWidth = mWidth;
            mPrevHeight = mHeight;
        } else {
            mPrevWidth = width;
            mPrevHeight = height;
        }

        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean onDrawFrame(GL10 glUnused) {
        long start = System.currentTimeMillis();
        boolean drawCalled = NativeMapGlView.DrawFrame(mHandle);
        long end = System.currentTimeMillis();
        long elapsed = end - start;
        // 디스플레이 주사율에 맞추기 위해 남은 시간만큼 대기한다.
        if (elapsed < mFrameInterval) {
            // For example, with a 16 ms interval and a 10 ms draw the thread sleeps 6 ms; a draw
            // of 16 ms or more causes no sleep.
            SystemClock.sleep(mFrameInterval - elapsed);
        }
        return drawCalled;
    }

    @Override
    public void onBeforeSwapBuffer() {
        NativeMapGlView.NotifyBeforeSwapBuffer(mHandle);
    }

    @Override
    public void onAfterSwapBuffer() {
        NativeMapGlView.NotifyAfterSwapBuffer(mHandle);
    }

    @Override
    public void onFailSwapBuffer() {
    }

    @Override
    public void onExitGLThread() {
        // Once the callback is null, releaseRenderer skips onDestroyScene.
        mRendererCallback = null;
    }

    protected void detachJvm() {
    }

    /**
     * Singleton Class 를 해제한다.
     */
    public void dealloc() {
        Log.i("d3f", "> Release singleton.");
        NativeMapGlView.ReleaseSingletons(mHandle);

        // The handle is zeroed after the native singletons are released.
        mHandle = 0;
    }

    /**
     * 엔진이 생성되었을때의 정보를 담고 있는 콜백
     */
    public interface D3fRendererCallback {
        /**
         * 엔진이 생성된 직후 호출된다.
         */
        void onMakeScene(long handle);

        /**
         * 뷰포트가 변경되었을때 호출된다
         *
         * @param ratio 변경비율
         */
        void onResizeScreen(long handle, int width, int height, double ratio);

        /**
         * 엔진이 파괴되었을 때 호출된다
         */
        void onDestroyScene(long handle);
    }
}
