/*
 * Plain holder of version strings, one for the app and one each for route, map, station, platform,
 * lost-article and holiday data.
 */
package com.kakao.kakaometro.model.netModel.allinfo;

public class VersionInfo {
    public String app_version;
    public String route_search;
    public String route_map;
    public String station_detail;
    public String integration;
    public String station_name_search;
    public String platform;
    public String transfer_platform;
    public String lost_articles_info;
    public String holiday;
}
