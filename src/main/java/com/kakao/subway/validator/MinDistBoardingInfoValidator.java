/*
 * Simpler filter that keeps one boarding per reached station and the latest found arrival, and
 * accepts a candidate only when the comparator orders it strictly before both. Each rejection is
 * counted on FindInfo, either as an arrival filter or as a distance filter.
 */
package com.kakao.subway.validator;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.route.FindInfo;

import java.util.Comparator;

/**
 *
 * 소요시간에 의한 판별 클래스
 */
public class MinDistBoardingInfoValidator implements BoardingInfoValidator {
    private BoardingInfo arrivedBoardingInfo = null;
    private BoardingInfo[] criteriaBoardingInfos = null;
    private Comparator comparator;

    public MinDistBoardingInfoValidator(Comparator comparator, int sizeOfStations) {
        this.comparator = comparator;
        criteriaBoardingInfos = new BoardingInfo[sizeOfStations];
    }

    @Override
    public boolean isValid(BoardingInfo boardingInfo, FindInfo findInfo, boolean secondarySearch) {
        boolean valid = false;
        // A tie (0) with the arrival rejects the candidate, and the station check is then skipped.
        if (arrivedBoardingInfo != null && comparator.compare(arrivedBoardingInfo, boardingInfo) <= 0) {
            findInfo.addFilterByArrivedDataCount();
        } else {
            BoardingInfo criteriaBoardingInfo = criteriaBoardingInfos[getToStationId(boardingInfo)];
            if (criteriaBoardingInfo == null || comparator.compare(criteriaBoardingInfo, boardingInfo) > 0) {
                valid = true;
            } else {
                findInfo.addFilterByDistanceDataCount();
            }
        }

        return valid;
    }

    @Override
    public void update(BoardingInfo boardingInfo) {
        // Unlike BasicBoardingInfoValidator, this method replaces the arrival and the station
        // entry without comparing, so it relies on isValid having accepted the boarding first.
        if (boardingInfo.isFound()) {
            arrivedBoardingInfo = boardingInfo;
        }

        criteriaBoardingInfos[getToStationId(boardingInfo)] = boardingInfo;
    }

    private short getToStationId(BoardingInfo boardingInfo) {
        return boardingInfo.isBackwardSearch() ? boardingInfo.getFromStationId() : boardingInfo.getToStationId();
    }
}
