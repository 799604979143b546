/*
 * Declares the static native entry points that the Java side uses to reach the map engine. They
 * cover POI and layer type name lookups, registering bitmaps or byte buffers as named native
 * assets, and per-view operations such as camera, zoom, tilt, rotation, gestures, scale bar,
 * current-location marker, info window, layers and roadview or storeview requests. The class holds
 * no fields, so every call depends only on its arguments; view calls take a long handle or pointer
 * plus a view name to pick the target view. All members are package-private, so only classes in
 * com.kakao.maps can call them. A call throws UnsatisfiedLinkError if no native implementation is
 * linked.
 */
package com.kakao.maps;

import android.graphics.Bitmap;

class MapEngineController {

    /**
     * Maps a POI type name to the engine's int code; the next two methods go the other way, from
     * an int code to a predefined POI or layer type name.
     */
    static native int getPOIType(String poiType);
    static native String getPredefinedPoiTypeString(int poiType);
    static native String getPredefinedLayerTypeString(int layerType);

    /**
     *  make the native asset from bitmap under the given asset name.
     *
     * @param assetName asset name
     * @param bitmap bitmap
     * @param overwrite over-writing
     * @param persistent persistent option
     * @param compress compress option
     * @return boolean. when return true, The asset was created successfully.
     */

    native static boolean addBitmapToNativeAsset(String assetName, Bitmap bitmap, boolean overwrite, boolean persistent, boolean compress);
    /**
     * Same contract as the bitmap variant, but the asset content comes from a raw byte array
     * instead of a Bitmap.
     */
    native static boolean addByteArrayToNativeAsset(String assetName, byte[] buffer, boolean overwrite, boolean persistent, boolean compress);
    /**
     * Takes the same overwrite and persistent flags as the add methods, so a caller can check for
     * an asset under those options before adding it.
     */
    native static boolean isNativeAssetExist(String assetName, boolean overWrite,  boolean persistent);

