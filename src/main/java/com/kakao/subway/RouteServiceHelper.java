/*
 * Finds subway routes by running one search per requested criterion in parallel, then merges the
 * results into one RouteResult. find submits a RouteFinderThread per criterion to a three-thread
 * pool and blocks on each Future in submission order. createRouteResult marks the fastest,
 * fewest-transfer and shortest routes, collapses the list to a single route when one route wins on
 * every relevant measure, applies RoutePostFilter and marks the surviving routes again. The
 * marking helpers change the Route objects in place, so the flags seen by the post-filter come
 * from the full, unfiltered set.
 */
package com.kakao.subway;

import com.kakao.subway.domain.route.ResultCode;
import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteCriteria;
import com.kakao.subway.domain.route.RouteParams;
import com.kakao.subway.domain.route.RouteResult;
import com.kakao.subway.domain.route.RouteType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouteServiceHelper {
    private static final Logger log = LoggerFactory.getLogger(RouteServiceHelper.class);

    private RouteFinderFactory routeFinderFactory;

    public RouteServiceHelper(RouteFinderFactory routeFinderFactory) {
        this.routeFinderFactory = routeFinderFactory;
    }

    public RouteResult find(RouteParams routeParams) {
        RouteResult routeResult;
        // create thread
        ExecutorService executor = Executors.newFixedThreadPool(3);
        try {
            List<Future<Route>> futures = new ArrayList<Future<Route>>();
            for (RouteCriteria routeCriteria : routeParams.getRouteCriteria()) {
                Future<Route> future = executor.submit(createRouteFinderThread(routeCriteria,
                        routeParams.getRouteType(), routeParams));
                futures.add(future);
            }

            // run and blocking
            List<Route> routes = new ArrayList<>();
            for (Future<Route> future : futures) {
                // get blocks until that search ends; a search that threw surfaces here as an
                // ExecutionException, which the catch below turns into an INTERNAL_ERROR result
                // carrying no routes.
                Route route = future.get();
                if (route != null)
                    routes.add(route);
            }
            routeResult = createRouteResult(routes, routeParams);
        } catch (Exception e) {
            log.error("탐색 중 오류가 발생했습니다", e);
            routeResult = new RouteResult();
            routeResult.setResultCode(ResultCode.INTERNAL_ERROR);
        } finally {
            // shutdown stops new submissions but does not cancel searches still running after an
            // earlier failure.
            executor.shutdown();
        }

        return routeResult;
    }

    private RouteFinderThread createRouteFinderThread(RouteCriteria routeCriteria,
            RouteType routeType, RouteParams routeParams) {
        // Each criterion gets its own finder, so the parallel tasks share no finder state, only
        // the same RouteParams.
        RouteFinder routeFinder = routeFinderFactory.createRouteFinder(routeCriteria, routeType);

        return new RouteFinderThread(routeFinder, routeParams);
    }

    private RouteResult createRouteResult(List<Route> routes, RouteParams routeParams) {
        RouteResult routeResult = new RouteResult();
        // Null or empty input gives RESULT_NOT_FOUND with no other fields set.
        if (routes == null || routes.size() == 0) {
            routeResult.setResultCode(ResultCode.RESULT_NOT_FOUND);
        } else {
            setMinimumFlags(routes, routeParams);

            List<Route> uniqueRoutes;
            // When one route is fastest, has fewest transfers and, if MIN_DISTANCE was asked for,
            // is shortest, only that route is returned; otherwise every found route is kept.
            if (hasOptimalRoute(routes, routeParams.getRouteCriteria())) {
                uniqueRoutes = Arrays.asList(getOptimalRoute(routes, routeParams.getRouteCriteria()));
            } else {
                uniqueRoutes = routes;
            }

            routeResult.setResultCode(ResultCode.OK);
            routeResult.setRoutes(uniqueRoutes);
            routeResult.setDayType(routeParams.getDayType());
            routeResult.setSearchFirstTrain(routeParams.getRouteType() == RouteType.FIRST);
            routeResult.setSearchLastTrain(routeParams.getRouteType() == RouteType.LAST);

            RoutePostFilter.filter(routeResult, routeParams); // postfiltering

            // Marking runs again over the filtered list; since marking only sets flags to true and
            // never clears one, flags set on the first pass stay.
            setMinimumFlags(routeResult.getRoutes(), routeParams);
        }

        return routeResult;
    }

    private Route getOptimalRoute(List<Route> routes, RouteCriteria[] routeCriteria) {
        boolean hasMinDistanceCriteria = hasMinDistanceCriteria(routeCriteria);

        // The first route in list order that meets every condition wins, matching the test in
        // hasOptimalRoute.
        for (Route route : routes)
            if (route.isMinTransfer() && route.isMinTime()
                    && (!hasMinDistanceCriteria || (hasMinDistanceCriteria && route.isMinDistance())))
                return route;

        // 조건을 모두 만족하는 경로가 없으면 첫 번째 경로를 반환
        return routes.get(0);
    }

    /**
     * Distance and transfer flags go to every route tied at the minimum, e.g. distances 12, 9, 9
     * flag the second and third; the time flag goes to the one route chosen by
     * getShortestTimeRoute.
     */
    private void setMinimumFlags(List<Route> routes, RouteParams routeParams) {
        if (routes.size() != 0) {
            // 최소시간 플래그 설정
            getShortestTimeRoute(routes, routeParams).setMinTime(true);

            // 최소환승, 최소거리 플래그 설정
            int minDistance = Integer.MAX_VALUE;
            int minTransferCount = Integer.MAX_VALUE;
            for (Route route : routes) {
                if (route.getDistance() < minDistance)
                    minDistance = route.getDistance();

                if (route.getTransferCount() < minTransferCount)
                    minTransferCount = route.getTransferCount();
            }

            for (Route route : routes) {
                if (route.getDistance() == minDistance)
                    route.setMinDistance(true);

                if (route.getTransferCount() == minTransferCount)
                    route.setMinTransfer(true);
            }
        }
    }

    private Route getShortestTimeRoute(List<Route> routes, RouteParams routeParams) {
        Route rtn = null;
        // set started route
        if (routeParams.isForward()) {
            int min = Integer.MAX_VALUE;
            for (Route route : routes) {
                if (route.getLastNodeArrivalTime() > 0 && min > route.getLastNodeArrivalTime()) {
                    min = route.getLastNodeArrivalTime();
                    rtn = route;
                }
            }
        } else {
            int max = Integer.MIN_VALUE;
            for (Route route : routes) {
                if (route.getFirstNodeDepartureTime() > 0 && max < route.getFirstNodeDepartureTime()) {
                    max = route.getFirstNodeDepartureTime();
                    rtn = route;
                }
            }
        }

        // 도착/출발 시각으로 찾지 못한 경우 대기 포함 최단시간 경로로 대체
        if (rtn == null) {
            int min = Integer.MAX_VALUE;
            for (Route route : routes) {
                if (route.getSecondsIncludeWait() < min) {
                    min = route.getSecondsIncludeWait();
                    rtn = route;
                }
            }
        }

        return rtn;
    }

    private boolean hasOptimalRoute(List<Route> routes, RouteCriteria[] routeCriteria) {
        boolean hasMinDistanceCriteria = hasMinDistanceCriteria(routeCriteria);

        for (Route route : routes) {
            if (route.isMinTransfer() && route.isMinTime()
                    && (!hasMinDistanceCriteria || (hasMinDistanceCriteria && route.isMinDistance())))
                return true;
        }

        return false;
    }

    /**
     * Linear scan that stops at the first MIN_DISTANCE entry.
     */
    private boolean hasMinDistanceCriteria(RouteCriteria[] routeCriteria) {
        boolean hasMinDistanceCriteria = false;
        for (RouteCriteria rc : routeCriteria) {
            if (rc == RouteCriteria.MIN_DISTANCE) {
                hasMinDistanceCriteria = true;
                break;
            }
        }

        return hasMinDistanceCriteria;
    }
}
