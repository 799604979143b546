/*
 * Models one leg of a route search and links to the previous leg through prevBoardingInfo, so each
 * object is also the tail of a chain that reaches back to the first leg. The search fills in the
 * leg inputs (stations, stop sequences, link, path, train time) and the per-leg costs, then calls
 * addAccInfos, which adds those costs onto the previous leg's running totals. The comparators rank
 * states by these totals and by the heuristic fields. The timetable getters read trainTime at the
 * stored stop sequences. toSequentialBoardingInfos turns the chain into an ordered list. The node
 * bit set is copied forward from the previous leg so that visited nodes can be checked with
 * isPass.
 */
package com.kakao.subway.domain;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoardingInfo {
    /**
     * Used only to report negative times read from the timetable.
     */
    private static final Logger log = LoggerFactory.getLogger(BoardingInfo.class);

    ////######## 계산을 위한 인포
    private short fromStationId;
    private short toStationId;
    /**
     * Stop sequences are indexes into trainTime's per-stop data, used by the arrival, departure
     * and platform getters.
     */
    private short fromStationSeq;
    private short toStationSeq;
    private Link link;
    private Path path;
    private Node toNode;
    private TrainTime trainTime;
    private boolean found;
    private boolean endOperation;
    /**
     * When true, addAccInfos adds one to the accumulated transfer count for this leg.
     */
    private boolean transfer;
    private boolean backwardSearch = false;

    ////######## 계산된 1 차
    private int distance;
    /**
     * Added to accDistance by getExpectedDistance; it is not part of any sum in addAccInfos.
     */
    private int remainDistance;
    /**
     * Per-leg costs. addAccInfos adds each of them to the matching total from the previous leg.
     */
    private int boardingSeconds;
    private int transferSeconds;
    private int waitSeconds;
    private int panalty;

    ////######## 계산된 2 차
    private int heuristicRemainSeconds;
    /**
     * Estimated remaining transfers. The comparators add it to accTransferCount, but no method in
     * this class reads it.
     */
    private int heuristicRemainTransferCount;

    ////######## 합산 정보
    private int accTransferCount;
    private int accDistance;
    /**
     * Holds only riding time, while accSecondsIncludeWait also adds transfer and wait time.
     */
    private int accBoardingSeconds;
    private int accTransferSeconds;
    private int accSecondsIncludeWait;
    private int accWaitSeconds;
    private int accPanalty;

    /**
     * Null on the first leg. addAccInfos and toSequentialBoardingInfos both stop at the null.
     */
    private BoardingInfo prevBoardingInfo;
    /**
     * One bit per node id that this chain has passed, read by isPass.
     */
    private BitSet passNodeIdSet;
    private BitSet usePathIdSet;
    private BitSet passSubwayTrainKeySet;

    /**
     * Setting a total directly bypasses addAccInfos, and any later addAccInfos call overwrites the
     * value.
     */
    public void setAccBoardingSeconds(int accBoardingSeconds) {
        this.accBoardingSeconds = accBoardingSeconds;
    }

    public void setAccDistance(int accDistance) {
        this.accDistance = accDistance;
    }

    public void setAccPanalty(int accPanalty) {
        this.accPanalty = accPanalty;
    }

    public void setAccSecondsIncludeWait(int accSecondsIncludeWait) {
        this.accSecondsIncludeWait = accSecondsIncludeWait;
    }

    public void setAccTransferCount(int accTransferCount) {
        this.accTransferCount = accTransferCount;
    }

    public void setAccTransferSeconds(int accTransferSeconds) {
        this.accTransferSeconds = accTransferSeconds;
    }

    public void setAccWaitSeconds(int accWaitSeconds) {
        this.accWaitSeconds = accWaitSeconds;
    }

    public void setBackwardSearch(boolean backwardSearch) {
        this.backwardSearch = backwardSearch;
    }

    public void setBoardingSeconds(int boardingSeconds) {
        this.boardingSeconds = boardingSeconds;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setEndOperation(boolean endOperation) {
        this.endOperation = endOperation;
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    public void setFromStationId(short fromStationId) {
        this.fromStationId = fromStationId;
    }

    public void setFromStationSeq(short fromStationSeq) {
        this.fromStationSeq = fromStationSeq;
    }

    public void setHeuristicRemainSeconds(int heuristicRemainSeconds) {
        this.heuristicRemainSeconds = heuristicRemainSeconds;
    }

    public void setHeuristicRemainTransferCount(int heuristicRemainTransferCount) {
        this.heuristicRemainTransferCount = heuristicRemainTransferCount;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public void setPanalty(int panalty) {
        this.panalty = panalty;
    }

    /**
     * Stores the given set as it is, whereas the overload with three arguments builds a new set.
     */
    public void setPassNodeIdSet(BitSet passNodeIdSet) {
        this.passNodeIdSet = passNodeIdSet;
    }

    public void setPassSubwayTrainKeySet(BitSet passSubwayTrainKeySet) {
        this.passSubwayTrainKeySet = passSubwayTrainKeySet;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * Changing the previous leg after addAccInfos leaves the totals based on the old chain until
     * addAccInfos runs again.
     */
    public void setPrevBoardingInfo(BoardingInfo prevBoardingInfo) {
        this.prevBoardingInfo = prevBoardingInfo;
    }

    public void setRemainDistance(int remainDistance) {
        this.remainDistance = remainDistance;
    }

    public void setToNode(Node toNode) {
        this.toNode = toNode;
    }

    public void setToStationId(short toStationId) {
        this.toStationId = toStationId;
    }

    public void setToStationSeq(short toStationSeq) {
        this.toStationSeq = toStationSeq;
    }

    public void setTrainTime(TrainTime trainTime) {
        this.trainTime = trainTime;
    }

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }

    public void setTransferSeconds(int transferSeconds) {
        this.transferSeconds = transferSeconds;
    }

    public void setUsePathIdSet(BitSet usePathIdSet) {
        this.usePathIdSet = usePathIdSet;
    }

    public void setWaitSeconds(int waitSeconds) {
        this.waitSeconds = waitSeconds;
    }

    @Override
    public String toString() {
        // String concatenation calls toString on prevBoardingInfo, so the output includes every
        // earlier leg and grows with the length of the chain.
        return "BoardingInfo(fromStationId=" + this.getFromStationId() + ", toStationId=" + this.getToStationId() + ", fromStationSeq=" + this.getFromStationSeq() + ", toStationSeq=" + this.getToStationSeq() + ", link=" + this.getLink() + ", path=" + this.getPath() + ", toNode=" + this.getToNode() + ", trainTime=" + this.getTrainTime() + ", found=" + this.isFound() + ", endOperation=" + this.isEndOperation() + ", transfer=" + this.isTransfer() + ", backwardSearch=" + this.isBackwardSearch() + ", distance=" + this.getDistance() + ", remainDistance=" + this.getRemainDistance() + ", boardingSeconds=" + this.getBoardingSeconds() + ", transferSeconds=" + this.getTransferSeconds() + ", waitSeconds=" + this.getWaitSeconds() + ", panalty=" + this.getPanalty() + ", heuristicRemainSeconds=" + this.getHeuristicRemainSeconds() + ", heuristicRemainTransferCount=" + this.getHeuristicRemainTransferCount() + ", accTransferCount=" + this.getAccTransferCount() + ", accDistance=" + this.getAccDistance() + ", accBoardingSeconds=" + this.getAccBoardingSeconds() + ", accTransferSeconds=" + this.getAccTransferSeconds() + ", accSecondsIncludeWait=" + this.getAccSecondsIncludeWait() + ", accWaitSeconds=" + this.getAccWaitSeconds() + ", accPanalty=" + this.getAccPanalty() + ", prevBoardingInfo=" + this.getPrevBoardingInfo() + ", passNodeIdSet=" + this.getPassNodeIdSet() + ", usePathIdSet=" + this.getUsePathIdSet() + ", passSubwayTrainKeySet=" + this.getPassSubwayTrainKeySet() + ")";
    }

    public short getFromStationId() {
        return fromStationId;
    }

    public short getToStationId() {
        return toStationId;
    }

    public short getFromStationSeq() {
        return fromStationSeq;
    }

    public short getToStationSeq() {
        return toStationSeq;
    }

    public Link getLink() {
        return link;
    }

    public Path getPath() {
        return path;
    }

    public Node getToNode() {
        return toNode;
    }

    public TrainTime getTrainTime() {
        return trainTime;
    }

    public boolean isFound() {
        return found;
    }

    public boolean isEndOperation() {
        return endOperation;
    }

    public boolean isTransfer() {
        return transfer;
    }

    public boolean isBackwardSearch() {
        return backwardSearch;
    }

    public int getDistance() {
        return distance;
    }

    public int getRemainDistance() {
        return remainDistance;
    }

    public int getBoardingSeconds() {
        return boardingSeconds;
    }

    public int getTransferSeconds() {
        return transferSeconds;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    public int getPanalty() {
        return panalty;
    }

    public int getHeuristicRemainSeconds() {
        return heuristicRemainSeconds;
    }

    public int getHeuristicRemainTransferCount() {
        return heuristicRemainTransferCount;
    }

    public int getAccTransferCount() {
        return accTransferCount;
    }

    public int getAccDistance() {
        return accDistance;
    }

    public int getAccBoardingSeconds() {
        return accBoardingSeconds;
    }

    public int getAccTransferSeconds() {
        return accTransferSeconds;
    }

    public int getAccSecondsIncludeWait() {
        return accSecondsIncludeWait;
    }

    public int getAccWaitSeconds() {
        return accWaitSeconds;
    }

    public int getAccPanalty() {
        return accPanalty;
    }

    public BoardingInfo getPrevBoardingInfo() {
        return prevBoardingInfo;
    }

    public BitSet getPassNodeIdSet() {
        return passNodeIdSet;
    }

    public BitSet getUsePathIdSet() {
        return usePathIdSet;
    }

    public BitSet getPassSubwayTrainKeySet() {
        return passSubwayTrainKeySet;
    }

    /**
     * Reads the arrival second-of-day at toStationSeq from trainTime, which must be set. A
     * negative value is logged but still returned, so callers must handle it.
     */
    public int getToStationArrivalTime() {
        int time = this.trainTime.getArrivalSecondsOfDay(this.toStationSeq);
        if (time < 0) {
            log.error("시간표 정보가 잘못 되었습니다. {}", this);
        }
        return time;
    }

    /**
     * Same as the arrival getter, but reads the departure time at fromStationSeq.
     */
    public int getFromStationDepartureTime() {
        int time = this.trainTime.getDepartureSecondsOfDay(this.fromStationSeq);
        if (time < 0) {
            log.error("시간표 정보가 잘못 되었습니다. {}", this);
        }
        return time;
    }

    /**
     * Platform at the boarding stop, looked up in trainTime by fromStationSeq.
     */
    public short getFromStationPlatformId() {
        return this.trainTime.getPlatformId(this.fromStationSeq);
    }

    public short getToStationPlatformId() {
        return this.trainTime.getPlatformId(this.toStationSeq);
    }

    /**
     * The node id is used as the bit index, so passNodeIdSet must be set before this is called.
     */
    public boolean isPass(Node node) {
        return this.passNodeIdSet.get(node.getId());
    }

    /**
     * Pushes this leg and each earlier leg onto a stack, then pops them so the first leg comes out
     * first. For a chain A←B←C called on C, forward true gives [A, B, C] and false gives [C, B,
     * A].
     */
    public List<BoardingInfo> toSequentialBoardingInfos(boolean forward) {
        Stack<BoardingInfo> boardingInfoStack = new Stack<>();
        BoardingInfo currentBoardingInfo = this;
        while (currentBoardingInfo != null) {
            boardingInfoStack.push(currentBoardingInfo);
            currentBoardingInfo = currentBoardingInfo.getPrevBoardingInfo();
        }
        List<BoardingInfo> boardingInfos = new ArrayList<>();
        while (boardingInfoStack.isEmpty() == false) {
            boardingInfos.add(boardingInfoStack.pop());
        }
        if (forward == false) {
            Collections.reverse(boardingInfos);
        }
        return boardingInfos;
    }

    /**
     * Must run after the per-leg values and prevBoardingInfo are set, and after the previous leg's
     * own totals have been computed, because it reads those totals.
     */
    public void addAccInfos() {
        if (this.prevBoardingInfo == null) {
            this.accDistance = this.distance;
            this.accBoardingSeconds = this.boardingSeconds;
            this.accTransferSeconds = this.transferSeconds;
            // The time total includes boarding, transfer and wait seconds, which is why it differs
            // from accBoardingSeconds.
            this.accSecondsIncludeWait = this.boardingSeconds + this.transferSeconds + this.waitSeconds;
            this.accTransferCount = (this.transfer ? 1 : 0);
            this.accWaitSeconds = this.waitSeconds;
            this.accPanalty = this.panalty;
        } else { // prevBoardingInfo exist
            // For example, a previous accDistance of 3000 and this leg's distance of 1200 give
            // 4200.
            this.accDistance = this.distance + this.prevBoardingInfo.getAccDistance();
            this.accBoardingSeconds = this.boardingSeconds + this.prevBoardingInfo.getAccBoardingSeconds();
            this.accTransferSeconds = this.transferSeconds + this.prevBoardingInfo.getAccTransferSeconds();
            this.accSecondsIncludeWait = this.boardingSeconds + this.transferSeconds + this.waitSeconds + this.prevBoardingInfo.getAccSecondsIncludeWait();
            // A transfer leg adds one, so a previous count of 2 becomes 3.
            this.accTransferCount = (this.transfer ? 1 : 0) + this.prevBoardingInfo.getAccTransferCount();
            this.accWaitSeconds = this.waitSeconds + this.prevBoardingInfo.getAccWaitSeconds();
            this.accPanalty = this.panalty + this.prevBoardingInfo.getAccPanalty();
        }
    }

    /**
     * Builds a new set instead of sharing the previous one, so the earlier leg's set stays
     * unchanged. With previous bits {2, 5} and nodeId 7, this leg gets {2, 5, 7} and the previous
     * leg keeps {2, 5}. The size argument is only an initial capacity hint for the BitSet.
     */
    public void setPassNodeIdSet(short sizeOfNodes, BitSet prevPassNodeIdSet, short nodeId) {
        this.passNodeIdSet = new BitSet(sizeOfNodes);
        if (prevPassNodeIdSet != null) {
            this.passNodeIdSet.or(prevPassNodeIdSet);
        }
        this.passNodeIdSet.set(nodeId);
    }

    /**
     * Distance travelled so far plus the stored remaining distance, for example 4200 + 800 = 5000.
     */
    public int getExpectedDistance() {
        return this.accDistance + this.remainDistance;
    }

    /**
     * Compares by identity. This overloads equals(Object) rather than overriding it, so
     * collections still use Object's identity equality.
     */
    public boolean equals(BoardingInfo boardingInfo) {
        return this == boardingInfo;
    }
}
