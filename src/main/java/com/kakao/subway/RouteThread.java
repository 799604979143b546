/*
 * Wraps one RouteService.find call with fixed parameters as a Callable, so an executor can run the
 * search and hand back its RouteResult through a Future.
 */
package com.kakao.subway;

import com.kakao.subway.domain.route.RouteParams;
import com.kakao.subway.domain.route.RouteResult;

import java.util.concurrent.Callable;

public class RouteThread implements Callable<RouteResult> {
    private RouteParams routeParams;
    private RouteService routeService;

    public RouteThread(RouteService routeService, RouteParams routeParams) {
        this.routeParams = routeParams;
        this.routeService = routeService;
    }

    @Override
    public RouteResult call() throws Exception {
        return routeService.find(routeParams);
    }
}
