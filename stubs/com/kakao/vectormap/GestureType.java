package com.kakao.vectormap;

/** Stand-in for the map SDK's gesture codes (values as in the tree's com.kakao.maps.GestureType). */
public enum GestureType {
    DoubleTapZoomIn(1),
    TwoFingerTapZoomOut(2),
    Pan(5),
    Rotate(6),
    ZoomInOut(7),
    Tilt(8),
    LongTapAndDrag(9),
    RotateZoom(10),
    OneFingerZoom(11),
    Unknown(15);

    private final int value;

    GestureType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The gesture with this engine code; any other code is Unknown. */
    public static GestureType getEnum(int value) {
        for (GestureType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Unknown;
    }
}
