/*
 * Computes a route's subway fare. It picks a fare table and returns 0 when no table is set or any
 * section is ITX or DIRECT. Otherwise it looks up a base fare between the two end stations and
 * adds a fixed surcharge for each listed line the route uses. The extra table replaces the basic
 * one only when it is set, has an input stream and the route includes a PSS11 section. Both
 * getFare overloads run the same steps: one reads the end stations from RouteParams, the other
 * takes them directly.
 */
package com.kakao.subway;

import com.kakao.subway.domain.manager.FareManager;
import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteNode;
import com.kakao.subway.domain.route.RouteParams;
import com.kakao.subway.domain.route.RouteSection;
import com.kakao.subway.domain.route.TrainType;

import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

public class FareCalculator {

    /**
     * 동해선
     */
    private static final String SUBWAYID_DONGHAE = "PSS11";
    /**
     * 추가요금: 신분당
     */
    private static final String SUBWAYID_SHINBUNDANG = "SES34";

    /**
     * Both stations must appear somewhere on the route for the +200 to apply; their order and
     * adjacency are not checked.
     */
    private static final String SHINBUNDANG_MIGEUM_ID = "SES34M179";
    private static final String SHINBUNDANG_PANGYO_ID = "SES3405";
    private static final int SHINBUNDANG_ADDITIONAL_EXTRA_FARE = 200;   // 신분당선 미금 ~ 판교 구간 추가요금 +200원

    private static final String BUSANKIMHAE_SASANG_ID = "PSS1001";

    private SubwayInfoManager subwayInfoManager;
    /**
     * 추가요금 적용노선
     */
    private final List<SubwayExtraFare> subwayExtraFares = Arrays.asList(
            new SubwayExtraFare(SUBWAYID_SHINBUNDANG, "신분당선", 1000),      // 신분당
            new SubwayExtraFare("SES36", "의정부 경전철", 100),   // 의정부 경전철
            new SubwayExtraFare("SES37", "에버라인", 200)          // 에버라인
    );

    // 요금산출 보정을 필요로하는 역 목록
    private final String[] useAlternativeFareStationIds = {BUSANKIMHAE_SASANG_ID};


    /**
     * basicFareManager.
     */
    private FareManager basicFareManager = null;

    public void setBasicFareManager(FareManager basicFareManager) {
        this.basicFareManager = basicFareManager;
    }



    /**
     * extraFareManager.
     */
    private FareManager extraFareManager = null;
    public void setExtraFareManager(FareManager extraFareManager) {
        this.extraFareManager = extraFareManager;
    }

    public void setSubwayInfoManager(SubwayInfoManager subwayInfoManager) {
        this.subwayInfoManager = subwayInfoManager;
    }

    public int getFare(Route route, RouteParams routeParams) {
        FareManager fareManager = null;
        if (extraFareManager != null && extraFareManager.getInputStream() != null && isIncludeSubway(route, SUBWAYID_DONGHAE)) {     // 동해선 포함 시
            fareManager = extraFareManager;
        } else { // 기본요금
            fareManager = basicFareManager;
        }

        // With no fare table configured, the fare is 0.
        if (fareManager == null) {
            return 0;
        }

        // 무료, 또는 요금 미계산 운임 (Train type 급행)
        if (isIncludeTrainType(route, TrainType.ITX) ||
                isIncludeTrainType(route, TrainType.DIRECT)) {
            return 0;
        }

        // String station ids are converted through subwayInfoManager before the table lookup.
        int fromStationSeq = subwayInfoManager.getStationId(routeParams.getFirstStationId());
        int toStationSeq = subwayInfoManager.getStationId(routeParams.getLastStationId());

        int fare = 0;
        // 1) Base fare
        if (isUseAlternativeFareCase(route)) {
            fare = fareManager.getFare1(fromStationSeq, toStationSeq);
        } else {
            fare = fareManager.getFare(fromStationSeq, toStationSeq);
        }

        // 2) Additional fare
        for (SubwayExtraFare subwayExtraFare : subwayExtraFares) {
            if (isIncludeSubway(route, subwayExtraFare.getSubwayId())) {
                fare += subwayExtraFare.getExtraFare();
                // 신분당선인 경우 미금 ~ 판교 추가요금 보정
                if (subwayExtraFare.subwayId.equals(SUBWAYID_SHINBUNDANG)) {
                    // A route on SES34 that passes both Migeum and Pangyo pays base + 1000 + 200.
                    fare += getShinbundangAdditionalExtraFare(route);
                }
            }
        }

        return fare;
    }

