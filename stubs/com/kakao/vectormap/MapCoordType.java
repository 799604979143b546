package com.kakao.vectormap;

/** Stand-in for the map SDK's coordinate-system enum (used by MapPoint and the v2 Coordinate). */
public enum MapCoordType {
    WGS84, WTM, WCONG, Bessel, Undefined
}
