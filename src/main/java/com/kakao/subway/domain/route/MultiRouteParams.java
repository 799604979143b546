/*
 * Holds the inputs for a route through several ordered stops and splits it into two-stop legs,
 * each returned as a SingleRouteParams that carries the shared settings. getFirstSingleRouteParams
 * starts leg 0 from the first stop's departure time and platform when forward, or from the last
 * stop's arrival time and platform when backward. Callers then ask for each later leg by index,
 * passing the time and platform they reached. In backward mode legs are counted from the end, so
 * index 0 pairs the last two stops.
 */
package com.kakao.subway.domain.route;

import java.util.Arrays;
import java.util.BitSet;

import lombok.Data;

@Data
public class MultiRouteParams {
    private InternalStationPassInfo[] stationPassInfos;
    private RouteType routeType;
    private BitSet excludeSubwayTrainTypeIdSet;
    private BitSet excludeStationSeqIdSet;
    private DayType dayType;

    private double walkingSpeed;

    private boolean forward;

    private RouteCriteria routeCriteria;

    public SingleRouteParams getFirstSingleRouteParams() {
        int index = 0;
        int firstDepartureTime;
        short prevPlatformId;

        if (forward) {
            firstDepartureTime = stationPassInfos[index].getDepartureTime();
            prevPlatformId = stationPassInfos[index].getPlatformId();
        } else {
            // A backward search runs from the destination, so the arrival time at the last stop
            // becomes the starting time.
            firstDepartureTime = stationPassInfos[stationPassInfos.length - 1].getArrivalTime();
            prevPlatformId = stationPassInfos[stationPassInfos.length - 1].getPlatformId();
        }
        return getSingleRouteParams(index, firstDepartureTime, prevPlatformId, false);
    }

    public SingleRouteParams getSingleRouteParams(int index, int departureTime, short prevPlatformId, boolean isEndOperation) {
        int size = stationPassInfos.length;

        // With n stops there are n-1 legs, indexed 0 to n-2; for example, 4 stops give legs 0, 1
        // and 2, and index 3 returns null, which tells the caller the chain is finished. With
        // fewer than two stops every call returns null.
        if (index >= size - 1) return null;

        InternalStationPassInfo stationPassInfo1;
        InternalStationPassInfo stationPassInfo2;
        if (forward) {// 순방향인 경우.
            stationPassInfo1 = stationPassInfos[index];
            stationPassInfo2 = stationPassInfos[index + 1];
        } else { // 역방향인 경우.
            // Backward example with size 4: index 0 pairs stops 2 and 3, and index 2 pairs stops 0
            // and 1. The from stop stays the earlier one in array order.
            stationPassInfo1 = stationPassInfos[size - index - 2];
            stationPassInfo2 = stationPassInfos[size - index - 1];
        }

        SingleRouteParams params = new SingleRouteParams();
        params.setFromStationId(stationPassInfo1.getPassStationSeqId());
        params.setToStationId(stationPassInfo2.getPassStationSeqId());
        params.setPrevPlatformId(prevPlatformId);
        params.setTime(departureTime);
        params.setDayType(dayType);
        params.setWalkingSpeed(walkingSpeed);
        // The exclusion BitSets are passed on by reference, so all legs share the same sets.
        params.setExcludeStationSeqIdSet(excludeStationSeqIdSet);
        params.setExcludeSubwayTrainTypeIdSet(excludeSubwayTrainTypeIdSet);
        params.setForward(forward);
        params.setRouteCriteria(routeCriteria);
        params.setEndOperation(isEndOperation);
        return params;
    }

    public InternalStationPassInfo getLastStationPassInfo() {
        // Throws on an empty stop array.
        return stationPassInfos[stationPassInfos.length - 1];
    }
}
