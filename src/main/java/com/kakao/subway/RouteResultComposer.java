/*
 * Merges the results of the per-criterion searches into one RouteResult. Routes are taken from the
 * non-null MiddleRoute entries and flagged as shortest time, fewest transfers and shortest
 * distance. If one route meets every requested criterion, the list is collapsed to that route, and
 * the result is then passed to RoutePostFilter. Flags are applied again after filtering, because
 * the filter may remove the route that held the shortest-time flag. Flags are only ever set to
 * true, never cleared. The middle routes are stored on the result even when no route was found.
 */
package com.kakao.subway;

import com.kakao.subway.domain.route.MiddleRoute;
import com.kakao.subway.domain.route.ResultCode;
import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteCriteria;
import com.kakao.subway.domain.route.RouteParams;
import com.kakao.subway.domain.route.RouteResult;
import com.kakao.subway.domain.route.RouteType;
import com.kakao.subway.domain.route.StationPassInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 기준별 탐색 결과 경로들을 모아 최종 결과로 구성하는 클래스
 */
public class RouteResultComposer {
    public RouteResult createRouteResult(List<MiddleRoute> middleRoutes, RouteParams routeParams, RouteCriteria[] routeCriterias) {
        List<Route> routes = getRoutes(middleRoutes);
        RouteResult routeResult = new RouteResult();
        routeResult.setMiddleRoutes(middleRoutes);

        // getRoutes returns an empty list, not null, when every MiddleRoute is null.
        if (routes == null || routes.size() == 0) {
            routeResult.setResultCode(ResultCode.RESULT_NOT_FOUND);
        } else {
            // The optimal-route check below reads these flags, so they must be set first.
            setMinimumFlags(routes, routeParams);

            if (hasOptimalRoute(routes, routeCriterias)) {
                // Arrays.asList returns a fixed-size list of one route. RoutePostFilter only
                // removes a route when there are two or more, so it never tries to shrink this
                // list.
                routes = Arrays.asList(getOptimalRoute(routes, routeCriterias));
            }

            routeResult.setResultCode(ResultCode.OK);
            routeResult.setRoutes(routes);
            routeResult.setDayType(routeParams.getDayType());
            routeResult.setSearchFirstTrain(routeParams.getRouteType() == RouteType.FIRST);
            routeResult.setSearchLastTrain(routeParams.getRouteType() == RouteType.LAST);

            // The filter may remove the shortest-time route from the result's list in place, so
            // the next call reads the list back from routeResult.
            RoutePostFilter.filter(routeResult, routeParams);
            setMinimumFlags(routeResult.getRoutes(), routeParams);
        }

        return routeResult;
    }

    private List<Route> getRoutes(List<MiddleRoute> middleRoutes) {
        List<Route> routes = new ArrayList<Route>();

        for (MiddleRoute middleRoute : middleRoutes) {
            // Null entries are skipped, so the route list can be shorter than the criteria list.
            if (middleRoute != null) {
                routes.add(middleRoute.getRoute());
            }
        }

        return routes;
    }

    private boolean hasOptimalRoute(List<Route> routes, RouteCriteria[] routeCriterias) {
        boolean hasMinDistanceCriteria = hasMinDistanceCriteria(routeCriterias);
        for (Route route : routes) {
            // When MIN_DISTANCE is not among the criteria, the distance flag is ignored. A route
            // that is both fastest and has the fewest transfers then counts as optimal.
            if (route.isMinTransfer() && route.isMinTime() && (!hasMinDistanceCriteria || route.isMinDistance())) {
                return true;
            }
        }

        return false;
    }

    private Route getOptimalRoute(List<Route> routes, RouteCriteria[] routeCriterias) {
        boolean hasMinDistanceCriteria = hasMinDistanceCriteria(routeCriterias);
        for (Route route : routes) {
            if (route.isMinTransfer() && route.isMinTime() && (!hasMinDistanceCriteria || route.isMinDistance())) {
                return route;
            }
        }

        // Only reached when no route qualifies. createRouteResult calls this method only after
        // hasOptimalRoute returned true.
        return routes.get(0);
    }

