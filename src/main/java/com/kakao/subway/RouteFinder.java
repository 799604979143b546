/*
 * Finds one best subway route between two stations by growing partial trips, one BoardingInfo per
 * ride segment, through a queue held in a RouteFinderHelper. findRoute builds the helper, seeds it
 * from every link at the start end, then repeatedly polls an entry and extends it over the next
 * node's links. Each usable path on a link yields a new BoardingInfo from the builder, which must
 * pass the validator and the helper's exclusion checks before being kept as a result or queued
 * again. The forward flag decides which end of each link is walked and which station is the
 * departure end. All managers must be set and init called before the first search.
 */
package com.kakao.subway;

import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.Link;
import com.kakao.subway.domain.Node;
import com.kakao.subway.domain.Path;
import com.kakao.subway.domain.manager.AdjStationManager;
import com.kakao.subway.domain.manager.LinkManager;
import com.kakao.subway.domain.manager.NodeManager;
import com.kakao.subway.domain.manager.PathManager;
import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.manager.TransferStationIdManager;
import com.kakao.subway.domain.route.FindInfo;
import com.kakao.subway.domain.route.RouteCriteria;
import com.kakao.subway.domain.route.SingleRouteParams;
import com.kakao.subway.validator.BoardingInfoValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 경로 검색 알고리즘 클래스
 * 한노드씩 Queue에서 꺼내서 다음 NODE의 BoardingInfo 생성한다.
 */
public class RouteFinder {

    private static final Logger log = LoggerFactory.getLogger(RouteFinder.class);

    /**
     * External station codes that init turns into the short ids below. Bulgwang and Yeonsinnae are
     * used only in createBoardingInfo, Eungam also in getUsablePaths and findPathByLink, and
     * Kwangwoondae only in needExtraTransferCount.
     */
    private static final String STATION_ID_BULGWANG = "SES2613";
    private static final String STATION_ID_YEONSINNAE = "SES2615";
    private static final String STATION_ID_EUNGAM = "SES2611";
    private static final String STATION_ID_KWANGWOONDAE = "SES5020";
    /**
     * Upper bound on BoardingInfos created in one search; once the count in findInfo passes it,
     * find stops polling and keeps whatever results were already found.
     */
    private static final int MAX_BOARDING_INFO_CREATE_COUNT = 50_000;

    private AdjStationManager adjStationManager;
    private BoardingInfoBuilder boardingInfoBuilder;             // BoardingInfo 생성기
    private Comparator<BoardingInfo> boardingInfoComparator;    // BoardingInfo 비교기 (정렬용)
    private BoardingInfoValidator boardingInfoValidator;         // 불량한 BoardingInfo 유무 판별을 위한 class
    /**
     * Replaced by a new FindInfo at the start of each findRoute, so getFindInfo returns the
     * counters and timing of the latest search; the helper receives this same instance.
     */
    private FindInfo findInfo;                                  // 로그용
    /**
     * Set by the factory but overwritten from routeParams in every findRoute call.
     */
    private boolean forward;
    private LinkManager linkManager;
    private NodeManager nodeManager;
    private PathManager pathManager;
    private RouteFormatter routeFormatter;
    /**
     * MIN_DISTANCE skips revalidating polled entries in find; SHORTEST_TIME enables train-time
     * index updates in findPathByLink.
     */
    private RouteCriteria routeCriteria;

    private SubwayInfoManager subwayInfoManager;

    private TransferStationIdManager transferStationIdManager;    // 환승 역 Id 모음
    /**
     * Internal ids of the exceptional stations, filled by init from the codes above; they stay 0
     * until then.
     */
    private short stationIdBulgwang;
    private short stationIdYeonsinnae;
    private short stationIdEungam;
    private short stationIdKwangwoondae;

    public void setAdjStationManager(AdjStationManager adjStationManager) {
        this.adjStationManager = adjStationManager;
    }

    public void setBoardingInfoBuilder(BoardingInfoBuilder boardingInfoBuilder) {
        this.boardingInfoBuilder = boardingInfoBuilder;
    }

