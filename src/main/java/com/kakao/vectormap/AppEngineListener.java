/*
 * Callbacks for engine screen resize, initialization, failure and stop events.
 */
package com.kakao.vectormap;

interface AppEngineListener {
	void onEngineScreenResized(float x, float y, int height, int width);
	void onEngineInitialized(long engine, int width, int height);
	void onEngineFailed();
	void onEngineStopped();
}
