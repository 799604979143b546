/*
 * Holds one train's departure and arrival times, end station name, line id, an express flag and a
 * prevNext value, all given to the constructor. The times, end name and line id can later be
 * replaced through setters, while the express flag and prevNext cannot.
 */
package com.kakao.kakaometro.model.subway;

public class SubwayStationTime {
	/**
	 * Stored as given and only read back through getPrevNext; no meaning is applied to it here.
	 */
	int prevNext = 0;
	private int depTime; //출발 시간
	private int arrTime;//도착 시간
	private String endStationName;//종점 이름
	private String subwayId;//노선 아이디
	boolean isExpress;

	public SubwayStationTime(int _depTime, int _arrTime, String _endStationName,
			String _subwayId, boolean _isExpress, int prevNext) {
		depTime = _depTime;
		arrTime = _arrTime;
		endStationName = _endStationName;
		subwayId = _subwayId;
		isExpress = _isExpress;
		this.prevNext = prevNext;
	}

    public int getDepTime() {
        return depTime;
    }

    public int getArrTime() {
        return arrTime;
    }

    public String getEndStationName() {
        return endStationName;
    }

	public String getSubwayId() {
		return subwayId;
	}

	public boolean isExpress() {
		return isExpress;
	}

	public void setDepTime(int depTime) {
		this.depTime = depTime;
	}

	public void setArrTime(int arrTime) {
		this.arrTime = arrTime;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public void setSubwayId(String subwayId) {
		this.subwayId = subwayId;
	}

	public int getPrevNext() {
		return prevNext;
	}
}
