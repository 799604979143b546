/*
 * Backs a MapPoint: reads its coordinate as lng/lat, WCong or WTM values, and resets it from x, y
 * and a type or from another point.
 */
package com.kakao.vectormap;

interface IMapPointDelegate {
    String getString();
    MapCoordType getType();
    double getLng();
    double getLat();
    double getWCongX();
    double getWCongY();
    double getWtmX();
    double getWtmY();
    void reset(double x, double y, MapCoordType type);
    void reset(MapPoint point);
}
