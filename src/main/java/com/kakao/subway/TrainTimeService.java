/*
 * Builds timetable listings for one station: its string ID is mapped to an internal short ID,
 * every link at that station yields its paths, and each train time on those paths that departs at
 * the station becomes a TrainInfo. Both public queries share this collection step. The first files
 * entries by train-time table row and direction. The second also splits them at a reference time
 * and trims each side to a count. All four managers are injected by setters and must be set before
 * either query runs, since each is dereferenced without a null check.
 */
package com.kakao.subway;

import com.kakao.subway.domain.Link;
import com.kakao.subway.domain.Path;
import com.kakao.subway.domain.TrainTime;
import com.kakao.subway.domain.manager.LinkManager;
import com.kakao.subway.domain.manager.PathManager;
import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.manager.TrainTimeManager;
import com.kakao.subway.domain.route.DayType;
import com.kakao.subway.domain.route.TrainInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 특정 역의 열차 도착시간 정보
 * 
 * - 특정 역의 ID를 이용해 열차도착정보를 질의하면 열차도착시간을 알려주는 TrainTime API
 * 
 */
public class TrainTimeService {
	private SubwayInfoManager subwayInfoManager = null;
	private TrainTimeManager trainTimeManager = null;
	private LinkManager linkManager = null;
	private PathManager pathManager = null;

	public void setLinkManager(LinkManager linkManager) {
		this.linkManager = linkManager;
	}

	public void setPathManager(PathManager pathManager) {
		this.pathManager = pathManager;
	}

	public void setSubwayInfoManager(SubwayInfoManager subwayInfoManager) {
		this.subwayInfoManager = subwayInfoManager;
	}

	public void setTrainTimeManager(TrainTimeManager trainTimeManager) {
		this.trainTimeManager = trainTimeManager;
	}

	/**
	 * 특정역에서 열차도착정보
	 * 
	 * @param stationStringId
	 *            역 ID
	 * @return [운영구분][방향] 별 열차정보
	 */
	public Set<TrainInfo>[][] getTrainTimesAtStation(String stationStringId) {
		// Links, paths and station sequences are keyed by this short ID, while stationStringId
		// itself is copied unchanged into each TrainInfo.
		short stationId = subwayInfoManager.getStationId(stationStringId);

		// 결과
		// Set 안에 요소들을 정렬하고 중복을 제거하기 위해 TreeSet을 사용.
		Set<TrainInfo>[][] infos = new TreeSet[][] { { new TreeSet(), new TreeSet() }, { new TreeSet(), new TreeSet() }, {new TreeSet(), new TreeSet()}};
		// Resolved on every call and compared below against the station following curIdx to
		// override the path direction.
		short exceptedId = subwayInfoManager.getStationId("SES2612");
		Link[] links = linkManager.getLinksByStationId(stationId);
		for (Link link : links) {
			short[] pathIds = link.getPathIds();
			for (short pathId : pathIds) {
				Path path = pathManager.getPath(pathId);
				byte originalPathDirection = path.getDirection();
				// A station can sit at more than one position on a path, so every position in seqs
				// is listed; a null result skips the path.
				short[] seqs = path.getStationSeq(stationId);
				String subwayId = subwayInfoManager.getSubwayId(path.getSubwayId());
				if ((seqs != null)) {
					for (short curIdx : path.getStationSeq(stationId)) {
						short nextStationId = -1;
						short nextIdx = -1;
						// Only a non-final position has a successor; at the path's last station
						// nextIdx and nextStationId both stay -1.
						if (curIdx < path.getStationIds().length - 1) {
							nextIdx = (short) (curIdx + 1);
						}

						if (nextIdx != -1) {
							nextStationId = path.getStationId(nextIdx);
						}

						int[][] trainTimeIds = path.getTrainTimeIds();
						// typeIdx is the first index of the path's train-time table and also picks
						// the row of infos, so it must be 0 to 2; pathDirection must be 0 or 1 for
						// the second index.
						for (int typeIdx = 0; typeIdx < trainTimeIds.length; typeIdx++) {

							if (trainTimeIds[typeIdx] != null) {
								for (int j = 0; j < trainTimeIds[typeIdx].length; j++) {
									TrainTime trainTime = trainTimeManager.getTrainTime(trainTimeIds[typeIdx][j]);
									// A -1 departure slot means the train does not leave from this
									// position, so such a train is left out even if it has an
									// arrival here.
									if (trainTime.getDepartureTime()[curIdx] > -1) {
										TrainInfo trainInfo = new TrainInfo();
										trainInfo.setSubwayId(subwayId);
										trainInfo.setStationId(stationStringId);
										trainInfo.setTrainNo(trainTime.getId());
										trainInfo.setTrainType(path.getTrainType());
										
										// 다음 역이 예외 역이면 방향을 0으로 고정
										byte pathDirection = nextStationId == exceptedId ? 0 : originalPathDirection;
										byte directionType;
										// A negative next-train ID shifts the type by two:
										// pathDirection 1 with nextTrainId -1 gives 3, and with
										// nextTrainId 5 gives 1.
										if (trainTime.getNextTrainId() < 0) {
											directionType =(byte) (pathDirection == 0 ? 2 : 3);
										} else {
											directionType  = (byte) (pathDirection == 0 ? 0 : 1);
										}
										trainInfo.setDirectionType(directionType);
										// Stored short times are scaled by 10 for output, so a
										// stored 3000 becomes 30000; arrival and departure use the
										// same factor.
										trainInfo.setArrTime(trainTime.getArrivalTime()[curIdx] * 10);
										trainInfo.setDepTime(trainTime.getDepartureTime()[curIdx] * 10);
										trainInfo.setNextStationId(subwayInfoManager.getStationId(nextStationId));
										// Train start and end come from the train's own -1 pattern
										// around curIdx, while path start and end are the first
										// and last stations of the path, so the two pairs differ
										// when the train covers only part of the path.
										trainInfo.setTrainStartStationId(getFirstStationId(curIdx, trainTime, path));
										trainInfo.setPathStartStationId(getPathStartStationId(path));
										trainInfo.setTrainEndStationId(getLastStationId(curIdx, trainTime, path));
										trainInfo.setPathEndStationId(getPathEndStationId(path));
										// Filed by table row and the possibly overridden
										// direction, not by directionType, so types 2 and 3 share
										// sets with types 0 and 1.
										infos[typeIdx][pathDirection].add(trainInfo);
									}
								}
							}
						}
					}
				}
			}
		}
		return infos;
	}
	
