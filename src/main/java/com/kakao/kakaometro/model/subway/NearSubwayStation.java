/*
 * Holds one station record together with a distance value: line id, station id, station and
 * sub-station names, and a main station id. All are passed to the constructor and read back
 * through plain getters, and the fields are public, so callers can also change them directly.
 */
package com.kakao.kakaometro.model.subway;

public class NearSubwayStation {
    public String lineId;
    public String stationId;
    public String stationName;
    public String subStationName;
    public String mainStationId;
    public long distance;

    public NearSubwayStation(String lineId, String stationId, String stationName, String subStationName, String mainStationId, long distance) {
        this.lineId = lineId;
        this.stationId = stationId;
        this.stationName = stationName;
        this.subStationName = subStationName;
        this.mainStationId = mainStationId;
        this.distance = distance;
    }

    public String getName() {
        return stationName;
    }

    public String getLineId() {
        return lineId;
    }

    public String getStationId() {
        return stationId;
    }

    public String getSubStationName() {
        return subStationName;
    }

    public String getMainStationId() {
        return mainStationId;
    }

    public long getDistance() {
        return distance;
    }
}
