package com.kakao.subway;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.Path;
import com.kakao.subway.domain.TrainTime;
import com.kakao.subway.domain.manager.TrainTimeManager;
import com.kakao.subway.domain.manager.TransferTimeManager;
import com.kakao.subway.domain.route.DayType;
import com.kakao.subway.domain.route.FindInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 이용가능한 열차 시각을 찾아주는 sub component
 */
public class TrainTimeSelector {
	private static final Logger log = LoggerFactory.getLogger(TrainTimeSelector.class);
	private TrainTimeManager trainTimeManager;
	private TransferTimeManager transferTimeManager;

	public void setTrainTimeManager(TrainTimeManager trainTimeManager) {
		this.trainTimeManager = trainTimeManager;
	}

	public void setTransferTimeManager(TransferTimeManager transferTimeManager) {
		this.transferTimeManager = transferTimeManager;
	}

	/**
	 * criteriaTime 로부터, 정방향으로 이용가능한 열차 시각을 찾습니다. 조건
	 * <ul>
	 * <li> fromStationSeq에서 출발하고, 다시 toStationSeq에 도착하는 열차중
	 * <li> (이전 열차에서 하차하는) prevBoardingInfo(null 가능)로부터 환승이 가능하며,
	 * <li> criteriaSecondsOfDay 에 환승시간을 더한 시각부터 출발가능한 열차시각
	 * </ul>
	 * 
	 * @param path
	 *            path 정보
	 * @param fromStationSeq
	 *            출발역의 stationSeq
	 * @param toStationSeq
	 *            도착역의 stationSeq
	 * @param prevBoardingInfo
	 *            이전 열차가 도착하는 플랫폼이 필요합니다. 이게 null 이면 prevPlatformId 를 사용
	 * @param criteriaSecondsOfDay
	 *            기준시각
	 * @param dayType
	 *            열차시각 운영구분
	 * @return 조건에 맞는 열차가 없으면 null
	 */
	public TrainTime getNextNearstTrainTime(Path path, short fromStationSeq, short toStationSeq,
			BoardingInfo prevBoardingInfo, int criteriaSecondsOfDay, DayType dayType, FindInfo findInfo,
			double walkingSpeed, short prevPlatformId) {
		// The transfer starts from the platform where the previous train arrives. Without a
		// previous boarding, the caller's prevPlatformId is used instead.
		short fromPlatformId;
		if (prevBoardingInfo == null) {
			fromPlatformId = prevPlatformId;
		} else {
			fromPlatformId = prevBoardingInfo.getToStationPlatformId();
		}
		// -1 means no train index is available from criteriaSecondsOfDay on. The scan below moves
		// to later indices and returns the first train that qualifies.
		int startIndex = path.getNextNearestTrainTimeIndex(dayType, fromStationSeq, criteriaSecondsOfDay);
		if (startIndex == -1) {
			return null;
		}
		int[] trainTimeIds = path.getTrainTimeIds(dayType);
		for (int i = startIndex, arrSize = trainTimeIds.length; i < arrSize; i++) {
			findInfo.addTrainTimeLoopCount();
			TrainTime trainTime = trainTimeManager.getTrainTime(trainTimeIds[i]);
			int departureSeconds = trainTime.getDepartureSecondsOfDay(fromStationSeq);
			int arrivalSeconds = trainTime.getArrivalSecondsOfDay(toStationSeq);
			// A negative time means the train does not serve that station, so a train must serve
			// both ends to be used.
			if (departureSeconds < 0 || arrivalSeconds < 0) {
				continue;
			}
			short toPlatformId = trainTime.getPlatformId(fromStationSeq);
			
			// A missing platform is only logged. getTransferTime treats -1 as zero transfer time,
			// so the search still continues.
			if(toPlatformId == -1){
				log.warn("toPlatformId가 누락되었습니다, pathId:{}, stationSeq:{}", path.getId(), fromStationSeq);
			}
			
			
			int transferTime = getTransferTime(fromPlatformId, toPlatformId, walkingSpeed);
			// The transfer time depends on each train's own platform, so it is added inside the
			// loop. For example, criteria 30000 plus a 120 s transfer requires departure at 30120
			// or later.
			int currentCriteriaSeconds = criteriaSecondsOfDay + transferTime;
			if (departureSeconds < currentCriteriaSeconds) {
				continue;
			}
			return trainTime;
		}
		return null;
	}

