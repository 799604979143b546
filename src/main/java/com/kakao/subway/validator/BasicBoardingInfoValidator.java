/*
 * Decides during a route search whether a candidate boarding is worth expanding, by measuring it
 * against boardings already recorded. isValid runs four checks in a fixed order: end-of-operation
 * rules, the best arrival so far, the recorded boarding for the same reached station and terminal,
 * and earlier boardings on the same line and direction whose path covers the candidate's terminal.
 * update and put fill the shared tables those checks read: per-station maps split into general,
 * non-general and end-of-operation boardings, plus per-direction lists by line. The injected
 * comparator decides which of two boardings wins.
 */
package com.kakao.subway.validator;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.Path;
import com.kakao.subway.domain.TrainTime;
import com.kakao.subway.domain.route.FindInfo;
import com.kakao.subway.domain.route.TrainType;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 도착시간에 따른 판별 검사 클래스
 *
 */
/*
	이 클래스에서 사용하는 용어

		- criteriaBoardingInfo (기준 : 이것과 비교해서) 판단이 되었는지
		- diffUsingSubwayId 열차 겹치는 거 있는지
		- minDistance 지금까지의 가장 작은 예상거리
		- arrivedBoardingInfo 목적지에 도착한 탑승정보
 */
public class BasicBoardingInfoValidator implements BoardingInfoValidator {
    /**
     * Best boarding that reached the destination; null until the first found boarding is recorded,
     * and while null it rejects nothing.
     */
    private BoardingInfo arrivedBoardingInfo = null;
    /**
     * Indexed by reached station id; each map is keyed by the terminal key from
     * getTerminalSationId and holds the last general-train boarding recorded there.
     */
    private Map<Short, BoardingInfo>[] criteriaBoardingInfos = null;
    /**
     * Same layout for boardings whose train type is not GENERAL.
     */
    private Map<Short, BoardingInfo>[] expressCriteriaBoardingInfos = null;
    /**
     * Same layout for end-of-operation boardings of any train type; put checks for these before it
     * checks the type.
     */
    private Map<Short, BoardingInfo>[] endOperationBoardingInfos = null;
    /**
     * First index is the direction (0 or 1), second the reached station id; each map goes from
     * line id to every boarding recorded there, in insertion order.
     */
    private Map<Short, List<BoardingInfo>>[][] diffUsingSubwayId = null;
    /**
     * Lowest expected distance that has passed through put.
     */
    private int minDistance = Integer.MAX_VALUE;
    /**
     * Raw comparator over BoardingInfo; a boarding that orders before another is the preferred
     * one.
     */
    private Comparator comparator;
    private int sizeOfStations;

    /**
     * Every station id later used as an index must be below sizeOfStations; the inner maps are
     * created lazily in put.
     */
    public BasicBoardingInfoValidator(Comparator comparator, int sizeOfStations) {
        this.comparator = comparator;
        criteriaBoardingInfos = new HashMap[sizeOfStations];
        expressCriteriaBoardingInfos = new HashMap[sizeOfStations];
        endOperationBoardingInfos = new HashMap[sizeOfStations];
        this.sizeOfStations = sizeOfStations;
        // Generic arrays cannot be created directly, so Array.newInstance builds a 2 ×
        // sizeOfStations Map array, which is then cast unchecked.
        diffUsingSubwayId = (Map<Short, List<BoardingInfo>>[][]) Array.newInstance(Map.class, 2, sizeOfStations);
    }

    @Override
    public boolean isValid(BoardingInfo boardingInfo, FindInfo findInfo, boolean secondarySearch) {
        // The && short-circuits, so the first failing check is the only one that bumps its
        // FindInfo counter.
        return checkEndOperation(boardingInfo, findInfo, secondarySearch)
                && compareWithArrivedBoardingInfo(boardingInfo, findInfo)
                && compareWithPrevBoardingInfo(boardingInfo, findInfo)
                && compareWithIncludes(boardingInfo, findInfo);
    }

