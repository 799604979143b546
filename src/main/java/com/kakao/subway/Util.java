/*
 * Static helpers for time formatting and console output: a seconds-of-day count becomes an
 * HH:MM:SS string, and a chain of boarding legs linked through prevBoardingInfo is printed from
 * its first leg to its last.
 */
package com.kakao.subway;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.manager.SubwayInfoManager;

public class Util {
	public static final int SECONDS_OF_DAY = 24 * 60 * 60;
	public static final int SECONDS_OF_AM_4_HOUR = 4 * 60 * 60;

	/**
	 * Plain division, so values past one day keep counting hours: 3725 gives 01:02:05 and 90000
	 * gives 25:00:00.
	 */
	public static String secondsOfDayToString(int secondsOfDay) {
		int seconds = secondsOfDay % 60;
		int totalMinutes = secondsOfDay / 60;
		int minutes = totalMinutes % 60;
		int hour = totalMinutes / 60;

		return String.format("%02d:%02d:%02d", hour, minutes, seconds);
	}

	public static void printBoardingInfo(BoardingInfo boardingInfo, SubwayInfoManager subwayInfoManager) {
		StringBuffer sb = new StringBuffer();
		sb.append(boardingInfo.getAccDistance() + "\t");
		addBoardingInfoString(boardingInfo, sb, subwayInfoManager);
		System.out.println(sb.toString());

	}

	/**
	 * Recurses to the first leg before appending, so legs print earliest first as "A->B C->D" with
	 * station strings; recursion depth equals the chain length.
	 */
	private static void addBoardingInfoString(BoardingInfo boardingInfo, StringBuffer sb,
			SubwayInfoManager subwayInfoManager) {
		if (boardingInfo.getPrevBoardingInfo() == null) {
			sb.append(subwayInfoManager.getStationId(boardingInfo.getFromStationId()));
			sb.append("->").append(subwayInfoManager.getStationId(boardingInfo.getToStationId()));
		} else {
			addBoardingInfoString(boardingInfo.getPrevBoardingInfo(), sb, subwayInfoManager);
			sb.append(" ");
			sb.append(subwayInfoManager.getStationId(boardingInfo.getFromStationId()));
			sb.append("->").append(subwayInfoManager.getStationId(boardingInfo.getToStationId()));
		}
	}
}
