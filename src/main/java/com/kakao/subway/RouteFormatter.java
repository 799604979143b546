/*
 * Turns an ordered list of boardings from the route search into a Route. createRoute builds one
 * RouteSection per boarding, converting internal short ids to external string ids through
 * SubwayInfoManager, and joins a boarding to the previous one when the previous train continues as
 * this train. A second merge pass folds adjacent sections by train id, end-of-operation nodes and
 * search direction. Then transfer types and times are filled from platform pairs, and totals are
 * computed for time, distance, transfers, station count and, when a FareCalculator is set, card
 * fare. Every collaborator except fareCalculator is dereferenced during createRoute, so those must
 * be injected first.
 */
package com.kakao.subway;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.Path;
import com.kakao.subway.domain.TrainTime;
import com.kakao.subway.domain.manager.AdjStationManager;
import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.manager.TrainTimeManager;
import com.kakao.subway.domain.manager.TransferStationIdManager;
import com.kakao.subway.domain.manager.TransferTimeManager;
import com.kakao.subway.domain.route.DayType;
import com.kakao.subway.domain.route.Direction;
import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteNode;
import com.kakao.subway.domain.route.RouteParams;
import com.kakao.subway.domain.route.RouteSection;
import com.kakao.subway.domain.route.TrainType;
import com.kakao.subway.domain.route.TransferType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouteFormatter {

	private static final Logger log = LoggerFactory.getLogger(RouteFormatter.class);
	
	private SubwayInfoManager subwayInfoManager;
	private TransferTimeManager transferTimeManager;
	private AdjStationManager adjStationInfoManager;
	private TrainTimeManager trainTimeManager;
	private FirstLastTrainDecider firstLastTrainDecider;
	private FareCalculator fareCalculator;
	private TransferStationIdManager transferStationIdManager;
	
	public void setAdjStationInfoManager(AdjStationManager adjStationInfoManager) {
		this.adjStationInfoManager = adjStationInfoManager;
	}

	public void setFareCalculator(FareCalculator fareCalculator) {
		this.fareCalculator = fareCalculator;
	}

	public void setFirstLastTrainDecider(FirstLastTrainDecider firstLastTrainDecider) {
		this.firstLastTrainDecider = firstLastTrainDecider;
	}

	public void setSubwayInfoManager(SubwayInfoManager subwayInfoManager) {
		this.subwayInfoManager = subwayInfoManager;
	}

	public void setTrainTimeManager(TrainTimeManager trainTimeManager) {
		this.trainTimeManager = trainTimeManager;
	}

	public void setTransferStationIdManager(TransferStationIdManager transferStationIdManager) {
		this.transferStationIdManager = transferStationIdManager;
	}
	
	public void setTransferTimeManager(TransferTimeManager transferTimeManager) {
		this.transferTimeManager = transferTimeManager;
	}

	/**
	 * Returns null for a null or empty list; otherwise the boardings must be in travel order,
	 * because each is compared with the one before it.
	 */
	public Route createRoute(List<BoardingInfo> sequentialBoardingInfos,
			RouteParams routeParams) {
		if (sequentialBoardingInfos == null || sequentialBoardingInfos.size() == 0) {
			return null;
		}
		
		boolean endOperation = false;
		List<RouteSection> routeSections = new ArrayList<>();
		BoardingInfo prevBoardingInfo = null;
		
		for (BoardingInfo b : sequentialBoardingInfos) {
			RouteSection routeSection = createRouteSection(b, routeParams.getDayType());
			
			// The previous train's next-train id equals this train's id, so the ride continues
			// without getting off and the two sections are joined into one.
			if (prevBoardingInfo != null && prevBoardingInfo.getTrainTime().getNextTrainId() == b.getTrainTime().getId()) {
				RouteSection prevRouteSection = routeSections.get(routeSections.size() - 1); 
				routeSections.remove(prevRouteSection);
				
				routeSection = merge(prevRouteSection, routeSection);
			}
			
			routeSections.add(routeSection);
			endOperation = endOperation || routeSection.isEndOperation();
			
			prevBoardingInfo = b;
		}

		routeSections = merge(routeSections, routeParams);
		setTransferInfo(routeSections, routeParams.getWalkingSpeed());
		
		boolean forward = routeParams.isDepartureTimeSearch();
		
		Route route = new Route();
		route.setRouteSections(routeSections);
		// The transfer count is taken after both merge passes, so three final sections give two
		// transfers.
		route.setTransferCount(routeSections.size() - 1);
		// The first total leaves out the initial wait and transfer, and the second keeps them.
		route.setSeconds(calculateTotalTime(sequentialBoardingInfos, false, forward));
		route.setDistance(calculateTotalDistance(sequentialBoardingInfos));
		route.setSecondsIncludeWait(calculateTotalTime(sequentialBoardingInfos, true, forward));
		// Each section's first node is where the rider boards, so subtracting one per section
		// counts stations travelled. Example: sections of 5 and 3 nodes give 8 - 2 = 6.
		route.setStationCount(countRouteNodes(routeSections) - routeSections.size());
	
		if (fareCalculator != null) {
			route.setCardFare(fareCalculator.getFare(route, routeParams.getFirstStationId(), routeParams.getLastStationId()));
		}
		
		return route;
	}

	/**
	 * Sums ride, wait and transfer seconds over all boardings. When includeFirstTrainWait is
	 * false, it removes the wait and transfer of the boarding at the search's starting end: the
	 * first boarding for a forward search, the last for a backward one. Example: forward boardings
	 * (600, 120, 0) and (300, 60, 180) give 1260 in total, or 1140 without the first wait.
	 */
	private int calculateTotalTime(List<BoardingInfo> sequentialBoardingInfos, boolean includeFirstTrainWait, boolean forward) {
		int time = 0;
		
		for (BoardingInfo boardingInfo : sequentialBoardingInfos) {
			time += boardingInfo.getBoardingSeconds();
			time += boardingInfo.getWaitSeconds();
			time += boardingInfo.getTransferSeconds();
		}
		
		if (!includeFirstTrainWait) {
			BoardingInfo boardingInfo;
			
			if (forward) {
				boardingInfo = sequentialBoardingInfos.get(0);
			} else {
				boardingInfo = sequentialBoardingInfos.get(sequentialBoardingInfos.size() - 1);
			}
			
			time -= boardingInfo.getWaitSeconds();
			time -= boardingInfo.getTransferSeconds();
		}
		
		return time;
	}

	private int calculateTotalDistance(List<BoardingInfo> sequentialBoardingInfos) {
		int distance = 0;
		
		for (BoardingInfo boardingInfo : sequentialBoardingInfos) {
			distance += boardingInfo.getDistance();
		}
		
		return distance;
	}

	/**
	 * The first section gets no transfer data. A section on the same train id as its predecessor
	 * is NO_TRANSFER. Otherwise the previous section's last platform and this section's first
	 * platform decide the result: the same platform gives 0 seconds, a known platform pair gives a
	 * time scaled by walking speed with a type derived from those seconds, and an unknown pair
	 * leaves the seconds untouched and is marked UNKNOWN.
	 */
	private void setTransferInfo(List<RouteSection> routeSections, double walkingSpeed) {
		RouteSection prevRouteSection = null;
		
		for (RouteSection routeSection : routeSections) {
			if (prevRouteSection == null) {
				prevRouteSection = routeSection;
				continue;
			}
			
			if (prevRouteSection.getTrainId() == routeSection.getTrainId()) {
				routeSection.setTransferType(TransferType.NO_TRANSFER);
				prevRouteSection = routeSection;
				continue;
			}
				
			String fromPlatformId = prevRouteSection.getLastRouteNode().getPlatformId();
			String toPlatformId = routeSection.getFirstRouteNode().getPlatformId();
			
			short fromPlatformSeqId = subwayInfoManager.getPlatformId(fromPlatformId);
			short toPlatformSeqId = subwayInfoManager.getPlatformId(toPlatformId);
			
			if (fromPlatformSeqId == toPlatformSeqId) {
				routeSection.setTransferSeconds(0);
				routeSection.setTransferType(TransferType.SAME_PLATFORM);
			} else if (transferTimeManager.hasTransferTime(fromPlatformSeqId, toPlatformSeqId)) {
				int transferSeconds = transferTimeManager.getTransferTime(fromPlatformSeqId, toPlatformSeqId, walkingSpeed, true);
				routeSection.setTransferSeconds(transferSeconds);
				routeSection.setTransferType(TransferType.getTransferType(transferSeconds));
			} else {
				routeSection.setTransferType(TransferType.UNKNOWN);
			}
			
			prevRouteSection = routeSection;
		}
	}

	/**
	 * Second merge pass, which carries one pending section and compares it with the next. If both
	 * share a train id, they merge unless the next starts at a transfer station of the separation
	 * station. Otherwise, for the same subway and direction, a forward search merges when the next
	 * section starts on an end-operation node, and a backward search uses mergeBackward when the
	 * pending section ends on one. Anything else closes the pending section.
	 */
	private List<RouteSection> merge(List<RouteSection> routeSections, RouteParams routeParams) {
		Set<String> separationStationIds = getTransferStationIdSet(routeParams.getSeparationStationId());
		List<RouteSection> mergedRouteSections = new ArrayList<>();
		RouteSection prevRouteSection = null;
		
		for (RouteSection routeSection : routeSections) {
			if (prevRouteSection == null) {
				prevRouteSection = routeSection;
				continue;
			}
			
			String firstStationId = routeSection.getFirstRouteNode().getStationId();
			if (prevRouteSection.getLastRouteNode().getTrainId() == routeSection.getFirstRouteNode().getTrainId()
					&& !separationStationIds.contains(firstStationId)) {
				prevRouteSection = merge(prevRouteSection, routeSection);
			} else if (prevRouteSection.getSubwayid().equals(routeSection.getSubwayid())
					&& prevRouteSection.getDirection() == routeSection.getDirection()
					&& routeSection.getFirstRouteNode().isEndOperation()
					&& routeParams.isForward()) {
				prevRouteSection = merge(prevRouteSection, routeSection);
			} else if (prevRouteSection.getSubwayid().equals(routeSection.getSubwayid())
					&& prevRouteSection.getDirection() == routeSection.getDirection()
					&& prevRouteSection.getLastRouteNode().isEndOperation()
					&& !routeParams.isForward()) {
				prevRouteSection = mergeBackward(prevRouteSection, routeSection);
			} else {
				mergedRouteSections.add(prevRouteSection);
				prevRouteSection = routeSection;
			}
		}
		// Flushes the last pending section; the loop only adds a section when a later one fails to
		// merge. This assumes the input is non-empty, which createRoute guarantees.
		mergedRouteSections.add(prevRouteSection);
		
		return mergedRouteSections;
	}
	
	/**
	 * Returns an empty set when no separation station is given, so merging by train id is never
	 * blocked. Negative ids from the transfer manager are skipped and not converted.
	 */
	private Set<String> getTransferStationIdSet(String separationStationId) {
		Set<String> set = new HashSet<>();
		
		if (separationStationId != null) {
			short stationId = subwayInfoManager.getStationId(separationStationId);
			
			for (short sid : transferStationIdManager.getTransferStationIds(stationId)) {
				if (sid >= 0) {
					String transferStationId = subwayInfoManager.getStationId(sid);
				
					set.add(transferStationId);
				}
			}
		}
		
		return set;
	}

	/**
	 * End-operation nodes carry -1 times (see createRouteSection). So when the previous section's
	 * last node has no departure, it takes the next section's first departure; this changes that
	 * node in place. The junction station appears in both sections and is kept once. If the next
	 * section starts on an end-operation node, its first node is dropped; otherwise the previous
	 * section's last node is dropped. Example: A,B,C and C,D give A,B,C,D. Subway, train and type
	 * come from the later section, the terminal from the earlier one, and the flags are ORed.
	 */
	private RouteSection merge(RouteSection prevRouteSection, RouteSection routeSection) {
		RouteNode prevLastRouteNode = prevRouteSection.getLastRouteNode();
		if (prevLastRouteNode.getDepartureSecondsOfDay() < 0) {
			RouteNode nextFirstRouteNode = routeSection.getFirstRouteNode();
			prevLastRouteNode.setDepartureSecondsOfDay(nextFirstRouteNode.getDepartureSecondsOfDay());
		}
		
		RouteSection mergedRouteSection = new RouteSection();
		mergedRouteSection.setSubwayid(routeSection.getSubwayid());
		mergedRouteSection.setTrainId(routeSection.getTrainId());
		mergedRouteSection.setDirection(getDirection(prevRouteSection, routeSection));
		mergedRouteSection.setTrainType(routeSection.getTrainType());
		
		List<RouteNode> mergedRouteNodes = new ArrayList<>();
		if (routeSection.getFirstRouteNode().isEndOperation()) {
			mergedRouteNodes.addAll(prevRouteSection.getRouteNodes());
			mergedRouteNodes.addAll(routeSection.getRouteNodes().subList(1, routeSection.getRouteNodes().size()));
		} else {
			mergedRouteNodes.addAll(prevRouteSection.getRouteNodes().subList(0, prevRouteSection.getRouteNodes().size() - 1));
			mergedRouteNodes.addAll(routeSection.getRouteNodes());
		}
		mergedRouteSection.setRouteNodes(mergedRouteNodes);
		
		mergedRouteSection.setEndOperation(prevRouteSection.isEndOperation() || routeSection.isEndOperation());
		mergedRouteSection.setTerminalStationId(prevRouteSection.getTerminalStationId());
		mergedRouteSection.setFirstTrain(prevRouteSection.isFirstTrain() || routeSection.isFirstTrain());
		mergedRouteSection.setLastTrain(prevRouteSection.isLastTrain() || routeSection.isLastTrain());
		
		return mergedRouteSection;
	}
	
	/**
	 * Mirror of merge for backward searches: the duplicate junction node is dropped from whichever
	 * side is not end-operation. If the previous section's last node is end-operation, that node
	 * goes; otherwise the next section's first node goes. Departure times are not filled in here.
	 */
	private RouteSection mergeBackward(RouteSection prevRouteSection, RouteSection routeSection) {
		RouteSection mergedRouteSection = new RouteSection();
		mergedRouteSection.setSubwayid(routeSection.getSubwayid());
		mergedRouteSection.setTrainId(routeSection.getTrainId());
		mergedRouteSection.setTrainType(routeSection.getTrainType());
		mergedRouteSection.setDirection(getBackwardDirection(prevRouteSection, routeSection));
		
		List<RouteNode> mergedRouteNodes = new ArrayList<>();
		if (prevRouteSection.getLastRouteNode().isEndOperation()) {
			mergedRouteNodes.addAll(prevRouteSection.getRouteNodes().subList(0, prevRouteSection.getRouteNodes().size() - 1));
			mergedRouteNodes.addAll(routeSection.getRouteNodes());
		} else {
			mergedRouteNodes.addAll(prevRouteSection.getRouteNodes());
			mergedRouteNodes.addAll(routeSection.getRouteNodes().subList(1, routeSection.getRouteNodes().size()));
		}
		mergedRouteSection.setRouteNodes(mergedRouteNodes);
		
		mergedRouteSection.setEndOperation(prevRouteSection.isEndOperation() || routeSection.isEndOperation());
		mergedRouteSection.setTerminalStationId(prevRouteSection.getTerminalStationId());
		mergedRouteSection.setFirstTrain(prevRouteSection.isFirstTrain() || routeSection.isFirstTrain());
		mergedRouteSection.setLastTrain(prevRouteSection.isLastTrain() || routeSection.isLastTrain());
		
		return mergedRouteSection;
	}
	
	private Direction getDirection(RouteSection prevRouteSection, RouteSection routeSection) {
		// when the previous section ends at station SES2611, its direction is kept
		return prevRouteSection.getLastRouteNode().getStationId().equals("SES2611") ? prevRouteSection.getDirection() : routeSection.getDirection();
	}
	
	/**
	 * Backward counterpart of getDirection. It tests the previous section's first node against the
	 * same station, and its choice is reversed: on a match it takes the later section's direction,
	 * otherwise the earlier one's.
	 */
	private Direction getBackwardDirection(RouteSection prevRouteSection, RouteSection routeSection) {
		return prevRouteSection.getFirstRouteNode().getStationId().equals("SES2611") ? routeSection.getDirection() : prevRouteSection.getDirection();
	}
	
	/**
	 * Creates nodes for path seqs fromStationSeq through toStationSeq inclusive, so a ride of k
	 * hops yields k+1 nodes. For an end-operation boarding, both times are -1.
	 */
	private RouteSection createRouteSection(BoardingInfo boardingInfo, DayType dayType) {
		boolean endOperation = boardingInfo.isEndOperation();
		TrainTime trainTime = boardingInfo.getTrainTime();
		Path path = boardingInfo.getPath();
		List<RouteNode> routeNodes = new ArrayList<>();
		
		short prevStationId = -1;
		RouteNode prevRotueNode = null;
		
		for (int i = boardingInfo.getFromStationSeq(); i <= boardingInfo.getToStationSeq(); i++) {
			short stationId = path.getStationId(i);
			
			RouteNode routeNode = new RouteNode();
			routeNode.setArrivalSecondsOfDay(endOperation ? -1 : trainTime.getArrivalSecondsOfDay(i));
			routeNode.setDepartureSecondsOfDay(endOperation ? -1 : trainTime.getDepartureSecondsOfDay(i));
			routeNode.setTrainId(trainTimeManager.getOriginalTrainTimeId(trainTime.getId()));
			routeNode.setPlatformId(getPlatformId(trainTime.getPlatformId(i)));
			routeNode.setStationId(getStationId(stationId));
			routeNode.setEndOperation(boardingInfo.isEndOperation());
			
			// prevStationId starts at -1, so the first node is skipped. For each later hop, the
			// stations between the two stops are stored on the earlier node of that hop.
			if (prevStationId >= 0) {
				String[] passStationIds = getPassStationIds(prevStationId, stationId);
				prevRotueNode.setPassStationIds(passStationIds);
			}
			
			routeNodes.add(routeNode);
			prevStationId = path.getStationId(i);
			prevRotueNode = routeNode;
		}
		
		RouteSection routeSection = new RouteSection();
		
		routeSection.setEndOperation(boardingInfo.isEndOperation());
		routeSection.setTrainId(trainTimeManager.getOriginalTrainTimeId(trainTime.getId()));
		routeSection.setSubwayid(getSubwayId(path.getSubwayId()));
		routeSection.setRouteNodes(routeNodes);
		routeSection.setTrainType(TrainType.fromCode(subwayInfoManager.getTrainTypeId((short) path.getTrainType())));
		routeSection.setDirection(Direction.fromCode(path.getDirection()));
		
		// The terminal is the path station at the train time's terminal index, not necessarily
		// where this boarding alights.
		short terminalStationId = getTerminalStationId(path, trainTime);
		routeSection.setTerminalStationId(subwayInfoManager.getStationId(terminalStationId));
		
		routeSection.setFirstTrain(firstLastTrainDecider.isFirstTrain(boardingInfo, dayType));
		routeSection.setLastTrain(firstLastTrainDecider.isLastTrain(boardingInfo, dayType));
		
		return routeSection;
	}

	private short getTerminalStationId(Path path, TrainTime trainTime) {
		short terminalIndex = trainTime.getTerminalIndex();
		return path.getStationId(terminalIndex);
	}

	/**
	 * Returns null when the adjacency manager lists no intermediate stations; otherwise it maps
	 * each short id to its string id in the same order.
	 */
	private String[] getPassStationIds(short prevStationId, short currStationId) {
		short[] stationIds = adjStationInfoManager.getBetweenStationIds(prevStationId, currStationId);
		
		String[] originalStationIds;
		if (stationIds == null) {
			originalStationIds = null;
		} else {
			originalStationIds = new String[stationIds.length];
			for (int i = 0; i < stationIds.length; i++) {
				originalStationIds[i] = subwayInfoManager.getStationId(stationIds[i]);
			}
		}
		
		return originalStationIds;
	}

	private int countRouteNodes(List<RouteSection> routeSections) {
		int cnt = 0;
		
		for (RouteSection routeSection : routeSections) {
			cnt += routeSection.getRouteNodes().size();
		}
		
		return cnt;
	}

	private String getPlatformId(short platformId) {
		return subwayInfoManager.getPlatformId(platformId);
	}
	
	private String getStationId(short stationId) {
		return subwayInfoManager.getStationId(stationId);
	}
	
	private String getSubwayId(short subwayId) {
		return subwayInfoManager.getSubwayId(subwayId);
	}

}