	/**
	 * criteriaTime 로부터, 역방향으로 이용가능한 열차 시각을 찾습니다. 조건
	 * <ul>
	 * <li> fromStationSeq에서 출발하고, 다시 toStationSeq에 도착하는 열차중
	 * <li> (다음 열차에 승차하는) prevBoardingInfo(null 가능)로 환승이 가능하며,
	 * <li> criteriaSecondsOfDay에서 환승시간을 뺀 시각 이전에 도착하는 열차시각
	 * </ul>
	 * 
	 * @param path
	 *            path 정보
	 * @param fromStationSeq
	 *            출발역의 stationSeq
	 * @param toStationSeq
	 *            도착역의 stationSeq
	 * @param prevBoardingInfo
	 *            다음 열차가 출발하는 플랫폼이 필요합니다. 이게 null 이면 nextPlatformId 를 사용
	 * @param criteriaSecondsOfDay
	 *            기준시각
	 * @param dayType
	 *            열차시각 운영구분
	 * @return 조건에 맞는 열차가 없으면 null
	 */
	public TrainTime getPrevNearstTrainTime(Path path, short fromStationSeq, short toStationSeq,
			BoardingInfo prevBoardingInfo, int criteriaSecondsOfDay, DayType dayType, FindInfo findInfo,
			double walkingSpeed, short nextPlatformId) {
		short toPlatformId;
		if (prevBoardingInfo == null) {
			toPlatformId = nextPlatformId;
		} else {
			toPlatformId = prevBoardingInfo.getFromStationPlatformId();
		}
		// The backward search anchors on the arrival station. Any negative index means there is no
		// candidate.
		int startIndex = path.getPrevNearestTrainTimeIndex(dayType, toStationSeq, criteriaSecondsOfDay);
		if (startIndex < 0) {
			return null;
		}
		int[] trainTimeIds = path.getTrainTimeIds(dayType);
		// Walks toward earlier indices and returns the latest train that arrives in time.
		for (int i = startIndex; i >= 0; i--) {
			findInfo.addTrainTimeLoopCount();
			TrainTime trainTime = trainTimeManager.getTrainTime(trainTimeIds[i]);
			int departureSeconds = trainTime.getDepartureSecondsOfDay(fromStationSeq);
			int arrivalSeconds = trainTime.getArrivalSecondsOfDay(toStationSeq);
			if (departureSeconds < 0 || arrivalSeconds < 0) {
				continue;
			}
			
			short fromPlatformId = trainTime.getPlatformId(toStationSeq);
			
			if(fromPlatformId == -1){
				log.warn("fromPlatformId가 누락되었습니다, pathId:{}, stationSeq:{}", path.getId(), toStationSeq);
			}
			
			int transferTime = getTransferTime(fromPlatformId, toPlatformId, walkingSpeed);
			// The train must arrive at or before the criteria minus the transfer time. For
			// example, criteria 30000 and a 120 s transfer allow arrival up to 29880.
			int currentCriteriaSeconds = criteriaSecondsOfDay - transferTime;
			if (arrivalSeconds > currentCriteriaSeconds) {
				continue;
			}

			return trainTime;
		}
		return null;
	}

	/**
	 * 주어진 dayType의 첫 번째 열차를 반환.
	 * 
	 * @return TrainTime
	 */
	public TrainTime getFirstTrainTime(Path path, short fromStationSeq, short toStationSeq, DayType dayType,
			FindInfo findInfo) {

		// A null array means the path has no timetable for this dayType.
		int[] trainTimeIds = path.getTrainTimeIds(dayType);
		if (trainTimeIds == null) {
			return null;
		}
		for (int i = 0, arrSize = trainTimeIds.length; i < arrSize; i++) {
			findInfo.addTrainTimeLoopCount();
			TrainTime trainTime = trainTimeManager.getTrainTime(trainTimeIds[i]);
			int departureSeconds = trainTime.getDepartureSecondsOfDay(fromStationSeq);
			int arrivalSeconds = trainTime.getArrivalSecondsOfDay(toStationSeq);
			if (departureSeconds < 0 || arrivalSeconds < 0) {
				continue;
			}

			return trainTime;
		}
		return null;
	}

	/**
	 * 주어진 dayType의 마지막 열차를 반환.
	 * 
	 * @return TrainTime
	 */
	public TrainTime getLastTrainTime(Path path, short fromStationSeq, short toStationSeq, DayType dayType,
			FindInfo findInfo) {

		int[] trainTimeIds = path.getTrainTimeIds(dayType);
		if (trainTimeIds == null) {
			return null;
		}
		for (int i = trainTimeIds.length - 1; i >= 0; i--) {
			findInfo.addTrainTimeLoopCount();
			TrainTime trainTime = trainTimeManager.getTrainTime(trainTimeIds[i]);
			int departureSeconds = trainTime.getDepartureSecondsOfDay(fromStationSeq);
			int arrivalSeconds = trainTime.getArrivalSecondsOfDay(toStationSeq);
			if (departureSeconds < 0 || arrivalSeconds < 0) {
				continue;
			}

			return trainTime;
		}
		return null;
	}

	/**
	 * fromPlatformId 에서 toPlatformId 로 환승시의 소요시간(초)을 반환. 환승정보가 없는 경우에 2분을
	 * 적용합니다.
	 */
	private int getTransferTime(short fromPlatformId, short toPlatformId, double walkingSpeed) {
		// No walk is counted when either platform is unknown (-1) or the train stays on the same
		// platform.
		if (fromPlatformId == -1 || toPlatformId == -1
				|| fromPlatformId == toPlatformId) {
			return 0;
		}

		// 환승시간
		int transferTime = transferTimeManager.getTransferTime(fromPlatformId, toPlatformId, walkingSpeed);
		// A zero or negative value from the manager is treated as "no data" and replaced with 120
		// seconds.
		if (transferTime <= 0) 
			transferTime = 120;
		return transferTime;
	}
}
