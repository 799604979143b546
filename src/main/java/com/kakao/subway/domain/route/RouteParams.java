/*
 * Holds search input: an ordered array of station pass infos (first is the origin, last the
 * destination, each with arrival and departure seconds where a negative value means unset), the
 * route type, exclusions, day types and walking speed. A non-negative departure on the first info
 * makes it a departure-time search, and a non-negative arrival on the last makes it an
 * arrival-time search. The derivation methods each work on a clone and put new StationPassInfo
 * objects into the cloned array, so the original instance keeps its times.
 */
package com.kakao.subway.domain.route;

import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.manager.TrainTimeManager;

import lombok.Data;

import java.util.Arrays;

/**
 * Route 정보를 검색할 때 필요할 대표정보
 *
 */
@Data
public class RouteParams {
	private StationPassInfo[] stationPassInfos;
	private String separationStationId;
	private RouteType routeType;
	
	private SubwayTrainTypePair[] excludeSubwayTrainTypePairs;
	
	private String[] excludeStationIds;
	
	private DayType dayType;
	private DayType tomorrowDayType;
	
	private double walkingSpeed = 4.5;
	
	private boolean allowFindAgain = true;
	
	/**
	 * Arrays are copied shallowly, so the StationPassInfo elements stay shared with this instance;
	 * callers that change times must replace elements, not mutate them.
	 */
	@Override
	public RouteParams clone() {
		RouteParams params = new RouteParams();
		// Unlike the exclude arrays, stationPassInfos is not null-checked, so Arrays.copyOf throws
		// a NullPointerException when it is null.
		params.setStationPassInfos(Arrays.copyOf(this.stationPassInfos, this.stationPassInfos.length));
		params.setSeparationStationId(this.separationStationId);
		params.setRouteType(this.routeType);
		params.setDayType(this.dayType);
		params.setTomorrowDayType(this.tomorrowDayType);
		params.setWalkingSpeed(this.walkingSpeed);
		
		if (this.excludeStationIds != null) {
			params.setExcludeStationIds(Arrays.copyOf(this.excludeStationIds, this.excludeStationIds.length));
		}
		
		if (this.excludeSubwayTrainTypePairs != null) {
			params.setExcludeSubwayTrainTypePairs(Arrays.copyOf(this.excludeSubwayTrainTypePairs, this.excludeSubwayTrainTypePairs.length));
		}
		
		return params;
	}
	
	/**
	 * Only the first info's departure decides this; zero counts as set.
	 */
	public boolean isDepartureTimeSearch() {
		StationPassInfo firstStationPassInfo = stationPassInfos[0];
		return firstStationPassInfo.getDepartureTime() >= 0;
	}
	
	public boolean isArrivalTimeSearch() {
		StationPassInfo lastStationPassInfo = stationPassInfos[stationPassInfos.length - 1];
		return lastStationPassInfo.getArrivalTime() >= 0;
	}
	
	public String getFirstStationId() {
		return stationPassInfos[0].getPassStationId();
	}
	
	public String getLastStationId() {
		return stationPassInfos[stationPassInfos.length - 1].getPassStationId();
	}
	
	public int getDepartureTime(int index) {
		return stationPassInfos[index].getDepartureTime();
	}
	public int getArrivalTime(int index) {
		return stationPassInfos[index].getArrivalTime();
	}
	
	public String toStringLogFormat() {
		return toStringLogFormat("|");
	}
	/**
	 * Example with infos A (arrival -1, departure 30000) and B (arrival -1, departure -1) and
	 * separator "|": "A!-1!30000@B!-1!-1|" followed by dayType, "|", routeType and a trailing "|".
	 */
	public String toStringLogFormat(String fieldSeparator) {
		String stationInfoSeparator = "!";
		String passInfoSeparator = "@";
		
		StringBuffer sb = new StringBuffer();
		
		boolean isFirst = true;
		for (StationPassInfo info : stationPassInfos) {
			if (!isFirst) {
				sb.append(passInfoSeparator);
			}
			sb.append(info.getPassStationId()).append(stationInfoSeparator);
			sb.append(info.getArrivalTime()).append(stationInfoSeparator);
			sb.append(info.getDepartureTime());
			
			isFirst = false;
		}
		sb.append(fieldSeparator);
		sb.append(this.dayType).append(fieldSeparator);
		sb.append(this.routeType).append(fieldSeparator);
		
		return sb.toString();
	}

