/*
 * Declares polyline storage keyed by int id; removal, showing and hiding take varargs ids so
 * several lines change in one call on a named view.
 */
package com.kakao.maps;

interface INativePolylineController{
    int generateId();
    MapPolyline addPolyline(MapPolyline polyline);
    MapPolyline getPolyline(int tag);
    void removePolyline(String viewName, int... id);
    void updateRank(String viewName, int id, int rank);
    void showPolyline(String viewName, int... id);
    void hidePolyline(String viewName, int... id);
    void setHighlight(String viewName, int id, boolean selected);
    void removeAllPolylines(String viewName);
    MapPolyline[] getAllPolylines();

}