    /**
     * Same steps as the RouteParams overload, with the end stations given directly as string ids.
     */
    public int getFare(Route route, String fromStationId, String toStationId) {
        FareManager fareManager = null;
        if (extraFareManager != null && extraFareManager.getInputStream() != null && isIncludeSubway(route, SUBWAYID_DONGHAE)) {     // 동해선 포함 시
            fareManager = extraFareManager;
        } else { // 기본요금
            fareManager = basicFareManager;
        }

        if (fareManager == null) {
            return 0;
        }

        // 무료, 또는 요금 미계산 운임 (Train type 급행)
        if (isIncludeTrainType(route, TrainType.ITX) ||
                isIncludeTrainType(route, TrainType.DIRECT)) {
            return 0;
        }

        int fromStationSeqId = subwayInfoManager.getStationId(fromStationId);
        int toStationSeqId = subwayInfoManager.getStationId(toStationId);

        int fare = 0;
        // 1) Base fare
        if (isUseAlternativeFareCase(route)) {
            fare = fareManager.getFare1(fromStationSeqId, toStationSeqId);
        } else {
            fare = fareManager.getFare(fromStationSeqId, toStationSeqId);
        }

        // 2) Additional fare
        for (SubwayExtraFare subwayExtraFare : subwayExtraFares) {
            if (isIncludeSubway(route, subwayExtraFare.getSubwayId())) {
                fare += subwayExtraFare.getExtraFare();
                // 신분당선인 경우 미금 ~ 판교 추가요금 보정
                if (subwayExtraFare.subwayId.equals(SUBWAYID_SHINBUNDANG)) {
                    fare += getShinbundangAdditionalExtraFare(route);
                }
            }
        }

        return fare;
    }

    /***
     * 신분당선: 미금 ~ 판교 구간 추가요금 보정
     */
    private int getShinbundangAdditionalExtraFare(Route route) {
        if (isIncludeStation(route, SHINBUNDANG_PANGYO_ID) &&
                isIncludeStation(route, SHINBUNDANG_MIGEUM_ID)) {
            return SHINBUNDANG_ADDITIONAL_EXTRA_FARE;
        }
        return 0;
    }

    /***
     * 요금산출 보정 대상 여부
     */
    private boolean isUseAlternativeFareCase(Route route) {
        for (String stationId : useAlternativeFareStationIds) {
            if (isIncludeStation(route, stationId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every node of every section, and returns at the first match.
     */
    private boolean isIncludeStation(Route route, String stationId) {
        for (RouteSection routeSection : route.getRouteSections()) {
            for (RouteNode routeNode : routeSection.getRouteNodes()) {
                if (routeNode.getStationId().equals(stationId)) return true;
            }
        }
        return false;
    }

    /***
     * subwayId 추가요금 계산 적용 대상 여부
     */
    private boolean isIncludeSubway(Route route, String subwayId) {
        // Matches on section subway ids only, not on stations.
        for (RouteSection routeSection : route.getRouteSections()) {
            if (routeSection.getSubwayid().equals(subwayId)) return true;
        }
        return false;
    }

    /***
     * trainType 포함 여부 (예: ITX)
     */
    private boolean isIncludeTrainType(Route route, TrainType trainType) {
        for (RouteSection routeSection : route.getRouteSections()) {
            if (routeSection.getTrainType().equals(trainType)) return true;
        }
        return false;
    }

    /**
     * Lombok generates the accessors and the all-args constructor used in the list above. As a
     * non-static inner class, each instance refers to its enclosing FareCalculator.
     */
    @Data
    @AllArgsConstructor
    class SubwayExtraFare {
        String subwayId;
        String subwayName;
        int extraFare;
    }
}
