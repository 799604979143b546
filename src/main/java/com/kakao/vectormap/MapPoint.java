package com.kakao.vectormap;

import android.util.Log;

/**
 * 지도좌표를 나타내는 Class
 */
public final class MapPoint {
    /**
     * Stays null if MapPointDelegate construction throws. The value getters then catch the failure
     * and return MAP_COORD_UNDEFINED or null. getType, toString and the is-coordinate checks do
     * not catch it.
     */
    private IMapPointDelegate delegate;
    /**
     * Sentinel returned by the coordinate getters on failure. The -10000000 literals below are the
     * same value.
     */
    public static final double MAP_COORD_UNDEFINED = -10000000;

    /**
     * Arguments are always x (longitude) first, then y (latitude).
     */
    private MapPoint(double x, double y, MapCoordType type) {
        try {
            delegate = new MapPointDelegate(x, y, type);
        } catch (RuntimeException e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /** 지리좌표에 해당하는 MapPoint 객체를 생성한다. */
    public static MapPoint newMapPointByGeoCoord(GeoCoordinate geoCoordinate) {
        return new MapPoint(geoCoordinate.longitude, geoCoordinate.latitude, MapCoordType.WGS84);
    }

    /** 위도와 경도에 해당하는 MapPoint 객체를 생성한다. */
    public static MapPoint newMapPointByLatLng(double latitude, double longitude) {
        // Order swap: longitude becomes x. For example, latitude 37.5 and longitude 127.0 become x
        // 127.0, y 37.5.
        return new MapPoint(longitude, latitude, MapCoordType.WGS84);
    }

    /**
     * 평면좌표와 평면좌표의 Type에 해당하는 MapPoint 객체를 생성한다.
     * @param plainCoordinate 평면좌표
     * @param type 평면좌표의 Type
     * @return 입력된 평면좌표에 해당하는 MapPoint 객체, 지원하지 않는 Type이면 null
     */
    public static MapPoint newMapPointByPlainCoord(PlainCoordinate plainCoordinate, PlainCoordinate.Type type) {
        // Only WCONG and WTM are handled. Any other Type, including null, returns null.
        MapPoint mapPoint = null;
        if(type == PlainCoordinate.Type.WCONG) {
            mapPoint = new MapPoint(plainCoordinate.x, plainCoordinate.y, MapCoordType.WCONG);
        } else if(type == PlainCoordinate.Type.WTM) {
            mapPoint = new MapPoint(plainCoordinate.x, plainCoordinate.y, MapCoordType.WTM);
        }

        return mapPoint;
    }

    /**
     * WTM좌표상의 x, y에 해당하는 MapPoint 객체를 생성한다.
     * @param x X 축 값
     * @param y Y 축 값
     * @return 입력된 WTM좌표에 해당하는 MapPoint 객체
     */
    public static MapPoint newMapPointByWTMCoord(double x, double y) {
        return new MapPoint(x, y, MapCoordType.WTM);
    }

    /**
     * WCONG좌표상의 xWCONG, yWCONG에 해당하는 MapPoint 객체를 생성한다.
     * @param xWCONG X 축 값
     * @param yWCONG Y 축 값
     * @return 입력된 WCONG좌표에 해당하는 MapPoint 객체
     */
    public static MapPoint newMapPointByWCONGCoord(double xWCONG, double yWCONG) {
        return new MapPoint(xWCONG, yWCONG, MapCoordType.WCONG);
    }

    /**
     * MapPoint 객체의 위도, 경도값을 변경한다.
     * @param latitude 위도 UNIT : Degree
     * @param longitude 경도 UNIT : Degree
     */
    public void setLatLng(double latitude, double longitude) {
        try {
            // Longitude goes first, matching the constructor's x-then-y order.
            delegate.reset(longitude, latitude, MapCoordType.WGS84);
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * MapPoint 객체의 x, y값을 WTM좌표로 변경한다.
     * @param x X 축 값
     * @param y Y 축 값
     */
    public void setWTMCoord(double x, double y) {
        try {
            delegate.reset(x, y, MapCoordType.WTM);
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * MapPoint 객체의 x, y값을 WCONG좌표로 변경한다.
     * @param xWCONG X 축 값
     * @param yWCONG Y 축 값
     */
    public void setWCONGCoord(double xWCONG, double yWCONG) {
        try {
            delegate.reset(xWCONG, yWCONG, MapCoordType.WCONG);
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * MapPoint 객체의 값을 변경한다.
     *
     * @param mapPoint MapPoint 객체 NotNull
     */
    public void setMapPoint(MapPoint mapPoint) {
        try {
            delegate.reset(mapPoint);
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
    }

    /**
     * MapPoint 객체를 지리좌표로 반환한다.
     * @return MapPoint에 대응하는 GeoCoordinate객체
     */
    public GeoCoordinate getLatLng() {
        GeoCoordinate geoCoordinate = null;
        try {
            // GeoCoordinate takes latitude then longitude, the reverse of reset's order.
            geoCoordinate = new GeoCoordinate(delegate.getLat(), delegate.getLng());
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return geoCoordinate;
    }

    /**
     * 이 MapPoint 객체의 위도 값을 반환한다.
     * @return 위도 UNIT : Degree, 계산 실패의 경우 RETURN 값은 MAP_COORD_UNDEFINED
     */
    public double getLatitude() {
        // Returned unchanged if the delegate call throws.
        double lat = -10000000;
        try {
            lat = delegate.getLat();
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }
        return lat;
    }

    /**
     * 이 MapPoint 객체의 경도 값을 반환한다.
     * @return 경도 UNIT : Degree, 계산 실패의 경우 RETURN 값은 MAP_COORD_UNDEFINED
     */
    public double getLongitude() {
        double lng = -10000000;
        try {
            lng = delegate.getLng();
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return lng;
    }

    /**
     * 이 MapPoint 객체의 WCONG좌표를 반환한다.
     * @return MapPoint에 대응하는 PlainCoordinate 객체
     */
    public PlainCoordinate getWCONGCoord() {
        PlainCoordinate coord = null;
        try {
            coord = new PlainCoordinate(delegate.getWCongX(), delegate.getWCongY());
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return coord;
    }

    /**
     * 이 MapPoint 객체의 WCONG좌표의 x 값을 반환한다.
     * @return WCONG좌표의 x, 계산 실패의 경우 RETURN 값은 MAP_COORD_UNDEFINED
     */
    public double getWCongX() {
        double x = -10000000;
        try {
            x = delegate.getWCongX();
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return x;
    }

    /**
     * 이 MapPoint 객체의 WCONG좌표의 y 값을 반환한다.
     * @return WCONG좌표의 y, 계산 실패의 경우 RETURN 값은 MAP_COORD_UNDEFINED
     */
    public double getWCongY() {
        double y = -10000000;
        try {
            y = delegate.getWCongY();
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return y;
    }

    /**
     * 이 MapPoint 객체의 WTM좌표를 반환한다.
     * @return MapPoint에 대응하는 PlainCoordinate 객체
     */
    public PlainCoordinate getWTMCoord() {
        PlainCoordinate coord = null;

        try {
            coord = new PlainCoordinate(delegate.getWtmX(), delegate.getWtmY());
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return coord;
    }

    /**
     * 이 MapPoint 객체의 WTM좌표의 x 값을 반환한다.
     * @return WTM 좌표의 x, 계산 실패의 경우 RETURN 값은 MAP_COORD_UNDEFINED
     */
    public double getWtmX() {
        double x = -10000000;
        try {
            x = delegate.getWtmX();
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return x;
    }

    /**
     * 이 MapPoint 객체의 WTM좌표의 y 값을 반환한다.
     * @return WTM 좌표의 y, 계산 실패의 경우 RETURN 값은 MAP_COORD_UNDEFINED
     */
    public double getWtmY() {
        double y = -10000000;
        try {
            y = delegate.getWtmY();
        } catch (Exception e) {
            Log.e("VectorMap", String.valueOf(e.getMessage()));
        }

        return y;
    }

    /**
     * 이 MapPoint 객체의 좌표계 Type을 반환한다.
     * @return 이 객체의 좌표계 Type
     */
    public MapCoordType getType() {
        return delegate.getType();
    }

    /**
     * 이 MapPoint 객체가 지리좌표계(위도, 경도)의 값인지 여부를 반환한다.
     * @return 위경도 좌표(위도, 경도) 여부
     */
    public boolean isGeoCoordinate() {
        // WCONG and WTM are plane types, and WGS84 and Bessel are geographic. Any other type
        // answers false in both this check and isPlainCoordinate.
        if(delegate.getType() == MapCoordType.WCONG || delegate.getType() == MapCoordType.WTM) {
            return false;
        } else if(delegate.getType() == MapCoordType.WGS84 || delegate.getType() == MapCoordType.Bessel) {
            return true;
        }

        return false;
    }

    /**
     * 이 MapPoint 객체가 평면좌표계(x, y)인지 여부를 반환한다.
     * @return 평면좌표(x, y) 여부
     */
    public boolean isPlainCoordinate() {
        if(delegate.getType() == MapCoordType.WCONG || delegate.getType() == MapCoordType.WTM) {
            return true;
        } else if(delegate.getType() == MapCoordType.WGS84 || delegate.getType() == MapCoordType.Bessel) {
            return false;
        }

        return false;
    }

    @Override
    public String toString() {
        // Calls the delegate directly with no catch, unlike the value getters.
        return delegate.getString();
    }
}
