/*
 * Holds one subway route search result: a result code that starts as OK, the day type, first and
 * last train flags, routes and middle routes. Each of the three getters scans routes for its flag,
 * and createWith builds a result carrying only a code.
 */
package com.kakao.subway.domain.route;

import java.util.List;

import lombok.Data;

/**
 * 지하철 경로 검색 결과
 * 
 *
 */
@Data
public class RouteResult
{
	private ResultCode resultCode = ResultCode.OK;
	private DayType dayType;
	private boolean searchFirstTrain;
	private boolean searchLastTrain;
	private List<Route> routes;
	private List<MiddleRoute> middleRoutes;
	
	public Route getMinDistRoute()
	{
		if (routes == null || routes.size() == 0)
			return null;
		
		// A null or empty list yields null, and if several routes carry the flag, list order
		// decides which one is returned.
		for (Route route : routes)
			if (route.isMinDistance())
				return route;
		
		return null;
	}
	
	public Route getShortestTimeRoute()
	{
		if (routes == null || routes.size() == 0)
			return null;
		
		for (Route route : routes)
			if (route.isMinTime())
				return route;
		
		return null;
	}
	
	public Route getMinTransferRoute()
	{
		if (routes == null || routes.size() == 0)
			return null;
		
		for (Route route : routes)
			if (route.isMinTransfer())
				return route;
		
		return null;
	}
	
	public static RouteResult createWith (ResultCode resultCode)
	{
		RouteResult r = new RouteResult();
		r.setResultCode(resultCode);
		return r;
	}
}
