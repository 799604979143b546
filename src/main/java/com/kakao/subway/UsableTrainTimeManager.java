package com.kakao.subway;

import java.util.Arrays;

/**
 * path/출발역별로 이전 탐색에서 사용한 열차시각 index를 저장하는 관리자.
 * 
 * 정방향이면 사용한 index 중 최소값을 저장하고, 그보다 작은 index만 사용 가능하다고 판단한다.
 * 역방향이면 사용한 index 중 최대값을 저장하고, 그보다 큰 index만 사용 가능하다고 판단한다.
 */
public class UsableTrainTimeManager {
	/**
	 * Despite the name, this holds the maximum used index when forward is false. Rows are
	 * allocated per path on first use.
	 */
	private int[][] minTrainTimeIndex;
	private int sizeOfStations;
	private boolean forward;

	public UsableTrainTimeManager(int sizeOfPaths, int sizeOfStations, boolean forward) {
		this.forward = forward;
		minTrainTimeIndex = new int[sizeOfPaths][];
		this.sizeOfStations = sizeOfStations;
	}

	public void setUseTrainTimeIndex(int fromStationId, short pathId, int trainTimeIndex) {
		// The MAX/MIN fill means nothing has been recorded yet, so every index stays usable.
		if (minTrainTimeIndex[pathId] == null) {
			minTrainTimeIndex[pathId] = new int[sizeOfStations];

			if (forward) {
				Arrays.fill(minTrainTimeIndex[pathId], Integer.MAX_VALUE);
			} else {
				Arrays.fill(minTrainTimeIndex[pathId], Integer.MIN_VALUE);
			}
		}

		if (forward) {
			if (minTrainTimeIndex[pathId][fromStationId] > trainTimeIndex) {
				minTrainTimeIndex[pathId][fromStationId] = trainTimeIndex;
			}
		} else {
			if (minTrainTimeIndex[pathId][fromStationId] < trainTimeIndex) {
				minTrainTimeIndex[pathId][fromStationId] = trainTimeIndex;
			}
		}
	}

	public boolean isUsableTrainTime(short fromStationId, short pathId, int trainTimeIndex) {
		boolean usable = true;
		if (minTrainTimeIndex[pathId] != null) {
			if (forward) {
				// Forward example: after recording 5, only indices below 5 are usable. Backward
				// keeps only indices above the record.
				if (minTrainTimeIndex[pathId][fromStationId] <= trainTimeIndex) {
					usable = false;
				}
			} else {
				if (minTrainTimeIndex[pathId][fromStationId] >= trainTimeIndex) {
					usable = false;
				}
			}
		}

		return usable;
	}
}
