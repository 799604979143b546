package com.kakao.kakaometro.model.subway;

/**
 * Holds a bus stop id with its wcong position; the fields are package-private.
 */
public class BusStationInfo {
	String stationId = null; //아이디
	long wcongX = 0; // 위치 정보 X
	long wcongY = 0; //위치 정보 Y
}
