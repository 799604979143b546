/*
 * Declares the map renderer's engine lifecycle (create, resume, pause, stop) and the GL thread
 * callbacks for thread start and stop, surface creation and change, frame drawing and buffer
 * swaps.
 */
package com.kakao.vectormap;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("WeakerAccess")
interface IRenderer {
	boolean isInitialized();
	void doCreateEngine(final Context context, final int fontSize, final int fpsLimit);
	void doResumeEngine(final int cycleWidth, final int textCacheSize, final IGLSurfaceView surfaceView);
	void doPauseEngine();
	void doStopEngine();
	GLThreadExceptionHandler getExceptionHandler();
	TouchEventConverter getTouchConverter();
	void onGLThreadWillStop();
	void setDepthSize(final int depthSize);
	void onGLThreadStarted();
	void onSurfaceCreated(final GL10 gl, final EGLConfig config, final int threadPriority, final int dataSaveMode, final IGLSurfaceView surfaceView);
	void onSurfaceChanged(final GL10 gl, final float maxWeight, final float unused, final int textureColorFormat, final int feature);
	void onBeforeSwapBuffer();
	void onAfterSwapBuffer();
	/**
	 * Both draw methods return a boolean, so the GL thread caller can branch on the outcome of
	 * each frame.
	 */
	boolean onDrawFrame();
	boolean onDrawFrameUnder16();
}
