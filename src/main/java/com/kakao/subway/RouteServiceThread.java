/*
 * Wraps one route search as a Callable: the constructor captures the service, parameters and
 * criteria, and call() passes them to MiddleRouteService.findRoute, so any exception it throws
 * surfaces through Future.get when run by an ExecutorService.
 */
package com.kakao.subway;

import com.kakao.subway.domain.route.MiddleRoute;
import com.kakao.subway.domain.route.RouteCriteria;
import com.kakao.subway.domain.route.RouteParams;

import java.util.concurrent.Callable;

public class RouteServiceThread implements Callable<MiddleRoute> {
    private MiddleRouteService middleRouteService;
    private RouteParams routeParams;
    private RouteCriteria routeCriteria;

    /**
     * Only references are stored, so the arguments are read when call() runs, not when the task is
     * built.
     */
    public RouteServiceThread(MiddleRouteService middleRouteService, RouteParams routeParams, RouteCriteria routeCriteria) {
        this.middleRouteService = middleRouteService;
        this.routeParams = routeParams;
        this.routeCriteria = routeCriteria;
    }

    @Override
    public MiddleRoute call() throws Exception {
        return middleRouteService.findRoute(routeParams, routeCriteria);
    }
}
