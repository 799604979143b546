/*
 * Declares the map-level API: one callback setter per kind of camera, click, marker, POI, info
 * window, current-location, GUI, layer, data-save, height weight and polyline event; adding and
 * removing markers, circles, polylines, info windows and animations; camera movement and queries;
 * and display settings such as scale bar, padding, layers, font scale and height weight. Every
 * non-listener member except setGestureEnable, setShowScaleBar and enableFixedCenterPoint declares
 * RuntimeException, which is unchecked, so the clause documents failure without forcing callers to
 * catch it.
 */
package com.kakao.vectormap;

import java.util.List;

interface IKakaoMapDelegate {
    /**
     * The listener setters, down to setOnPolylineShowListener, each take a single callback and
     * declare no exception.
     */
    void setOnCameraMoveStartedListener(KakaoMap.OnCameraMoveStartedListener callback);
    void setOnCameraMoveEndedListener(KakaoMap.OnCameraMoveEndedListener callback);
    void setOnAnimationStateListener(KakaoMap.OnAnimationStateListener callback);
    void setOnMapClickListener(KakaoMap.OnMapClickListener callback);
    void setOnMapDoubleClickListener(KakaoMap.OnMapDoubleClickListener callback);
    void setOnMapLongClickListener(KakaoMap.OnMapLongClickListener callback);
    /**
     * Unlike the other setters, this one also takes a varargs list of MapLayer values, so a caller
     * can pass zero, one or several layers alongside the callback.
     */
    void setOnMapLayerChangeListener(KakaoMap.OnMapLayerChangeListener callback, MapLayer... mapLayers);
    void setOnMarkerClickListener(KakaoMap.OnMarkerClickListener callback);
    void setOnMarkerDoubleClickListener(KakaoMap.OnMarkerDoubleClickListener callback);
    void setOnMarkerLongClickListener(KakaoMap.OnMarkerLongClickListener callback);
    void setOnInfoWindowClickListener(KakaoMap.OnInfoWindowClickListener callback);
    void setOnCurrentLocationMarkerClickListener(KakaoMap.OnCurrentLocationMarkerClickListener callback);
    void setOnCurrentLocationMarkerDoubleClickListener(KakaoMap.OnCurrentLocationMarkerDoubleClickListener callback);
    void setOnCurrentLocationMarkerLongClickListener(KakaoMap.OnCurrentLocationMarkerLongClickListener callback);
    void setOnGuiMoveEndedListener(KakaoMap.OnGuiMoveEndedListener callback);
    void setOnPoiClickListener(KakaoMap.OnPoiClickListener callback);
    void setOnPoiDoubleClickListener(KakaoMap.OnPoiDoubleClickListener callback);
    void setOnPoiLongClickListener(KakaoMap.OnPoiLongClickListener callback);
    void setOnDataSaveModeChangeListener(KakaoMap.OnDataSaveModeChangeListener callback);
    void setOnHeightWeightUpdateListener(KakaoMap.OnHeightWeightUpdateListener callback);
    void setOnPolylineShowListener(KakaoMap.OnPolylineUpdateListener callback);

    InfoWindow addInfoWindow(InfoWindowOptions options) throws RuntimeException;

    Marker addMarker(MarkerOptions options) throws RuntimeException;

    Circle addCircle(CircleOptions options) throws RuntimeException;

    void removeAllMarker() throws RuntimeException;

    void removeAllCircle() throws RuntimeException;

    /**
     * addPolyline takes the polyline's int id from the caller together with its segment list,
     * unlike the options-based add methods above.
     */
    Polyline addPolyline(int id, List<PolylineSegment> segments) throws RuntimeException;

    void removeAllPolyline() throws RuntimeException;

    void setPoiTypeVisible(String poiType, boolean visible) throws RuntimeException;

    HighlightCircleLayer getHighlightCircleLayer() throws RuntimeException;

    FrameAnimation addAnimation(FrameAnimationOptions options)throws RuntimeException;

    /**
     * The points are varargs, so a call with no points passes a zero-length array alongside the
     * zoom level.
     */
    boolean canShowMapPoints(int level, MapPoint... mapPoints) throws RuntimeException;

    /**
     * Turns an integer x, y pair into a MapPoint.
     */
    MapPoint getMapPoint(int x, int y) throws RuntimeException;

    /**
     * animateCamera adds force, constraint and duration to what moveCamera takes; both accept a
     * move-started listener as finishCallback1 and a move-ended listener as finishCallback2.
     */
    void animateCamera(CameraObject object, boolean force, boolean constraint, int duration,
                       KakaoMap.OnCameraMoveStartedListener finishCallback1,
                       KakaoMap.OnCameraMoveEndedListener finishCallback2)
            throws RuntimeException;

    void moveCamera(CameraObject object, KakaoMap.OnCameraMoveStartedListener finishCallback1,
                    KakaoMap.OnCameraMoveEndedListener finishCallback2)
            throws RuntimeException;

    void setEnableCameraAnimation(boolean enable)throws RuntimeException;

    int getZoomLevel() throws RuntimeException;

    /**
     * Declares no exception, unlike the neighbouring settings.
     */
    void setGestureEnable(GestureType gestureType, boolean enable);

    void setShowScaleBar(boolean showScaleBar);

    void setScaleBarPosition(float horizontalPosition, float verticalPosition)throws RuntimeException;

    /**
     * setPadding is the only setter here that returns a boolean rather than void.
     */
    boolean setPadding(int left, int top, int right, int bottom)throws RuntimeException;

    CameraPosition getCameraPosition() throws RuntimeException;

    boolean isDataSaveMode()throws RuntimeException;

    void setDataSaveMode(boolean enabled)throws RuntimeException;

    /**
     * Pairs one enable flag with a varargs MapLayer list.
     */
    void setMapLayerEnable(boolean enable, MapLayer... mapLayers)throws RuntimeException;

    /**
     * setPOILayerEnable is the only member of this interface that takes a view name; every other
     * member works without one.
     */
    void setPOILayerEnable(String viewName, boolean enabled)throws RuntimeException;

    void setSkyViewMode(boolean enabled)throws RuntimeException;

    boolean isTouchPressed()throws RuntimeException;

    CurrentLocationMarker getCurrentLocation()throws RuntimeException;

    /**
     * The max and min getters report zoom levels as int, the same type getZoomLevel returns and
     * canShowMapPoints takes.
     */
    int getMaxZoomLevel() throws RuntimeException;

    int getMinZoomLevel()throws RuntimeException;

    void setFontScale(float scale)throws RuntimeException;

    float getFontScale()throws RuntimeException;

    double getTiltAngle()throws RuntimeException;

    double getRotationAngle()throws RuntimeException;

    void setHeightWeight(float heightWeight)throws RuntimeException;

    float getHeightWeight()throws RuntimeException;

    /**
     * Pairs one flag with a varargs GestureType list and, like setGestureEnable, declares no
     * exception.
     */
    void enableFixedCenterPoint(boolean enable, GestureType... args);
}
