package com.kakao.vectormap.camera;

import com.kakao.vectormap.LatLng;

/** Stand-in for the v2 map SDK's camera move: a new centre and, unless -1, a new zoom level. */
public final class CameraUpdate {
    private final LatLng position;
    private final int zoomLevel;

    CameraUpdate(LatLng position, int zoomLevel) {
        this.position = position;
        this.zoomLevel = zoomLevel;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }
}
