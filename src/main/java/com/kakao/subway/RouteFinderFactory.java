/*
 * Assembles RouteFinder instances from a set of data managers held by this factory. Each
 * createRouteFinder call builds one comparator for the route criterion and gives that same
 * instance to the new validator and to the finder. It also picks a forward or backward
 * BoardingInfoBuilder and creates a new formatter, train-time selector, first/last train decider
 * and fare calculator for that finder. The managers themselves are the same objects across all
 * finders. The setters must be called first, because init and the builder setup read
 * subwayInfoManager and nodeManager immediately.
 */
package com.kakao.subway;

import com.kakao.subway.comparator.DistanceComparator;
import com.kakao.subway.comparator.TimeComparator;
import com.kakao.subway.comparator.TransferComparator;
import com.kakao.subway.domain.BoardingInfo;
import com.kakao.subway.domain.manager.AdjStationManager;
import com.kakao.subway.domain.manager.DistanceManager;
import com.kakao.subway.domain.manager.FareManager;
import com.kakao.subway.domain.manager.LinkManager;
import com.kakao.subway.domain.manager.NodeManager;
import com.kakao.subway.domain.manager.PathManager;
import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.manager.TrainTimeManager;
import com.kakao.subway.domain.manager.TransferStationIdManager;
import com.kakao.subway.domain.manager.TransferTimeManager;
import com.kakao.subway.domain.route.RouteCriteria;
import com.kakao.subway.validator.BasicBoardingInfoValidator;
import com.kakao.subway.validator.BoardingInfoValidator;
import com.kakao.subway.validator.MinDistBoardingInfoValidator;

import java.util.Comparator;

/**
 * {@link RouteFinder} 생성
 */
public class RouteFinderFactory {

    private AdjStationManager adjStationManager;
    /**
     * When this is null, no FareCalculator is created and the formatter receives null.
     */
    private FareManager basicFareManager;
    private DistanceManager distanceManager;
    private FareManager extraFareManager;
    private LinkManager linkManager;
    private NodeManager nodeManager;
    private PathManager pathManager;
    private SubwayInfoManager subwayInfoManager;
    private TrainTimeManager trainTimeManager;
    private TransferStationIdManager transferStationIdManager;
    private TransferTimeManager transferTimeManager;

    public void setAdjStationManager(AdjStationManager adjStationManager) {
        this.adjStationManager = adjStationManager;
    }

    public void setBasicFareManager(FareManager basicFareManager) {
        this.basicFareManager = basicFareManager;
    }

    public void setDistanceManager(DistanceManager distanceManager) {
        this.distanceManager = distanceManager;
    }

