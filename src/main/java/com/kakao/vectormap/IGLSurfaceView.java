/*
 * Abstracts the GL surface the map renders into: EGL setup, renderer attachment, pause and resume,
 * render scheduling and queued events, with getView exposing the underlying Android SurfaceView.
 */
package com.kakao.vectormap;

import android.view.SurfaceView;

interface IGLSurfaceView {
	void setEGLContextClientVersion(int version);
	void setEGLConfigChooser(EGLConfigChooser configChooser);
	void setRenderer(IRenderer renderer);
	void onResume();
	void onPause();
	void setPreserveEGLContextOnPause(boolean preserveOnPause);
	void setRenderMode(int renderMode);
	void requestRender();
	void addEvent(Runnable event);
	void setBackgroundColor(int color);
	SurfaceView getView();
}
