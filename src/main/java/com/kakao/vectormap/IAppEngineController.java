/*
 * Lifecycle calls for a map engine: create returns a long, and initialize, resume, pause and stop
 * take a long engine argument, next to state queries.
 */
package com.kakao.vectormap;

import android.content.Context;
import android.util.DisplayMetrics;

interface IAppEngineController {
    public long create(Context context, DisplayMetrics dm, float densityScale, int sdkVersion, int clientId);
    public boolean isInitialized();
    public void initialize(long engine, int width, int height, int defaultLangType);
    public void resume(long engine);
    public void pause(long engine);
    public void stop(long engine);
    public boolean isResumed();
    public boolean isPaused();
}