    /**
     * Applies only to end-of-operation boardings, and a secondary search exempts general trains.
     * Without a previous boarding, or with no general boarding yet recorded at the reached
     * station, the candidate is rejected. Otherwise it is rejected when its train is non-general,
     * when it rides the same line as the previous boarding in the opposite direction, or when its
     * expected distance grows by more than 100. Example: a previous distance of 400 rejects 501
     * and keeps 500.
     */
    private boolean checkEndOperation(BoardingInfo boardingInfo, FindInfo findInfo, boolean secondarySearch) {
        boolean valid = true;
        if (boardingInfo.isEndOperation() && !(secondarySearch && (boardingInfo.getPath().getTrainType() == TrainType.GENERAL.getIndex()))) {
            if (boardingInfo.getPrevBoardingInfo() != null && !hasNotEndOperation(boardingInfo)) {
                if (boardingInfo.isEndOperation()) {
                    Path path = boardingInfo.getPath();
                    Path prevPath = boardingInfo.getPrevBoardingInfo().getPath();
                    if (boardingInfo.getPath().getTrainType() != TrainType.GENERAL.getIndex()) {
                        //급행이면 종료
                        findInfo.addFilterByEndOperationDataCount();
                        valid = false;
                    } else if (path.getSubwayId() == prevPath.getSubwayId() && path.getDirection() != prevPath.getDirection()) {
                        //같은 갈래에서 마지막 열차 반대방향이면 안탐
                        findInfo.addFilterByEndOperationDataCount();
                        valid = false;
                    } else if (boardingInfo.getExpectedDistance() > boardingInfo.getPrevBoardingInfo().getExpectedDistance() + 100) {
                        //이전보다 예상거리가 100 넘게 늘어나면 제외
                        valid = false;
                    }
                }
            } else {
                findInfo.addFilterByEndOperationDataCount();
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Compares every candidate, found or not, against the best arrival and counts each rejection.
     */
    private boolean compareWithArrivedBoardingInfo(BoardingInfo boardingInfo, FindInfo findInfo) {
        boolean result = compare(arrivedBoardingInfo, boardingInfo);
        if (!result) {
            findInfo.addFilterByArrivedDataCount();
        }

        return result;
    }

    /**
     * Found boardings are checked against the arrival again, with no counter. All others are
     * checked against the recorded boarding with the same reached station and terminal key, taken
     * from the table that matches their kind.
     */
    private boolean compareWithPrevBoardingInfo(BoardingInfo boardingInfo, FindInfo findInfo) {
        boolean result;
        if (boardingInfo.isFound()) {
            result = compare(arrivedBoardingInfo, boardingInfo);
        } else {
            BoardingInfo criteriaBoardingInfo = getCriteriaBoardingInfo(boardingInfo);
            result = compare(criteriaBoardingInfo, boardingInfo);
            if (!result) {
                findInfo.addFilterByPrevDataCount();
            }
        }

        return result;
    }

    /*
	기존 데이터에 지금 추가하는 열차종류가 있으면 추가하지 않음,
	유일한 열차만의 종류가 없으면 추가함.

	열차의 고유성 OR 열차의 겹치는 지를 판별하는 함수
             */
            private boolean compareWithIncludes (BoardingInfo boardingInfo, FindInfo findInfo){
                //한 번도 이 검색 방향 쪽이 아니면 skip
                Map<Short, List<BoardingInfo>>[] maps = diffUsingSubwayId[boardingInfo.getPath().getDirection()];
                // Rejects the candidate when an earlier boarding of the same train type on the
                // same line, direction and reached station covers the candidate's terminal and the
                // comparator prefers it. An end-of-operation entry is skipped unless the candidate
                // is end-of-operation too.
                if (maps == null) {
                    return true;
                }

                short subwayId = boardingInfo.getPath().getSubwayId();
                short toStationId = getToStationId(boardingInfo);
                Map<Short, List<BoardingInfo>> map = maps[toStationId];
                //한 번도 이 노선의 이 방향에 대해서 이 역을 안왔으면 pass
                if (map == null || !map.containsKey(subwayId)) {
                    return true;
                }

                List<BoardingInfo> criteriaBoardingInfos = map.get(subwayId);

                Path path = boardingInfo.getPath();
                TrainTime trainTime = boardingInfo.getTrainTime();
                short terminalStationId;
                // Backward searches take the station at the train's start index, forward ones the
                // one at its terminal index; unlike getTerminalSationId there is no direction
                // offset, because the id is looked up on paths.
                if (boardingInfo.isBackwardSearch()) {
                    terminalStationId = path.getStationId(trainTime.getStartIndex());
                } else {
                    terminalStationId = path.getStationId(trainTime.getTerminalIndex());
                }

                for (BoardingInfo criteriaBoardingInfo : criteriaBoardingInfos) {
                    Path criteriaPath = criteriaBoardingInfo.getPath();
                    // 같은 종류의 열차
                    if (path.getTrainType() != criteriaPath.getTrainType()) {
                        continue;
                    }

                    if (boardingInfo == criteriaBoardingInfo) {
                        continue;
                    }

                    if ((!boardingInfo.isEndOperation()) && criteriaBoardingInfo.isEndOperation()) {
                        continue;
                    }

                    //이 역이 기준 경로에 포함되어 있지 않으면 pass
                    if (!criteriaPath.containsStationId(terminalStationId)) {
                        continue;
                    }

                    // A station can occur more than once on a path; a forward search tests its
                    // last occurrence and a backward search its first.
                    short[] stationSeqs = criteriaPath.getStationSeq(terminalStationId);
                    // 기준 열차에 지금 열차 이전이나 이후에 이 역이 있을 시 pass
                    if (!boardingInfo.isBackwardSearch() && stationSeqs[stationSeqs.length - 1] < criteriaBoardingInfo.getToStationSeq()) {
                        continue;
                    }
                    if (boardingInfo.isBackwardSearch() && stationSeqs[0] > criteriaBoardingInfo.getToStationSeq()) {
                        continue;
                    }

                    // A negative result means the recorded boarding orders first.
                    if (comparator.compare(criteriaBoardingInfo, boardingInfo) < 0) { // 새로운 녀석이 더 느림
                        findInfo.addFilterByIncludesDataCount();
                        return false;
                    }
                }

                return true;
            }

            /**
             * Returns true when the candidate survives: there is no reference yet, it is the same
             * object, the reference is end-of-operation while the candidate is not, or the
             * comparator puts the reference after the candidate. A tie (0) rejects.
             */
            private boolean compare (BoardingInfo criteriaBoardingInfo, BoardingInfo boardingInfo){
                return criteriaBoardingInfo == null
                        || criteriaBoardingInfo == boardingInfo
                        || (criteriaBoardingInfo.isEndOperation() && !boardingInfo.isEndOperation())
                        || comparator.compare(criteriaBoardingInfo, boardingInfo) > 0;
            }

        /*
	정보를 받으면 업데이트를 해준다.
             */
            @Override
            public void update (BoardingInfo boardingInfo){
                // A found boarding replaces the arrival only when compare keeps it; every boarding
                // is then stored by put.
                if (boardingInfo.isFound() && compare(arrivedBoardingInfo, boardingInfo)) {
                    arrivedBoardingInfo = boardingInfo;
                }

                put(boardingInfo);
            }

        /**
         * Records the boarding under its reached station: the from-station for backward searches,
         * the to-station for forward ones.
         */
        public void put (BoardingInfo boardingInfo){
            short toStationId;
            if (boardingInfo.isBackwardSearch()) {
                toStationId = boardingInfo.getFromStationId();
            } else {
                toStationId = boardingInfo.getToStationId();
            }

            // A found boarding becomes the arrival reference here only when compare keeps it.
            if (boardingInfo.isFound() && compare(arrivedBoardingInfo, boardingInfo)) {
                arrivedBoardingInfo = boardingInfo;
            }

            // Key includes the direction offset, so both directions share one map without
            // colliding.
            short terminalStationId = getTerminalSationId(boardingInfo);

            Map<Short, BoardingInfo>[] criteriaBoardingInfoMaps = criteriaBoardingInfos;
            // This table choice must match getCriteriaBoardingInfo, or lookups will miss the
            // entries put stores.
            if (boardingInfo.isEndOperation()) {
                criteriaBoardingInfoMaps = endOperationBoardingInfos;
            } else if (boardingInfo.getPath().getTrainType() != TrainType.GENERAL.getIndex()) {
                criteriaBoardingInfoMaps = expressCriteriaBoardingInfos;
            }
            if (criteriaBoardingInfoMaps[toStationId] == null) {
                criteriaBoardingInfoMaps[toStationId] = new HashMap<Short, BoardingInfo>();
            }
            // Overwrites any earlier entry with the same terminal key whatever the comparator
            // says, so the last boarding put there becomes the reference.
            criteriaBoardingInfoMaps[toStationId].put(terminalStationId, boardingInfo);

            if (diffUsingSubwayId[boardingInfo.getPath().getDirection()][toStationId] == null) {
                diffUsingSubwayId[boardingInfo.getPath().getDirection()][toStationId] = new HashMap<Short, List<BoardingInfo>>();
            }
            Map<Short, List<BoardingInfo>> boardingInfosMap = diffUsingSubwayId[boardingInfo.getPath().getDirection()][toStationId];
            if (boardingInfosMap == null) {
                boardingInfosMap = new HashMap<Short, List<BoardingInfo>>();
                diffUsingSubwayId[boardingInfo.getPath().getDirection()][toStationId] = boardingInfosMap;
            }
            short subwayId = boardingInfo.getPath().getSubwayId();
            if (!boardingInfosMap.containsKey(subwayId)) {
                boardingInfosMap.put(subwayId, new ArrayList<BoardingInfo>());
            }
            // The list keeps every boarding put here; putting the same one twice stores it twice.
            boardingInfosMap.get(subwayId).add(boardingInfo);

            if (boardingInfo.getExpectedDistance() < minDistance) {
                minDistance = boardingInfo.getExpectedDistance();
            }
        }

        /**
         * Returns null when nothing is recorded for this station and terminal, which compare
         * treats as a pass.
         */
        private BoardingInfo getCriteriaBoardingInfo (BoardingInfo boardingInfo){
            short toStationId = getToStationId(boardingInfo);

            short terminalStationId = getTerminalSationId(boardingInfo);

            Map<Short, BoardingInfo> criteriaBoardingInfoMap = criteriaBoardingInfos[toStationId];
            if (boardingInfo.isEndOperation()) {
                criteriaBoardingInfoMap = endOperationBoardingInfos[toStationId];
            } else if (boardingInfo.getPath().getTrainType() != TrainType.GENERAL.getIndex()) {
                criteriaBoardingInfoMap = expressCriteriaBoardingInfos[toStationId];
            }
            return criteriaBoardingInfoMap == null ? null : criteriaBoardingInfoMap.get(terminalStationId);
        }

        private short getToStationId (BoardingInfo boardingInfo){
            return boardingInfo.isBackwardSearch() ? boardingInfo.getFromStationId() : boardingInfo.getToStationId();
        }

        /**
         * True once any general-train boarding has been recorded at the reached station; the
         * express and end-of-operation tables are not consulted.
         */
        private boolean hasNotEndOperation (BoardingInfo boardingInfo){
            short toStationId;
            if (boardingInfo.isBackwardSearch()) {
                toStationId = boardingInfo.getFromStationId();
            } else {
                toStationId = boardingInfo.getToStationId();
            }
            return criteriaBoardingInfos[toStationId] != null;
        }

        private short getTerminalSationId (BoardingInfo boardingInfo){
            Path path = boardingInfo.getPath();
            TrainTime trainTime = boardingInfo.getTrainTime();
            short stationId;
            if (boardingInfo.isBackwardSearch()) {
                stationId = path.getStationId(trainTime.getStartIndex());
            } else {
                stationId = path.getStationId(trainTime.getTerminalIndex());
            }

            // Example: sizeOfStations 500, station 42, direction 1 gives key 542, while direction
            // 0 keeps 42; the sum must fit in a short.
            return boardingInfo.getPath().getDirection() > 0 ? (short) (sizeOfStations + stationId) : stationId;
        }
    }
