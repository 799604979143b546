package com.kakao.vectormap;

/** Stand-in for the v2 map SDK's base-map POI handed to map clicks (the stand-in map has none: empty id). */
public class Poi {
    private final String poiId;

    public Poi(String poiId) {
        this.poiId = poiId;
    }

    public String getPoiId() {
        return poiId;
    }
}
