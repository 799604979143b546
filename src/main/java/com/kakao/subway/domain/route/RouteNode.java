/*
 * One stop within a route section: station and platform ids, the stations passed, the train id,
 * and arrival and departure as seconds of the day. The string getters format those seconds through
 * Util and return null when a time is negative, which marks it as absent.
 */
package com.kakao.subway.domain.route;

import com.kakao.subway.Util;

import lombok.Data;

/**
 * 경로 구간 아이템
 *
 */
@Data
public class RouteNode {
	private String stationId;
	private String platformId;
	private String[] passStationIds;
	
	private boolean endOperation;
	
	private int trainId;
	private int arrivalSecondsOfDay;
	private int departureSecondsOfDay;
	
	public String getArrivalTimeString() {
		return arrivalSecondsOfDay < 0 ? null : Util.secondsOfDayToString(arrivalSecondsOfDay);
	}
	
	public String getDepartureTimeString() {
		return departureSecondsOfDay < 0 ? null : Util.secondsOfDayToString(departureSecondsOfDay);
	}
}
