package com.kakao.vectormap;

/** Stand-in for the v2 map SDK's ready callback: supplies the start camera and gets the map. */
public abstract class KakaoMapReadyCallback {
    public abstract void onMapReady(KakaoMap kakaoMap);

    public MapViewInfo getMapViewInfo() {
        return MapViewInfo.from("openmap");
    }

    public LatLng getPosition() {
        return LatLng.from(37.402056, 127.108212);
    }

    public int getZoomLevel() {
        return 15;
    }
}
