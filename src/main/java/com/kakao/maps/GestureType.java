package com.kakao.maps;

/**
 * An enum represents available gesture options.
 */

public enum GestureType {

    /**
     * Double-tap action with one finger (zoom-in).
     */
    DoubleTapZoomIn(1),

    /**
     * Tap action with two fingers (zoom-out).
     */
    TwoFingerTapZoomOut(2),

    /**
     * Single-finger drag gesture (pan).
     */
    Pan(5),

    /**
     * Two-finger pan (rotate).
     */
    Rotate(6),

    /**
     * Pinch(Spread) action with two fingers (zoom-in/out).
     */
    ZoomInOut(7),

    /**
     * Two-finger drag gesture (tilt).
     */
    Tilt(8),

    /**
     * Long taping and dragging with one finger (move point, poi move etc.)
     */
    LongTapAndDrag(9),

    /**
     * Rotate and Pinch action with two fingers (rotate, zoom-in/out)
     */
    RotateZoom(10),

    /**
     * One-finger zoom gesture (Double tap and drag)
     */
    OneFingerZoom(11),

    /**
     * Unknown
     */
    Unknown(15);

    /**
     * Codes equal the ActionType values for the same gestures, e.g. Pan 5 and Tilt 8. ActionType
     * codes 0, 3 and 4 have no GestureType constant.
     */
    private final int value;

    GestureType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
