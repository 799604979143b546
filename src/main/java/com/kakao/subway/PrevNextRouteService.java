/*
 * Finds the trains just before and just after a given journey. It builds two copies of the
 * request: one whose final arrival time is pulled 10 seconds earlier, and one whose first set
 * departure time is pushed 10 seconds later. Both copies are searched concurrently on a two-thread
 * pool through RouteService for the shortest-time and fewest-transfer criteria. Each successful
 * result is then filtered, discarding a previous route that reaches the destination no earlier
 * than the original or a next route ending at an end-of-operation node. For each criterion the
 * result holds both routes and, for each one, the route node where a section begins at the via
 * station.
 */
package com.kakao.subway;

import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.manager.TransferStationIdManager;
import com.kakao.subway.domain.route.PrevNextRouteNode;
import com.kakao.subway.domain.route.PrevNextRouteParams;
import com.kakao.subway.domain.route.PrevNextRouteResult;
import com.kakao.subway.domain.route.PrevNextRouteResultSet;
import com.kakao.subway.domain.route.ResultCode;
import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteCriteria;
import com.kakao.subway.domain.route.RouteNode;
import com.kakao.subway.domain.route.RouteParams;
import com.kakao.subway.domain.route.RouteResult;
import com.kakao.subway.domain.route.RouteSection;
import com.kakao.subway.domain.route.StationPassInfo;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrevNextRouteService {
	private static final Logger log = LoggerFactory.getLogger(PrevNextRouteService.class);
	
	/**
	 * The shift that excludes the original train. For example, an original arrival of 30600s
	 * (08:30:00) becomes a previous-train target of 30590s.
	 */
	private static final int 			PREV_NEXT_OFFSET_SECONDS 	= 10;
	private static final RouteCriteria[] DEFAULT_ROUTE_CRITERIAS 	= new RouteCriteria[]{RouteCriteria.SHORTEST_TIME, RouteCriteria.MIN_TRANSFER};
	
    private RouteService			routeService;
	
	private SubwayInfoManager 			subwayInfoManager;
	private TransferStationIdManager 	transferStationIdManager;
	
	public void setRouteService(RouteService routeService) {
		this.routeService = routeService;
	}

	public void setSubwayInfoManager(SubwayInfoManager subwayInfoManager) {
		this.subwayInfoManager = subwayInfoManager;
	}

	public void setTransferStationIdManager(TransferStationIdManager transferStationIdManager) {
		this.transferStationIdManager = transferStationIdManager;
	}
	
	/**
	 * Invalid params return PARAMETER_ERROR with no routes, and any exception from either search
	 * returns INTERNAL_ERROR. The pool is shut down in the finally block on both paths.
	 */
	public PrevNextRouteResultSet findPrevNext(PrevNextRouteParams routeParams) {
		PrevNextRouteResultSet resultSet = null;
		
		if(!routeParams.isValid()) {
			resultSet = new PrevNextRouteResultSet();
			resultSet.setResultCode(ResultCode.PARAMETER_ERROR);
		} else {
			
			resultSet = new PrevNextRouteResultSet();
			
			RouteParams prevRouteParams = getPrevRouteParams(routeParams);
			RouteParams nextRouteParams = getNextRouteParams(routeParams);
			// A fresh pool is created per call, and each get below blocks until its search
			// finishes.
			ExecutorService pool = Executors.newFixedThreadPool(2);
			
			try {
				
				
				final Future<RouteResult> 	prevRouteResult = pool.submit(new NewPrevNextRouteServiceThread(routeService, prevRouteParams));
				final Future<RouteResult> 	nextRouteResult = pool.submit(new NewPrevNextRouteServiceThread(routeService, nextRouteParams));
				
				RouteResult prevRouteResult_ = prevRouteResult.get();
				RouteResult nextRouteResult_ = nextRouteResult.get();
				
				// Only OK results are filtered; a non-OK result is passed on unchanged, and its
				// routes are still read by criterion afterwards.
				if (prevRouteResult_.getResultCode() == ResultCode.OK && !isValidPrevRouteResult(prevRouteResult_, routeParams)) prevRouteResult_ = null;
				if (nextRouteResult_.getResultCode() == ResultCode.OK && !isValidNextRouteResult(nextRouteResult_)) nextRouteResult_ = null;
				
				resultSet.setShortestTime(createPrevNextRouteResult(prevRouteResult_, nextRouteResult_, routeParams, RouteCriteria.SHORTEST_TIME));
				resultSet.setMinTransfer(createPrevNextRouteResult(prevRouteResult_, nextRouteResult_, routeParams, RouteCriteria.MIN_TRANSFER));
				resultSet.setResultCode(ResultCode.OK);
				
				pool.shutdown();
				
			} catch (Exception e) {
				log.error("이전/이후 열차 탐색 중 오류가 발생했습니다", e);
				resultSet.setResultCode(ResultCode.INTERNAL_ERROR);
			} finally {
				pool.shutdown();
			}
			
			
		}
		return resultSet;
	}

	/**
	 * Only the shortest-time route's last node is checked, yet a rejected result nulls the routes
	 * for both criteria.
	 */
	private boolean isValidNextRouteResult(RouteResult nextRouteResult) {
		Route 		nextRoute = nextRouteResult.getShortestTimeRoute();
		RouteNode 	lastNode = nextRoute.getLastRouteNode();
		return !lastNode.isEndOperation();
	}

	//	이전열차 노선의 첫 노드가 운행 종료가 아니고, 도착 시각이 기준 도착 시각보다 이른 경우
	private boolean isValidPrevRouteResult(RouteResult prevRouteResult, RouteParams routeParams) {
		// The comparison is strict, so a previous train arriving at the same second as the
		// original journey is rejected.
		int originalArrivalTime = routeParams.getArrivalTime(routeParams.getStationPassInfos().length-1);
		Route 		prevRoute = prevRouteResult.getShortestTimeRoute();
		RouteNode 	prevStartNode = prevRoute.getFirstRouteNode();
		return !prevStartNode.isEndOperation() && prevRoute.getLastNodeArrivalTime() < originalArrivalTime;
	}

	/**
	 * The clone has its times reinitialised; then only the last station gets an arrival target, 10
	 * seconds before the original one. Re-searching is turned off for this query.
	 */
	private RouteParams getPrevRouteParams(RouteParams originalRouteParams) {

		RouteParams routeParams = originalRouteParams.clone().initTimes();
		StationPassInfo[] stationPassInfos = routeParams.getStationPassInfos();
		
		int arrivalStationIndex 	= stationPassInfos.length-1;
		int arrivalTime 			= originalRouteParams.getArrivalTime(arrivalStationIndex) - PREV_NEXT_OFFSET_SECONDS;
		
		stationPassInfos[arrivalStationIndex].setArrivalTime(arrivalTime);
		routeParams.setAllowFindAgain(false);
		routeParams.setSeparationStationId(getSeparationStationId(originalRouteParams.getStationPassInfos()));
		return routeParams;
	}
	
	private RouteParams getNextRouteParams(RouteParams originalRouteParams) {
		
		// Times are read from the original params and written into the clone. Only the first
		// station whose departure is 0 or more is shifted; if none is, the clone has no departure
		// set.
		StationPassInfo[] stationPassInfos = originalRouteParams.getStationPassInfos();
		RouteParams routeParams = originalRouteParams.clone().initTimes();
		
		for(int i=0; i<stationPassInfos.length; i++) {
			if(stationPassInfos[i].getDepartureTime() >= 0) {
				int departureTime = stationPassInfos[i].getDepartureTime() + PREV_NEXT_OFFSET_SECONDS;
				routeParams.getStationPassInfos()[i].setDepartureTime(departureTime);
				break;
			}
		}
		
		routeParams.setAllowFindAgain(false);
		routeParams.setSeparationStationId(getSeparationStationId(originalRouteParams.getStationPassInfos()));
		return routeParams;
	}
	
	/**
	 * Returns the pass station id of the first station with a departure of 0 or more, or null when
	 * no station has one.
	 */
	private String getSeparationStationId(StationPassInfo[] stationPassInfos) {
		for(StationPassInfo stationPassInfo: stationPassInfos) {
			if(stationPassInfo.getDepartureTime() >= 0) {
				return stationPassInfo.getPassStationId();
			}
		}
		return null;
	}

	/**
	 * A null result, whether filtered out or missing, yields a null route and no route node for
	 * that side.
	 */
	private PrevNextRouteResult createPrevNextRouteResult(RouteResult prevRouteResult, RouteResult nextRouteResult, PrevNextRouteParams routeParams, RouteCriteria routeCriteria) {
		
		Route 	prevTrainRoute = getRouteByCriteria(prevRouteResult, routeCriteria);
		Route 	nextTrainRoute = getRouteByCriteria(nextRouteResult, routeCriteria);
		
		PrevNextRouteResult prevNextRouteResult = new PrevNextRouteResult();
		prevNextRouteResult.setPrevTrainRoute(prevTrainRoute);
		prevNextRouteResult.setNextTrainRoute(nextTrainRoute);
		
		if(prevTrainRoute != null) {
			PrevNextRouteNode prevRouteNode = createPrevNextRouteNode(prevTrainRoute, routeParams);
			prevNextRouteResult.setPrevRouteNode(prevRouteNode);
		}
		if(nextTrainRoute != null) {
			PrevNextRouteNode nextRouteNode = createPrevNextRouteNode(nextTrainRoute, routeParams);
			prevNextRouteResult.setNextRouteNode(nextRouteNode);
		}
		return prevNextRouteResult;
	}
	
	/**
	 * The result parameter is used for both the previous and next results, despite its name.
	 */
	private Route getRouteByCriteria(RouteResult prevRouteResult, RouteCriteria routeCriteria) {
		
		Route 		route = null;
		
		if(prevRouteResult != null) {
			if(routeCriteria == RouteCriteria.SHORTEST_TIME) {
				route = prevRouteResult.getShortestTimeRoute();
			}
			else if(routeCriteria == RouteCriteria.MIN_TRANSFER) {
				route = prevRouteResult.getMinTransferRoute();
			}
			else if(routeCriteria == RouteCriteria.MIN_DISTANCE) {
				route = prevRouteResult.getMinDistRoute();
			}
		}
		
		return route;
	}

	@SuppressWarnings("unchecked")
	private PrevNextRouteNode createPrevNextRouteNode(Route route, PrevNextRouteParams routeParams) {
		
		// Builds one set per station index from 0 through the via index, holding the string ids of
		// that station's transfer stations; -1 entries in the id table are skipped.
		HashSet<String>[] transferStationSets = new HashSet[routeParams.getViaStationIndex()+1];
		for(int i=0; i<routeParams.getViaStationIndex()+1; i++) {
			
			StationPassInfo stationPassInfo = routeParams.getStationPassInfos()[i];
			short stationId = subwayInfoManager.getStationId(stationPassInfo.getPassStationId());
			short transferStationIds[] = transferStationIdManager.getTransferStationIds(stationId);
			
			transferStationSets[i] = new HashSet<String>();
			for (int j=0; j<transferStationIds.length; j++) {
				if (transferStationIds[j] != -1){
					transferStationSets[i].add(subwayInfoManager.getStationId(transferStationIds[j]));
				}  	
			}				
		}
		
		// Nodes are scanned in route order. Each node found in the current station's set advances
		// stationIndex, which stops at the via index, so the array index stays in range. For
		// example, with via index 1, the first node matching the origin's set moves the index to
		// 1. A later section whose first node is in the via set is then returned.
		int stationIndex 				= 0;
		int viaStationIndex 			= routeParams.getViaStationIndex();
		
		List<RouteSection> 	sections = route.getRouteSections();
		for(RouteSection section: sections) {
			List<RouteNode> nodes = section.getRouteNodes();
			// prevNode is never reassigned, so it is always the section's first node, which is the
			// matching node itself when a result is built.
			RouteNode prevNode = nodes.get(0);
			for(RouteNode node: nodes) {
				if(transferStationSets[stationIndex].contains(node.getStationId())) {
					if(viaStationIndex == stationIndex) {
						// 경유역이 구간의 첫 노드인 경우에만 결과로 사용
						if(nodes.get(0) == node) {
							PrevNextRouteNode prevRouteNode = new PrevNextRouteNode(section, prevNode);
							return prevRouteNode;
						}
					} else {
						stationIndex++;
					}
				}
			}
		}
		// Null when no section starts at a transfer station of the via station after the earlier
		// stations have been matched.
		return null;
	}
	
	/**
	 * Callable that runs one RouteService search with both default criteria, so the previous and
	 * next searches can run on separate pool threads.
	 */
	class NewPrevNextRouteServiceThread implements Callable<RouteResult> {
		
		private RouteService			routeService;
		private RouteParams				routeParams;
		
		public NewPrevNextRouteServiceThread(RouteService routeService, RouteParams routeParams) {
			this.routeService = routeService;
			this.routeParams = routeParams;
		}
		
		@Override
		public RouteResult call() throws Exception {
			return routeService.find(routeParams, DEFAULT_ROUTE_CRITERIAS);
		}
	}

}
