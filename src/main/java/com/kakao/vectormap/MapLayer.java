/*
 * Pairs each map layer with a fixed integer code and finds a constant again from its code.
 */
package com.kakao.vectormap;

public enum MapLayer {
    CctvLayer(3)
    , AccidentLayer(4)
    , TrafficLine(12)
    , TopographicalMap(13)
    , BicycleLine(14)
    , CadastralMap(15)
    , RoadViewLine(16);

    private final int value;

    MapLayer(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MapLayer getEnum(int value) {
        // Compares the code with each constant's in turn; a code with no layer, such as 5, gives
        // null, so callers must check the result.
        return value == CctvLayer.getValue() ? CctvLayer
                : value == AccidentLayer.getValue() ? AccidentLayer
                : value == TrafficLine.getValue() ? TrafficLine
                : value == TopographicalMap.getValue() ? TopographicalMap
                : value == BicycleLine.getValue() ? BicycleLine
                : value == CadastralMap.getValue() ? CadastralMap
                : value == RoadViewLine.getValue() ? RoadViewLine : null;
    }
}
