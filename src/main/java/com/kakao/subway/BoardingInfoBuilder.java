/*
 * Builds one BoardingInfo, which records a ride on a single train along a path from one station to
 * another, as a step of a route search driven by RouteFinderHelper. build checks that the path has
 * train times for the day type and resolves the station sequence positions. It then picks either
 * the next reachable train or the last train, rejects trains the helper marks unusable, and passes
 * the result to createBoardingInfo. createBoardingInfo computes the transfer, wait, ride and
 * penalty seconds, plus heuristics for the remaining search. Each BoardingInfo links to its
 * predecessor, so each boarding's timing comes from the previous arrival, and every setter must be
 * called before build.
 */
package com.kakao.subway;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.Link;
import com.kakao.subway.domain.Node;
import com.kakao.subway.domain.Path;
import com.kakao.subway.domain.TrainTime;
import com.kakao.subway.domain.manager.AdjStationManager;
import com.kakao.subway.domain.manager.DistanceManager;
import com.kakao.subway.domain.manager.NodeManager;
import com.kakao.subway.domain.manager.PathManager;
import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.manager.TrainTimeManager;
import com.kakao.subway.domain.manager.TransferTimeManager;
import com.kakao.subway.domain.route.SingleRouteParams;
import com.kakao.subway.domain.route.TrainType;

