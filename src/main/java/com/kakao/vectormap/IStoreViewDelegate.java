/*
 * Controls a store view: its request listener, gesture toggles, requests by category code and
 * moving to a result by int index.
 */
package com.kakao.vectormap;

interface IStoreViewDelegate {
    void setOnStoreViewRequestListener(StoreView.OnStoreViewRequestListener callback);
    void setGestureEnable(GestureType gestureType, boolean enable) throws RuntimeException;
    void requestStoreView(String categoryCode) throws RuntimeException;
    void moveToStoreView(int index) throws RuntimeException;
}