	/**
	 * 기준시각 이전의 최대 prevCount개, 기준시각 이후의 최대 nextCount개의 운영구분별 열차도착정보
	 * 
	 * @param stationStringId
	 * @param time
	 * @param prevCount
	 * @param nextCount
	 * @return [운영구분][방향][이전/이후] 별 열차정보
	 */
	public List<TrainInfo>[][][] getTrainTimesAtStationWithTime(String stationStringId, int time, int prevCount, int nextCount) {
		short stationId = subwayInfoManager.getStationId(stationStringId);

		// 결과
		// Set 안에 요소들을 정렬하고 중복을 제거하기 위해 TreeSet을 사용.
		Set<TrainInfo>[][][] workSets = new TreeSet[][][] {  
				{{new TreeSet(), new TreeSet()}, {new TreeSet(), new TreeSet()}}, 
				{{new TreeSet(), new TreeSet()}, {new TreeSet(), new TreeSet()}}, 
				{{new TreeSet(), new TreeSet()}, {new TreeSet(), new TreeSet()}} 
				};
		
		short exceptedId = subwayInfoManager.getStationId("SES2612");
		
		// Collection repeats getTrainTimesAtStation step for step; only where each entry is filed
		// differs.
		Link[] links = linkManager.getLinksByStationId(stationId);
		for (Link link : links) {
			short[] pathIds = link.getPathIds();
			for (short pathId : pathIds) {
				Path path = pathManager.getPath(pathId);
				byte originalPathDirection = path.getDirection();
				short[] seqs = path.getStationSeq(stationId);
				String subwayId = subwayInfoManager.getSubwayId(path.getSubwayId());
				if ((seqs != null)) {
					for (short curIdx : path.getStationSeq(stationId)) {
						short nextStationId = -1;
						short nextIdx = -1;
						if (curIdx < path.getStationIds().length - 1) {
							nextIdx = (short) (curIdx + 1);
						}

						if (nextIdx != -1) {
							nextStationId = path.getStationId(nextIdx);
						}

						int[][] trainTimeIds = path.getTrainTimeIds();
						for (int trainType = 0; trainType < trainTimeIds.length; trainType++) {
							if (trainTimeIds[trainType] != null) {
								for (int j = 0; j < trainTimeIds[trainType].length; j++) {
									TrainTime trainTime = trainTimeManager.getTrainTime(trainTimeIds[trainType][j]);
									if (trainTime.getDepartureTime()[curIdx] > -1) {
										TrainInfo trainInfo = new TrainInfo();
										trainInfo.setSubwayId(subwayId);
										trainInfo.setStationId(stationStringId);
										trainInfo.setTrainNo(trainTime.getId());
										trainInfo.setTrainType(path.getTrainType());
										
										// Example: originalPathDirection 1 with the next station
										// equal to exceptedId gives pathDirection 0, so a train
										// with nextTrainId -1 gets type 2 and goes into
										// workSets[trainType][0].
										byte pathDirection = nextStationId == exceptedId ? 0 : originalPathDirection;
										byte directionType;
										if (trainTime.getNextTrainId() < 0) {
											directionType =(byte) (pathDirection == 0 ? 2 : 3);
										} else {
											directionType  = (byte) (pathDirection == 0 ? 0 : 1);
										}
										trainInfo.setDirectionType(directionType);
										trainInfo.setArrTime(trainTime.getArrivalTime()[curIdx] * 10);
										trainInfo.setDepTime(trainTime.getDepartureTime()[curIdx] * 10);
										trainInfo.setNextStationId(subwayInfoManager.getStationId(nextStationId));
										trainInfo.setTrainStartStationId(getFirstStationId(curIdx, trainTime, path));
										trainInfo.setPathStartStationId(getPathStartStationId(path));
										trainInfo.setTrainEndStationId(getLastStationId(curIdx, trainTime, path));
										trainInfo.setPathEndStationId(getPathEndStationId(path));
										
										
										// time is compared with the already scaled departure
										// value, so it must use the same units as getDepTime; a
										// train departing exactly at time counts as next, not
										// prev.
										if (trainInfo.getDepTime() < time) {
											workSets[trainType][pathDirection][0].add(trainInfo);
										} else {
											workSets[trainType][pathDirection][1].add(trainInfo);
										}
									}
								}
							}
							
						}
					}
				}
			}
		}
		
		
		//workSets를 prev, next ArrayList로 변환
		int	[] dimensions = new int[] {DayType.values().length, 2, 2};
		// workSets has three rows, so DayType needs at least three constants for the loop below to
		// index results; any further rows stay null.
		List<TrainInfo>[][][] results = new ArrayList[dimensions[0]][dimensions[1]][dimensions[2]];
		
		for (int trainType = 0; trainType < workSets.length; trainType++) {
			for(int pathDir = 0; pathDir < workSets[trainType].length; pathDir++){
				int count =0;
				//prev 데이터
				results[trainType][pathDir][0] = new ArrayList<TrainInfo>();
				// Copied to an array so it can be walked backward, taking the last prevCount
				// entries of the set's order, last first: entries A,B,C,D with prevCount 2 give
				// D,C, and a prevCount of 0 or less gives an empty list.
				TrainInfo[] tis = workSets[trainType][pathDir][0].toArray(new TrainInfo[workSets[trainType][pathDir][0].size()]);
				for (int i = tis.length-1; i >= 0; i--) {
					
					if(count < prevCount){
						results[trainType][pathDir][0].add(tis[i]);
						count++;
						continue;
					}
					break;
				}
				
				//next 데이터
				count = 0;
				results[trainType][pathDir][1] = new ArrayList<TrainInfo>();
				// Next entries keep the set's forward order and stop after nextCount, so E,F,G
				// with nextCount 2 give E,F.
				for (TrainInfo ti : workSets[trainType][pathDir][1]) {
					if(count < nextCount){
						results[trainType][pathDir][1].add(ti);
						count++;
						continue;
					}
					break;
				}
			}
		}
		
		return results;
	}

