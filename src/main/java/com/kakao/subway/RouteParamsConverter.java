/*
 * Converts a route request into internal search parameters. The stations the route must pass are
 * split at the one that carries a departure time into at most two MultiRouteParams. Both parts
 * share the same exclusion bit sets and request settings. Station and subway ids are mapped to
 * sequence ids through the injected SubwayInfoManager. During the search, getSingleRouteParams is
 * called for each leg index and gets the boarding result of the leg before it.
 */
package com.kakao.subway;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.route.DayType;
import com.kakao.subway.domain.route.InternalStationPassInfo;
import com.kakao.subway.domain.route.MultiRouteParams;
import com.kakao.subway.domain.route.RouteCriteria;
import com.kakao.subway.domain.route.RouteParams;
import com.kakao.subway.domain.route.RouteType;
import com.kakao.subway.domain.route.SingleRouteParams;
import com.kakao.subway.domain.route.StationPassInfo;
import com.kakao.subway.domain.route.SubwayTrainTypePair;
import com.kakao.subway.domain.route.TrainType;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * 탐색 요청정보들을 Internal 타입으로 변환하는 클래스
 */
public class RouteParamsConverter {
    /**
     * Only assigned through the setter. Every conversion method except getSingleRouteParams reads
     * it, so it must be set before they are called.
     */
    private SubwayInfoManager subwayInfoManager;

    // 이전 구간의 탑승정보를 토대로 다음 구간의 Params 생성
    public SingleRouteParams getSingleRouteParams(MultiRouteParams routeParams, int index, BoardingInfo prevBoardingInfo) {
        SingleRouteParams singleRouteParams;

        // Leg 0 has no leg before it, so prevBoardingInfo is not read here and may be null. Every
        // later index needs it.
        if (index == 0) {
            singleRouteParams = routeParams.getFirstSingleRouteParams();

        } else {
            int prevArrivalTime;
            short prevStationPlatformId;
            // A forward search continues from where the previous leg arrived. A backward search
            // continues from where it departed, so the time and the platform both come from the
            // opposite end of the boarding info.
            if (routeParams.isForward()) {
            	prevArrivalTime = prevBoardingInfo.getToStationArrivalTime();
            	prevStationPlatformId = prevBoardingInfo.getToStationPlatformId();

            } else {
            	prevArrivalTime = prevBoardingInfo.getFromStationDepartureTime();
            	prevStationPlatformId = prevBoardingInfo.getFromStationPlatformId();

            }

            singleRouteParams = routeParams.getSingleRouteParams(index, prevArrivalTime, prevStationPlatformId,
                    prevBoardingInfo.isEndOperation());
        }

        return singleRouteParams;
    }

    // 출발시간 이후 ~ 도착시간 이후 별 탐색정보를 담은 Params 생성
    public MultiRouteParams[] convertMultiRouteParams(RouteParams routeParams, RouteCriteria routeCriteria) {
        // Both sets are built once, and the same BitSet instances go into both parts, so a change
        // made through one part shows in the other.
        BitSet excludeStationIdSet = getExcludeStationSeqIdSet(routeParams.getExcludeStationIds());
        BitSet excludeSubwayTrainTypeIdSet = getExcludeSubwayTrainTypeIdSet(routeParams.getExcludeSubwayTrainTypePairs());
        List<StationPassInfo>[] stationPassInfosArr = splitStationPassInfos(routeParams.getStationPassInfos());

        // Slot 0 holds the stations up to and including the timed one, and slot 1 holds the
        // stations from it onward. A slot stays null when its part has fewer than two stations,
        // because a search needs a start and an end.
        MultiRouteParams[] multiRouteParamsArr = new MultiRouteParams[2];

        // Example: for stations A, B, C with only A timed, part 0 is [A] and stays null, while
        // part 1 is [A, B, C] and is searched forward from A.
        if (stationPassInfosArr[0].size() > 1) {
            multiRouteParamsArr[0] = getMultiRouteParams(stationPassInfosArr[0], routeParams.getRouteType()
                                        , excludeStationIdSet, excludeSubwayTrainTypeIdSet, routeParams.getDayType()
                                        , routeParams.getWalkingSpeed(), routeCriteria);
        }

        if (stationPassInfosArr[1].size() > 1) {
            multiRouteParamsArr[1] = getMultiRouteParams(stationPassInfosArr[1], routeParams.getRouteType()
                                        , excludeStationIdSet, excludeSubwayTrainTypeIdSet, routeParams.getDayType()
                                        , routeParams.getWalkingSpeed(), routeCriteria);
        }

        return multiRouteParamsArr;
    }

