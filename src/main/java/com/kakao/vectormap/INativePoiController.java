/*
 * Manages markers drawn as POIs in a named view: showing, updating with a force flag, removing one
 * or all, checking presence by layer and marker id, looking up by marker id, toggling POI type
 * visibility and reading or setting the view's font scale.
 */
package com.kakao.vectormap;

interface INativePoiController {

    String getPoiId();

    void showPoi(String viewName, Marker marker, boolean show) throws RuntimeException;

    void removeAllPoi(String viewName) throws RuntimeException;

    void removePoi(String viewName, Marker marker) throws RuntimeException;

    boolean hasMarker(String viewName, String layerName, String markerId) throws RuntimeException;

    Marker getMarker(String markerId) throws RuntimeException;

    void updatePoi(String viewName, Marker marker, boolean force) throws RuntimeException;

    void setPoiTypeVisible(String viewName, String poiType, boolean visible) throws RuntimeException;

    void setFontScale(String viewName, float scale) throws RuntimeException;

    float getFontScale(String viewName) throws RuntimeException;
}
