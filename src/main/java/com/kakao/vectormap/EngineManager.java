/*
 * Loads the native library once, when the class is first used, and exposes native engine calls
 * that each take an engine handle. A single shared instance maps each engine handle to the surface
 * view registered for it. Renderers add their view after initialization and remove it when their
 * GL thread stops. notifyNewEngine pauses every view that is currently registered.
 */
package com.kakao.vectormap;

import android.content.res.AssetManager;
import android.util.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

final class EngineManager {

    static {
        // An exception raised while loading is logged rather than rethrown.
        try {
            System.loadLibrary("D3fAndroid");
        } catch (Exception e) {
            Log.e("VectorMap", StackTrace.getLog(e.getMessage()));
        }
    }

    static native long create(double x, double y, int level, int dpiX, int dpiY, int bgUp, int bgDown, String mapResDir, String ruleResDir, String seResDir, String apiResDir, String cacheResDir, AssetManager assetManager, String call_activity_name_, float density);

    static native boolean drawFrame(long appEngineHandle);

    static native void pause(long appEngineHandle);

    static native void resize(long appEngineHandle, int width, int height);

    static native void resume(long appEngineHandle);

    static native void stop(long appEngineHandle);

    static native void initialize(long appEngineHandle, int width, int height, int depthSize);

    static native void notifyBeforeSwapBuffer(long appEngineHandle);

    static native void notifyAfterSwapBuffer(long appEngineHandle);

    private static EngineManager instance;
    /**
     * Keys are engine handles and values are their views; ConcurrentHashMap rejects nulls, so
     * addEngine needs a non-null view.
     */
    private static ConcurrentHashMap<Long, IGLSurfaceView> engineMap;

    EngineManager() {
        engineMap = new ConcurrentHashMap<>();
    }

    static EngineManager get() {
        // The instance is created lazily, on the first call.
        if (instance == null) {
            instance = new EngineManager();
        }
        return instance;
    }

    public void notifyNewEngine() {
        if (!engineMap.isEmpty()) {
            Collection<IGLSurfaceView> values = engineMap.values();
            Iterator<IGLSurfaceView> iter = values.iterator();
            while (iter.hasNext()) {
                IGLSurfaceView surfaceView = iter.next();
                // Every registered view is paused in turn; with an empty map nothing happens.
                surfaceView.onPause();
            }
        }
    }

    public void addEngine(long appEngineHandle, IGLSurfaceView view) {
        engineMap.put(appEngineHandle, view);
    }

    public void removeEngine(long appEngineHandle) {
        if (!engineMap.isEmpty()) {
            engineMap.remove(appEngineHandle);
        }
    }
}
