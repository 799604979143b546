package com.kakao.vectormap.camera;

import com.kakao.vectormap.LatLng;

/** Stand-in for the v2 map SDK's CameraUpdateFactory (the centre moves the app makes). */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCenterPosition(LatLng position) {
        return new CameraUpdate(position, -1);
    }

    public static CameraUpdate newCenterPosition(LatLng position, int zoomLevel) {
        return new CameraUpdate(position, zoomLevel);
    }
}
