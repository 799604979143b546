/*
 * Declares POI storage keyed by string tag; show, hide, update, removal and font scale work on a
 * named view, while lookup and the whole-set getters take no view name.
 */
package com.kakao.maps;

interface INativePoiController {

    int generateId();

    MapPOI addPoi(MapPOI poi);

    MapPOI getPoi(String tag);

    void removePoi(String viewName, String tag);

    void updatePoi(String viewName, String tag, boolean updateFontSize);

    void setPoiTypeVisible(String viewName, String tag, boolean show);

    void showPoi(String viewName, String tag, boolean show);

    void hidePoi(String viewName, String tag);

    void removeAllPoi(String viewName);

    boolean hasPoi(String tag);

    MapPOI[] getAllPoi();

    float getFontScale(String viewName);

    void setFontScale(String viewName, float scale);
}
