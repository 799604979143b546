/*
 * Decides whether a route request can be searched. Each pair of adjacent stations must map to
 * known, distinct sequence ids, and the second must not be among the first's transfer ids. The
 * times must fit the route type, and no excluded station may appear as a non-transfer pass
 * station. The three checks run in that order and stop at the first failure because of the
 * short-circuit &&. Both managers come in through setters and must be set before isValid is
 * called.
 */
package com.kakao.subway;

import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.manager.TransferStationIdManager;
import com.kakao.subway.domain.route.RouteParams;
import com.kakao.subway.domain.route.RouteType;
import com.kakao.subway.domain.route.StationPassInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 탐색 요청정보의 유효성을 검증하는 클래스
 */
public class RouteParamsValidator {
    private SubwayInfoManager subwayInfoManager;
    /**
     * For a station sequence id, returns the linked transfer station ids. Used both to reject legs
     * between linked stations and to tell transfer stations apart.
     */
    private TransferStationIdManager transferStationIdManager;

    public boolean isValid(RouteParams routeParams) {
        StationPassInfo[] stationPassInfos = routeParams.getStationPassInfos();

        // 출발역-경유역-도착역의 역 정보와 시간 정보를 확인하고 제외역을 포함하는 경유역들이 있는지 여부를 체크한다.
        return isValidStationIds(stationPassInfos) && isValidTimes(routeParams.getRouteType(), stationPassInfos)
                && !isIncludeExceptionStations(stationPassInfos, routeParams.getExcludeStationIds());
    }

    private boolean isValidStationIds(StationPassInfo[] stationPassInfos) {
        short fromStationId, toStationId;
        // Each adjacent pair is checked, so every station except the first and last is looked up
        // twice. With fewer than two stations the loop does not run and the result is true.
        for (int i = 0; i < stationPassInfos.length - 1; i++) {
            fromStationId = subwayInfoManager.getStationId(stationPassInfos[i].getPassStationId());
            toStationId   = subwayInfoManager.getStationId(stationPassInfos[i + 1].getPassStationId());

            if (!isValidStationId(fromStationId, toStationId)) {
                return false;
            }
        }

        return true;
    }

    private boolean isValidStationId(short fromStationId, short toStationId) {
        // A negative sequence id is rejected, and so is a leg from a station to itself.
        if (fromStationId < 0 || toStationId < 0 || fromStationId == toStationId) {
            return false;
        }

        // A leg whose end is listed among the start's transfer station ids is rejected in the same
        // way as a leg to itself.
        short[] transferStationIds = transferStationIdManager.getTransferStationIds(fromStationId);
        for (short transferStationId : transferStationIds) {
            if (transferStationId == toStationId) {
                return false;
            }
        }

        return true;
    }

    // 막차/첫차 탐색은 시간관련 정보가 설정되지 않아도 유효
    // 100800초(28시간) 이상인 시간이 있는 경우 유효하지 않음
    private boolean isValidTimes(RouteType routeTypes, StationPassInfo[] stationPassInfos) {
        if (routeTypes == RouteType.FIRST || routeTypes == RouteType.LAST) {
            return true;
        }

        // A time counts as set when it is zero or more.
        int arrivalDataCount = 0;
        int departureDataCount = 0;
        for (StationPassInfo stationPassInfo : stationPassInfos) {
            if (stationPassInfo.getArrivalTime() >= 0) {
                arrivalDataCount++;
            }
            if (stationPassInfo.getDepartureTime() >= 0) {
                departureDataCount++;
            }

            if (stationPassInfo.getArrivalTime() >= 100800
                    || stationPassInfo.getDepartureTime() >= 100800) {
                return false;
            }
        }

        int sum = arrivalDataCount + departureDataCount;
        // Exactly one time must be set across the whole request. No times, or an arrival plus a
        // departure, or two times of one kind, all fail.
        if (sum == 0 || sum > 1) {
            return false;

        } else if (stationPassInfos[stationPassInfos.length - 1].getArrivalTime() >= 0) {
            return true;

        } else if (departureDataCount > 0) {
            // The single time is a departure, on any station, including a middle station that
            // RouteParamsConverter later splits at.
            return true;

        } else {
            // Reached when the only time is an arrival on a station other than the last one.
            return false;
        }
    }

    // 환승역이 아닌 제외역을 경유지로 설정해온 경우 탐색할 수 없다.
    private boolean isIncludeExceptionStations(StationPassInfo[] stationPassInfos, String[] excludeStationIds) {
        // With no excluded stations there is nothing to conflict.
        if (excludeStationIds != null) {
            Set<Short> excludeStationIdSet = new HashSet<Short>();
            for (String id : excludeStationIds) {
                excludeStationIdSet.add(subwayInfoManager.getStationId(id));
            }

            short stationId;

            // The last station is not checked, so only the first and middle stations can trigger
            // this.
            for (int i = 0; i < stationPassInfos.length - 1; i++) {
                stationId = subwayInfoManager.getStationId(stationPassInfos[i].getPassStationId());
                if (!isTransferStation(stationId) && excludeStationIdSet.contains(stationId)) {
                    return true;
                }
            }

        }
        return false;
    }

    private boolean isTransferStation(short stationId) {
        boolean isTransferStation = false;

        // Entries equal to the station itself or negative are ignored. Any other entry makes the
        // station a transfer station.
        short[] transferStationIds = transferStationIdManager.getTransferStationIds(stationId);
        for (short id : transferStationIds) {
            if (id >= 0 && id != stationId) {
                isTransferStation = true;
                break;
            }
        }

        return isTransferStation;
    }

    public void setSubwayInfoManager(SubwayInfoManager subwayInfoManager) {
        this.subwayInfoManager = subwayInfoManager;
    }

    public void setTransferStationIdManager(TransferStationIdManager transferStationIdManager) {
        this.transferStationIdManager = transferStationIdManager;
    }
}
