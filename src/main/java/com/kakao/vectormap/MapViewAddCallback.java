package com.kakao.vectormap;

/**
 * Receives the result of adding a MapView: either its ViewFactory or an error message.
 */
public interface MapViewAddCallback {
    /**
     * MapView 를 사용할 수 있을 때 호출됩니다.
     */
    void onMapViewInitialized(ViewFactory viewFactory);

    /**
     * MapView 를 사용할 수 있을 때 실패시 호출됩니다.
     */
    void onMapViewFailed(String error);
}
