package com.kakao.maps;

import java.util.ArrayList;

interface IStoreviewEventDelegate {

    /**
     * pid and placeName carry the native spot id and name; mapPoint is built from WCONG
     * coordinates.
     */
    void onStoreviewRequestResultReceived(String nodeId, String name, String pid, String placeName, ArrayList<String> jointNames, MapPoint mapPoint);

    /**
     * Handle Storeview data not exists result receiving.
     */
    void onStoreviewNoResultReceived();

    /**
     * Handle Storeview request failure.
     */
    void onStoreviewRequestFailed();
}
