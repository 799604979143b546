/*
 * Declares the callbacks the native side raises, each addressed by view name, for clicks, camera
 * moves, focus changes, roadview and storeview results, line builds and GUI events.
 */
package com.kakao.maps;

import java.util.ArrayList;

interface INativeConnector {
    /**
     * touchType is a raw int that the implementor decodes with ClickType; x and y are the touch
     * location in the named view.
     */
    void onRenderViewClicked(String viewName, int touchType, int x, int y);

    void onMapObjectClicked(String viewName, String dataMessage, String objectID, int clickType, double mapx, double mapy);

    void onPOIClicked(String viewName, String poiType, int poiTag, String poiID, double mapx, double mapy, int clickType);

    void onCameraMoveStart(String viewName, int touchType);

    void onCameraMoveEnd(String viewName, int touchType);

    void onFocusChanged(String viewName, boolean cameraFollow, double mapx, double mapy);

    /**
     * Unlike the double map coordinates above, roadview and storeview positions come as ints,
     * which the implementor reads as WCONG.
     */
    void onRoadviewRequestResultReceived(String viewName, String panoID, ArrayList<String> nodeIDs, ArrayList<String> names, int mapx, int mapy);

    void onRoadviewNoResultReceived(String viewName);

    void onRoadviewRequestFailed(String viewName);

    void onStoreviewRequestResultReceived(String viewName, String panoID, String name, String spotID, String spotName, ArrayList<String> creatures, int mapx, int mapy);

    void onStoreviewNoResultReceived(String viewName);

    void onStoreviewRequestFailed(String viewName);

    void onLineBuilt(String viewName, int[] lineID);

    void onGuiEvent(String viewName, String guiName, String id, int eventCode);
}
