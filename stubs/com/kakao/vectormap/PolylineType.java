package com.kakao.vectormap;

/** Stand-in for the map SDK's polyline segment shape (engine codes). */
public enum PolylineType {
    Line(0), Curve(1);

    private final int value;

    PolylineType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
