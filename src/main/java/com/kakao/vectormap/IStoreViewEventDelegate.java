/*
 * Receives store view outcomes: no result, a failure without detail, or a store's id, name,
 * address, photo URI, photo ids and MapPoint.
 */
package com.kakao.vectormap;

import java.util.List;

interface IStoreViewEventDelegate {
    void onStoreViewNoResultReceived();

    void onStoreViewRequestFailed();

    void onStoreViewRequestResultReceived(String storeId, String name, String address, String photoUri, List<String> photoId, MapPoint point);
}
