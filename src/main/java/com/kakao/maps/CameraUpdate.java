package com.kakao.maps;

/**
 * An CameraUpdate class is an entity for controlling Camera on the map. Available options of Camera: Move, Rotate, Tilting, Zoom
 */
public final class CameraUpdate {
    /**
     * There is no setter, so the wrapped object is fixed after construction.
     */
    private final CameraObject obj;

    public CameraUpdate(CameraObject obj) {
        this.obj = obj;
    }

    CameraObject getCameraObject() {
        return obj;
    }
}
