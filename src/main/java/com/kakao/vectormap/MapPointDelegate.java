/*
 * Holds one map point in up to three coordinate systems (WCONG, WTM and WGS84) and converts
 * between them on demand. Only the cache for the type given at construction is filled; a getter
 * for another system computes that cache from the current type's cache the first time and keeps
 * it. reset writes the new values into the cache of the given type, then recomputes every other
 * cache that is already non-null, so all filled caches describe the same point. coordType names
 * the cache that serves as the source for lazy conversions and for getString.
 */
package com.kakao.vectormap;

final class MapPointDelegate implements IMapPointDelegate {
    /**
     * Null until the point is created in, reset to, or first read as WGS84; once filled it is
     * never set back to null.
     */
    private GeoCoordinate geoCoord = null;
    private PlainCoordinate wtmCoord = null;
    private PlainCoordinate wcongCoord = null;
    private MapCoordType coordType;

    /**
     * x is the horizontal value (longitude for WGS84) and y the vertical one (latitude for WGS84);
     * a null coordType makes the enum switch throw NullPointerException.
     */
    MapPointDelegate(double x, double y, MapCoordType coordType) throws RuntimeException {
        this.coordType = coordType;
        switch (coordType) {
            case WCONG:
                this.wcongCoord = new PlainCoordinate(x, y);
                break;
            case WTM:
                this.wtmCoord = new PlainCoordinate(x, y);
                break;
            case WGS84:
                this.geoCoord = new GeoCoordinate(y, x);
                break;
            default:
                throw new RuntimeException(StackTrace.getLog("MapCoordType is invalid."));
        }
    }

    public MapCoordType getType() {
        return this.coordType;
    }

    /**
     * The target cache is updated first and coordType changes only afterwards, so an invalid type
     * throws with the point left unchanged.
     */
    public void reset(double x, double y, MapCoordType coordType) throws RuntimeException {
        switch (coordType) {
            case WCONG:
                toWCONG(x, y);
                break;
            case WTM:
                toWTM(x, y);
                break;
            case WGS84:
                toWGS(x, y);
                break;
            default:
                throw new RuntimeException(StackTrace.getLog("MapCoordType is invalid."));
        }
        this.coordType = coordType;
    }

    /**
     * Reads the pair that matches mapPoint's own type, longitude first for WGS84 to match toWGS's
     * x, y order, and applies it as reset(x, y, type) would.
     */
    public void reset(MapPoint mapPoint) throws RuntimeException {
        switch (mapPoint.getType()) {
            case WCONG:
                toWCONG(mapPoint.getWCongX(), mapPoint.getWCongY());
                break;
            case WTM:
                toWTM(mapPoint.getWtmX(), mapPoint.getWtmY());
                break;
            case WGS84:
                toWGS(mapPoint.getLongitude(), mapPoint.getLatitude());
                break;
            default:
                throw new RuntimeException(StackTrace.getLog("MapCoordType is invalid."));
        }
        this.coordType = mapPoint.getType();
    }

    /**
     * x is longitude and y latitude here; WCONG and WTM are recomputed only when already cached,
     * so uncached systems stay null and are converted lazily by their getters.
     */
    private void toWGS(double x, double y) {
        PlainCoordinate plainCoordinate;
        if (geoCoord == null) {
            // GeoCoordinate takes (latitude, longitude)
            this.geoCoord = new GeoCoordinate(y, x);
        } else {
            geoCoord.setLongitude(x);
            geoCoord.setLatitude(y);
        }

        if (wcongCoord != null) {
            plainCoordinate = convertWGSToWCong(x, y);
            wcongCoord.setX(plainCoordinate.x);
            wcongCoord.setY(plainCoordinate.y);
        }

        if (wtmCoord != null) {
            plainCoordinate = convertWGSToWTM(x, y);
            wtmCoord.setX(plainCoordinate.x);
            wtmCoord.setY(plainCoordinate.y);
        }
    }