    // 출발시간이 지정된 경유지를 기준으로 앞뒤 두 구간으로 분할 (기준 경유지는 양쪽에 모두 포함)
    private List<StationPassInfo>[] splitStationPassInfos(StationPassInfo[] stationPassInfos) {
        List<StationPassInfo>[] results = new List[] { new ArrayList<StationPassInfo>(), new ArrayList<StationPassInfo>() };

        int index = 0;
        for (StationPassInfo stationPassInfo : stationPassInfos) {
            results[index].add(stationPassInfo);
            // A timed station ends the current part and starts the next one with itself. There are
            // only two lists, so a second departure time would move the index to 2 and throw
            // ArrayIndexOutOfBoundsException. With no departure time at all, every station lands
            // in part 0.
            if (stationPassInfo.getDepartureTime() >= 0) {
                index++;
                results[index].add(stationPassInfo);
            }
        }

        return results;
    }

    private MultiRouteParams getMultiRouteParams(List<StationPassInfo> stationPassInfos, RouteType routeType,
            BitSet excludeStationIdSet, BitSet excludeSubwayTrainTypeIdSet, DayType dayType, double walkingSpeed,
            RouteCriteria routeCriteria) {
        InternalStationPassInfo[] passInfo = getInternalStationPassInfos(stationPassInfos);

        MultiRouteParams multiRouteParams = new MultiRouteParams();
        multiRouteParams.setStationPassInfos(passInfo);
        multiRouteParams.setRouteType(routeType);
        multiRouteParams.setExcludeStationSeqIdSet(excludeStationIdSet);
        multiRouteParams.setExcludeSubwayTrainTypeIdSet(excludeSubwayTrainTypeIdSet);
        multiRouteParams.setDayType(dayType);
        multiRouteParams.setWalkingSpeed(walkingSpeed);
        // As built by convertMultiRouteParams, part 1 always starts with the timed station and so
        // is forward. A non-null part 0 always starts with an untimed station and so is backward.
        // Index 0 exists because only parts with two or more stations get here.
        multiRouteParams.setForward(passInfo[0].getDepartureTime() >= 0);
        multiRouteParams.setRouteCriteria(routeCriteria);

        return multiRouteParams;
    }

    private InternalStationPassInfo[] getInternalStationPassInfos(List<StationPassInfo> stationPassInfos) {
        List<InternalStationPassInfo> internalStationPassInfos = new ArrayList<InternalStationPassInfo>();
        InternalStationPassInfo passInfo;
        for (StationPassInfo stationPassInfo : stationPassInfos) {
            passInfo = new InternalStationPassInfo();
            passInfo.setPassStationSeqId(subwayInfoManager.getStationId(stationPassInfo.getPassStationId()));
            passInfo.setPassStationId(stationPassInfo.getPassStationId());
            passInfo.setDepartureTime(stationPassInfo.getDepartureTime());
            passInfo.setArrivalTime(stationPassInfo.getArrivalTime());

            internalStationPassInfos.add(passInfo);
        }

        return internalStationPassInfos.toArray(new InternalStationPassInfo[internalStationPassInfos.size()]);
    }

    private BitSet getExcludeStationSeqIdSet(String[] excludeStationIds) {
        // Sized so that each station sequence id has a bit. BitSet still grows if a larger id is
        // set.
        BitSet excludeStationSeqIdSet = new BitSet(subwayInfoManager.getStationSize());

        if (excludeStationIds != null && excludeStationIds.length > 0) {
            short excludeStationSeqId;
            for (String excludeStationId : excludeStationIds) {
                excludeStationSeqId = subwayInfoManager.getStationId(excludeStationId);

                // Ids that map to a negative sequence id are skipped, since BitSet.set throws
                // IndexOutOfBoundsException on a negative index.
                if (excludeStationSeqId >= 0) {
                    excludeStationSeqIdSet.set(excludeStationSeqId);
                }
            }
        }

        return excludeStationSeqIdSet;
    }

    private BitSet getExcludeSubwayTrainTypeIdSet(SubwayTrainTypePair[] excludeSubwayTrainTypePairs) {
        int sizeOfSubways = subwayInfoManager.getSubwaySize();
        // One bit for each subway and train-type combination, so the capacity is the train-type
        // count times the subway count. The exact bit comes from getUniqueIndex.
        BitSet excludeSubwayTrainTypeIdSet = new BitSet(TrainType.values().length * sizeOfSubways);

        // A null array gives an empty set, which excludes nothing.
        if (excludeSubwayTrainTypePairs  != null) {
            short excludeSubwaySeqId;
            for (SubwayTrainTypePair pair : excludeSubwayTrainTypePairs) {
                excludeSubwaySeqId = subwayInfoManager.getSubwayId(pair.getSubwayId());

                if (excludeSubwaySeqId >= 0) {
                    int uniqIndex = pair.getUniqueIndex(excludeSubwaySeqId, sizeOfSubways);
                    excludeSubwayTrainTypeIdSet.set(uniqIndex);
                }
            }
        }

        return excludeSubwayTrainTypeIdSet;
    }

    public void setSubwayInfoManager(SubwayInfoManager subwayInfoManager) {
        this.subwayInfoManager = subwayInfoManager;
    }
}
