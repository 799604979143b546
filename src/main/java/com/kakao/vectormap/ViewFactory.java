/*
 * Public entry for obtaining map, road and store viewports, either from a Config or by an existing
 * view name, through a package-private ViewportFactory. Each method casts the factory's Viewport
 * to the requested type. If the factory throws a RuntimeException, the method logs it and returns
 * null.
 */
package com.kakao.vectormap;

import android.util.Log;

public final class ViewFactory {

    private ViewportFactory delegate;

    ViewFactory() {
        delegate = new ViewportFactory();
    }

    public KakaoMap newKakaoMap(Config config) {
        KakaoMap result = null;
        try {
            // A ClassCastException is also a RuntimeException, so asking for a KakaoMap under a
            // name or config that yields another viewport type also logs and returns null.
            result = (KakaoMap)delegate.getViewport(config);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return result;
    }

    public KakaoMap newKakaoMap(String viewName) {
        KakaoMap result = null;
        try {
            result = (KakaoMap)delegate.getViewport(viewName);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return result;
    }

    public RoadView newRoadView(Config config) {
        RoadView result = null;
        try {
            result = (RoadView)delegate.getViewport(config);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return result;
    }

    public RoadView newRoadView(String viewName) {
        RoadView result = null;
        try {
            result = (RoadView)delegate.getViewport(viewName);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return result;
    }

    public StoreView newStoreView(Config config) {
        StoreView result = null;
        try {
            result = (StoreView)delegate.getViewport(config);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return result;
    }

    public StoreView newStoreView(String viewName) {
        StoreView result = null;
        try {
            result = (StoreView)delegate.getViewport(viewName);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return result;
    }

    /**
     * Gives package code the underlying factory through its IViewportFactory interface, bypassing
     * the casting and logging above.
     */
    IViewportFactory get() {
        return delegate;
    }
}
