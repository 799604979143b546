/*
 * Builds a route node enriched with train details for previous/next-train results. The constructor
 * copies station, platform, passed stations, end-operation flag, train id and arrival/departure
 * seconds from an existing RouteNode. It then takes the line id, train type, direction, terminal
 * station and first/last-train flags from a RouteSection.
 */
package com.kakao.subway.domain.route;

import lombok.Data;

@Data
public class PrevNextRouteNode extends RouteNode {
    private String subwayid;
    private TrainType trainType;
    private Direction direction;
    private String terminalStationId;
    private boolean isFirstTrain;
    private boolean isLastTrain;

    /**
     * Both arguments are dereferenced, so passing null for either one throws a
     * NullPointerException.
     */
    public PrevNextRouteNode(RouteSection routeSection, RouteNode routeNode) {
        this.setStationId(routeNode.getStationId());
        this.setPlatformId(routeNode.getPlatformId());
        this.setPassStationIds(routeNode.getPassStationIds());
        this.setEndOperation(routeNode.isEndOperation());
        this.setTrainId(routeNode.getTrainId());
        this.setArrivalSecondsOfDay(routeNode.getArrivalSecondsOfDay());
        this.setDepartureSecondsOfDay(routeNode.getDepartureSecondsOfDay());

        this.setSubwayid(routeSection.getSubwayid());
        this.setTrainType(routeSection.getTrainType());
        this.setDirection(routeSection.getDirection());
        this.setTerminalStationId(routeSection.getTerminalStationId());
        this.setFirstTrain(routeSection.isFirstTrain());
        this.setLastTrain(routeSection.isLastTrain());
    }
}
