package com.kakao.maps;

import java.util.ArrayList;

/**
 * Receives roadview outcomes from InternalAPIAccessor. The MapPoint is built from integer WCONG
 * coordinates, not WTM.
 */
interface IRoadviewEventDelegate {

    /**
     * Handle a Roadview request result.
     * 
     * @param panoID id value of roadview.
     * @param nodeIDs id values of nodes connected to roadview.
     * @param names array of node names listed corresponding to node id.
     * @param mapPoint MapPoint specified by roadview position
     */
    void onRoadviewRequestResultReceived(String panoID, ArrayList<String> nodeIDs, ArrayList<String> names, MapPoint mapPoint);

    /**
     * Handle Roadview request failure.
     */
    void onRoadviewRequestFailed();

    /**
     * Handle Roadview data not exists result receiving.
     */
    void onRoadviewNoResultReceived();

}