import java.util.BitSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoardingInfoBuilder {

	private static final Logger log = LoggerFactory.getLogger(BoardingInfoBuilder.class);

	/**
	 * Assumed speed that turns the remaining minimum distance into an estimate in seconds, using
	 * integer division: 5000 m left gives 5000 / 25 = 200 s.
	 */
	static final int HEURISTIC_MPS = 25;		// Meter per second
	/**
	 * Sentinel for "unset". sizeOfNodes starts with it, and it is the no-hint sequence passed to
	 * Path.getFromToStationSeq.
	 */
	static final short INITIAL_SHORT_VALUE = -1;

	DistanceManager distanceManager;
	NodeManager nodeManager;
	private PathManager pathManager;
	short sizeOfNodes = INITIAL_SHORT_VALUE;
	AdjStationManager stationToStationInfoManager;
	private SubwayInfoManager subwayInfoManager;
	TrainTimeManager trainTimeManager;
	TrainTimeSelector trainTimeSelector;
	TransferTimeManager transferTimeManager;
	/**
	 * Fixed wait charged for any boarding in last-train mode, in place of a timetable-based wait.
	 */
	static final int END_OPERATION_DEFAULT_TRANSFER_WAIT_TIME = 5 * 60;	// seconds
	/**
	 * One-hour cost added only on the boarding that first enters last-train mode, so such routes
	 * rank behind routes that still run the same day.
	 */
	static final int END_OPERATION_PANALTY = 60 * 60;					// seconds

	public void setDistanceManager(DistanceManager distanceManager) {
		this.distanceManager = distanceManager;
	}

	public void setNodeManager(NodeManager nodeManager) {
		this.nodeManager = nodeManager;
	}

	public void setPathManager(PathManager pathManager) {
		this.pathManager = pathManager;
	}

	public void setSizeOfNodes(short sizeOfNodes) {
		this.sizeOfNodes = sizeOfNodes;
	}

	public void setStationToStationInfoManager(AdjStationManager stationToStationInfoManager) {
		this.stationToStationInfoManager = stationToStationInfoManager;
	}

	public void setSubwayInfoManager(SubwayInfoManager subwayInfoManager) {
		this.subwayInfoManager = subwayInfoManager;
	}

	public void setTrainTimeManager(TrainTimeManager trainTimeManager) {
		this.trainTimeManager = trainTimeManager;
	}

	public void setTrainTimeSelector(TrainTimeSelector trainTimeSelector) {
		this.trainTimeSelector = trainTimeSelector;
	}

	public void setTransferTimeManager(TransferTimeManager transferTimeManager) {
		this.transferTimeManager = transferTimeManager;
			}

	/***
	 * link 로부터 link 의 진행방향으로 boarding 정보를 생성한다.
	 * boarding 은 성공할 수도 있고 실패할 수도 있다. (실패 시 null)
	 *
	 * @param toStationId: if the link is a destination link, replaced with the destination station
	 */
	public BoardingInfo build(
			RouteFinderHelper routeFinderHelper,
			Link link,
			Path path,
			short fromStationId,
			short toStationId,
			BoardingInfo prevBoardingInfo) {
		
		// With no train times for the requested day type, no boarding on this path is possible.
		SingleRouteParams routeParams = routeFinderHelper.getRouteParams();
		if (path.getTrainTimeIds(routeParams.getDayType()) == null ||
				path.getTrainTimeIds(routeParams.getDayType()).length == 0) 
			return null;
			
		// 막차: 최초부터 막차이거나 이전 boarding 이 막차인 경우
		boolean endOperation = false;
		// Last-train mode is inherited: once the query starts in it, or an earlier boarding
		// entered it, every later boarding stays in it.
		if (routeFinderHelper.getRouteParams().isEndOperation() || 
				 (prevBoardingInfo != null && prevBoardingInfo.isEndOperation())) {
			endOperation = true;
		}

		boolean found = false;
		// On a link that ends at the destination, first try riding straight to this subway's
		// destination station. If that pair resolves, toStationId is replaced and the boarding is
		// marked found; otherwise the link's own end station is kept.
		if (routeFinderHelper.isDestinationLink(link)) {
			short destinationStationId = routeFinderHelper.getDestinationStationId(path.getSubwayId());
			short[] fromToStationSeq = getFromToStationSeqs(fromStationId, destinationStationId, path, prevBoardingInfo);
			if (fromToStationSeq != null) {
				toStationId = destinationStationId;	// founded
				found = true;
			}
		}

		// Recomputed with the possibly replaced toStationId, and a null result rejects the
		// boarding.
		short[] fromToStationSeq = getFromToStationSeqs(fromStationId, toStationId, path, prevBoardingInfo);
		if (fromToStationSeq == null) {
			return null;
		}
		short fromStationSeq = fromToStationSeq[0];
		short toStationSeq = fromToStationSeq[1];
		
		// Earliest time a train may depart: the query time for the first boarding, otherwise a
		// time derived from the previous boarding (see getCriteriaSecondsOfDay).
		int criteriaSecondsOfDay = getCriteriaSecondsOfDay(routeParams, prevBoardingInfo);

		TrainTime trainTime;
		if (endOperation) 
			trainTime = trainTimeSelector.getLastTrainTime(
				path, fromStationSeq, toStationSeq,
				routeParams.getDayType(), routeFinderHelper.getFindInfo());
		
		else 
			trainTime = trainTimeSelector.getNextNearstTrainTime(
					path, fromStationSeq, toStationSeq, prevBoardingInfo,
				criteriaSecondsOfDay, routeParams.getDayType(), routeFinderHelper.getFindInfo(), 
				routeParams.getWalkingSpeed(), routeParams.getPrevPlatformId());
		
		// If no train is found, a non-general path is dropped, while a general path falls back to
		// its last train and switches to last-train mode.
		if (trainTime == null) {
			
			// 열차시간표가 없는데...어떻게 결정해줘야 할까?
			if (path.getTrainType() != TrainType.GENERAL.getIndex()) {
				// 급행인데 다음날이 없네...
				return null;
			}
			else {
				// 어차피 시각표가 없는데 막차로 해도 아무런 영향이 없는 걸로..^^
				endOperation = true;
				trainTime = trainTimeSelector.getLastTrainTime(
						path, fromStationSeq, toStationSeq,
						routeParams.getDayType(), routeFinderHelper.getFindInfo());
			}
		}
		
		int trainTimeIndex = path.getTrainTimeIndex(routeParams.getDayType(), trainTime.getId());
				
		// The usability check is skipped when the chosen train is the previous boarding's train or
		// its next train id, so staying on board is not blocked. Any other train the helper
		// rejects at this station drops the boarding.
		if ((prevBoardingInfo == null ||
			!(prevBoardingInfo.getTrainTime().getId() == trainTime.getId()		// 이전 boarding info와 같은 경우 포함(운행구간중 일부 중간역 스킵 케이스)
		   		|| prevBoardingInfo.getTrainTime().getNextTrainId() == trainTime.getId()	// 주의: changeTrain 처리 중에는 prevTrainTime 이 아닌 nextTrainTime 을 처리하게 됨)
			)) &&	// 동일열차인 경우는 제외
			!routeFinderHelper.isUsableTrainTime(fromStationId, path.getId(), trainTimeIndex)) {
			return null;
		}
		
		// Captured before prevBoardingInfo may be replaced below, so the visited-node set still
		// includes the previous boarding's end node.
		BitSet prevPassNodeIdSet = (prevBoardingInfo == null)
				? null : prevBoardingInfo.getPassNodeIdSet();
		
		// 이전열차와 동일한 경우(운행구간중 일부 중간역 스킵케이스)에는 이전열차의 열차시각 유지, fromStationId 유지
		if (prevBoardingInfo != null && prevBoardingInfo.getTrainTime().getId() == trainTime.getId() 
				&& prevBoardingInfo.getToStationSeq() < fromToStationSeq[1]) {
			// When the same train continues beyond the previous boarding's end, both rides are
			// merged into one boarding. It starts at the previous boarding's origin and links to
			// that boarding's predecessor.
			fromStationId = prevBoardingInfo.getFromStationId();
			prevBoardingInfo = prevBoardingInfo.getPrevBoardingInfo();
			if (fromStationId == toStationId) {
				return null;  // 이렇게 되면 열차이동안되는데 환승할수 있는 로직을 개선해야함.	
			}			
		}
		
		return createBoardingInfo(routeFinderHelper, link, path, trainTime, 
				fromStationId, toStationId, endOperation, found, prevBoardingInfo, prevPassNodeIdSet,
				routeParams.getWalkingSpeed(), routeParams.getPrevPlatformId()
				);
	}

	/**
	 * Fills in a BoardingInfo for the chosen train. It may first rebuild the previous boarding
	 * onto the train that feeds this one, and that rebuild can recurse further back along the
	 * chain.
	 */
	private BoardingInfo createBoardingInfo(RouteFinderHelper routeFinderHelper,Link link, Path path,
			TrainTime trainTime, short fromStationId, short toStationId, 
			boolean endOperation, boolean found, 
			BoardingInfo prevBoardingInfo, BitSet prevPassNodeIdSet, double walkingSpeed, short prevPlatformId) {

		SingleRouteParams routeParams = routeFinderHelper.getRouteParams();
				
		Node toNode = nodeManager.getNode(link.getToNodeId());
		
		// Recomputed here because build may have moved fromStationId back to an earlier boarding's
		// origin.
		short[] fromToStationSeq = getFromToStationSeqs(fromStationId, toStationId, path, prevBoardingInfo);
		short fromStationSeq = fromToStationSeq[0];
		short toStationSeq = fromToStationSeq[1];

		// 시발역에서 탑승하는 경우, 이전 열차(prevTrainId)로 이어 탈 수 있으면 이전 boarding 을 해당 열차로 다시 구성함
		if (prevBoardingInfo != null && !endOperation
				&& fromStationSeq == 0 && trainTime.getPrevTrainId() > 0) {

			// The rebuilt previous boarding keeps its own stations and last-train flag, is never
			// marked found, and reuses the same pass-node set.
			Link prevLink = prevBoardingInfo.getLink();
			TrainTime prevTrainTime = trainTimeManager.getTrainTime(trainTime.getPrevTrainId());
						
			Path prevPath = pathManager.getPathByTrainId(prevLink, prevTrainTime.getId(), routeParams.getDayType());
			
			if (prevPath != null  &&
					canChangeTrain(prevBoardingInfo, prevTrainTime, prevPath, routeParams)) 
				prevBoardingInfo = createBoardingInfo(routeFinderHelper, prevBoardingInfo.getLink(), prevPath, prevTrainTime, 
						prevBoardingInfo.getFromStationId(), 
						prevBoardingInfo.getToStationId(), 
						prevBoardingInfo.isEndOperation(), false, 
						prevBoardingInfo.getPrevBoardingInfo(), prevPassNodeIdSet, walkingSpeed, prevPlatformId);
			
		}
		
		// Only the first boarding uses the platform id from the route params; later boardings use
		// the previous arrival platform.
		if (prevBoardingInfo != null) {
			prevPlatformId = prevBoardingInfo.getToStationPlatformId();	// 이전 스테이션에서 도착한 platformId
		}
		short platformId = trainTime.getPlatformId(fromStationSeq);			// 현재 출발하려는 스테이션의 platformId

		boolean transfer = isTransfer(prevBoardingInfo, path, trainTime, endOperation);
		
		// SES0211 역에서 같은 플랫폼인 경우 환승으로 처리하지 않음
		if ("SES0211".equals(subwayInfoManager.getStationId(fromStationId)) && prevPlatformId == platformId) {
			transfer = false;
		}
		
		// 환승시간: 환승여부와 상관없이 플랫폼정보를 기반으로 함. be careful
		int transferSeconds = transferTimeManager.getTransferTime(prevPlatformId, platformId, walkingSpeed);

		int waitSeconds = getWaitSeconds(routeParams, prevBoardingInfo, trainTime.getDepartureSecondsOfDay(fromStationSeq), 
				transferSeconds, endOperation);
		int boardingSeconds = trainTime.getBoardingSeconds(fromStationSeq, toStationSeq);
		int panalty = getPenalty(endOperation, prevBoardingInfo);		

		BoardingInfo boardingInfo = new BoardingInfo();
		boardingInfo.setFromStationId(fromStationId);
		boardingInfo.setToStationId(toStationId);
		boardingInfo.setFromStationSeq(fromStationSeq);
		boardingInfo.setToStationSeq(toStationSeq);
		boardingInfo.setLink(link);
		boardingInfo.setToNode(toNode);
		boardingInfo.setPath(path);
		boardingInfo.setTrainTime(trainTime);
		boardingInfo.setFound(found);
		boardingInfo.setEndOperation(endOperation);		
		boardingInfo.setTransfer(transfer);	
		boardingInfo.setDistance(stationToStationInfoManager.getAccDistance(
				path, fromStationSeq, toStationSeq));
		// Minimum distance from where this ride ends to the query's destination. It feeds the
		// remaining-distance and remaining-seconds heuristics.
		int remainDistance = distanceManager.getMinDistance(toStationId,
				routeParams.getToStationId());
		boardingInfo.setRemainDistance(remainDistance);
		boardingInfo.setHeuristicRemainSeconds(
				remainDistance / HEURISTIC_MPS);
		boardingInfo.setHeuristicRemainTransferCount(
				getHeuristicRemainTransferCount(path.getSubwayId(), routeFinderHelper));
		boardingInfo.setBoardingSeconds(boardingSeconds);
		boardingInfo.setTransferSeconds(transferSeconds);
		boardingInfo.setWaitSeconds(waitSeconds);
		boardingInfo.setPanalty(panalty);
		boardingInfo.setPrevBoardingInfo(prevBoardingInfo);
		// Built from the previous set plus this link's to-node, sized by sizeOfNodes, which must
		// be set beforehand.
		boardingInfo.setPassNodeIdSet(sizeOfNodes, prevPassNodeIdSet,
				link.getToNodeId());
		// On the first boarding, the link's from-node is also marked, but only when its station on
		// this subway is the actual boarding station.
		if (prevBoardingInfo == null) {
			Node fromNode = nodeManager.getNode(link.getFromNodeId());
			if (fromNode.getStationId(path.getSubwayId()) == fromStationId) {
				boardingInfo.getPassNodeIdSet().set(fromNode.getId());
			}
		}
		// Called last, after every field above has been set.
		boardingInfo.addAccInfos();
		return boardingInfo;
	}
	
	/**
	 * Tests whether the previous ride fits on prevTrainTime so that it ends at prevPath's last
	 * station. The ride keeps its length in stations: a previous ride from seq 2 to seq 5 (gap 3)
	 * on a 10-station path gives fromSeq 9 - 3 = 6. A negative fromSeq fails at once.
	 */
	private boolean canChangeTrain(BoardingInfo prevBoardingInfo, TrainTime prevTrainTime, Path prevPath, SingleRouteParams routeParams) {
		
		int seqGab = prevBoardingInfo.getToStationSeq() -prevBoardingInfo.getFromStationSeq();  
		int prevTerminalIndex = prevPath.getStationIds().length-1;
		short fromSeq = (short) (prevTerminalIndex - seqGab);
		
		if (fromSeq < 0) 
			return false;
		
		// Without an earlier boarding, the ready time is the previous boarding's own departure.
		// Otherwise it is the earlier arrival plus transfer time, set to 120 s when the platform
		// transfer is 0 but the subway differs. The train must leave no earlier than that ready
		// time.
		int prevTime = prevBoardingInfo.getFromStationDepartureTime();
		
		BoardingInfo tmpBoardingInfo = prevBoardingInfo.getPrevBoardingInfo();
		
		if (tmpBoardingInfo != null) {
			short prevTransferPlatformId = tmpBoardingInfo.getToStationPlatformId();
			short nextPlatfromId = prevTrainTime.getPlatformId(fromSeq);
			
			int transferSecond = transferTimeManager
							.getTransferTime(prevTransferPlatformId, nextPlatfromId, routeParams.getWalkingSpeed());

			if (transferSecond == 0 && tmpBoardingInfo.getPath().getSubwayId() != prevPath.getSubwayId()) { 
				transferSecond = 2* 60;  // 환승역에서 반대편 열차로만 이동하는 경우
			}

			prevTime = tmpBoardingInfo.getToStationArrivalTime() + transferSecond;
		}

		if (prevTime > prevTrainTime.getDepartureSecondsOfDay(fromSeq)) 
			return false;
		
		else 
			return true;
	}

	/**
	 * A first boarding that starts in last-train mode is also charged.
	 */
	protected int getPenalty(boolean endOperation, BoardingInfo prevBoardingInfo) {
		/*
		 * 막차 열차는 다음날로 예상소요시간을 크게 증가 시킴
		 * 이전 boarding 이 이미 막차인 경우에는 페널티 미적용
		 */
		if (endOperation && (prevBoardingInfo == null || !prevBoardingInfo.isEndOperation())) {
			return END_OPERATION_PANALTY;
		}
		return 0;
	}

	/**
	 * In last-train mode the wait is a fixed 300 s. Otherwise it is the departure minus the query
	 * time or previous arrival, minus the transfer seconds: for example, a departure at 30000,
	 * arrival at 29700 and transfer of 120 gives 180 s.
	 */
	private int getWaitSeconds(SingleRouteParams routeParams, BoardingInfo prevBoardingInfo, 
			int depatureSeconds, int transferTime, boolean endOperation) {
		if (endOperation) return END_OPERATION_DEFAULT_TRANSFER_WAIT_TIME;
		else if (prevBoardingInfo == null) return (depatureSeconds - routeParams.getTime()) - transferTime;
		else return depatureSeconds - prevBoardingInfo.getToStationArrivalTime() - transferTime;
	}

	/**
	 * The first boarding is never a transfer. A change is not a transfer when the train directly
	 * continues the previous one at its end station (its next train forward, its previous train in
	 * backward search). Riding the same train is also not a transfer, nor is last-train mode on a
	 * path that contains both ends of the previous ride.
	 */
	protected boolean isTransfer(BoardingInfo prevBoardingInfo, Path path,
			TrainTime trainTime, boolean endOperation) {
		boolean transfer = false;
		if (prevBoardingInfo != null) {
			Path prevPath = prevBoardingInfo.getPath();
			TrainTime prevTrainTime = prevBoardingInfo.getTrainTime();
			boolean changeTrainNormalTrainCase = !prevBoardingInfo.isBackwardSearch() &&
					prevTrainTime.getNextTrainId() == trainTime.getId() &&
					prevPath.getStationId(prevTrainTime.getTerminalIndex()) ==
					path.getStationId(0);

			boolean changeTrainBackwardCase = prevBoardingInfo.isBackwardSearch() &&
					prevTrainTime.getPrevTrainId() == trainTime.getId() &&
					prevPath.getStationId(0) ==
					path.getStationId(trainTime.getTerminalIndex());

			boolean isSamePath = (endOperation
					&& path.containsStationId(prevBoardingInfo.getFromStationId())
					&& path.containsStationId(prevBoardingInfo.getToStationId()))
					|| prevTrainTime.getId() == trainTime.getId();
			if (changeTrainNormalTrainCase || changeTrainBackwardCase || isSamePath) {
				transfer = false;
			} else {
				transfer = true;
			}
		}
		return transfer;
	}

	/**
	 * In last-train mode, the time is the query time plus the accumulated seconds including waits,
	 * not the previous arrival.
	 */
	private int getCriteriaSecondsOfDay(SingleRouteParams routeParams, BoardingInfo prevBoardingInfo) {
		int criteriaSecondsOfDay;
		if (prevBoardingInfo == null) {
			criteriaSecondsOfDay = routeParams.getTime();
		} else {
			if (!prevBoardingInfo.isEndOperation()) {
				criteriaSecondsOfDay = prevBoardingInfo.getToStationArrivalTime();
			} else {
				// 막차인 경우 boarding time 은 도착시간과는 무관하다.
				// (service 가 15:00 에 끝난다고 가정하면 16:00 에 출발하는 경우도 선택되도록 한다.)
				criteriaSecondsOfDay = (routeParams.getTime() + prevBoardingInfo.getAccSecondsIncludeWait());
				// Values at or past 28 hours (100800 s) wrap back one day: 102000 becomes 102000 -
				// 86400 = 15600.
				if (criteriaSecondsOfDay >= 28*60*60) {
					criteriaSecondsOfDay = criteriaSecondsOfDay - 24*60*60;
				}
			}
		}
		return criteriaSecondsOfDay;
	}

	/**
	 * The previous end sequence is passed as a hint only when continuing on the same path;
	 * otherwise -1 is passed.
	 */
	private short[] getFromToStationSeqs(short fromStationId,
			short toStationId, Path path, BoardingInfo prevBoardingInfo) {
		short prevStationSeq = INITIAL_SHORT_VALUE;
		// same path: continue from the previous station seq unless it is the last (terminal) station
		if (prevBoardingInfo != null &&
				prevBoardingInfo.getPath().getId() == path.getId() &&
				prevBoardingInfo.getToStationSeq() != path.getStationIds().length - 1) {
			prevStationSeq = prevBoardingInfo.getToStationSeq();
		}
		short[] fromToStationSeq = path.getFromToStationSeq(
				fromStationId, toStationId, prevStationSeq, false);
		return fromToStationSeq;
	}

	/**
	 * destinationStationIds is indexed by subway id, and negative entries are skipped. The result
	 * is 0 if the current subway has a destination entry, otherwise the smallest transfer count to
	 * any subway that has one. Integer.MAX_VALUE is returned when no entry is non-negative.
	 */
	protected int getHeuristicRemainTransferCount(short fromSubwayId, RouteFinderHelper routeFinderHelper) {
		int minTransferCount = Integer.MAX_VALUE;
		short[] destinationStationIds = routeFinderHelper.getDestinationStationIds();
		for (int subwayId = 0; subwayId < destinationStationIds.length; subwayId++) {
			if (destinationStationIds[subwayId] < 0) continue;
			if (fromSubwayId == subwayId) return 0;
			int transferCount = distanceManager.getMinTransCount(fromSubwayId, subwayId);
			if (transferCount < minTransferCount) minTransferCount = transferCount;
		}
		return minTransferCount;
	}

}
