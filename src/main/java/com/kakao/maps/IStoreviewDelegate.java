/*
 * Extends viewport control with storeview requests by node id, moves between joints, and a result
 * listener.
 */
package com.kakao.maps;

interface IStoreviewDelegate extends IViewportDelegate {
    void requestStoreViewWithPanoID(String storeViewNodeId) throws RuntimeException;

    void moveToStoreview(int jointIndex) throws RuntimeException;

    void setOnStoreviewRequestListener(Storeview.OnStoreviewRequestListener listener);

}
