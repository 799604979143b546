/*
 * Declares the internal map lifecycle: initializing with an Activity and GL surface, adding views
 * from configs with a completion callback, receiving initialize, error, view-ready and destroy
 * notifications, and finishing.
 */
package com.kakao.vectormap;

import android.app.Activity;
import android.content.Context;

interface IMapInternalDelegate {
	void addView(final MapViewAddCallback addViewCallback, final Config... configs);
	void notifyInitialize();
	void notifyError(final String error);
	void notifyViewReady(final ViewFactory viewFactory);
	boolean isMapInitialize();
	MapSettings getMapSettings() throws RuntimeException;
	void notifyDestroy();
	Context getContext();
	void finish();
	void initialize(final Activity activity, final IGLSurfaceView glSurfaceView);
}
