package com.kakao.subway;

import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteParams;
import com.kakao.subway.domain.route.RouteResult;

/**
 * 탐색 수행 후 도착시간/출발시간에 환승비용을 더해 비교하여 필터링을 하는 클래스
 */
public class RoutePostFilter {
    private static final int TRANSFER_SECTION_CRITERIA = 3;

    // 환승 3회 이하시, 1회 환승 추가 비용 2분 하중
    private static final int SECTION1_TRANFSER_PANALTY = 120;

    // 환승 3회 초과시, 1회 환승 추가 비용 10분 하중
    private static final int SECTION2_TRANFSER_PANALTY = 600;

    // 최소환승 경로와 최단시간 경로를 환승비용을 포함해 비교하여(도착시간 탐색일 때는 출발시간 기준)
    // 최단시간 경로가 불리하면 결과에서 제외한다.
    public static void filter(RouteResult routeResult, RouteParams routeParams) {
        // With fewer than two routes there is nothing to compare, so a list of one is never
        // changed.
        if (routeResult.getRoutes() != null && routeResult.getRoutes().size() >= 2) {
            Route minTransferRoute = routeResult.getMinTransferRoute();
            Route shortestTimeRoute = routeResult.getShortestTimeRoute();

            // With no usable arrival time on the min-transfer route, the time comparison is
            // skipped and both routes are kept.
            if (minTransferRoute.getLastNodeArrivalTime() >= 0) {
                if (!routeParams.isArrivalTimeSearch()) {
                    int stArrivalTime = shortestTimeRoute.getLastNodeArrivalTime() + getTransferPanalty(shortestTimeRoute);
                    int mtArrivalTime = minTransferRoute.getLastNodeArrivalTime() + getTransferPanalty(minTransferRoute);
                    // The comparison is strict, so a tie keeps both routes. When both references
                    // are the same route the values are equal and nothing is removed.
                    if (stArrivalTime > mtArrivalTime) {
                        routeResult.getRoutes().remove(shortestTimeRoute);
                    }
                } else {
                    // For arrival-time searches a later departure is better, so the penalty is
                    // subtracted and the shortest-time route is dropped when it must leave
                    // earlier.
                    int stDepartureTime = shortestTimeRoute.getFirstNodeDepartureTime() - getTransferPanalty(shortestTimeRoute);
                    int mtDepartureTime = minTransferRoute.getFirstNodeDepartureTime() - getTransferPanalty(minTransferRoute);

                    if (stDepartureTime < mtDepartureTime) {
                        routeResult.getRoutes().remove(shortestTimeRoute);
                    }
                }
            }
        }
    }

    private static int getTransferPanalty(Route route) {
        int panalty = 0;
        // The penalty is tiered. Five transfers give 3 × 120 + 2 × 600 = 1560 seconds; two
        // transfers give 240.
        if (route.getTransferCount() <= TRANSFER_SECTION_CRITERIA) {
            panalty += route.getTransferCount() * SECTION1_TRANFSER_PANALTY;

        } else {
            panalty += TRANSFER_SECTION_CRITERIA * SECTION1_TRANFSER_PANALTY;
            panalty += (route.getTransferCount() - TRANSFER_SECTION_CRITERIA) * SECTION2_TRANFSER_PANALTY;
        }
        return panalty;
    }
}
