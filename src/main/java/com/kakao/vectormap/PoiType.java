/*
 * Enumerates point-of-interest categories, each paired with a fixed integer code returned by
 * getValue; the codes run from 0 to 27 in declaration order.
 */
package com.kakao.vectormap;

public enum PoiType {
    Unknown(0),
    CurrentPositionMarker(1),
    HighlightMarker(2),
    SearchMarker(3),
    AdvancedSearchMarker(4),
    RouteMarker(5),
    CCTV(6),
    BusStopMarker(7),
    Accident(8),
    RoutePoint(9),
    FavoritePlace(10),
    Address(11),
    BusStop(12),
    SubwaySymbol(13),
    SubwayEntrance(14),
    Platform(15),
    Land(16),
    Bicycle(17),
    Landmark(18),
    Place(19),
    Climb(20),
    Sub(21),
    Dong(22),
    RoadNumber(23),
    District(24),
    AddrMap(25),
    Background(26),
    NumType(27);

    /**
     * Set once by the constructor and never changed.
     */
    private final int value;

    PoiType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
