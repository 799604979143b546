package com.kakao.subway.domain.route;

import java.util.List;

import lombok.Data;

/**
 * 하나의 열차를 타고 이동하는 Path정보
 * 하나의 열차에서 하차하고 다른 열차로 갈아타야 하는 경우는 또다른 RouteSection이다.
 *
 */

@Data
public class RouteSection
{
	private String subwayid;
	private boolean endOperation;
	private int trainId;
	private TrainType trainType;
	private Direction direction;
	private List<RouteNode> routeNodes;
	private String terminalStationId;
	private TransferType transferType;
	private int transferSeconds;
	private boolean isFirstTrain;
	private boolean isLastTrain;
	
	/**
	 * Returns null on an empty node list, but a null routeNodes throws NullPointerException here
	 * and in getFirstRouteNode.
	 */
	public RouteNode getLastRouteNode ()
	{
		return routeNodes.size() == 0 ? null : routeNodes.get(routeNodes.size() - 1);
	}
	
	public RouteNode getFirstRouteNode()
	{
		return routeNodes.size() == 0 ? null : routeNodes.get(0);
	}
}