    /**
     * These calls name their engine pointer dviewPtr and the calls below name it handle; in both
     * cases it is passed together with a view name.
     */
    native static void refresh(long dviewPtr, String viewName);
    native static void moveToRoadview(long dviewPtr, String viewName, String roadviewName, int baseId);
    /**
     * Roadview requests pass their target as the wcx and wcy pair with a radius, plus optional
     * marker and look-at positions; hasRendered is forwarded unchanged to the engine.
     */
    native static void requestRoadview(long dviewPtr, String viewName, String position, String roadviewName, double wcx, double wcy, int radius, RoadviewRequest.MarkerPosition[] markerPositions, RoadviewRequest.LookAtPosition lookAtposition, boolean hasRendered);
    native static void requestStoreviewWithPanoID(long dviewPtr, String viewName, String panoID);
    native static void moveToStoreview(long dviewPtr, String viewName, int baseId);
    native static MapPoint getMapPoint(long handle,String viewname, int screenX, int screenY);
    native static double getRotationAngle(long handle, String viewname);
    native static boolean hasGui(long handle, String viewname, String guiName);
    native static void removeGui(long handle, String viewname, String guiName);
    native static boolean getVisible(long handle, String viewname);
    native static boolean isFocused(long handle, String viewname);
    native static double getTiltAngle(long handle, String viewname);
    /**
     * The anim, useDuration and duration trio recurs in many calls below; duration is passed along
     * with useDuration rather than being a standalone setting.
     */
    native static void zoomIn(long handle,String viewname, boolean anim, boolean useDuration, int duration);
    native static void zoomOut(long handle,String viewname, boolean anim, boolean useDuration, int duration);
    native static int getZoomLevel(long handle,String viewname);
    /**
     * Sets the level directly, while zoomIn and zoomOut above take no level argument and only step
     * from the current one.
     */
    native static void setZoomLevel(long handle,String viewname, int level, boolean anim, boolean useDuration, int duration);
    native static void setMapGestureEnable(long handle,String viewname,int gestureType, boolean bEnable);
    native static void setPanoramaGestureEnable(long handle,String viewname,int gestureType, boolean bEnable);
    native static void setTilting(long handle,String viewname, double nTiltAngle, boolean anim, boolean useDuration, int duration);
    native static void setRotation(long handle, String viewname, double nRotateAngle, boolean anim, boolean useDuration, int duration);
    native static void setScaleBarLandscapePosition(long handle,String viewname, int x, int y);
    native static void setScaleBarPortraitPosition(long handle,String viewname, int x, int y);
    native static void setShowScaleBar(long handle,String viewname, boolean visible);
    native static void moveCurrentLocationMarker(long handle,String viewname, double wcx, double wcy, double radius, int duration, boolean hasRendered);
    native static void setShowCurrentLocationMarkerWave(long handle,String viewname, boolean bShow);
    native static void setShowCurrentLocationMarkerDirection(long handle,String viewname, boolean bShow);
    native static void setCurrentLocationMarkerTrackingMode(long handle,String viewname, boolean bTrackingMode);
    native static void setShowCurrentLocationMarker(long handle,String viewname, boolean bShow, double wcx, double wcy);
    native static void setVisible(long handle,String viewname, boolean visible);
    /**
     * Returns a yes or no answer for a given level, bounded by the min and max coordinate box, the
     * level limits, the grid level and cntZoom; it moves nothing.
     */
    native static boolean canShowMapPointsAtLevel(long handle,String viewname, int level, int maxLevel, int minLevel, int gridLevel,  double minX, double minY, double maxX, double maxY, int cntZoom);
    native static void createInfoWindow(long handle,String viewname, String layerName, double wcX, double wcY, int offsetX, int offsetY, int priority);
    native static void setInfoWindowOffset(long handle,String viewname, int offsetX, int offsetY);
    native static void setInfoWindowPosition(long handle,String viewname, double wcx, double wcy);
    native static void setShowInfoWindow(long handle,String viewname, boolean bShow, boolean hasRendered);
    native static void setViewportMargin (long handle,String viewname, int left, int top, int right, int bottom) ;
    /**
     * Returned as a plain Object, so callers must cast the result to whatever type the engine
     * builds.
     */
    native static Object  getCameraPosition ( long handle,String viewname);
    native static void setBuildingScale (long handle, String viewname, float scale);
    native static void setLayerOnOff ( long handle,String viewname, String layerName, boolean bOnOff) ;
    native static void setPOILayerEnable(long handle,String viewname, String  poiTypeName,  boolean bEnable);
    native static void setShowCCTVLayer(long handle,String viewname, boolean bEnable);
    native static void bindToRoadview(long engine, String viewName1, String viewName2);
    /**
     * Unlike the other setters this returns a double, which the caller must read from the engine
     * instead of deriving it from the width and height it passed in.
     */
    native static double setVirtualViewport(long handle, String viewName, int width, int height, int virtualWidth, int virtualHeight);
    native static void setSeamlessMode(long handle, String viewName, boolean bUseSeamless);
    native static void setSkyViewMode(long handle, String viewName, boolean bUseSkyViewMode);
    /**
     * The anim, level and useTilt flags each control one aspect of the fit; tilt is passed
     * alongside useTilt.
     */
    native static void fitMapPoints (long handle,String viewname, double nwx, double nwy, double www, double wwh, boolean anim, boolean level, boolean useTilt, int tilt);
    native static void resizeSubView(long handle, String viewName, double lftopx, double lftopy, double rbwidth, double rbheight);
    native static void newCenterPoint(long handle,String viewname, double wcx, double wcy, int level, boolean anim, boolean useDuration, boolean useTilt, int tilt);
    /**
     * Sets position, level, tilt and rotation in one call; useTilt and useRotate accompany the
     * tilt and rotate values.
     */
    native static void newCameraPosition(long handle,String viewname,double wcx, double wcy,int level, double tilt, double rotate, boolean anim, boolean useTilt, boolean useRotate, int duration);
    /**
     * Changes only tilt and rotation, each paired with its own use flag, and leaves the position
     * unchanged.
     */
    native static void newCameraAngle(long handle,String viewname, boolean useTilt,double tilt,boolean useRotate, double rotate,boolean anim,boolean useDuration,int duration) ;
}
