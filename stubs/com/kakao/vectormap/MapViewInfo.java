package com.kakao.vectormap;

/** Stand-in for the v2 map SDK's MapViewInfo: which map style (app name) a view shows. */
public final class MapViewInfo {
    private final String appName;

    private MapViewInfo(String appName) {
        this.appName = appName;
    }

    public static MapViewInfo from(String appName) {
        return new MapViewInfo(appName);
    }

    public String getAppName() {
        return appName;
    }
}
