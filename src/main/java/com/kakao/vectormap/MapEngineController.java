/*
 * Declares bindings into the native map engine, with no Java logic or fields of its own. Most
 * methods are static and take the engine handle plus a view name, so they can be called without an
 * instance. getVisible, resizeSubView and setVisible are instance methods and need a
 * MapEngineController object. A few calls take no engine handle at all: the POI type lookups and
 * the native asset methods, which store or query resources by name.
 */
package com.kakao.vectormap;

import android.graphics.Bitmap;

class MapEngineController {

    // ------------------------------------------------------------------------------------------
    // Native methods
    // ------------------------------------------------------------------------------------------
    static native void clearCache(long appEngineObj);

    static native void setMapGestureEnable(long appEngineObj, String viewName, int gestureId, boolean isEnable);

    static native void setPanoramaGestureEnable(long appEngineObj, String viewName, int gestureId, boolean isEnable);

    static native void setSkyViewMode(long appEngineObj, String viewName, boolean isEnable);

    static native boolean isFocused(long appEngineObj, String viewName);

    static native boolean isDataSaveMode(long appEngineObj, String viewName);

    /**
     * This is an instance method, unlike its static neighbours, so callers need an object of this
     * class.
     */
    native boolean getVisible(long appEngineObj, String viewName);

    static native int getMaxZoomLevel(long appEngineObj, String viewName);

    static native int getMinZoomLevel(long appEngineObj, String viewName);

    /**
     * Needs no engine handle or view name; it maps a string id to an int, while
     * getPredefinedPoiTypeString goes from an int back to a string.
     */
    static native int getPOIType(String poiTypeId);

    static native String getPredefinedPoiTypeString(int poiType);

    native void resizeSubView(long appEngineObj, String viewName, double anchorX, double anchorY, double widthPercent, double heightPercent);

    /**
     * Layers are passed as an int array, so several layers can be switched with the same flag in
     * one call.
     */
    static native void setMapLayerEnable(long appEngineObj, String viewName, int[] layers, boolean isEnable);

    static native void setPOILayerEnable(long appEngineObj, String viewName, String poiType, boolean isEnable);

    native void setVisible(long appEngineObj, String viewName, boolean visible);

    static native void refresh(long appEngineObj, String viewName);

    static native void moveToRoadView(long appEngineObj, String viewName, String roadId, int param, String panoId);

    /**
     * Markers travel as an array of RoadViewRequest.Marker objects alongside the position and view
     * parameters.
     */
    static native void requestRoadView(long appEngineObj, String viewName, String mapId, String panoId, double x, double y,
                                       int config, RoadViewRequest.Marker[] markers, int zoomLevel, double pan, double tilt,
                                       double fov, double overlay, boolean isMobile);

    static native void requestStoreViewWithPanoID(long appEngineObj, String viewName, String panoId);

    static native void setDataSaveMode(long appEngineObj, String viewName, boolean isEnabled);

    static native void setBuildingScale(long appEngineObj, String viewName, float scale);

    static native void setShowScaleBar(long appEngineObj, String viewName, boolean show);

    static native void setScaleBarPosition(long appEngineObj, String viewName, float zoomLevelAt0Only, float offsetX);

    static native float getBuildingScale(long appEngineObj, String viewName);

    /**
     * Both fixed-center calls take an int array rather than separate coordinates.
     */
    static native void enableFixedCenterPoint(long appEngineObj, String viewName, int[] offsetXY);

    static native void disableFixedCenterPoint(long appEngineObj, String viewName, int[] centerPoint);

    /**
     * Asset registration is keyed by resource name and returns the native boolean result;
     * hasResourceAtNativeAsset queries by the same kind of name.
     */
    static native boolean addByteArrayToNativeAsset(String resName, byte[] buffer);

    static native boolean addBitmapToNativeAsset(String resName, Bitmap bitmap);

    static native void bindToRoadView(long appEngineObj, String roadViewId, String mapId);

    static native boolean hasResourceAtNativeAsset(String resName);

    static native void moveToStoreView(long appEngineObj, String toViewName, int resultCode);
}
