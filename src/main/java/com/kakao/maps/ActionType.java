package com.kakao.maps;

/**
 * An enum represents gesture events which activate the gesture listeners.
 */
enum ActionType {

    /**
     * Tap action with one finger.
     */
    OneFingerSingleTap(0),

    /**
     * Double-tap action with one finger (zoom-in).
     */
    OneFingerDoubleTap(1),

    /**
     * Tap action with two fingers (zoom-out).
     */
    TwoFingerSingleTap(2),

    /**
     * Double-tap action with two fingers.
     */
    TwoFingerDoubleTap(3),

    /**
     * Long-tap action with one finger.
     */
    OneFingerLongTap(4),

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
    Zoom(7),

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
    UnknownGestureType(15);

    /**
     * Numeric code for each gesture. Codes 12 to 14 are unassigned, so the codes are not
     * contiguous and ordinal() cannot stand in for them.
     */
    private final int value;

    ActionType(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }

    /**
     * Maps a numeric code back to its constant by comparing it against each value in turn. Only 15
     * yields UnknownGestureType. Any other unlisted code, such as 12 to 14 or a negative number,
     * throws IllegalArgumentException instead.
     */
    static ActionType getEnum(int value) {
        if (value == OneFingerSingleTap.getValue()) {
            return OneFingerSingleTap;

        } else if (value == OneFingerDoubleTap.getValue()) {
            return OneFingerDoubleTap;

        } else if (value == TwoFingerSingleTap.getValue()) {
            return TwoFingerSingleTap;

        } else if (value == TwoFingerDoubleTap.getValue()) {
            return TwoFingerDoubleTap;

        } else if (value == OneFingerLongTap.getValue()) {
            return OneFingerLongTap;

        } else if (value == Pan.getValue()) {
            return Pan;

        } else if (value == Rotate.getValue()) {
            return Rotate;

        } else if (value == Zoom.getValue()) {
            return Zoom;

        } else if (value == Tilt.getValue()) {
            return Tilt;

        } else if (value == LongTapAndDrag.getValue()) {
            return LongTapAndDrag;

        } else if (value == RotateZoom.getValue()) {
            return RotateZoom;
        } else if (value == OneFingerZoom.getValue()) {
            return OneFingerZoom;
        } else if (value == UnknownGestureType.getValue()) {
            return UnknownGestureType;
        } else {
            throw new IllegalArgumentException("No Enum specified for this value");
        }
    }
}