    private boolean hasMinDistanceCriteria(RouteCriteria[] routeCriterias) {
        for (RouteCriteria rc : routeCriterias) {
            if (rc == RouteCriteria.MIN_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    // 경로들 중 최단시간 / 최소환승 / 최소거리 경로에 플래그 설정
    private void setMinimumFlags(List<Route> routes, RouteParams routeParams) {
        // For an empty list getShortestTimeRoute would return null and setMinTime would throw, so
        // the method returns early.
        if (routes.size() == 0) {
            return;
        }

        // 1. 최단시간 경로 설정(출발/도착 기준 우선비교에 따른 경로 집계)
        getShortestTimeRoute(routes, routeParams).setMinTime(true);

        // 2. 최소환승 경로 설정(동률일 때 단일 순환호선 / 일반열차만 이용한 경로 우선)
        getMinTransferRoute(routes).setMinTransfer(true);

        // 3. 최소거리 경로 설정(이동거리)
        int minDistance = Integer.MAX_VALUE;
        // Every route that ties on the minimum distance gets the flag. For time and transfers,
        // exactly one route is chosen.
        for (Route route : routes) {
            if (route.getDistance() < minDistance) {
                minDistance = route.getDistance();
            }
        }
        for (Route route : routes) {
            if (route.getDistance() == minDistance) {
                route.setMinDistance(true);
            }
        }
    }

    // 마지막 경유지에 도착시간이 지정된 경우 가장 늦게 출발하는 경로, 아니면 가장 일찍 도착하는 경로
    private Route getShortestTimeRoute(List<Route> routes, RouteParams routeParams) {
        StationPassInfo lastStationPassInfo = routeParams.getStationPassInfos()[routeParams.getStationPassInfos().length - 1];
        // Reads the original request's last station: an arrival time there switches the comparison
        // from earliest arrival to latest departure.
        boolean arrivalTimeBase = lastStationPassInfo.getArrivalTime() >= 0;

        Route result = null;
        if (!arrivalTimeBase) {
            int minArrivalTime = Integer.MAX_VALUE;
            for (Route route : routes) {
                // Only strictly positive arrival times count. On equal times the route earlier in
                // the list is kept, because the comparison is strict.
                if (route.getLastNodeArrivalTime() > 0 && minArrivalTime > route.getLastNodeArrivalTime()) {
                    minArrivalTime = route.getLastNodeArrivalTime();
                    result = route;
                }
            }

        } else {
            int maxDepartureTime = Integer.MIN_VALUE;
            for (Route route : routes) {
                // Same rule as above: only strictly positive departure times count, and on a tie
                // the earlier route stays.
                if (route.getFirstNodeDepartureTime() > 0 && maxDepartureTime < route.getFirstNodeDepartureTime()) {
                    maxDepartureTime = route.getFirstNodeDepartureTime();
                    result = route;
                }
            }
        }

        // 시간 정보로 찾지 못한 경우 대기시간을 포함한 소요시간 기준
        if (result == null) {
            // On equal totals the first route in the list is kept.
            int minTime = Integer.MAX_VALUE;
            for (Route route : routes) {
                if (route.getSecondsIncludeWait() < minTime) {
                    minTime = route.getSecondsIncludeWait();
                    result = route;
                }
            }
        }

        return result;
    }

    private Route getMinTransferRoute(List<Route> routes) {
        Route result = null;
        for (Route route : routes) {
            // The first route seeds the result, and a strictly lower transfer count replaces it.
            if (result == null) {
                result = route;

            } else if (route.getTransferCount() < result.getTransferCount()) {
                result = route;

            } else if (route.getTransferCount() == result.getTransferCount() && !route.isSame(result)) {
                // On equal counts, a different route wins only if it uses a single circuit line
                // and general trains only. A later route that qualifies overrides an earlier one.
                // Example: counts [1, 1] with only the second route qualifying picks the second.
                if (route.usedSingleCircuitSubwayOnly() && route.usedGeneralTrainOnly()) {
                    result = route;
                }
            }
        }
        return result;
    }
}
