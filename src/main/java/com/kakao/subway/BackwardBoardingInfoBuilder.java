/*
 * Builds BoardingInfo legs for a route search that runs backward in time: each new leg ends where
 * the previously built, later leg starts. build first drops paths with no train times for the day
 * type. It then picks a train relative to a reference time, or the first train once operation has
 * ended, and rejects unusable trains. When this leg and the later one ride the same train, it
 * merges them. createBoardingInfo fills in the times, distance, heuristics and passed-node set,
 * and can rebuild the later leg on the train this one continues as. It uses the managers and the
 * trainTimeSelector inherited from BoardingInfoBuilder.
 */
package com.kakao.subway;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.Link;
import com.kakao.subway.domain.Node;
import com.kakao.subway.domain.Path;
import com.kakao.subway.domain.TrainTime;
import com.kakao.subway.domain.route.SingleRouteParams;
import com.kakao.subway.domain.route.TrainType;

import java.util.BitSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackwardBoardingInfoBuilder extends BoardingInfoBuilder {
	
	private static final Logger log = LoggerFactory.getLogger(BackwardBoardingInfoBuilder.class);
	
	@Override
	public BoardingInfo build(RouteFinderHelper routeFinderHelper, Link link, Path path, short fromStationId, short toStationId, BoardingInfo prevBoardingInfo) {
		SingleRouteParams routeParams = routeFinderHelper.getRouteParams();

		if (path.getTrainTimeIds(routeParams.getDayType()) == null || path.getTrainTimeIds(routeParams.getDayType()).length == 0)// 열차운행시간이 없는 경우 스킵(즉 미운행경로는 스킵)
			return null;
		
		// End-of-operation mode carries backward: once the params or the later leg set it, this
		// leg also uses first trains.
		boolean endOperation = routeFinderHelper.getRouteParams().isEndOperation() || (prevBoardingInfo != null && prevBoardingInfo.isEndOperation());
		boolean found = false;
		
		// On a destination link, the leg starts at this line's destination station if the path can
		// reach toStationId from it, and found is then set on the result.
		if(routeFinderHelper.isDestinationLink(link)){
			short destStationId = routeFinderHelper.getDestinationStationId(path.getSubwayId());
			short[] destStationSeqs = getFromToStationSeqs(destStationId, toStationId, path, prevBoardingInfo);
			if(destStationSeqs != null){
				fromStationId = destStationId;
				found = true;
			}
		}
			
		short[] fromToStationSeq = getFromToStationSeqs(fromStationId, toStationId, path, prevBoardingInfo);
		if (fromToStationSeq == null) 
			return null;

		short fromStationSeq = fromToStationSeq[0];
		short toStationSeq = fromToStationSeq[1];

		// 기준시각 선정

		int criteriaSecondsOfDay = getCriteriaSecondsOfDay(routeParams, prevBoardingInfo);


		// 가장 가깝고 가능한 열차시간 선정

		TrainTime selectedTrainTime;

		// In end-of-operation mode the first train is taken. Otherwise the nearest earlier train
		// is chosen against the reference time, the walking speed and the previous platform.
		if (endOperation)
			selectedTrainTime = trainTimeSelector.getFirstTrainTime(path, fromStationSeq, toStationSeq, routeParams.getDayType(), routeFinderHelper.getFindInfo());
		else
			selectedTrainTime = trainTimeSelector.getPrevNearstTrainTime(path, fromStationSeq, toStationSeq, prevBoardingInfo, criteriaSecondsOfDay, routeParams.getDayType(), routeFinderHelper.getFindInfo(), routeParams.getWalkingSpeed(), routeParams.getPrevPlatformId());

		if (selectedTrainTime == null) {// 운행시간을 만족하는 열차시간이 없는 경우
			// Only general trains fall back to the first train and switch the leg into
			// end-of-operation mode; other train types drop this path.
			if (path.getTrainType() == TrainType.GENERAL.getIndex()) {
				endOperation = true;
				selectedTrainTime = trainTimeSelector.getFirstTrainTime(path, fromStationSeq, toStationSeq, routeParams.getDayType(), routeFinderHelper.getFindInfo()); // 이로 인해 운행 종료후에도 집까지 찾아가는 케이스가 된다.
			} else {
				return null;
			}
		}

		///////////////
		// 체크 3가지
		//
		// 1. trainTime이 사용가능한 열차인지 확인
		// 2. 환승경로로 들어왔을때의 각 열차편별 예외처리
		// 3. boardingInfo 생성
		//
		///////////////

		int usableTrainTimeIdx = path.getTrainTimeIndex(routeParams.getDayType(), selectedTrainTime.getId());
		
		// The usability check is skipped when the later leg rides the selected train, or when the
		// later leg's train names the selected train as its next train.
		if (!(prevBoardingInfo != null && (prevBoardingInfo.getTrainTime().getId() == selectedTrainTime.getId() || prevBoardingInfo.getTrainTime().getNextTrainId() == selectedTrainTime.getId())) && 
				!routeFinderHelper.isUsableTrainTime(fromStationId, path.getId(), usableTrainTimeIdx))// 1. trainTime이 사용가능한 열차인지 확인
			return null;
		
		// Read before prevBoardingInfo may be replaced below, so a merged leg keeps the later
		// leg's passed nodes.
		BitSet passNodeIdSet = prevBoardingInfo == null ? null : prevBoardingInfo.getPassNodeIdSet(); 
		// If the later leg rides the same train and starts at a higher seq, the two legs merge
		// into one ending at the later leg's destination and chain to the leg after it. A merge
		// that leaves from equal to to has nothing to ride.
		if(prevBoardingInfo != null && prevBoardingInfo.getTrainTime().getId() == selectedTrainTime.getId() && prevBoardingInfo.getFromStationSeq() > fromToStationSeq[0]){// 2. 환승경로로 들어왔을때의 각 열차편별 예외처리
			toStationId = prevBoardingInfo.getToStationId();
			prevBoardingInfo = prevBoardingInfo.getPrevBoardingInfo();
			if (fromStationId == toStationId)
				return null;
		}
		
		return createBoardingInfo(routeFinderHelper, link, path, selectedTrainTime, fromStationId, toStationId, endOperation, found, prevBoardingInfo, passNodeIdSet, routeParams.getWalkingSpeed(), routeParams.getPrevPlatformId()); // 3. boardingInfo 생성
	}
	
	private BoardingInfo createBoardingInfo(RouteFinderHelper routeFinderHelper, Link link, Path path, TrainTime trainTime, short fromStationId, short toStationId, boolean endOperation, boolean found, BoardingInfo prevBoardingInfo, BitSet prevPassNodeIdSet, double walkingSpeed, short nextPlatformId) {
		SingleRouteParams routeParams = routeFinderHelper.getRouteParams();

		// Going backward, this leg reaches the link's from node, so that node is its toNode.
		Node toNode = nodeManager.getNode(link.getFromNodeId()); 
		short[] fromToStationSeq = getFromToStationSeqs(fromStationId, toStationId, path, prevBoardingInfo);
		
		// If this leg ends at the path's last station and the train continues as another train,
		// the later leg is rebuilt recursively on that train, provided canChangeTrain accepts it.
		if(!endOperation && fromToStationSeq[1] == path.getStationIds().length - 1 && canChangeTrain(prevBoardingInfo, trainTime.getNextTrainId(), path, routeParams)){ // 이어지는 열차로 갈아탈 수 있는 경우
			TrainTime nextTrainTime = trainTimeManager.getTrainTime(trainTime.getNextTrainId());
			prevBoardingInfo = createBoardingInfo(routeFinderHelper, prevBoardingInfo.getLink(), prevBoardingInfo.getPath(), nextTrainTime, prevBoardingInfo.getFromStationId(), prevBoardingInfo.getToStationId(), prevBoardingInfo.isEndOperation(), false, prevBoardingInfo.getPrevBoardingInfo(), prevPassNodeIdSet, walkingSpeed, nextPlatformId);
		}
			
		short fromStationSeq = fromToStationSeq[0];
		short toStationSeq = fromToStationSeq[1];

		// The platform at toStationSeq is where the walk to the later leg's platform begins.
		short fromStationPlatformSeq = trainTime.getPlatformId(toStationSeq);
		// With no later leg, the target platform is the prevPlatformId taken from the route
		// params.
		short nextTrainPlatformId = prevBoardingInfo != null ? prevBoardingInfo.getFromStationPlatformId() : nextPlatformId;
		
		boolean transfer = isTransfer(prevBoardingInfo, path, trainTime, endOperation);

		int transferSeconds = transferTimeManager.getTransferTime(fromStationPlatformSeq, nextTrainPlatformId, walkingSpeed);

		// getWaitSeconds needs the transfer time, so transferSeconds must be computed first.
		int waitSeconds = getWaitSeconds(routeParams, prevBoardingInfo, trainTime.getArrivalSecondsOfDay(toStationSeq), transferSeconds, endOperation);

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
		boardingInfo.setBackwardSearch(true);
		boardingInfo.setDistance(stationToStationInfoManager.getAccDistance(path, fromStationSeq, toStationSeq));
		int remainDistance = distanceManager.getMinDistance(routeParams.getFromStationId(), fromStationId);
		boardingInfo.setRemainDistance(remainDistance);
		// remainDistance divided by 25 per second, e.g. 5000 gives 200.
		boardingInfo.setHeuristicRemainSeconds(remainDistance / 25);
		boardingInfo.setHeuristicRemainTransferCount(getHeuristicRemainTransferCount(path.getSubwayId(), routeFinderHelper));
		boardingInfo.setBoardingSeconds(boardingSeconds);
		boardingInfo.setTransferSeconds(transferSeconds);
		boardingInfo.setWaitSeconds(waitSeconds);
		boardingInfo.setPanalty(panalty);
		boardingInfo.setPrevBoardingInfo(prevBoardingInfo);
		boardingInfo.setPassNodeIdSet(this.sizeOfNodes, prevPassNodeIdSet, link.getFromNodeId());
		
		// For the leg nearest the search start, the link's to node is also marked when its station
		// on this line is toStationId.
		if (prevBoardingInfo == null) {
			Node node = nodeManager.getNode(link.getToNodeId());
			if(node.getStationId(path.getSubwayId()) == toStationId)
				boardingInfo.getPassNodeIdSet().set(node.getId());
		}
		
		// Runs after every field, including the previous leg, has been set.
		boardingInfo.addAccInfos();

		return boardingInfo;
	}
	
	
	private int getWaitSeconds(SingleRouteParams routeParams, BoardingInfo prevBoardingInfo, int arrivalSeconds, int transferTime, boolean endOperation) {
		// End of operation uses a fixed 300 seconds. Otherwise, e.g. the later leg departs at
		// 30000, this train arrives at 29400 and the transfer takes 120, giving 480.
		return endOperation ? 300 : (prevBoardingInfo == null ? routeParams.getTime() - arrivalSeconds - transferTime : prevBoardingInfo.getFromStationDepartureTime() - arrivalSeconds - transferTime);
	}
	
	private int getCriteriaSecondsOfDay(SingleRouteParams routeParams, BoardingInfo prevBoardingInfo){
		int result = 0;
		
		if(prevBoardingInfo == null)
			result = routeParams.getTime();
		else{
			// A later leg in normal operation sets the reference time to its departure time.
			if(!prevBoardingInfo.isEndOperation())
				result = prevBoardingInfo.getFromStationDepartureTime();
			else{
				// The accumulated time is subtracted from the route time. Results under 4 hours
				// count as the next service day, e.g. 10000 - 2000 = 8000 < 14400 becomes 94400.
				result = routeParams.getTime() - prevBoardingInfo.getAccSecondsIncludeWait();
				if(result < 4 * 3600)
					result += 86400;
			}
		}
		return result;
	}
	
	private short[] getFromToStationSeqs(short fromStationId, short toStationId, Path path, BoardingInfo prevBoardingInfo) {
		short prevStationSeq = -1;
		// The seq lookup is limited by the later leg's from seq only when both use the same path
		// and that seq is not 0.
		if (prevBoardingInfo != null && prevBoardingInfo.getPath().getId() == path.getId() && prevBoardingInfo.getFromStationSeq() != 0)
			prevStationSeq = prevBoardingInfo.getFromStationSeq();
		
		return path.getFromToStationSeq(fromStationId, toStationId, prevStationSeq, true);
	}

	private boolean canChangeTrain(BoardingInfo boardingInfo, int targetTrainId, Path path, SingleRouteParams routeParams) {
		boolean result = false;
		
		// A negative targetTrainId means there is no continuing train. The later leg must be on
		// the same subway line, use a different train, and its path must list the target train for
		// the day type.
		if (targetTrainId >= 0 && boardingInfo != null && 
				boardingInfo.getPath().getSubwayId() == path.getSubwayId() &&
				boardingInfo.getTrainTime().getId() != targetTrainId &&
				boardingInfo.getPath().containsTrainTimeId(targetTrainId, routeParams.getDayType())) {
			
			TrainTime trainTime = trainTimeManager.getTrainTime(targetTrainId);
			int arrivalTime = boardingInfo.getToStationArrivalTime();
			
			// With a leg after the later one, the time is taken from that leg's departure plus the
			// walk from the target train's platform to that leg's platform.
			if(boardingInfo.getPrevBoardingInfo() != null) {
				short toPlatformId = boardingInfo.getPrevBoardingInfo().getFromStationPlatformId();
				short fromPlatformId = trainTime.getPlatformId(boardingInfo.getToStationSeq());
				int transferSeconds = transferTimeManager.getTransferTime(fromPlatformId, toPlatformId, routeParams.getWalkingSpeed());
				
				// A zero transfer time between different lines is replaced by 2 minutes.
				if(transferSeconds == 0 && boardingInfo.getPrevBoardingInfo().getPath().getSubwayId() != path.getSubwayId())
					transferSeconds = 2 * 60;
				arrivalTime = boardingInfo.getPrevBoardingInfo().getFromStationDepartureTime() + transferSeconds;
			}
			// The change is allowed when the computed time is at or after the target train's
			// arrival at the later leg's end station.
			if(arrivalTime >= trainTime.getArrivalSecondsOfDay(boardingInfo.getToStationSeq())){
				result = true;
			}
		}

		return result;
	} 
}