    public void setBoardingInfoComparator(Comparator<BoardingInfo> boardingInfoComparator) {
        this.boardingInfoComparator = boardingInfoComparator;
    }

    public void setBoardingInfoValidator(BoardingInfoValidator boardingInfoValidator) {
        this.boardingInfoValidator = boardingInfoValidator;
    }

    public void setFindInfo(FindInfo findInfo) {
        this.findInfo = findInfo;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public void setLinkManager(LinkManager linkManager) {
        this.linkManager = linkManager;
    }

    public void setNodeManager(NodeManager nodeManager) {
        this.nodeManager = nodeManager;
    }

    public void setPathManager(PathManager pathManager) {
        this.pathManager = pathManager;
    }

    public void setRouteCriteria(RouteCriteria routeCriteria) {
        this.routeCriteria = routeCriteria;
    }

    public void setRouteFormatter(RouteFormatter routeFormatter) {
        this.routeFormatter = routeFormatter;
    }

    public void setStationIdBulgwang(short stationIdBulgwang) {
        this.stationIdBulgwang = stationIdBulgwang;
    }

    public void setStationIdEungam(short stationIdEungam) {
        this.stationIdEungam = stationIdEungam;
    }

    public void setStationIdKwangwoondae(short stationIdKwangwoondae) {
        this.stationIdKwangwoondae = stationIdKwangwoondae;
    }

    public void setStationIdYeonsinnae(short stationIdYeonsinnae) {
        this.stationIdYeonsinnae = stationIdYeonsinnae;
    }

    public void setSubwayInfoManager(SubwayInfoManager subwayInfoManager) {
        this.subwayInfoManager = subwayInfoManager;
    }

    public void setTransferStationIdManager(TransferStationIdManager transferStationIdManager) {
        this.transferStationIdManager = transferStationIdManager;
    }

    public RouteFormatter getRouteFormatter() {
        return this.routeFormatter;
    }

    public FindInfo getFindInfo() {
        return this.findInfo;
    }

    /**
     * Must run after setSubwayInfoManager, because the station codes are resolved through it; the
     * factory calls it last.
     */
    public void init() {
        setExceptionalStationIds();
    }

    /**
     * 경로 검색 알고리즘 구현 부분
     *   1. 전처리 (RouteFinderHelper 생성)
     *   2. 시작 역과 연결된 Node의 BoardingInfo를 생성해서 Queue에 넣음
     *   3. Queue가 빌때까지 혹은 BoardingInfo 생성 개수가 제한을 넘을 때까지 while 루프
     *   	- Queue에서 BoardingInfo를 pop
     *   	- 유효하지 않은 BoardingInfo이면 패스
     *   	- pop한 BoardingInfo의 다음 Node들의 BoardingInfo를 생성
     *   	- 불량한 경로인지 판단
     *   	- 제외할 노선/역을 지나는 경로인지 판단
     *   	- 최종 결과인지 아닌지 판단하여 최종 결과이면 결과에 넣고, 아니면 Queue에 넣음
     *   4. 찾은 결과 중 운행 종료 경로를 걸러내고 정렬
     *   5. 가장 앞선 BoardingInfo 리턴
     *
     * @param routeParams 경로검색 입력 조건
     * @return 경로검색 결과
     */
    public BoardingInfo findRoute(SingleRouteParams routeParams) {
        // Direction and statistics are per-call state, so this search's direction comes from the
        // parameters, not from the factory's setting.
        this.forward = routeParams.isForward();
        this.findInfo = new FindInfo();

        long st = System.currentTimeMillis();

        RouteFinderHelper helper = createRouteFinderHelper(routeParams);
        // Seeding must come before find, which only drains what findFirst queued; if nothing was
        // queued, find returns at once.
        findFirst(helper, routeParams);
        find(helper);

        // The measured time covers helper creation, seeding and expansion, but not the filtering
        // and sorting below.
        findInfo.setSearchMillis(System.currentTimeMillis() - st);

        List<BoardingInfo> boardingInfos = helper.getFoundBoardingInfos();
        BoardingInfo info;
        // No result at all makes the method return null rather than throw.
        if (boardingInfos == null || boardingInfos.size() == 0) {
            info = null;
        } else {

            // Ended trips are removed before sorting. For example, with results [A ended, B
            // running], B is returned even if the comparator ranks A first.
            boardingInfos = filterEndOperation(boardingInfos);
            Collections.sort(boardingInfos, boardingInfoComparator);

            info = boardingInfos.get(0);
        }

        return info;
    }

    private void setExceptionalStationIds() {
        stationIdBulgwang = subwayInfoManager.getStationId(STATION_ID_BULGWANG);
        stationIdYeonsinnae = subwayInfoManager.getStationId(STATION_ID_YEONSINNAE);
        stationIdEungam = subwayInfoManager.getStationId(STATION_ID_EUNGAM);
        stationIdKwangwoondae = subwayInfoManager.getStationId(STATION_ID_KWANGWOONDAE);
    }

    //================================
    // 1. RouteFinderHelper 생성
    //================================

    protected RouteFinderHelper createRouteFinderHelper(SingleRouteParams routeParams) {

        // When searching backward, departure and destination swap roles: the walk starts from the
        // to-station and looks for the from-station.
        short[] departureStationIds = transferStationIdManager.getTransferStationIds(forward ? routeParams.getFromStationId() : routeParams.getToStationId());
        short[] destinationStationIds = transferStationIdManager.getTransferStationIds(forward ? routeParams.getToStationId() : routeParams.getFromStationId());

        // links of destination and arrival link ids
        Link[] destinationLinks = linkManager.getLinksByStationId(forward ? routeParams.getToStationId() : routeParams
                .getFromStationId());
        // The total link count is passed along with the destination links so the helper can build
        // its destination-link set.
        int sizeOfLinks = linkManager.size();

        // RouteFinderHelper 객체 생성
        // (다양한 기능을 수행하기 위해서 사용하는 클래스)
        RouteFinderHelper helper = new RouteFinderHelper(boardingInfoComparator, pathManager.size(), subwayInfoManager.getStationSize(), forward);

        // 추가적인 파라미터들 설정
        helper.setDepartureStationIds(departureStationIds);
        helper.setDestinationStationIds(destinationStationIds);
        helper.setDestinationLinkIdSet(destinationLinks, sizeOfLinks);
        helper.setRouteParams(routeParams);
        helper.setAdjStationManager(adjStationManager);
        // The helper shares this search's FindInfo, so its counts land in the same record that
        // findRoute times.
        helper.setFindInfo(findInfo);

        return helper;
    }

    //================================
    // 2. RouteFinderHelper 사용하여 출발역과 연결된모든 노드의 BoardingInfo를 생성, Queue에 넣음 (최종결과일때 제외)
    //================================

    protected void findFirst(RouteFinderHelper helper, SingleRouteParams routeParams) {

        // 시점역과 연결된 노드 탐색
        Link[] startLinks = linkManager.getLinksByStationId(forward ? routeParams.getFromStationId() : routeParams
                .getToStationId());
        // Each start link is tried on its own with no previous segment. A failure is logged with
        // the parameters, and the remaining links are still seeded.
        for (Link link : startLinks) {
            try {
                findPathByLink(helper, link, null, helper.getRouteParams().isSecondarySearch());
            } catch (Exception e) {
                log.error(routeParams.toString(), e);
            }
        }
    }


    //================================
    // 3. Queue에서 BoardingInfo 꺼내서 다음 노드의 BoardingInfo 생성 (최종결과일때 제외), 알고리즘 핵심부
    //================================
    protected void find(RouteFinderHelper helper) {

        boolean secondarySearch = helper.getRouteParams().isSecondarySearch();

        // 중간 거쳐가는 역 생성 BoardingInfo 와 연결된 링크들 탐색
        while (!helper.queueIsEmpty()) {

            // Checked only before each poll. One expansion can create many entries, so the final
            // count can end above the limit.
            if (findInfo.getBoardingInfoCreateCount() > MAX_BOARDING_INFO_CREATE_COUNT) {
                log.error("too many search " + helper.getRouteParams());
                break;
            }

            BoardingInfo prevBoardingInfo = helper.pollBoardingInfoFromQueue();

            // 유효하지 않은 BoardingInfo는 skip (최단거리 기준일 때는 검사하지 않음)
            if (routeCriteria == RouteCriteria.MIN_DISTANCE || boardingInfoValidator.isValid(prevBoardingInfo, findInfo, secondarySearch)) {

                // Forward: continue from the node the previous link ends at, over that node's
                // outgoing links.
                if (forward) {
                    Link prevLink = prevBoardingInfo.getLink();
                    Node fromNode = nodeManager.getNode(prevLink.getToNodeId());
                    for (short linkId : fromNode.getToLinkIds()) {
                        Link link = linkManager.getLink(linkId);
                        Node toNode = nodeManager.getNode(link.getToNodeId());

                        // 다음에 이용할 링크가 목적지 링크이거나, 이미 지나간 노드가 아닌 경우에만
                        if (helper.isDestinationLink(link) || !prevBoardingInfo.isPass(toNode)) {
                            findPathByLink(helper, link, prevBoardingInfo, secondarySearch);
                        }
                    }
                } else {

                    // Backward mirror: step from the previous link's from-node over its incoming
                    // links, and check the node each of those links starts at.
                    Link prevLink = prevBoardingInfo.getLink();
                    Node toNode = nodeManager.getNode(prevLink.getFromNodeId());
                    for (short linkId : toNode.getFromLinkIds()) {
                        Link link = linkManager.getLink(linkId);
                        Node fromNode = nodeManager.getNode(link.getFromNodeId());

                        if (helper.isDestinationLink(link) || !prevBoardingInfo.isPass(fromNode)) {
                            findPathByLink(helper, link, prevBoardingInfo, secondarySearch);
                        }
                    }
                }
            }
        }
    }

    protected void findPathByLink(RouteFinderHelper helper, Link link, BoardingInfo prevBoardingInfo, boolean secondarySearch) {

        // These counters feed FindInfo only. boardingInfoCreateCount is the one the search reads,
        // when find compares it with MAX_BOARDING_INFO_CREATE_COUNT.
        findInfo.addLinkLoopCount();

        short[] pathIds = getUsablePaths(link.getPathIds(), prevBoardingInfo);
        for (short pathId : pathIds) {
            findInfo.addPathLoopCount();

            Path path = pathManager.getPath(pathId);

            // A null here means createBoardingInfo rejected a turn back to the previous segment's
            // start; only non-null entries count toward the cap.
            BoardingInfo boardingInfo = createBoardingInfo(helper, link, path, prevBoardingInfo);
            if (boardingInfo != null) {
                findInfo.addBoardingInfoCreateCount();
            }

            // Exclusion checks run only on valid entries. An entry that uses an excluded train
            // type or station is dropped without being queued or kept.
            if (boardingInfo != null && boardingInfoValidator.isValid(boardingInfo, findInfo, secondarySearch)) {
                if (!helper.passExcludeSubwayTrainType(boardingInfo, subwayInfoManager.getSubwaySize()) && !helper.passExcludeStation(boardingInfo)) {


                    // The train time index is pinned only for shortest-time searches, and not for
                    // trips that have ended or that end at the Eungam id.
                    if (routeCriteria == RouteCriteria.SHORTEST_TIME && !boardingInfo.isEndOperation() && boardingInfo.getToStationId() != stationIdEungam) {
                        helper.setUseTrainTimeIndex(boardingInfo, this.forward);
                    }
                    if (needExtraTransferCount(boardingInfo)) {
                        // 광운대역일 때 전체 환승 횟수 늘리기
                        boardingInfo.setAccTransferCount(boardingInfo.getAccTransferCount() + 1);
                    }

                    // update sees the final transfer count and train-time index, since it runs
                    // after both adjustments above, and it runs for results and queued entries
                    // alike.
                    boardingInfoValidator.update(boardingInfo);

                    if (boardingInfo.isFound()) {

                        helper.addFoundBoardingInfo(boardingInfo);

                        // 경로 찾은 개수 1 증가
                        findInfo.addResultCount();

                        // These are logging figures. For example, if the first result appears at
                        // path loop 120 and the third at 400, first stays 120 and last becomes
                        // 400.
                        findInfo.setLastResultPathLoopCount(findInfo.getPathLoopCount());

                        if (helper.getFoundBoardingInfos().size() == 1) {
                            findInfo.setFirstResultPathLoopCount(findInfo.getPathLoopCount());
                        }

                    } else {
                        // A valid entry that has not reached the destination waits in the queue
                        // for find to extend it.
                        helper.addBoardingInfoToQueue(boardingInfo);
                        findInfo.addQueueInsertCount();
                    }

                }
            }
        }
    }

    private boolean needExtraTransferCount(BoardingInfo boardingInfo) {
        return boardingInfo.getFromStationId() == stationIdKwangwoondae || boardingInfo.getToStationId() == stationIdKwangwoondae;
    }

    /**
     * pathId가 usable한지 판단해서 usable한 path Id 만 추출한다.
     * usable 한 경우
     * 1. 이전 BoardingInfo와 같은 패스인 경우
     * 2. 이전 구간의 두 역을 모두 지나지 않는 패스인 경우
     * 3. 현재 링크의 패스가 이전 구간과 겹쳐진다면 이전 링크의 패스가 더 짧은 경우.
     */
    private short[] getUsablePaths(short[] pathIds, BoardingInfo prevBoardingInfo) {
        // The first segment has nothing to overlap, so every path on the link is usable.
        if (prevBoardingInfo == null) {
            return pathIds;
        } else {
            // No path is filtered when there is no adjacent station beyond the previous segment.
            // That happens when it already ends at its train's terminal index (forward) or starts
            // at sequence 0 (backward).
            if (forward && prevBoardingInfo.getToStationSeq() == prevBoardingInfo.getTrainTime().getTerminalIndex()) {
                return pathIds;
            }
            if (!forward && prevBoardingInfo.getFromStationSeq() == 0) {
                return pathIds;
            }

            // The pair compared is the hop just beyond the previous segment on its own path.
            // Forward, it is its to-station and the next station; backward, it is the station
            // before its from-station and the from-station.
            short prevFromStationId;
            if (forward) {
                prevFromStationId = prevBoardingInfo.getToStationId();
            } else {
                prevFromStationId = prevBoardingInfo.getPath().getStationId(prevBoardingInfo.getFromStationSeq() - 1);
            }

            short prevToStationId;
            if (forward) {
                prevToStationId = prevBoardingInfo.getPath().getStationId(prevBoardingInfo.getToStationSeq() + 1);
            } else {
                prevToStationId = prevBoardingInfo.getFromStationId();
            }

            if (prevFromStationId == stationIdEungam) {
                return pathIds;
            }

            // This is the span of that hop on the previous path. For example, sequences [4,5] give
            // prevDiffSeqs 1.
            short[] prevFromToStationSeq = prevBoardingInfo.getPath().getFromToStationSeq(prevFromStationId, prevToStationId, (short) -1, !forward);
            int prevDiffSeqs = prevFromToStationSeq[1] - prevFromToStationSeq[0];

            List<Short> usablePathIds = new ArrayList<Short>();
            int length = pathIds.length;
            for (int i = 0; i < length; i++) {
                short pathId = pathIds[i];

                // Staying on the same path is always allowed.
                if (prevBoardingInfo.getPath().getId() == pathId) {
                    usablePathIds.add(pathId);
                    continue;
                }

                Path path = pathManager.getPath(pathId);
                // A path lacking either station cannot cover the same hop, so it is kept.
                if (!(path.containsStationId(prevFromStationId) && path.containsStationId(prevToStationId))) {
                    usablePathIds.add(pathId);
                    continue;
                }

                short[] fromToStationSeqs = path.getFromToStationSeq(prevFromStationId, prevToStationId,
                        (short) -1, !forward);
                if ((fromToStationSeqs == null) || fromToStationSeqs.length == 0) {
                    usablePathIds.add(pathId);
                    continue;
                }

                // A candidate is kept only if its span is strictly longer. With a previous span of
                // 1, a candidate where the stations sit at 7 and 9 (span 2) stays, while one at 7
                // and 8 (span 1) is dropped.
                if (prevDiffSeqs < (fromToStationSeqs[1] - fromToStationSeqs[0])) {
                    usablePathIds.add(pathId);
                }
            }

            // The kept ids are unboxed back to short[] in their original order.
            short[] result = new short[usablePathIds.size()];
            for (int i = 0; i < usablePathIds.size(); i++) {
                result[i] = usablePathIds.get(i);
            }

            return result;
        }
    }

    /**
     * Resolves the segment's two station ids on the path's line from the link's nodes. On the
     * first segment, the helper's departure station for that line is used instead, and the result
     * is handed to the builder.
     */
    private BoardingInfo createBoardingInfo(RouteFinderHelper helper, Link link, Path path, BoardingInfo prevBoardingInfo) {
        BoardingInfo info = null;

        short subwayId = path.getSubwayId();

        short fromStationId, toStationId;
        if (forward) {

            Node toNode = nodeManager.getNode(link.getToNodeId());

            if (prevBoardingInfo == null) {
                // 시작역에 적합한 역 노드
                fromStationId = helper.getDepartureStationId(subwayId);
            } else {
                Node fromNode = nodeManager.getNode(link.getFromNodeId());
                // Node station ids are looked up per subway id, so one node gives the station id
                // belonging to the path's line.
                fromStationId = fromNode.getStationId(subwayId);

            }
            toStationId = toNode.getStationId(subwayId);

            // not return when. at bulgwang, eungam, yeonsinnae, boardingInfo.fromStationId == toStationId.
            if (prevBoardingInfo != null && prevBoardingInfo.getFromStationId() == toStationId) {
                if (toStationId != stationIdYeonsinnae && toStationId != stationIdEungam && toStationId != stationIdBulgwang) {
                    // Returning null makes findPathByLink skip this path without counting it.
                    return info;
                }
            }
        } else {
            Node fromNode = nodeManager.getNode(link.getFromNodeId());

            if (prevBoardingInfo == null) {

                // 시작역에 적합한 역 노드
                toStationId = helper.getDepartureStationId(subwayId);
            } else {
                Node toNode = nodeManager.getNode(link.getToNodeId());
                toStationId = toNode.getStationId(subwayId);
            }
            fromStationId = fromNode.getStationId(subwayId);

            if (prevBoardingInfo != null && prevBoardingInfo.getToStationId() == fromStationId) {
                // Backward mirror: a link whose from-station equals the previous segment's
                // to-station is rejected, with the same three exceptions.
                if (fromStationId != stationIdYeonsinnae && fromStationId != stationIdEungam && fromStationId != stationIdBulgwang) {
                    return info;
                }
            }
        }

        // Timing, distance and transfer data all come from the builder, whose direction was fixed
        // by the factory.
        info = boardingInfoBuilder.build(helper, link, path, fromStationId, toStationId, prevBoardingInfo);

        return info;
    }

    /**
     * 운행이 종료되는 경로(막차 이후)의 BoardingInfo를 제거한다.
     */
    private List<BoardingInfo> filterEndOperation(List<BoardingInfo> boardingInfos) {
        // For example, of the results [A ended, B, C ended] only [B] remains. If all three had
        // ended, the input list comes back unchanged, so findRoute still returns a route.
        List<BoardingInfo> notEndOperationBoardingInfos = new ArrayList<BoardingInfo>();
        for (BoardingInfo boardingInfo : boardingInfos) {
            if (!boardingInfo.isEndOperation()) {
                notEndOperationBoardingInfos.add(boardingInfo);
            }
        }

        // 모든 경로가 막차 경로일 때던 경로 출력하기 위해 exception 처리
        return notEndOperationBoardingInfos.size() == 0 ? boardingInfos : notEndOperationBoardingInfos;
    }
}