	/**
	 * Scans from idx down to 0, overwriting index on each match, so it ends at the smallest
	 * position at or before idx whose departure is not -1, even across gaps: depTime [-1,50,-1,70]
	 * with idx 3 gives 1. With no match index stays 0, the path's first station.
	 */
	private String getFirstStationId(int idx, TrainTime trainTime, Path path) {
		short[] depTime = trainTime.getDepartureTime();
		int index = 0;
		for (int i = idx; i >= 0; i--) {
			if (depTime[i] != -1) {
				index = i;
			}
		}
		return subwayInfoManager.getStationId(path.getStationId(index));
	}

	/**
	 * Mirror scan upward: index ends at the largest position from idx to the end whose arrival is
	 * not -1, so arrTime [10,-1,30,-1] with idx 0 gives 2.
	 */
	private String getLastStationId(int idx, TrainTime trainTime, Path path) {
		short[] arrTime = trainTime.getArrivalTime();
		int index = 0;
		for (int i = idx; i < arrTime.length; i++) {
			if (arrTime[i] != -1) {
				index = i;
			}
		}
		return subwayInfoManager.getStationId(path.getStationId(index));
	}

	/**
	 * Path start and end depend only on the path's station array, not on the train or curIdx.
	 */
	private String getPathStartStationId(Path path) {
		return subwayInfoManager.getStationId(path.getStationIds()[0]);
	}

	private String getPathEndStationId(Path path) {
		return subwayInfoManager.getStationId(path.getStationIds()[path.getStationIds().length - 1]);
	}

}
