/*
 * Tracks the lifecycle of a native map engine handle as bit flags while forwarding each step to
 * EngineManager. create returns the handle that the other calls take; initialize, resume, pause
 * and stop set or clear flags in engineState, and the is* queries read them. resume and pause each
 * skip the native call when their own flag is already set, and each clears the other's flag, so
 * the two alternate.
 */
package com.kakao.vectormap;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

final class AppEngineController implements IAppEngineController {
	// state
	private final int Created     = 1 << 0;
	private final int Initialized = 1 << 1;
	private final int Resumed     = 1 << 2;
	private final int Paused      = 1 << 3;
	private final int Stopped     = 1 << 4;

	/**
	 * Starts at 0; for example create gives 1, initialize 3, resume 7, pause 11 (Resumed cleared,
	 * Paused set), and stop 16.
	 */
	private int engineState = 0;

	@Override
	public long create(
			Context context,
			DisplayMetrics displayMetrics,
			float refreshRate,
			int width,
			int height) {
		Log.i("D3fCore", "Api Version: 1.4.2-SNAPSHOT-d50c0a6");

		int numberOfCoresOnDevice = Runtime.getRuntime().availableProcessors();

		String documentDirectoryPath = context.getApplicationInfo().dataDir;
		String cacheDirectoryPath = context.getCacheDir().getAbsolutePath();

		// fall back to 60 when the reported refresh rate is below 24
		if (refreshRate < 24) {
			refreshRate = 60.0f;
		}
		long ret = EngineManager.create(
				displayMetrics.density,
				displayMetrics.ydpi,
				width,
				height,
				numberOfCoresOnDevice,
				0,
				0,
				Build.MODEL,
				Build.FINGERPRINT,
				context.getPackageName(),
				documentDirectoryPath,
				cacheDirectoryPath,
				context.getAssets(),
				"assets",
				refreshRate
		);
		engineState |= Created;

		return ret;
	}

	@Override
	public void initialize(long engine, int width, int height, int depthSize) {
		EngineManager.initialize(engine, width, height, depthSize);
		engineState |= Initialized;
	}

	@Override
	public void resume(long engine) {
		if ((engineState & Resumed) == 0) {
			EngineManager.resume(engine);

			if ((engineState & Paused) != 0) {
				engineState &= ~Paused;
			}
			engineState |= Resumed;
		}
	}

	@Override
	public void pause(long engine) {
		if ((engineState & Paused) == 0) {
			EngineManager.pause(engine);

			if ((engineState & Resumed) != 0) {
				engineState &= ~Resumed;
			}
			engineState |= Paused;
		}
	}

	@Override
	public void stop(long engine) {
		// Stopped is never cleared by any method here, so after the first stop every later stop
		// call makes no native call.
		if ((engineState & Stopped) == 0) {
			EngineManager.stop(engine);

			if ((engineState & Created) != 0) {
				engineState &= ~Created;
			}
			if ((engineState & Initialized) != 0) {
				engineState &= ~Initialized;
			}
			if ((engineState & Resumed) != 0) {
				engineState &= ~Resumed;
			}
			if ((engineState & Paused) != 0) {
				engineState &= ~Paused;
			}
			// Every other flag is cleared first, so a stopped engine reports false from
			// isInitialized, isResumed and isPaused.
			engineState |= Stopped;
		}
	}

	@Override
	public boolean isInitialized() {
		// A resumed engine counts as initialized even if the Initialized flag is not set.
		return (engineState & Initialized) != 0 || (engineState & Resumed) != 0;
	}

	@Override
	public boolean isResumed() {
		return (engineState & Resumed) != 0;
	}

	@Override
	public boolean isPaused() {
		return (engineState & Paused) != 0;
	}

	private String getState() {
		String state = "engine: ";
		if ((engineState & Created) != 0) {
			state += "created, ";
		}
		if ((engineState & Initialized) != 0) {
			state += "initialized, ";
		}
		if ((engineState & Resumed) != 0) {
			state += "resumed, ";
		}
		if ((engineState & Paused) != 0) {
			state += "paused, ";
		}
		if ((engineState & Stopped) != 0) {
			state += "stopped. ";
		}
		return state;
	}
}