    /**
     * Same pattern as toWGS with WCONG as the source; a cached WTM pair is refreshed by
     * multiplying by 0.4, e.g. WCONG (500000, 1250000) gives WTM (200000, 500000).
     */
    private void toWCONG(double x, double y) {
        GeoCoordinate geoCoordinate;
        if (wcongCoord == null) {
            this.wcongCoord = new PlainCoordinate(x, y);
        } else {
            wcongCoord.setX(x);
            wcongCoord.setY(y);
        }

        if (geoCoord != null) {
            geoCoordinate = convertWCongToWGS(x, y);
            geoCoord.setLatitude(geoCoordinate.latitude);
            geoCoord.setLongitude(geoCoordinate.longitude);
        }

        if (wtmCoord != null) {
            PlainCoordinate plainCoordinate = convertWCongToWTM2(x, y);
            wtmCoord.setX(plainCoordinate.x);
            wtmCoord.setY(plainCoordinate.y);
        }
    }

    /**
     * WTM is the source here; a cached WCONG pair is refreshed by multiplying by 2.5 without
     * rounding, unlike convertWGSToWCong.
     */
    private void toWTM(double x, double y) {
        GeoCoordinate geoCoordinate;
        if (wtmCoord == null) {
            this.wtmCoord = new PlainCoordinate(x, y);
        } else {
            wtmCoord.setX(x);
            wtmCoord.setY(y);
        }

        if (geoCoord != null) {
            geoCoordinate = convertWTMToWGS(x, y);
            geoCoord.setLatitude(geoCoordinate.latitude);
            geoCoord.setLongitude(geoCoordinate.longitude);
        }

        if (wcongCoord != null) {
            PlainCoordinate plainCoordinate = convertWTMtoWCong2(x, y);
            wcongCoord.setX(plainCoordinate.x);
            wcongCoord.setY(plainCoordinate.y);
        }
    }

    /**
     * When the point was never WGS84, the value is converted from the WCONG or WTM cache and
     * stored in geoCoord, so later reads reuse it and later resets keep it up to date.
     */
    public double getLat() throws RuntimeException {
        if (geoCoord == null) {
            if (coordType == MapCoordType.WCONG) {
                geoCoord = convertWCongToWGS(wcongCoord.x, wcongCoord.y);
            } else if (coordType == MapCoordType.WTM) {
                geoCoord = convertWTMToWGS(wtmCoord.x, wtmCoord.y);
            } else throw new RuntimeException(StackTrace.getLog("MapCoordType is invalid."));
        }
        return geoCoord.latitude;
    }

    /**
     * Shares geoCoord with getLat, so calling either one fills both latitude and longitude.
     */
    public double getLng() throws RuntimeException {
        if (geoCoord == null) {
            if (coordType == MapCoordType.WCONG) {
                geoCoord = convertWCongToWGS(wcongCoord.x, wcongCoord.y);
            } else if (coordType == MapCoordType.WTM) {
                geoCoord = convertWTMToWGS(wtmCoord.x, wtmCoord.y);
            } else throw new RuntimeException(StackTrace.getLog("MapCoordType is invalid."));
        }
        return geoCoord.longitude;
    }

    /**
     * Builds and caches the whole WTM pair from the WGS84 or WCONG source on first use; getWtmY
     * reads the same cache.
     */
    public double getWtmX() {
        if (wtmCoord == null) {
            if (coordType == MapCoordType.WGS84) {
                wtmCoord = convertWGSToWTM(geoCoord.longitude, geoCoord.latitude);
            } else if (coordType == MapCoordType.WCONG) {
                wtmCoord = convertWCongToWTM2(wcongCoord.x, wcongCoord.y);
            } else throw new RuntimeException(StackTrace.getLog("MapCoordType is invalid."));
        }
        return wtmCoord.x;
    }

    public double getWtmY() {
        if (wtmCoord == null) {
            if (coordType == MapCoordType.WGS84) {
                wtmCoord = convertWGSToWTM(geoCoord.longitude, geoCoord.latitude);
            } else if (coordType == MapCoordType.WCONG) {
                wtmCoord = convertWCongToWTM2(wcongCoord.x, wcongCoord.y);
            } else throw new RuntimeException(StackTrace.getLog("MapCoordType is invalid."));
        }
        return wtmCoord.y;
    }

