/*
 * Describes one view to create (a map, road view or store view) with a config name, a generated
 * view name, a start zoom level and a start WTM point. The static factories fill in defaults (zoom
 * 3, a fixed WTM point and fixed config names) and call the validating constructor. Chained
 * setters then adjust the zoom, dev flag, map URL and view name. ConfigLoadTask reads the
 * package-private fields to pass them to native code. View names get a suffix from one static
 * counter shared by every Config.
 */
package com.kakao.vectormap;

/**
 * <p>지도의 설정을 위한 옵션 클래스입니다.</p>
 */
public final class Config {
    /**
     * Shared by every Config in the process and advanced by generateViewName each time a factory
     * runs.
     */
    static int id = 0;

    MapPoint mapPoint;
    Type type;
    String configName;
    String viewName;
    String mapUrl;
    int zoomLevel;
    boolean isDev;

    /**
     * getValue is the int sent to native code as the view type: Map 0, RoadView 1, StoreView 2,
     * the same values as ConfigCreator's constants.
     */
    public enum Type {
        Map(0),
        RoadView(1),
        StoreView(2),
        ;

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Checks run in order: configName, then viewName, then mapPoint (null or Undefined type), and
     * type only after the point passes. Each failure throws IllegalArgumentException with its own
     * message.
     */
    Config(
            String configName,
            String viewName,
            int zoomLevel,
            MapPoint mapPoint,
            Type type
    ) throws RuntimeException {
        if (configName == null) {
            throw new IllegalArgumentException("ConfigName is null.");
        } else if (viewName == null) {
            throw new IllegalArgumentException("ViewName is null.");
        } else {
            if (mapPoint != null && mapPoint.getType() != MapCoordType.Undefined) {
                if (type == null) {
                    throw new IllegalArgumentException("ConfigType is null.");
                } else {
                    // isDev always starts false, and only setDev changes it.
                    this.isDev = false;
                    this.type = type;
                    this.zoomLevel = zoomLevel;
                    this.viewName = viewName;
                    this.configName = configName;
                    // Stores a new MapPoint set from the argument rather than the caller's object.
                    this.mapPoint = MapPoint.newMapPointByWTMCoord(202459.0, 444500.0);
                    this.mapPoint.setMapPoint(mapPoint);
                }
            } else {
                throw new IllegalArgumentException("MapPoint is invalid.");
            }
        }
    }

    /**
     * <p>지도뷰를 설정하기 위한 옵션을 생성합니다.</p>
     */
    public static Config newMapConfig() throws RuntimeException {
        String configName = "kakao_common_map";
        // Defaults are config name "kakao_common_map", zoom 3 and the fixed WTM point used by all
        // factories that take no point.
        return new Config(configName, generateViewName(configName), 3, MapPoint.newMapPointByWTMCoord(202459.0, 444500.0), Type.Map);
    }

    /**
     * <p>지도뷰를 설정하기 위한 옵션을 생성합니다.</p>
     *
     * @param configName 컨피그명
     */
    public static Config newMapConfig(String configName) throws RuntimeException {
        // The view name is generated before the constructor checks configName, so a null name
        // still advances the counter and builds "null_N" before the exception.
        return new Config(configName, generateViewName(configName), 3, MapPoint.newMapPointByWTMCoord(202459.0, 444500.0), Type.Map);
    }

    /**
     * <p>지도뷰를 설정하기 위한 옵션을 생성합니다.</p>
     *
     * @param mapPoint 지도 좌표계
     */
    public static Config newMapConfig(MapPoint mapPoint) throws RuntimeException {
        String configName = "kakao_common_map";
        // A null point, or one of Undefined type, makes the constructor throw "MapPoint is
        // invalid."
        return new Config(configName, generateViewName(configName), 3, mapPoint, Type.Map);
    }

    /**
     * <p>지도뷰를 설정하기 위한 옵션을 생성합니다.</p>
     *
     * @param configName 컨피그명
     * @param mapPoint   지도 좌표계
     */
    public static Config newMapConfig(String configName, MapPoint mapPoint) throws RuntimeException {
        return new Config(configName, generateViewName(configName), 3, mapPoint, Type.Map);
    }

    /**
     * <p>로드뷰를 설정하기 위한 옵션을 생성합니다.</p>
     */
    public static Config newRoadViewConfig() throws RuntimeException {
        String configName = "common_roadview";
        return new Config(configName, generateViewName(configName), 3, MapPoint.newMapPointByWTMCoord(202459.0, 444500.0), Type.RoadView);
    }

    /**
     * <p>로드뷰를 설정하기 위한 옵션을 생성합니다.</p>
     *
     * @param configName 컨피그명
     */
    public static Config newRoadViewConfig(String configName) throws RuntimeException {
        return new Config(configName, generateViewName(configName), 3, MapPoint.newMapPointByWTMCoord(202459.0, 444500.0), Type.RoadView);
    }

    /**
     * <p>스토어뷰를 설정하기 위한 옵션을 생성합니다.</p>
     */
    public static Config newStoreViewConfig() throws RuntimeException {
        String defaultConfig = "common_storeview";
        return new Config(defaultConfig, generateViewName(defaultConfig), 3, MapPoint.newMapPointByWTMCoord(202459.0, 444500.0), Type.StoreView);
    }

    /**
     * <p>스토어뷰를 설정하기 위한 옵션을 생성합니다.</p>
     *
     * @param configName 컨피그명
     */
    public static Config newStoreViewConfig(String configName) throws RuntimeException {
        return new Config(configName, generateViewName(configName), 3, MapPoint.newMapPointByWTMCoord(202459.0, 444500.0), Type.StoreView);
    }

    /**
     * <p>지도의 줌 레벨을 설정합니다.</p>
     *
     * @param zoomLevel 줌 레벨 <br>
     */
    public Config setZoomLevel(int zoomLevel) throws RuntimeException {
        this.zoomLevel = zoomLevel;
        return this;
    }

    public Config setDev(boolean isDev) {
        this.isDev = isDev;
        return this;
    }

    public Config setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
        return this;
    }

    /**
     * Replaces the generated name; the constructor's null check does not run again here.
     */
    public Config setViewName(String viewName) {
        this.viewName = viewName;
        return this;
    }

    public Type getType() {
        return type;
    }

    public String getViewName() {
        return viewName;
    }

    public String getConfigName() {
        return configName;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    /**
     * Appends the shared counter and advances it. With a fresh counter, calling newMapConfig() and
     * then newRoadViewConfig() gives "kakao_common_map_0" and then "common_roadview_1".
     */
    private static String generateViewName(String configName) {
        return String.valueOf(configName + "_" + id++);
    }
}
