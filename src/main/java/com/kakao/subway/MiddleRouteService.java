/*
 * Finds a route that passes through an intermediate station by splitting the query into two legs.
 * The converter turns the request into two MultiRouteParams, and the second leg is searched first.
 * Its earliest boarding then fixes the platform and time at which the first leg must end, and only
 * after that is the first leg searched. Each leg is a chain of single-segment searches, each
 * seeded with the previous segment's boarding info. The boarding infos of both legs are flattened,
 * in order, into one formatted Route, and the segment results are kept alongside it in a
 * MiddleRoute.
 */
package com.kakao.subway;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.route.InternalStationPassInfo;
import com.kakao.subway.domain.route.MiddleRoute;
import com.kakao.subway.domain.route.MultiRouteParams;
import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteCriteria;
import com.kakao.subway.domain.route.RouteParams;
import com.kakao.subway.domain.route.SingleRoute;
import com.kakao.subway.domain.route.SingleRouteParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiddleRouteService {
	private static final Logger log = LoggerFactory.getLogger(MiddleRouteService.class);
	
	private RouteFinderFactory  routeFinderFactory;
	private RouteParamsConverter routeParamsConverter;
	private RouteFormatter 		routeFormatter;
	
	public void setRouteFinderFactory(RouteFinderFactory routeFinderFactory) {
		this.routeFinderFactory = routeFinderFactory;
	}

	public void setRouteParamsConverter(RouteParamsConverter routeParamsConverter) {
		this.routeParamsConverter = routeParamsConverter;
	}

	public void setRouteFormatter(RouteFormatter routeFormatter) {
		this.routeFormatter = routeFormatter;
	}
	
	/**
	 * Order matters here: the second leg is searched before the first because the first leg's end
	 * point is rewritten from the second leg's result. The converter's array is read at indexes 0
	 * and 1 without a length check.
	 */
	public MiddleRoute findRoute(RouteParams routeParams, RouteCriteria criteria) {
		MultiRouteParams[] multiRouteParams = routeParamsConverter.convertMultiRouteParams(routeParams, criteria);
		
		MultiRouteParams firstRouteParams  = multiRouteParams[0];
		MultiRouteParams secondRouteParams = multiRouteParams[1];
		
		List<SingleRoute> secondRoutes = findRoute(secondRouteParams);
		
		// If the second leg finds nothing, the first leg is searched with its unmodified params.
		if(secondRoutes != null && secondRoutes.size()>0) {
			BoardingInfo firstBoardingInfo = getFirstBoardingInfo(secondRoutes, secondRouteParams.isForward());
			// This mutates the last station pass info inside firstRouteParams in place rather than
			// building new params.
			firstRouteParams = adjustFirstRouteParams(firstRouteParams, firstBoardingInfo);
		}
		List<SingleRoute> firstRoutes = findRoute(firstRouteParams);
		
		// Every boarding info chain is expanded into a flat sequence. First-leg chains are
		// expanded with false and second-leg chains with true, and the first leg's entries come
		// first.
		List<BoardingInfo> boardingInfos = getSequencialBoardingInfos(firstRoutes, secondRoutes);
		Route route = routeFormatter.createRoute(boardingInfos, routeParams);
		
		// The result is null only when both legs returned null; a route is still formatted from an
		// empty boarding list in that case.
		MiddleRoute middleRoute = null;
		if(firstRoutes != null || secondRoutes != null) {
			middleRoute = new MiddleRoute();
			middleRoute.setRoute(route);
			middleRoute.setSingleRoutes(mergeSingleRoutes(firstRoutes, secondRoutes));
		}
		return middleRoute;
	}
	
	private List<BoardingInfo> getSequencialBoardingInfos(List<SingleRoute> firstRoutes, List<SingleRoute> secondRoutes) {
		List<BoardingInfo> boardingInfos = new ArrayList<BoardingInfo>();
		if(firstRoutes != null) {
			for(SingleRoute route : firstRoutes) {
				List<BoardingInfo> boardingInfo = route.getBoardingInfo().toSequentialBoardingInfos(false);
				boardingInfos.addAll(boardingInfo);
			}
		}
		if(secondRoutes != null) {
			for(SingleRoute route : secondRoutes) {
				List<BoardingInfo> boardingInfo = route.getBoardingInfo().toSequentialBoardingInfos(true);
				boardingInfos.addAll(boardingInfo);
			}
		}
		return boardingInfos;
	}

	private List<SingleRoute> mergeSingleRoutes(List<SingleRoute> firstRoutes, List<SingleRoute> secondRoutes) {
		List<SingleRoute> singleRoutes = new ArrayList<SingleRoute>();
		if(firstRoutes != null) singleRoutes.addAll(firstRoutes);
		if(secondRoutes != null) singleRoutes.addAll(secondRoutes);
		return singleRoutes;
	}

	/**
	 * For n pass stations this runs n-1 single searches, each seeded with the previous segment's
	 * boarding info. Three stations, for example, give searches 0→1 and 1→2. If any segment finds
	 * no boarding, the whole leg returns null, and a null params object also yields null.
	 */
	private List<SingleRoute> findRoute(MultiRouteParams routeParams) {
		List<SingleRoute> singleRoutes = null;
		if(routeParams != null) {
			
			int stationCount = routeParams.getStationPassInfos().length;
			singleRoutes = new ArrayList<SingleRoute>();
			
			BoardingInfo prevBoardingInfo = null;
			
			for(int i=0; i<stationCount-1; i++) {
				SingleRouteParams singleRouteParams = routeParamsConverter.getSingleRouteParams(routeParams, i, prevBoardingInfo);
				// This check only runs when assertions are enabled; otherwise a negative time
				// reaches the finder unchecked.
				assert(singleRouteParams.getTime() >= 0);
				
				SingleRoute singleRoute = findRoute(singleRouteParams);
				if(singleRoute.getBoardingInfo() == null) {
					return null;
				}
				else {
					singleRoutes.add(singleRoute);
					prevBoardingInfo = singleRoute.getBoardingInfo();
				}
			}
			// Backward legs are collected from the far end, so the list is reversed to put
			// segments in travel order before callers read element 0.
			if(!routeParams.isForward()) Collections.reverse(singleRoutes); 
		}
		return singleRoutes;
	}
	
	private SingleRoute findRoute(SingleRouteParams routeParams) {
		// A new finder is created for every segment. Its find info is read right after the search
		// so it can be stored with that segment's result.
		RouteFinder routeFinder = routeFinderFactory.createRouteFinder(routeParams.getRouteCriteria(), routeParams.isForward());
		BoardingInfo boardingInfo = routeFinder.findRoute(routeParams);

		SingleRoute singleRoute = new SingleRoute(boardingInfo, routeParams, routeFinder.getFindInfo());
		
		return singleRoute;
	}
	
	/**
	 * Ends the first leg where the second leg boards. The last station gets the second leg's
	 * boarding platform, and its arrival time is set to that boarding's departure time. Its
	 * departure time is set to -1.
	 */
	private MultiRouteParams adjustFirstRouteParams(MultiRouteParams firstRouteParams, BoardingInfo firstBoardingInfo) {
		if(firstBoardingInfo != null && firstRouteParams != null) {
			short 					arrivalPlatformId = firstBoardingInfo.getFromStationPlatformId();
			int 					departureTime = firstBoardingInfo.getFromStationDepartureTime();
			InternalStationPassInfo departureStationPassInfo = firstRouteParams.getLastStationPassInfo();
			
			departureStationPassInfo.setPlatformId(arrivalPlatformId);
			departureStationPassInfo.setArrivalTime(departureTime);
			departureStationPassInfo.setDepartureTime(-1);
		}
		return firstRouteParams;
	}
	
	/**
	 * For forward legs this walks the prev links of the first segment's boarding info back to the
	 * head of its chain. For backward legs it takes the first segment's boarding info as is, since
	 * findRoute has already reversed that list.
	 */
	private BoardingInfo getFirstBoardingInfo(List<SingleRoute> singleRoutes, boolean isForward) {
		BoardingInfo firstBoardingInfo = null;
		
		if(singleRoutes == null || singleRoutes.size() == 0) return firstBoardingInfo;
		
		if(isForward) {
			SingleRoute firstSingleRoute = singleRoutes.get(0);
			firstBoardingInfo = firstSingleRoute.getBoardingInfo();
			while(firstBoardingInfo.getPrevBoardingInfo() != null) {
				firstBoardingInfo = firstBoardingInfo.getPrevBoardingInfo();
			}
		} else {
			SingleRoute firstSingleRoute = singleRoutes.get(0);
			firstBoardingInfo = firstSingleRoute.getBoardingInfo();
		}
		return firstBoardingInfo;
	}
}
