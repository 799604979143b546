package com.kakao.vectormap;

/** Stand-in for the map SDK's road-view panorama of one shooting date. */
public class RoadViewByDate {
    public final int index;
    public final String panoramaId;
    private final String date;
    private final String address;

    public RoadViewByDate(int index, String panoramaId, String date, String address) {
        this.index = index;
        this.panoramaId = panoramaId;
        this.date = date;
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public String getAddress() {
        return address;
    }
}
