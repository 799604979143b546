/*
 * Holds the working state of one route search over boardings. It keeps a priority queue of
 * candidate boardings ordered by the supplied comparator, a list of boardings accepted as found, a
 * bit set of destination link ids, and a tracker of which train times have already been used at a
 * station. The route parameters, station id arrays, adjacency manager and destination link set
 * come in through setters. They must be set before the methods that read them: passExcludeStation,
 * passExcludeSubwayTrainType and setUseTrainTimeIndex read routeParams, passExcludeStation reads
 * adjStationManager, and isDestinationLink reads the link set.
 */
package com.kakao.subway;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.Link;
import com.kakao.subway.domain.Path;
import com.kakao.subway.domain.manager.AdjStationManager;
import com.kakao.subway.domain.route.DayType;
import com.kakao.subway.domain.route.FindInfo;
import com.kakao.subway.domain.route.SingleRouteParams;
import com.kakao.subway.domain.route.SubwayTrainTypePair;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public class RouteFinderHelper {
	
	private PriorityQueue<BoardingInfo> boardingInfoQueue;
	private List<BoardingInfo> foundBoardingInfos;
	private BitSet destinationLinkIdSet;
	private UsableTrainTimeManager usableTrainTimeManager;
	
	private SingleRouteParams routeParams;
	private short[] departureStationIds;
	private short[] destinationStationIds;
	private AdjStationManager adjStationManager;
	private FindInfo findInfo;
	
	
	public RouteFinderHelper(Comparator<BoardingInfo> comparator, int sizeOfPaths, int sizeOfStations, boolean forward) {
		// 1000 is only the initial capacity, because PriorityQueue grows as needed; poll returns
		// the least element under the comparator.
		this.boardingInfoQueue = new PriorityQueue<>(1000, comparator);
		this.foundBoardingInfos = new ArrayList<>();
		
		this.usableTrainTimeManager = new UsableTrainTimeManager(sizeOfPaths, sizeOfStations, forward);
	}

	public SingleRouteParams getRouteParams() {
		return routeParams;
	}

	public void setRouteParams(SingleRouteParams routeParams) {
		this.routeParams = routeParams;
	}

	public void setDepartureStationIds(short[] departureStationIds) {
		this.departureStationIds = departureStationIds;
	}

	public short[] getDestinationStationIds() {
		return destinationStationIds;
	}

	public void setDestinationStationIds(short[] destinationStationIds) {
		this.destinationStationIds = destinationStationIds;
	}

	public void setAdjStationManager(AdjStationManager adjStationManager) {
		this.adjStationManager = adjStationManager;
	}

	public List<BoardingInfo> getFoundBoardingInfos() {
		return foundBoardingInfos;
	}
	
	public FindInfo getFindInfo() {
		return findInfo;
	}

	public void setFindInfo(FindInfo findInfo) {
		this.findInfo = findInfo;
	}

	/**
	 * The array is indexed by subway id, so it holds one departure station per subway; an id
	 * outside the array throws.
	 */
	public short getDepartureStationId(short subwayid) {
		return departureStationIds[subwayid];
	}
	
	public short getDestinationStationId(short subwayid) {
		return destinationStationIds[subwayid];
	}
	
	/**
	 * The set is rebuilt on every call, so earlier destinations are dropped. sizeOfLinks is only a
	 * sizing hint, because BitSet grows for larger ids.
	 */
	public void setDestinationLinkIdSet(Link[] links, int sizeOfLinks) {
	    destinationLinkIdSet = new BitSet(sizeOfLinks);
	    for (Link link : links) {
		destinationLinkIdSet.set(link.getId());
	    }
	}
	
	public boolean isDestinationLink(Link link) {
	    return destinationLinkIdSet.get(link.getId());
	}
	
	public BoardingInfo pollBoardingInfoFromQueue() {
		return boardingInfoQueue.poll();
	}
	
	public void addBoardingInfoToQueue(BoardingInfo boardingInfo) {
		boardingInfoQueue.add(boardingInfo);
	}
	
	public boolean queueIsEmpty() {
		return boardingInfoQueue.isEmpty();
	}
	
	public void addFoundBoardingInfo(BoardingInfo boardingInfo) {
		foundBoardingInfos.add(boardingInfo);
	}
	
	/**
	 * Returns true if the ridden span touches any excluded station, and false when no exclude set
	 * is configured. Each hop i to i+1 from the boarding to the alighting seq is checked at both
	 * ends, plus every station the adjacency manager lists between them. Example: seqs 2 to 4
	 * check hops 2→3 and 3→4.
	 */
	public boolean passExcludeStation(BoardingInfo boardingInfo) {
		boolean excluded = false;
		
		BitSet excludeStationIdSet = routeParams.getExcludeStationSeqIdSet();
		if (excludeStationIdSet != null) {
			Path path = boardingInfo.getPath();
			
			for (int i = boardingInfo.getFromStationSeq(); i < boardingInfo.getToStationSeq(); i++) {
				short fromStationId = path.getStationId(i);
				short toStationId = path.getStationId(i + 1);
				
				if (excludeStationIdSet.get(fromStationId) || excludeStationIdSet.get(toStationId)) {
					return true;
				}
				
				// A null result means the manager lists no stations between the two stops, so only
				// the endpoints are checked.
				short[] betweenStationIds = adjStationManager.getBetweenStationIds(fromStationId, toStationId);
				if (betweenStationIds != null) {
					for (short betweenStationId : betweenStationIds) {
						if (excludeStationIdSet.get(betweenStationId)) {
							return true;
						}
					}
				}
			}
		}
		
		return excluded;
	}

	public boolean passExcludeSubwayTrainType(BoardingInfo boardingInfo,int sizeOfSubways) {
		short subwayId = boardingInfo.getPath().getSubwayId();
		// Subway id and train type are combined into one index, so an exclusion applies to a
		// specific type on a specific subway. Unlike the station set, this set is not
		// null-checked.
		int subwayTrainTypeIndex = SubwayTrainTypePair.getUniqueIndex(subwayId, boardingInfo.getPath().getTrainType(), sizeOfSubways);
		BitSet excludeSubwayIdSet = routeParams.getExcludeSubwayTrainTypeIdSet();
		return excludeSubwayIdSet.get(subwayTrainTypeIndex);
	}
	
	public boolean isUsableTrainTime(short fromStationId, short pathId, int trainTimeIndex) {
		return usableTrainTimeManager.isUsableTrainTime(fromStationId, pathId, trainTimeIndex);
	}

	/**
	 * Nothing is recorded when the boarding alights at the train's terminal index. Otherwise the
	 * train time's index for the current day type is marked used: at the arrival station for a
	 * forward search, and at the departure station for a backward one.
	 */
	public void setUseTrainTimeIndex(BoardingInfo boardingInfo, boolean forward) {
		if (boardingInfo.getTrainTime().getTerminalIndex() != boardingInfo.getToStationSeq()) {
			DayType dayType = routeParams.getDayType();
			int trainTimeIndex = boardingInfo.getPath().getTrainTimeIndex(dayType, boardingInfo.getTrainTime().getId());
		
			short s = forward ? boardingInfo.getToStationId() : boardingInfo.getFromStationId();
			usableTrainTimeManager.setUseTrainTimeIndex(s, boardingInfo.getPath().getId(), trainTimeIndex);
		}
	}

}
