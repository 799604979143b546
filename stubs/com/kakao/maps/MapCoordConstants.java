package com.kakao.maps;

/** Stand-in for the older map SDK's coordinate constants (type codes in declaration order). */
public final class MapCoordConstants {
    public enum MapCoordType {
        WGS84(0), WTM(1), WCong(2), Bessel(3), Undefined(-1);

        private final int value;

        MapCoordType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final MapCoordType MAP_MAIN_COORD_TYPE = MapCoordType.WTM;

    private MapCoordConstants() {
    }
}
