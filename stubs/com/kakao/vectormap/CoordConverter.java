package com.kakao.vectormap;

/**
 * Stand-in for the v2 map API's CoordConverter: converts through the tree's MapPoint (its pure-Java
 * CoordCalculator), so the numbers are the SDK's own conversion.
 */
public final class CoordConverter {
    private CoordConverter() {
    }

    public static LatLng toLatLngFromWCONG(double x, double y) {
        MapPoint point = MapPoint.newMapPointByWCONGCoord(x, y);
        return LatLng.from(point.getLatitude(), point.getLongitude());
    }

    public static LatLng toLatLngFromWTM(double x, double y) {
        MapPoint point = MapPoint.newMapPointByWTMCoord(x, y);
        return LatLng.from(point.getLatitude(), point.getLongitude());
    }

    public static Coordinate toWCONGFromLatLng(double longitude, double latitude) {
        PlainCoordinate c = MapPoint.newMapPointByLatLng(latitude, longitude).getWCONGCoord();
        return new Coordinate(c.x, c.y, MapCoordType.WCONG);
    }

    public static Coordinate toWTMFromLatLng(double longitude, double latitude) {
        PlainCoordinate c = MapPoint.newMapPointByLatLng(latitude, longitude).getWTMCoord();
        return new Coordinate(c.x, c.y, MapCoordType.WTM);
    }
}
