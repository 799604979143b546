/*
 * Hands out each controller the map uses, among them info window, frame animation, circle, engine,
 * polyline, current location, POI and camera, together with the engine handle, configs, settings,
 * surface size and per-view viewport delegates.
 */
package com.kakao.vectormap;

import android.graphics.Rect;

interface IMediator {
    /**
     * addView takes a plan and a texture color format as ints plus varargs configs, and reports
     * config loading through ConfigLoadTask.OnLoadListener.
     */
    void addView(final int plan,
                 final int textureColorFormat,
                 final ConfigLoadTask.OnLoadListener listener,
                 final Config... configs);
    IInfoWindowController getInfoWindowController();
    IFrameAnimationController getFrameAnimationController();
    ICircleController getCircleController();
    IAppEngineController getAppEngineController();
    INativePolylineDelegate getPolylineController();
    ICurrentLocationDelegate getCurrentLocationController();
    INativePoiController getPoiController();
    IViewportFactory getViewFactoryDelegate();
    boolean isInitialized();
    /**
     * The app engine handle is exposed as a plain long with a matching setter.
     */
    long getAppEngineHandle();
    void setAppEngineHandle(final long handle);
    ViewFactory getViewFactory();
    Rect getSurfaceViewSize();
    ViewportDelegate getViewportDelegate(final String viewName);
    IMapCameraController getMapCameraController();
    Config[] getConfigs();
    MapSettings getMapSettings();
    MapEngineController getMapEngineController();
    String addToAsset(final AssetOptions options);
    String getConfigKey(final String gitSha);
}
