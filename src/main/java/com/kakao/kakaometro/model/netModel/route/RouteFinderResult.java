/*
 * Pairs a route request with the result info for that request.
 */
package com.kakao.kakaometro.model.netModel.route;

public class RouteFinderResult {
    public RouteFinderRequest request;
    public RouteFinderResultInfo results;
}
