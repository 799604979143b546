/*
 * Declares the callbacks fed back from the native map side: initialization with config names and
 * view counts, focus and click events, marker, POI, GUI and current-location events, camera moves,
 * road view and store view results, config load outcomes, built lines, data-save mode and height
 * weight changes. Most callbacks name their source with a layer or view string and pass raw ids,
 * types and coordinates, which the event delegates receive as MapPoint, Marker or other typed
 * values.
 */
package com.kakao.vectormap;

import java.util.List;

interface INativeConnector {
    void initialize(final String[] configNames, final int[] viewCounts);
    void onFocusChanged(final String layerName, final boolean success, final double lng, final double lat);
    /**
     * Click coordinates arrive as float here, while the map object and POI callbacks use double.
     */
    void onRenderViewClicked(final String viewName, final int eventType, final float lng, final float lat);
    void onMapObjectClicked(final String layerName, final String featureId, final String ccType, final int ccId, final double lng, final double lat);
    void onGuiEvent(final String layerName, final String callbackId, final String ccType, final int ccId);
    void onMarkerClicked(final String layerName, final String markerId);
    void onMarkerDoubleClicked(final String layerName, final String markerId);
    void onMarkerLongClicked(final String layerName, final String markerId);
    void onCameraMoveStart(final String layerName, final int moveType);
    void onCameraMoveEnd(final String layerName, final int moveType);
    void onRoadViewNoResultReceived(final String viewName);
    /**
     * A road view failure carries an int errorCode here, whereas
     * IRoadViewEventDelegate.onRoadViewRequestFailed takes a String message.
     */
    void onRoadViewRequestFailed(final String viewName, final int errorCode);
    /**
     * Road view results arrive with int lng and lat plus lists of lids and link names;
     * IRoadViewEventDelegate receives the position as a MapPoint instead.
     */
    void onRoadViewRequestResultReceived(final String viewName, final String panoId, final List<String> lids, final List<String> linkNames, final int lng, final int lat);
    void onStoreViewNoResultReceived(final String viewName);
    /**
     * A store view failure carries only the view name, and
     * IStoreViewEventDelegate.onStoreViewRequestFailed takes no arguments at all.
     */
    void onStoreViewRequestFailed(final String viewName);
    /**
     * Store view results also use int lng and lat, which the event delegate side receives as a
     * MapPoint.
     */
    void onStoreViewRequestResultReceived(final String viewName, final String storeId, final String photoId, final String type, final String storeName, final List<String> filenames, final int lng, final int lat);
    void onCurrentLocationMarkerClicked(final String layerName);
    void onMapLayerChanged(final String layerName, final int mapLayerType, final boolean visible);
    void onCurrentLocationMarkerDoubleClicked(final String layerName);
    void onCurrentLocationMarkerLongClicked(final String layerName);
    /**
     * POI callbacks pass an api string, an int type and a data string with double px, py;
     * IKakaoMapEventDelegate's POI methods take the int type with view name, layer name and a
     * MapPoint.
     */
    void onPoiClicked(final String layerName, final String api, final int type, final String data, final double px, final double py);
    void onPoiDoubleClicked(final String layerName, final String api, final int type, final String data, final double px, final double py);
    void onPoiLongClicked(final String layerName, final String api, final int type, final String data, final double px, final double py);
    void onConfigLoadSucceed(final String configName);
    void onConfigLoadFailed(final String configName);
    /**
     * onLineBuilt passes an int array with the layer name; the event delegate version takes only
     * the array.
     */
    void onLineBuilt(final String layerName, final int[] arr);
    void onDataSaveModeChanged(final String layerName, final boolean useDataSave);
    void onHeightWeightUpdated(final String layerName, final float heightWeight);
}
