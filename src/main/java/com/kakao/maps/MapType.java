/*
 * Four map types, each paired with a fixed int code that getValue returns.
 */
package com.kakao.maps;

enum MapType {
    SkyView(0),
    Standard(1),
    RoadView(2),
    StoreView(3);

    private final int value;

    MapType(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
}
