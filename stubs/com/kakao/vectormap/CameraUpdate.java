package com.kakao.vectormap;

/** Stand-in for the map SDK's CameraUpdate (same shape as the tree's com.kakao.maps.CameraUpdate). */
public final class CameraUpdate {
    private final CameraObject cameraObject;

    CameraUpdate(CameraObject cameraObject) {
        this.cameraObject = cameraObject;
    }

    CameraObject getCameraObject() {
        return cameraObject;
    }
}
