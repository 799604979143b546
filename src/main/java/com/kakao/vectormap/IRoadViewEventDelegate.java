/*
 * Receives road view request outcomes: no result, a failure with a message, or a result with an
 * id, MapPoint, link ids and link names.
 */
package com.kakao.vectormap;

import java.util.List;

interface IRoadViewEventDelegate {
    void onRoadViewNoResultReceived();
    void onRoadViewRequestFailed(String errorMessage);
    void onRoadViewRequestResultReceived(String storeId, MapPoint point, List<String> lids, List<String> linkName);
}