    public void setExtraFareManager(FareManager extraFareManager) {
        this.extraFareManager = extraFareManager;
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
     * {@link RouteFinder}의 인스턴스 생성
     *
     * @param routeCriteria 경로 검색 기준
     * @param forward       전방향 경로 탐색 여부
     * @return 생성된 {@link RouteFinder}
     */
    public RouteFinder createRouteFinder(RouteCriteria routeCriteria, boolean forward) {
        RouteFinder routeFinder = new RouteFinder();

        // The comparator is created first because the validator below is built around it.
        Comparator<BoardingInfo> boardingInfoComparator = createBoardingInfoComparator(routeCriteria);

        routeFinder.setLinkManager(this.linkManager);
        routeFinder.setNodeManager(this.nodeManager);
        routeFinder.setPathManager(this.pathManager);
        routeFinder.setSubwayInfoManager(this.subwayInfoManager);
        routeFinder.setTransferStationIdManager(this.transferStationIdManager);
        routeFinder.setAdjStationManager(this.adjStationManager);

        routeFinder.setRouteFormatter(createRouteResultFormatter());
        routeFinder.setBoardingInfoValidator(createBoardingInfoValidator(boardingInfoComparator, routeCriteria));
        routeFinder.setBoardingInfoBuilder(createBoardingInfoBuilder(forward));
        routeFinder.setBoardingInfoComparator(boardingInfoComparator);
        routeFinder.setRouteCriteria(routeCriteria);
        // Stored for completeness, but findRoute overwrites it from each search's parameters.
        routeFinder.setForward(forward);

        // Must come after setSubwayInfoManager, since init resolves the exceptional station codes
        // through it.
        routeFinder.init(); // initialization on setting parameters

        return routeFinder;
    }

    private BoardingInfoValidator createBoardingInfoValidator(Comparator<BoardingInfo> boardingInfoComparator, RouteCriteria routeCriteria) {
        // MIN_DISTANCE gets MinDistBoardingInfoValidator and every other criterion gets
        // BasicBoardingInfoValidator; both are sized by the station count.
        return (routeCriteria == RouteCriteria.MIN_DISTANCE)
                ? new MinDistBoardingInfoValidator(boardingInfoComparator, subwayInfoManager.getStationSize())
                : new BasicBoardingInfoValidator(boardingInfoComparator, subwayInfoManager.getStationSize());
    }

    private Comparator<BoardingInfo> createBoardingInfoComparator(RouteCriteria routeCriteria) {
        // MIN_TRANSFER maps to TransferComparator, MIN_DISTANCE to DistanceComparator, and any
        // other criterion, SHORTEST_TIME included, to TimeComparator.
        return (routeCriteria == RouteCriteria.MIN_TRANSFER)
                ? new TransferComparator()
                : (routeCriteria == RouteCriteria.MIN_DISTANCE)
                ? new DistanceComparator() : new TimeComparator();
    }

    private BoardingInfoBuilder createBoardingInfoBuilder(boolean forward) {
        BoardingInfoBuilder boardingInfoBuilder;
        // BackwardBoardingInfoBuilder is assigned to a BoardingInfoBuilder variable, so
        // RouteFinder calls build the same way in both directions. The direction is fixed here,
        // when the finder is created.
        if (forward) {
            boardingInfoBuilder = new BoardingInfoBuilder();
        } else {
            boardingInfoBuilder = new BackwardBoardingInfoBuilder();
        }

        boardingInfoBuilder.setStationToStationInfoManager(this.adjStationManager);
        boardingInfoBuilder.setDistanceManager(this.distanceManager);
        boardingInfoBuilder.setNodeManager(this.nodeManager);
        boardingInfoBuilder.setPathManager(this.pathManager);
        boardingInfoBuilder.setTrainTimeManager(this.trainTimeManager);
        boardingInfoBuilder.setTransferTimeManager(this.transferTimeManager);
        // Each builder gets its own new TrainTimeSelector, which shares the train and transfer
        // time managers.
        boardingInfoBuilder.setTrainTimeSelector(createTrainTimeSelector());
        // The node count is narrowed to short, so it stays exact only up to 32767 nodes.
        boardingInfoBuilder.setSizeOfNodes((short) this.nodeManager.size());
        boardingInfoBuilder.setSubwayInfoManager(this.subwayInfoManager);
        return boardingInfoBuilder;
    }

    private TrainTimeSelector createTrainTimeSelector() {
        TrainTimeSelector trainTimeSelector = new TrainTimeSelector();
        trainTimeSelector.setTransferTimeManager(this.transferTimeManager);
        trainTimeSelector.setTrainTimeManager(this.trainTimeManager);
        return trainTimeSelector;
    }

    private RouteFormatter createRouteResultFormatter() {
        RouteFormatter routeFormatter = new RouteFormatter();
        routeFormatter.setSubwayInfoManager(this.subwayInfoManager);
        routeFormatter.setTrainTimeManager(this.trainTimeManager);
        routeFormatter.setAdjStationInfoManager(this.adjStationManager);
        routeFormatter.setFareCalculator(createFareCalculator());
        routeFormatter.setTransferTimeManager(this.transferTimeManager);
        // Each formatter gets its own decider, built on the shared link, path and train time
        // managers.
        routeFormatter.setFirstLastTrainDecider(createFirstLastTrainDecider());
        routeFormatter.setTransferStationIdManager(this.transferStationIdManager);
        return routeFormatter;
    }

    private FirstLastTrainDecider createFirstLastTrainDecider() {
        FirstLastTrainDecider firstLastTrainDecider = new FirstLastTrainDecider();
        firstLastTrainDecider.setLinkManager(this.linkManager);
        firstLastTrainDecider.setPathManager(this.pathManager);
        firstLastTrainDecider.setTrainTimeManager(this.trainTimeManager);
        return firstLastTrainDecider;
    }

    private FareCalculator createFareCalculator() {
        // Fare calculation is optional: without a basic fare manager this returns null.
        // extraFareManager is passed on as is, even when it is null.
        FareCalculator fareCalculator =
                (this.basicFareManager == null)
                        ? null
                        : new FareCalculator();

        if (fareCalculator != null) {
            fareCalculator.setBasicFareManager(this.basicFareManager);
            fareCalculator.setExtraFareManager(this.extraFareManager);
            fareCalculator.setSubwayInfoManager(this.subwayInfoManager);
        }

        return fareCalculator;
    }

}
