/*
 * Wraps one route search as a Callable so it can be submitted to an executor, yielding only the
 * first route found.
 */
package com.kakao.subway;

import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteParams;

import java.util.concurrent.Callable;

public class RouteFinderThread implements Callable<Route> {

    private RouteParams routeParams;
    private RouteFinder routeFinder;

    public RouteFinderThread(RouteFinder routeFinder, RouteParams routeParams) {
        this.routeParams = routeParams;
        this.routeFinder = routeFinder;
    }

    @Override
    public Route call() throws Exception {
        Route[] routes = routeFinder.findRoutes(this.routeParams);
        // A null or empty result array gives null, so whoever reads the Future must handle a null
        // route.
        return routes != null && routes.length > 0 ? routes[0] : null;
    }
}
