package com.kakao.vectormap;

/**
 * Stand-in for the map SDK's Coordinate: an x/y pair (CoordCalculator's working value) tagged with
 * its coordinate system in the v2 API (CoordConverter, the app's WCONG points).
 */
public class Coordinate {
    public double x;
    public double y;
    private MapCoordType type = MapCoordType.Undefined;

    public Coordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Coordinate(double x, double y, MapCoordType type) {
        this(x, y);
        this.type = type;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public MapCoordType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Coordinate(" + x + ", " + y + ", " + type + ")";
    }
}
