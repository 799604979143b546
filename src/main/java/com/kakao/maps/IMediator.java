/*
 * Declares the shared hub that map components query for the Android context, the layout container,
 * the POI, polyline and InfoWindow controllers, native handles, and a registry of viewports with
 * their delegates keyed by view name.
 */
package com.kakao.maps;

import android.content.Context;

import java.util.Collection;

interface IMediator {

    boolean isInitialized();

    void setInitialized(boolean isInitialize);

    Context getContext();

    MapLayout getMapContainer();

    INativePolylineController getPolylineController();

    INativePoiController getPoiController();

    IInfoWindowController getInfoWindowController();

    void setAppModuleHandle(long handle);

    long getAppModuleHandle();

    void setAppEngineHandle(long handle);

    long getAppEngineHandle();

    Viewport getViewport(String viewName);

    Collection<Viewport> getViewports();

    ViewportDelegate getViewportDelegate(String viewName);

    /**
     * Registers a viewport together with its delegate; native callbacks later find that delegate
     * by its view name.
     */
    void setViewport(Viewport viewport, ViewportDelegate delegate);

    void removeViewport(String viewName);

    String[] getAllViewName();

    void initNativeConnector();

    InternalAPIAccessor getInternalAPIAccessor();

    String getConfigKey();

    IAssetController getAssetController();

    MapConfig[] getMapConfigs();
}