    /**
     * From WGS84 the result is rounded to whole numbers; from WTM it is the unrounded product with
     * 2.5, e.g. WTM (1.3, 2.1) gives (3.25, 5.25).
     */
    public double getWCongX() {
        if (wcongCoord == null) {
            if (coordType == MapCoordType.WGS84) {
                wcongCoord = convertWGSToWCong(geoCoord.longitude, geoCoord.latitude);
            } else if (coordType == MapCoordType.WTM) {
                wcongCoord = convertWTMtoWCong2(wtmCoord.x, wtmCoord.y);
            } else throw new RuntimeException(StackTrace.getLog("MapCoordType is invalid."));
        }
        return wcongCoord.x;
    }

    public double getWCongY() {
        if (wcongCoord == null) {
            if (coordType == MapCoordType.WGS84) {
                wcongCoord = convertWGSToWCong(geoCoord.longitude, geoCoord.latitude);
            } else if (coordType == MapCoordType.WTM) {
                wcongCoord = convertWTMtoWCong2(wtmCoord.x, wtmCoord.y);
            } else throw new RuntimeException(StackTrace.getLog("MapCoordType is invalid."));
        }
        return wcongCoord.y;
    }

    /**
     * Prints only the cache named by coordType: x and y for WCONG and WTM, latitude before
     * longitude for WGS84.
     */
    public String getString() {
        String str;
        switch (coordType) {
            case WCONG:
                str = "MapPoint(x=" + wcongCoord.x + ", y=" + wcongCoord.y + ", type=WCONG)";
                break;
            case WTM:
                str = "MapPoint(x=" + wtmCoord.x + ", y=" + wtmCoord.y + ", type=WTM)";
                break;
            case WGS84:
                str = "MapPoint(latitude=" + geoCoord.latitude + ", longitude=" + geoCoord.longitude + ", type=WGS84)";
                break;
            default:
                str = "MapCoordType is invalid.";
        }
        return str;
    }

    /**
     * WCONG values are WTM values scaled by 2.5 on both axes; this applies the inverse scale.
     */
    private PlainCoordinate convertWCongToWTM2(double wcX, double wcY) {
        return new PlainCoordinate(wcX * 0.4, 0.4 * wcY);
    }

    /**
     * CoordCalculator takes latitude before longitude, and the result's y becomes the WTM x while
     * its x becomes the WTM y.
     */
    private PlainCoordinate convertWGSToWTM(double longitude, double latitude) {
        Coordinate CartesianTMCoord = CoordCalculator.GPToTM(latitude, longitude, 6378137, 0.003352810664, 500000, 200000, 1.0, 38, 127);
        return new PlainCoordinate(CartesianTMCoord.y, CartesianTMCoord.x);
    }

    private PlainCoordinate convertWTMtoWCong2(double x, double y) {
        return new PlainCoordinate(x * 2.5, 2.5 * y);
    }

    /**
     * Goes through WTM, then scales by 2.5 and rounds with Math.round; e.g. a WTM x of 200000.3
     * becomes 500000.75 and then 500001.
     */
    private PlainCoordinate convertWGSToWCong(double longitude, double latitude) {
        PlainCoordinate wtm = convertWGSToWTM(longitude, latitude);
        return new PlainCoordinate((Math.round(wtm.x * 2.5)), (Math.round(wtm.y * 2.5)));
    }

    /**
     * Divides back to WTM first and passes y before x, mirroring the swap in convertWGSToWTM; the
     * result's x becomes the latitude.
     */
    private GeoCoordinate convertWCongToWGS(double x, double y) {
        Coordinate gpCoordinate = CoordCalculator.TMToGP(y / 2.5, x / 2.5, 6378137, 0.003352810664, 500000, 200000, 1.0, 38, 127);
        return new GeoCoordinate(gpCoordinate.x, gpCoordinate.y);
    }

    /**
     * Same as convertWCongToWGS without the 2.5 scaling.
     */
    private GeoCoordinate convertWTMToWGS(double x, double y) {
        Coordinate gpCoordinate = CoordCalculator.TMToGP(y, x, 6378137, 0.003352810664, 500000, 200000, 1.0, 38, 127);
        return new GeoCoordinate(gpCoordinate.x, gpCoordinate.y);
    }
}
