/*
 * Runs a route search for one request and a set of criteria. The request is validated first. Its
 * times are then replaced by first- or last-train times, or adjusted for a normal search. One
 * search per criterion runs in parallel on a fixed thread pool sized to the criteria count, and
 * RouteResultComposer merges the results. When a timed normal search that allows it finds nothing,
 * find is called again with first-train parameters. All collaborators come in through setters and
 * must be set before find is called.
 */
package com.kakao.subway;

import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.manager.TrainTimeManager;
import com.kakao.subway.domain.route.MiddleRoute;
import com.kakao.subway.domain.route.ResultCode;
import com.kakao.subway.domain.route.RouteCriteria;
import com.kakao.subway.domain.route.RouteParams;
import com.kakao.subway.domain.route.RouteResult;
import com.kakao.subway.domain.route.RouteType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouteService {
    private static final Logger log = LoggerFactory.getLogger(RouteService.class);

    private RouteParamsValidator routeParamsValidator;
    /**
     * Shared by all worker tasks of one call, so it is used from several threads at once.
     */
    private MiddleRouteService middleRouteService;
    private SubwayInfoManager subwayInfoManager;
    private TrainTimeManager trainTimeManager;

    public void setMiddleRouteService(MiddleRouteService middleRouteService) {
        this.middleRouteService = middleRouteService;
    }

    public void setRouteParamsValidator(RouteParamsValidator routeParamsValidator) {
        this.routeParamsValidator = routeParamsValidator;
    }

    public void setSubwayInfoManager(SubwayInfoManager subwayInfoManager) {
        this.subwayInfoManager = subwayInfoManager;
    }

    public void setTrainTimeManager(TrainTimeManager trainTimeManager) {
        this.trainTimeManager = trainTimeManager;
    }


    public RouteResult find(RouteParams routeParams, RouteCriteria... routeCriterias) {
        RouteResult routeResult;

        // 입력 정보 유효성 체크.
        if (!routeParamsValidator.isValid(routeParams)) {
            // Invalid input ends the call here, and no search runs.
            routeResult = RouteResult.createWith(ResultCode.PARAMETER_ERROR);
        } else {
            RouteParams adjParams;
            if (routeParams.getRouteType() == RouteType.FIRST) {
                // FIRST and LAST searches replace the request times using the timetables. A normal
                // search only has its times adjusted.
                adjParams = routeParams.getFirstTrainRouteParams(subwayInfoManager, trainTimeManager);

            } else if (routeParams.getRouteType() == RouteType.LAST) {
                adjParams = routeParams.getLastTrainRouteParams(subwayInfoManager, trainTimeManager);

            } else {
                adjParams = routeParams.adjustTime();
            }

            routeResult = findRouteResult(adjParams, routeCriterias);
            // The retry starts from the caller's original routeParams, not from adjParams.
            if (routeResult.getResultCode() == ResultCode.RESULT_NOT_FOUND && shouldFindAgain(routeParams)) {
                routeResult = findAgain(routeParams, routeCriterias);
            }
        }

        return routeResult;
    }

    private RouteResult findRouteResult(RouteParams routeParams, RouteCriteria[] routeCriterias) {
        RouteResult routeResult;
        ExecutorService executor = null;

        try {
            // One thread per criterion. Calling find with no criteria makes newFixedThreadPool(0)
            // throw IllegalArgumentException, which the catch below turns into INTERNAL_ERROR.
            executor = Executors.newFixedThreadPool(routeCriterias.length);
            List<Future<MiddleRoute>> futures = new ArrayList<Future<MiddleRoute>>();
            for (RouteCriteria routeCriteria : routeCriterias) {
                // Every task gets the same routeParams instance and its own criterion.
                Callable<MiddleRoute> thread = new RouteServiceThread(middleRouteService, routeParams, routeCriteria);
                futures.add(executor.submit(thread));
            }

            List<MiddleRoute> middleRoutes = new ArrayList<MiddleRoute>();
            for (Future<MiddleRoute> future : futures) {
                // get() waits for the tasks in submission order. If any task fails, its
                // ExecutionException reaches the catch below, and the results already collected
                // are discarded.
                MiddleRoute middleRoute = future.get();
                if (middleRoute != null) {
                    middleRoutes.add(middleRoute);
                }
            }

            RouteResultComposer composer = new RouteResultComposer();
            routeResult = composer.createRouteResult(middleRoutes, routeParams, routeCriterias);

            // shutdown is also called in finally, so the pool is released on the error path too. A
            // second call has no further effect.
            executor.shutdown();

        } catch (Exception e) {
            // Any failure, including an interruption while waiting, becomes INTERNAL_ERROR instead
            // of propagating to the caller.
            log.error("탐색 중 오류가 발생했습니다. " + routeParams.toString(), e);
            routeResult = new RouteResult();
            routeResult.setResultCode(ResultCode.INTERNAL_ERROR);
        } finally {
            if (executor != null) {
                executor.shutdown();
            }
        }

        return routeResult;
    }

    private boolean shouldFindAgain(RouteParams routeParams) {
        return routeParams.isAllowFindAgain() && routeParams.getRouteType() == RouteType.NORMAL
                && (routeParams.isDepartureTimeSearch() || routeParams.isArrivalTimeSearch());
    }

    private RouteResult findAgain(RouteParams routeParams, RouteCriteria[] routeCriterias) {
        RouteResult result;

        // 출발시간 탐색: 첫차로 재탐색하며, 출발시간이 14400초(04:00) 이후면 다음날 요일 유형을 적용
        if (routeParams.isDepartureTimeSearch()) {
            RouteParams retryRouteParams = routeParams.getFirstTrainRouteParams(subwayInfoManager, trainTimeManager);
            // The day type changes only when the original first departure time is after 04:00 and
            // a next-day type exists. For example, a departure at 84600 seconds (23:30) retries
            // with the next day's first trains.
            if (routeParams.getDepartureTime(0) > 14400 && routeParams.getTomorrowDayType() != null) {
                retryRouteParams.setDayType(routeParams.getTomorrowDayType());
            }

            // Goes through find again, so the retried request is validated again and may retry
            // again if shouldFindAgain holds for it.
            result = find(retryRouteParams, routeCriterias);

        } else {
            // An arrival-time search retries with first-train parameters and keeps the same day
            // type.
            RouteParams retryRouteParams = routeParams.getFirstTrainRouteParams(subwayInfoManager, trainTimeManager);
            result = find(retryRouteParams, routeCriterias);
        }

        return result;
    }

}
