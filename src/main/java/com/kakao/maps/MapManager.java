/*
 * Entry point that binds a MapLayout to its configs and a lifecycle callback. init creates an
 * internal delegate and passes it to the layout, which builds the mediator and gives it back
 * through setMapMediator. getView then looks up viewports by name through that mediator.
 * Initialize and destroy notices are posted to the main looper so the callback runs on the UI
 * thread, while errors are only logged.
 */
package com.kakao.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

/**
 * The class that load the map follows the lifecycle
 */

public final class MapManager {

    private MapInternalDelegate internalDelegate;

    private MapManager(MapLayout mapLayout, ArrayList<MapConfig> mapConfigs, MapLifeCycleCallback callback) {
        internalDelegate = new MapInternalDelegate(callback);
        // Runs mapLayout.initialize inside the constructor, so one MapManager owns one layout's
        // setup.
        mapLayout.initialize(internalDelegate, mapConfigs);
    }

    public static MapManager init(MapLayout mapLayout, ArrayList<MapConfig> mapConfigs, MapLifeCycleCallback callback) {
        return new MapManager(mapLayout, mapConfigs, callback);
    }

    /**
     * Viewports are registered only in onSceneInitialized, so look names up after onMapInitialized
     * fires.
     */
    public Viewport getView(String name) {
        return internalDelegate.getViewport(name);
    }

    class MapInternalDelegate implements IMapInternalDelegate {
        private IMediator mediator;
        private MapLifeCycleCallback lifeCycleCallback;

        MapInternalDelegate(MapLifeCycleCallback callback) {
            lifeCycleCallback = callback;
        }

        Viewport getViewport(String name) {
            return mediator.getViewport(name);
        }

        @Override
        public void notifyInitialize() {
            if (lifeCycleCallback != null) {
                // Posting to the main looper moves the callback off the render thread that reports
                // scene events.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lifeCycleCallback.onMapInitialized();
                    }
                });
            }
        }

        @Override
        public void notifyDestroy() {
            if (lifeCycleCallback != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lifeCycleCallback.onMapDestroyed();
                    }
                });
            }
        }

        @Override
        public void notifyError(String message) {
            // Errors go only to the log; the lifecycle callback has no error method and is not
            // called.
            Log.d("MapManager", message);

        }

        @Override
        public void setMapMediator(IMediator mediator) {
            this.mediator = mediator;
        }
    }

}
