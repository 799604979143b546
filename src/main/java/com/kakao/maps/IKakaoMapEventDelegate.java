package com.kakao.maps;

/**
 * Interface to handle Map related events.
 * 
 */

interface IKakaoMapEventDelegate {

    /**
     * Handle click event fired for a map object.
     *
     * @param objectType layer name of the clicked object
     * @param data id value of the clicked object
     * @param mapPoint MapPoint specified by touch position
     */
    void onMapObjectClicked(String objectType, String data, MapPoint mapPoint);

    /**
     * Handle long click event fired for a map object.
     *
     * @param objectType layer name of the clicked object
     * @param data id value of the clicked object
     * @param mapPoint MapPoint specified by touch position
     */
    void onMapObjectLongClicked(String objectType, String data, MapPoint mapPoint);

    /**
     * Handle double click event fired for a map object.
     *
     * @param objectType layer name of the clicked object
     * @param data id value of the clicked object
     * @param mapPoint MapPoint specified by touch position
     */
    void onMapObjectDoubleClicked(String objectType, String data, MapPoint mapPoint);

    /**
     * Handle touch event fired for a POI.
     *
     * @param poiTag {@link MapPOI#getTag()}
     * @param poiID id value of POI
     * @param poiType type value of POI
     * @param mapPoint MapPoint specified by touch position
     */
    void onMapPOIClicked(int poiTag, String poiType, String poiID, MapPoint mapPoint);

    /**
     * Handle touch event fired for a POI.
     *
     * @param poiTag {@link MapPOI#getTag()}
     * @param poiID id value of POI
     * @param poiType type value of POI
     * @param mapPoint MapPoint specified by touch position
     */
    void onMapPOILongClicked(int poiTag, String poiType, String poiID, MapPoint mapPoint);

    /**
     * Handle touch event fired for a POI.
     *
     * @param poiTag {@link MapPOI#getTag()}
     * @param poiID id value of POI
     * @param poiType type value of POI
     * @param mapPoint MapPoint specified by touch position
     */
    void onMapPOIDoubleClicked(int poiTag, String poiType, String poiID, MapPoint mapPoint);

    /**
     * Handle touch event fired for a CurrentLocation marker.
     */
    void onMapCurrentLocationMarkerClicked();

    /**
     * Handle touch event fired for a CurrentLocation marker.
     */
    void onMapCurrentLocationMarkerDoubleClicked();

    /**
     * Handle touch event fired for a CurrentLocation marker.
     */
    void onMapCurrentLocationMarkerLongClicked();

    /**
     * Handle start of a map view movement.
     *
     * @param by whether action starts by user or not
     */
    void onMapViewMoveStarted(MoveBy by);

    /**
     * Handle end of a map view movement.
     *
     * @param by whether action starts by user or not
     */
    void onMapViewMoveEnded(MoveBy by);

    /**
     * Handle Polyline's line built finished
     *
     * @param lineId built finished line Id
     */
    void onLineBuilt(int[] lineId);

}
