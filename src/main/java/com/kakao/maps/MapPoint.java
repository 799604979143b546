package com.kakao.maps;

/**
 * 지도상의 점을 나타냅니다.
 */
public final class MapPoint {

    /**
     * The single mutable coordinate. Conversions and typed getters change its stored type in
     * place.
     */
    private MapCoord _internalCoord;

    /**
     * Instances are created only through the static factories.
     */
    private MapPoint(MapCoord coord) {
        this._internalCoord = coord;
    }

    /**
     * 위도, 경도를 이용해 MapPoint를 생성한다.
     *
     * @param latitude  위도
     * @param longitude 경도
     * @return 생성된 MapPoint
     */
    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        // MapCoord takes x first, so longitude is stored as x and latitude as y.
        MapCoord coord = new MapCoord(longitude, latitude, MapCoordConstants.MapCoordType.WGS84);
        return new MapPoint(coord);
    }

    /**
     * WCONG 좌표계를 이용해 MapPoint 생성한다.
     *
     * @param x x
     * @param y y
     * @return 생성된 MapPoint
     */
    public static MapPoint mapPointWithWCONGCoord(double x, double y) {
        MapCoord coord = new MapCoord(x, y, MapCoordConstants.MapCoordType.WCong);
        return new MapPoint(coord);
    }

    /**
     * WTM 좌표계를 이용해 MapPoint를 생성한다.
     *
     * @param x x
     * @param y y
     * @return 생성된 MapPoint
     */
    public static MapPoint mapPointWithWTMCoord(double x, double y) {
        MapCoord coord = new MapCoord(x, y, MapCoordConstants.MapCoordType.WTM);
        return new MapPoint(coord);
    }

    /**
     * MapPoint의 좌표값을 WGS84 타입으로 변환한다.
     */
    public void convertToWGS() {
        // Converts in place. Later calls to getXDirectly and getYDirectly return values in the new
        // type.
        _internalCoord.toWgs();
    }

    /**
     * MapPoint의 좌표값을 WTM 타입으로 변환한다.
     */
    public void convertToWTM() {
        _internalCoord.toWTM();
    }

    /**
     * MapPoint의 좌표값을 WCONG 타입으로 변환한다.
     */
    public void convertToWCong() {
        _internalCoord.toWcong();

    }

    /**
     * 좌표값에서 X 좌표를 얻는다.<br/>
     * <b>NOTE</b>: MapCoordType.Bessel, MapCoordType.WGS84 타입으로는 X좌표를 얻을 수 없다. 대신 getLongitude 함수를 이용하도록 한다.
     *
     * @param type 좌표값의 타입
     * @return x 좌표값
     */
    public double getX(MapCoordConstants.MapCoordType type) {
        // Geographic types are rejected by logging and returning 0, not by throwing. A 0 result is
        // therefore ambiguous.
        if (type == MapCoordConstants.MapCoordType.WGS84 || type == MapCoordConstants.MapCoordType.Bessel) {
            Logger.e("Not compatible coordinate type");
            return 0;
        }

        // Reading in another type converts this point itself. The stored type stays changed after
        // the call.
        if (_internalCoord.getType() != type) {
            _internalCoord.convertType(type);
        }

        return _internalCoord.getX();
    }

    /**
     * 좌표값에서 Y 좌표를 얻는다. <br/>
     * <b>NOTE</b>: MapCoordType.Bessel, MapCoordType.WGS84 타입으로는 Y좌표를 얻을 수 없다. 대신 getLatitude 함수를 이용하도록 한다.
     *
     * @param type 좌표값의 타입
     * @return y좌표값
     */
    public double getY(MapCoordConstants.MapCoordType type) {
        if (type == MapCoordConstants.MapCoordType.WGS84 || type == MapCoordConstants.MapCoordType.Bessel) {
            Logger.e("Not compatible coordinate type");
            return 0;
        }

        if (_internalCoord.getType() != type) {
            _internalCoord.convertType(type);
        }

        return _internalCoord.getY();
    }

    /**
     * 고도값을 얻는다.
     *
     * @param type 좌표값의 타입
     * @return 고도값
     */
    public double getZ(MapCoordConstants.MapCoordType type) {
        // Rejects the same types as getX and getY.
        if (type == MapCoordConstants.MapCoordType.WGS84 || type == MapCoordConstants.MapCoordType.Bessel) {
            Logger.e("Not compatible coordinate type");
            return 0;
        }

        if (_internalCoord.getType() != type) {
            _internalCoord.convertType(type);
        }
        return _internalCoord.getZ();
    }

    /**
     * 위도값을 얻는다.<br/>
     * 위도값을 얻기 위해서는 WGS84, Bessel 타입의 좌표값이어야 한다. 이와 다른 타입은 getY 함수를 대신 이용한다.
     *
     * @param type 좌표값의 타입
     * @return 위도값
     */
    public double getLatitude(MapCoordConstants.MapCoordType type) {
        // The mirror of getX: plane types are rejected, while WGS84 and Bessel are accepted.
        if (type == MapCoordConstants.MapCoordType.WTM || type == MapCoordConstants.MapCoordType.WCong) {
            Logger.e("Not compatible coordinate type");
            return 0;
        }

        if (_internalCoord.getType() != type) {
            _internalCoord.convertType(type);
        }

        // Latitude is held in y.
        return _internalCoord.getY();
    }

    /**
     * 경도값을 얻는다.<br/>
     * 경도값을 얻기 위해서는 WGS84, Bessel 타입의 좌표값이어야 한다. 이와 다른 타입은 getX 함수를 대신 이용한다.
     *
     * @param type 좌표값의 타입
     * @return 경도값
     */
    public double getLongitude(MapCoordConstants.MapCoordType type) {
        if (type == MapCoordConstants.MapCoordType.WTM || type == MapCoordConstants.MapCoordType.WCong) {
            Logger.e("Not compatible coordinate type");
            return 0;
        }

        if (_internalCoord.getType() != type) {
            _internalCoord.convertType(type);
        }
        // Longitude is held in x.
        return _internalCoord.getX();
    }

    /**
     * WGS 좌표(위도, 경도)를 얻는다.
     *
     * @param inputCoord 값을 저장할 GeoCoordinate 객체
     * @return 변환된 좌표를 저장하고 있는 GeoCoordinate 객체
     */
    public GeoCoordinate getWgsCoord(GeoCoordinate inputCoord) {

        // Converts this point to WGS84 as a side effect, not only the returned values.
        _internalCoord.toWgs();

        // A null argument allocates a new object. Otherwise the given object is filled and
        // returned, so it can be reused.
        if (inputCoord == null) {
            inputCoord = new GeoCoordinate(_internalCoord.getY(), _internalCoord.getX());
        } else {
            inputCoord.latitude = _internalCoord.getY();
            inputCoord.longitude = _internalCoord.getX();
        }
        return inputCoord;
    }


    /**
     * WCong 좌표를 얻는다.
     *
     * @param inputCoord 값을 저장할 PlainCoordinate 객체
     * @return 변환된 좌표를 저장하고 있는 PlainCoordinate 객체
     */
    public PlainCoordinate getWcongCoord(PlainCoordinate inputCoord) {

        _internalCoord.toWcong();

        if (inputCoord == null) {
            inputCoord = new PlainCoordinate(_internalCoord.getX(), _internalCoord.getY());
        } else {
            inputCoord.x = _internalCoord.getX();
            inputCoord.y = _internalCoord.getY();
        }
        return inputCoord;
    }


    /**
     * Wtm 좌표를 얻는다.
     *
     * @param inputCoord 값을 저장할 PlainCoordinate 객체
     * @return 변환된 좌표를 저장하고 있는 PlainCoordinate 객체
     */
    public PlainCoordinate getWtmCoord(PlainCoordinate inputCoord) {
        _internalCoord.toWTM();

        if (inputCoord == null) {
            inputCoord = new PlainCoordinate(_internalCoord.getX(), _internalCoord.getY());
        } else {
            inputCoord.x = _internalCoord.getX();
            inputCoord.y = _internalCoord.getY();
        }
        return inputCoord;
    }

    /**
     * 좌표를 WGS 타입으로 변환한 새로운 MapPoint 객체를 반환함.<br/>
     * 원본 MapPoint의 좌표값 타입 변경을 원하는 것이 아니라면 이 함수를 호출한다. <br/>
     *
     * @return 타입이 변경된 MapPoint를 반환함
     */
    public MapPoint getNewMapPointForWgs() {
        // The conversion goes into a separate MapCoord, so this point keeps its current type.
        MapCoord coord = new MapCoord(MapCoordConstants.MapCoordType.WGS84);
        coord = _internalCoord.toWgs(coord);
        return new MapPoint(coord);
    }

    /**
     * 좌표를 WCONG 타입으로 변환한 새로운 MapPoint 객체를 반환함.<br/>
     * 원본 MapPoint의 좌표값 타입 변경을 원하는 것이 아니라면 이 함수를 호출한다. <br/>
     *
     * @return 타입이 변경된 MapPoint를 반환함
     */
    public MapPoint getNewMapPointForWCong() {
        MapCoord coord = new MapCoord(MapCoordConstants.MapCoordType.WCong);
        coord = _internalCoord.toWcong(coord);
        return new MapPoint(coord);
    }

    /**
     * 좌표를 WTM 타입으로 변환한 새로운 MapPoint 객체를 반환함.
     *
     * @return 타입이 변경된 MapPoint를 반환함
     */
    public MapPoint getNewMapPointForWtm() {
        MapCoord coord = new MapCoord(MapCoordConstants.MapCoordType.WTM);
        coord = _internalCoord.toWTM(coord);
        return new MapPoint(coord);
    }

    /**
     * 지도 좌표로 좌표값을 설정한다.
     *
     * @param x     평면 좌표계 타입에서의 x 좌표값
     * @param y     평면 좌표계 타입에서의 y 좌표값
     * @param coord 평면 좌표계의 타입(WCONG, WTM, WGS84, Bessel)
     */
    public void setFromPlainCoordinate(double x, double y, MapCoordConstants.MapCoordType coord) {
        // Stores the values as given, with no conversion. z keeps its previous value.
        _internalCoord.setX(x);
        _internalCoord.setY(y);
        _internalCoord.setType(coord);
    }

    /**
     * 지리 좌표계로 좌표값을 설정한다.
     *
     * @param latitude           위도
     * @param longitude          경도
     * @param geographicCoordinate 지리 좌표계의 타입
     */
    public void setFromGeoCoordinate(double latitude, double longitude, MapCoordConstants.MapCoordType geographicCoordinate) {
        // Same x/y order as the factory: longitude to x, latitude to y.
        _internalCoord.setX(longitude);
        _internalCoord.setY(latitude);
        _internalCoord.setType(geographicCoordinate);
    }

    /**
     * MapPoint 객체를 이용해 현재 MapPoint값을 복제한다.
     *
     * @param point 이용하고자 하는 MapPoint 객체
     */
    public void setFromMapPoint(MapPoint point) {
        // Copies the values, not the reference, so the two points stay independent. Unlike the
        // other setters, this also copies z. point must not be null.
        MapCoord coord = point.getInternal();

        _internalCoord.setType(coord.getType());
        _internalCoord.setX(coord.getX());
        _internalCoord.setY(coord.getY());
        _internalCoord.setZ(coord.getZ());
    }

    /**
     * 내부 좌표계 타입을 얻는다.
     *
     * @return MapCoordType
     */
    public MapCoordConstants.MapCoordType getType() {
        return _internalCoord.getType();
    }

    /**
     * 타입 변환 없이 현재 저장된 값을 얻기 위한 내부 콜.
     *
     * @return 현재 X 좌표
     */
    double getXDirectly() {
        // The value is in whatever type is currently stored. Use getType to interpret it.
        return _internalCoord.getX();
    }

    /**
     * 타입 변환 없이 현재 저장된 값을 얻기 위한 내부 콜.
     *
     * @return 현재 Y 좌표
     */
    double getYDirectly() {
        return _internalCoord.getY();
    }

    /**
     * 내부 좌표 객체를 반환함. 내부 콜
     */
    private MapCoord getInternal() {
        return _internalCoord;
    }

    /**
     * 평면 좌표계의 좌표값(x, y)을 나타냅니다.<br/>
     * 각 타입의 좌표계(WCONG, WTM etc...) 사용에 적합하다.
     */
    public static class PlainCoordinate {
        /**
         * Public mutable fields, filled in by getWcongCoord and getWtmCoord.
         */
        public double x;
        public double y;

        public PlainCoordinate(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * 지리 좌표(위도, 경도)를 나타냅니다.
     */
    public static class GeoCoordinate {
        /**
         * Public mutable fields, filled in by getWgsCoord.
         */
        public double latitude;
        public double longitude;

        public GeoCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

}
