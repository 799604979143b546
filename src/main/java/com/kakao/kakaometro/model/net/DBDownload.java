/*
 * Describes one database file to fetch: source url, version, type and city code. All are fixed at
 * construction, since there are no setters.
 */
package com.kakao.kakaometro.model.net;

/**
 * 다운로드 받아야할 DB의 정보
 */
public class DBDownload{
    private String version;
    private String url;
    private String type;
    private String citycode;

    /**
     * Parameters come as url then version, unlike the field order. Swapping the first two
     * arguments gives no compile error because both are Strings.
     */
    public DBDownload(String url, String version, String type, String citycode) {
        this.version = version;
        this.url = url;
        this.type = type;
        this.citycode = citycode;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public String getCityCode() {
        return citycode;
    }

}