	public boolean isForward() {
		// 최초 열차 검색 또는 출발 시간 검색은 정방향
		// 그 외 도착 시간 검색은 역방향
		return this.routeType == RouteType.FIRST || this.stationPassInfos[0].getDepartureTime() >= 0;
	}

	/**
	 * Times are cleared first, then only the origin's departure is set to the first train time for
	 * the day type, and routeType FIRST makes isForward true.
	 */
	public RouteParams getFirstTrainRouteParams(SubwayInfoManager subwayInfoManager, TrainTimeManager trainTimeManager) {
		RouteParams params = this.initTimes();
		
		StationPassInfo[] stationPassInfos = params.getStationPassInfos();
		short stationId = subwayInfoManager.getStationId(stationPassInfos[0].getPassStationId());
		int firstTime = trainTimeManager.getFirstTime(stationId, this.getDayType());

		stationPassInfos[0].setDepartureTime(firstTime);
		params.setRouteType(RouteType.FIRST);
		
		return params;
	}

	/**
	 * Mirrors getFirstTrainRouteParams: clears times, sets the destination's arrival to the last
	 * train time for the day type, and marks the type LAST.
	 */
	public RouteParams getLastTrainRouteParams(SubwayInfoManager subwayInfoManager, TrainTimeManager trainTimeManager) {
		RouteParams params = this.initTimes();
		
		StationPassInfo[] stationPassInfos = params.getStationPassInfos();
		StationPassInfo lastStationPassInfo = stationPassInfos[stationPassInfos.length - 1];
		short stationId = subwayInfoManager.getStationId(lastStationPassInfo.getPassStationId());
		int lastTime = trainTimeManager.getLastTime(stationId, this.getDayType());
		
		lastStationPassInfo.setArrivalTime(lastTime);
		params.setRouteType(RouteType.LAST);
		
		return params;
	}
	
	/**
	 * Each info is rebuilt rather than edited because the clone still shares the original
	 * StationPassInfo objects.
	 */
	public RouteParams adjustTime() {
		RouteParams routeParams = this.clone();
		
		StationPassInfo[] stationPassInfos = routeParams.getStationPassInfos();
		for (int i = 0; i < stationPassInfos.length; i++) {
			StationPassInfo newInfo = new StationPassInfo();
			newInfo.setPassStationId(stationPassInfos[i].getPassStationId());
			newInfo.setArrivalTime(adjustTime(stationPassInfos[i].getArrivalTime()));
			newInfo.setDepartureTime(adjustTime(stationPassInfos[i].getDepartureTime()));
			
			stationPassInfos[i] = newInfo;
		}
		
		return routeParams;
	}
	
	// 04:00 이전은 다음 날 시각(+24h)으로, 28:00 이후는 당일 시각(-24h)으로 보정
	private int adjustTime(int time) {
		// Any negative value becomes -1; e.g. 3600 (01:00) becomes 90000 and 104400 (29:00)
		// becomes 18000, while exactly 14400 and 100800 stay unchanged.
		if (time < 0) {
			time = -1;
		} else if (time < 14400) {
			time += 86400;
		} else if (time > 100800) {
			time -= 86400;
		}
		
		return time;
	}

	/**
	 * Keeps only the station ids; the new infos carry whatever time values StationPassInfo starts
	 * with.
	 */
	public RouteParams initTimes() {
		RouteParams routeParams = this.clone();
		
		StationPassInfo[] stationPassInfos = routeParams.getStationPassInfos();
		for (int i = 0; i < stationPassInfos.length; i++) {
			StationPassInfo newInfo = new StationPassInfo();
			newInfo.setPassStationId(stationPassInfos[i].getPassStationId());
			
			stationPassInfos[i] = newInfo;
		}
		
		return routeParams;
	}
}
