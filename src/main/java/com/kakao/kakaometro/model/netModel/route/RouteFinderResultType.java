/*
 * Two route variants, shortest_time and min_transfer, each held as a detail.
 */
package com.kakao.kakaometro.model.netModel.route;

public class RouteFinderResultType {

    public RouteFinderResultDetail shortest_time;

    public RouteFinderResultDetail min_transfer;
}
