/*
 * Decides whether a boarding is the first or the last train of the day. It finds every path
 * through the links at the boarding station and keeps only those with the same subway and
 * direction that contain both the boarding and alighting stations. For each such path it compares
 * the departure time of the path's first or last timetable entry at the boarding station against
 * the boarding's own departure time. All three managers must be set through their setters before
 * either check is called.
 */
package com.kakao.subway;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.Link;
import com.kakao.subway.domain.Path;
import com.kakao.subway.domain.TrainTime;
import com.kakao.subway.domain.manager.LinkManager;
import com.kakao.subway.domain.manager.PathManager;
import com.kakao.subway.domain.manager.TrainTimeManager;
import com.kakao.subway.domain.route.DayType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirstLastTrainDecider {
	private static final Logger log = LoggerFactory.getLogger(FirstLastTrainDecider.class);
	
	/**
	 * Injected through the setters below and dereferenced without null checks, so a missing setter
	 * call surfaces as a NullPointerException on the first check.
	 */
	private LinkManager linkManager;
	private PathManager pathManager;
	private TrainTimeManager trainTimeManager;

	public void setLinkManager(LinkManager linkManager) {
		this.linkManager = linkManager;
	}

	public void setPathManager(PathManager pathManager) {
		this.pathManager = pathManager;
	}

	public void setTrainTimeManager(TrainTimeManager trainTimeManager) {
		this.trainTimeManager = trainTimeManager;
	}
	
	/**
	 * Returns false for a boarding marked as end of operation; otherwise true unless some matching
	 * path's first train leaves the boarding station strictly earlier. If no link or path matches,
	 * the result is true.
	 */
	public boolean isFirstTrain(BoardingInfo boardingInfo, DayType dayType) {
		if (boardingInfo.isEndOperation()) return false;
		Path path = boardingInfo.getPath();
		short stationId = boardingInfo.getFromStationId();
		Link[] links = linkManager.getLinksByStationId(stationId);
		int fromTime = boardingInfo.getFromStationDepartureTime();
		for (Link link : links) {
			for (short path2Id : link.getPathIds()) {
				Path path2 = pathManager.getPath(path2Id);
				if (path2.getSubwayId() != path.getSubwayId() ||
					path2.getDirection() != path.getDirection()) continue;
				if (!path2.containsStationId(boardingInfo.getFromStationId()) ||
					!path2.containsStationId(boardingInfo.getToStationId())) continue;
				// Paths for which the station sequence lookup yields null are skipped; element 0
				// is the position passed to the timetable to read the departure at the boarding
				// station.
				short[] stationSeqInfo = path2.getFromToStationSeq(boardingInfo.getFromStationId(), boardingInfo.getToStationId(), (short)-1, false);
				if (stationSeqInfo == null) continue;
				// Index 0 is taken as the day's first train, so this relies on the ids being
				// ordered by departure.
				int[] trainTimeIds = path2.getTrainTimeIds(dayType);
				if (trainTimeIds == null || trainTimeIds.length == 0) continue;
				// 같은 노선/방향의 첫 열차가 더 일찍 출발하면 첫 열차가 아님
				TrainTime trainTime = trainTimeManager.getTrainTime(trainTimeIds[0]);
				int firstTransDepartureTime = trainTime.getDepartureSecondsOfDay(stationSeqInfo[0]);
				// Strictly less, so a first train leaving at the same second as the boarding (e.g.
				// both 19920s, 05:32) still counts as first.
				if (firstTransDepartureTime < fromTime) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Mirror of isFirstTrain: true unless a matching path's last timetable entry departs the
	 * boarding station strictly later than the boarding.
	 */
	public boolean isLastTrain(BoardingInfo boardingInfo, DayType dayType) {
		if (boardingInfo.isEndOperation()) return false;
		Path path = boardingInfo.getPath();
		short stationId = boardingInfo.getFromStationId();
		Link[] links = linkManager.getLinksByStationId(stationId);
		int fromTime = boardingInfo.getFromStationDepartureTime();
		for (Link link : links) {
			for (short path2Id : link.getPathIds()) {
				Path path2 = pathManager.getPath(path2Id);
				if (path2.getSubwayId() != path.getSubwayId() ||
					path2.getDirection() != path.getDirection()) continue;
				if (!path2.containsStationId(boardingInfo.getFromStationId()) ||
					!path2.containsStationId(boardingInfo.getToStationId())) continue;
				short[] stationSeqInfo = path2.getFromToStationSeq(boardingInfo.getFromStationId(),
												   boardingInfo.getToStationId(), (short)-1, false);
				if (stationSeqInfo == null) continue;
				int[] trainTimeIds = path2.getTrainTimeIds(dayType);
				if (trainTimeIds == null || trainTimeIds.length == 0) continue;
				// 같은 노선/방향의 막차가 더 늦게 출발하면 막차가 아님
				TrainTime trainTime = trainTimeManager.getTrainTime(trainTimeIds[trainTimeIds.length-1]);
				int lastTransDepartureTime = trainTime.getDepartureSecondsOfDay(stationSeqInfo[0]);
				// Strictly greater, so the boarding train itself, departing at the same second,
				// does not disqualify it as the last train.
				if (lastTransDepartureTime > fromTime) {
					return false;
				}
			}
		}
		return true;
	}
}
