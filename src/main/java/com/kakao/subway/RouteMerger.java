/*
 * Joins two consecutive routes into one, treating the join as a transfer. merge looks up the
 * walking time between the arriving and departing platforms, writes that time and a transfer type
 * onto the second route's first section, then clones the first route and adds the second route's
 * totals and sections to the clone. Both managers must be assigned through the setters before
 * merge is called.
 */
package com.kakao.subway;

import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.manager.TransferTimeManager;
import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteNode;
import com.kakao.subway.domain.route.RouteSection;
import com.kakao.subway.domain.route.TransferType;

public class RouteMerger {
    private SubwayInfoManager subwayInfoManager;
    private TransferTimeManager transferTimeManager;

    public void setSubwayInfoManager(SubwayInfoManager subwayInfoManager) {
        this.subwayInfoManager = subwayInfoManager;
    }

    public void setTransferTimeManager(TransferTimeManager transferTimeManager) {
        this.transferTimeManager = transferTimeManager;
    }

    public Route merge(Route prevRoute, Route nextRoute, double walkingSpeed) {
        RouteNode endRouteNode = prevRoute.getLastRouteNode();
        RouteNode startRouteNode = nextRoute.getFirstRouteNode();

        // Node ids are passed through subwayInfoManager before the transfer-time lookup, which
        // takes the converted short ids.
        short stationId = this.subwayInfoManager.getStationId(endRouteNode.getStationId());
        short endPlatformId = this.subwayInfoManager.getPlatformId(endRouteNode.getPlatformId());
        short startPlatformId = this.subwayInfoManager.getPlatformId(startRouteNode.getPlatformId());

        int transferSecond = this.transferTimeManager.getTransferTime(stationId, endPlatformId, startPlatformId, walkingSpeed);
        RouteSection startRouteSection = nextRoute.getRouteSections().get(0);
        // This changes a section object owned by nextRoute, and that same section is later
        // appended to the merged route.
        startRouteSection.setTransferSeconds(transferSecond);

        // The transfer counts as possible only if arrival plus walking time is no later than the
        // next departure, e.g. 36000 + 180 = 36180 <= 36200; the type then depends on whether the
        // platforms match and on the walking time, otherwise it is UNKNOWN.
        if (endRouteNode.getArrivalSecondsOfDay() + transferSecond <= startRouteNode.getDepartureSecondsOfDay()) {
            startRouteSection.setTransferType(TransferType.getTransferType(
                    endPlatformId == startPlatformId, transferSecond));
        } else {
            startRouteSection.setTransferType(TransferType.UNKNOWN);
        }

        Route mergedRoute = prevRoute.clone();

        mergedRoute.setDistance(mergedRoute.getDistance() + nextRoute.getDistance());
        mergedRoute.setSeconds(mergedRoute.getSeconds() + nextRoute.getSeconds());
        mergedRoute.setSecondsIncludeWait(mergedRoute.getSecondsIncludeWait() + nextRoute.getSecondsIncludeWait());
        // The extra 1 counts the transfer at the join, so routes with 1 and 2 transfers merge to
        // 4.
        mergedRoute.setTransferCount(mergedRoute.getTransferCount() + nextRoute.getTransferCount() + 1);
        // The next route's sections follow the previous ones, so its first section, carrying the
        // transfer data, marks the join.
        mergedRoute.getRouteSections().addAll(nextRoute.getRouteSections());
        return mergedRoute;
    }
}
