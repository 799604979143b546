/*
 * Holds one station record: line id, station id, station and sub-station names and a main station
 * id. The constructor sets them once and getters read them back, but the fields are public, so
 * they can also be changed directly.
 */
package com.kakao.kakaometro.model.subway;

public class SubwayStation {
		public String lineId;
		public String stationId;
		public String stationName;
		public String subStationName;
		public String mainStationId;

        public SubwayStation(String lineId, String stationId, String stationName, String subStationName, String mainStationId) {
            this.lineId = lineId;
            this.stationId = stationId;
            this.stationName = stationName;
            this.subStationName = subStationName;
            this.mainStationId = mainStationId;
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
}
