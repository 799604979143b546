package com.kakao.maps;

/**
 * An enum represents a type of gesture events which activate the gesture listeners.
 */
enum ClickType {

    /** The user taps the screen with one finger once. */
    SINGLE(0),

    /** The user double-taps the screen with one finger. */
    DOUBLE(1),

    /** The user taps and holds the screen with one finger. */
    LONG(2),

    /** Unknown type */
    UNKNOWN(3);

    private final int code;

    ClickType(int code) {
        this.code = code;
    }

    int getCode() {
        return code;
    }

    /**
     * Reverse lookup from the numeric code. Codes outside 0 to 3 throw IllegalArgumentException
     * instead of mapping to UNKNOWN.
     */
    static ClickType getEnum(int code) {
        if (code == SINGLE.getCode()) {
            return SINGLE;
        } else if (code == DOUBLE.getCode()) {
            return DOUBLE;
        } else if (code == LONG.getCode()) {
            return LONG;
        } else if (code == UNKNOWN.getCode()) {
            return UNKNOWN;
        } else {
            throw new IllegalArgumentException("No Enum specified for this code");
        }
    }
}
