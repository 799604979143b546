/*
 * Pairs the previous and next train nodes with the route each train produces.
 */
package com.kakao.subway.domain.route;

import lombok.Data;

@Data
public class PrevNextRouteResult {
    private PrevNextRouteNode prevRouteNode;
    private PrevNextRouteNode nextRouteNode;

    private Route prevTrainRoute;
    private Route nextTrainRoute;
}
