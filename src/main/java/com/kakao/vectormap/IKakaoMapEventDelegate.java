/*
 * Receives map events in public types: camera move start and end causes as ints, clicks on map
 * objects, markers, POIs, info windows and the current-location marker, plus layer, GUI,
 * built-line, data-save and height weight notifications.
 */
package com.kakao.vectormap;

interface IKakaoMapEventDelegate {
    void onCameraMoveStarted(int startCause);

    void onCameraMoveEnded(int finishCause);

    void onMapObjectClicked(String viewName, String layerName, MapPoint mapPoint);

    /**
     * Marker events receive a Marker object, whereas the matching INativeConnector callbacks
     * receive layer name and marker id strings.
     */
    void onMarkerClicked(Marker marker);

    void onMarkerDoubleClicked(Marker marker);

    void onMarkerLongClicked(Marker marker);

    /**
     * The current-location callbacks take no arguments, while their INativeConnector counterparts
     * pass a layer name.
     */
    void onCurrentLocationMarkerClicked();

    void onCurrentLocationMarkerDoubleClicked();

    void onCurrentLocationMarkerLongClicked();

    void onMapObjectDoubleClicked(String viewName, String layerName, MapPoint mapPoint);

    void onMapObjectLongClicked(String viewName, String layerName, MapPoint mapPoint);

    void onGuiAnimationUpdated(String viewName, String layerName, int data);

    void onGuiMoveEnded(String guiName);

    void onMapLayerChanged(MapLayer mapLayer, boolean enabled);

    void onInfoWindowClicked(String viewName, String layerName);

    void onPoiClicked(int poiType, String viewName, String layerName, MapPoint mapPoint);

    void onPoiDoubleClicked(int poiType, String viewName, String layerName, MapPoint mapPoint);

    void onPoiLongClicked(int poiType, String viewName, String layerName, MapPoint mapPoint);

    void onLineBuilt(int[] ints);

    void onDataSaveModeChanged(boolean enabled);

    void onHeightWeightUpdated(float heightWeight);
}
