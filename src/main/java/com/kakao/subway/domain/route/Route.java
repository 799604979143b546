/*
 * Holds one computed route: totals for distance, net seconds, wait-inclusive seconds, transfers
 * and stations, flags for whether it is a minimum-time, minimum-transfer or minimum-distance
 * result, the ordered sections and the card fare. The endpoint accessors read the first node of
 * the first section and the last node of the last section. The predicates scan every section,
 * isSame compares summary numbers, and clone copies the fields into a new object.
 */
package com.kakao.subway.domain.route;

import com.kakao.subway.supports.Constants;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * RouteParams에 의해 설정된 파라미터에 따른 각각의 경로
 * 
 */
@Data
public class Route {
	private int distance; // 거리
	private int seconds; // 시간 (net time) (second)
	private int secondsIncludeWait; // 시간 (gross time) (second)
	private int transferCount; // 환승 수
	private int stationCount; // 역 수
	private boolean minTime; // 최소 시간 경로 여부
	private boolean minTransfer; // 최소 환승 경로 여부
	private boolean minDistance; // 최소 거리 경로 여부
	
	private List<RouteSection> routeSections; // 경로 구간들
	private int cardFare; // 교통 카드 요금
	
	/**
	 * Unlike getFirstRouteNode there is no null or empty guard, so an empty or null routeSections
	 * throws here; the first section must also hold at least one node.
	 */
	public int getFirstNodeDepartureTime() {
		RouteSection firstRouteSection = routeSections.get(0);
		List<RouteNode> routeNodes = firstRouteSection.getRouteNodes();
		RouteNode firstRouteNode = routeNodes.get(0); 
		
		return firstRouteNode.getDepartureSecondsOfDay();
	}
	
	/**
	 * Throws on an empty or null section list, like getFirstNodeDepartureTime, and needs a
	 * non-empty node list in the last section.
	 */
	public int getLastNodeArrivalTime() {
		RouteSection lastRouteSection = routeSections.get(routeSections.size() - 1);
		List<RouteNode> routeNodes = lastRouteSection.getRouteNodes();
		RouteNode lastRouteNode = routeNodes.get(routeNodes.size() - 1); 
		
		return lastRouteNode.getArrivalSecondsOfDay();
	}
	
	public RouteNode getFirstRouteNode() {
		if (routeSections == null || routeSections.size() == 0) {
			return null;
		}
		
		RouteSection firstRouteSection = routeSections.get(0);
		List<RouteNode> routeNodes = firstRouteSection.getRouteNodes();
		return routeNodes.get(0);
	}
	
	public RouteNode getLastRouteNode() {
		if (routeSections == null || routeSections.size() == 0) {
			return null;
		}
		
		RouteSection lastRouteSection = routeSections.get(routeSections.size() - 1);
		List<RouteNode> routeNodes = lastRouteSection.getRouteNodes();
		return routeNodes.get(routeNodes.size() - 1);
	}

	/**
	 * 모든 구간이 하나의 원형 노선만 사용했는지 여부
	 */
	public boolean usedSingleCircuitSubwayOnly() {
		// Takes the line id of the first section; every later section must equal it, or the scan
		// stops with false.
		String usedSubwayId = null;
		for (RouteSection section : routeSections) {
			if (usedSubwayId == null) {
				usedSubwayId = section.getSubwayid();
			} else if (!usedSubwayId.equals(section.getSubwayid())) {
				return false;
			}
		}
		
		// Reached only when every section shares one id, and that id must also be in
		// CIRCUIT_SUBWAY_IDS.
		return Constants.SubwayIds.CIRCUIT_SUBWAY_IDS.contains(usedSubwayId);
	}

	/**
	 * 일반열차만 탑승했는지 여부 (환승 포함)
	 */
	public boolean usedGeneralTrainOnly() {
		// Returns true for an empty section list, since no section can fail the check.
		for (RouteSection section : routeSections) {
			if (section.getTrainType() != TrainType.GENERAL) {
				return false;
			}
		}
		
		return true;
	}

	
	/**
	 * Only the totals, the fare and the section count are compared, not the sections themselves or
	 * the min flags, so two routes through different stations with equal numbers count as the
	 * same.
	 */
	public boolean isSame(Route route) {
		return route != null
				&& route.getDistance() == distance
				&& route.getSeconds() == seconds
				&& route.getSecondsIncludeWait() == secondsIncludeWait
				&& route.getTransferCount() == transferCount
				&& route.getStationCount() == stationCount
				&& route.getRouteSections().size() == routeSections.size()
				&& route.getCardFare() == cardFare;
	}
	
	
	@Override
	public Route clone() {
		Route copy = new Route();
		copy.setDistance(distance);
		copy.setSeconds(seconds);
		copy.setSecondsIncludeWait(secondsIncludeWait);
		copy.setTransferCount(transferCount);
		copy.setStationCount(stationCount);
		copy.setMinTime(minTime);
		copy.setMinDistance(minDistance);
		copy.setMinTransfer(minTransfer);
		// The copy gets its own list, but the RouteSection objects in it are shared, so changing a
		// section through either route affects both.
		copy.setRouteSections(new ArrayList<RouteSection>(routeSections));
		copy.setCardFare(cardFare);
		
		return copy;
	}
}
