/*
 * A Response that holds a route finder result and a validity flag. isValid stays false until
 * setValid(true) is called, and the result stays null until setRouteFinderResult is called. The
 * cache name goes to the base class for isEqual.
 */
package com.kakao.kakaometro.model.netModel.route;

import com.kakao.kakaometro.model.netModel.common.Response;

public final class SubwayFindRouteResponse extends Response {
    private RouteFinderResult routeFinderResult;
    private boolean isValid;

    public SubwayFindRouteResponse(String cacheName) {
        super(cacheName);
    }

    public final RouteFinderResult getRouteFinderResult() {
        return this.routeFinderResult;
    }

    public final boolean isValid() {
        return this.isValid;
    }

    public final void setRouteFinderResult(RouteFinderResult routeFinderResult) {
        this.routeFinderResult = routeFinderResult;
    }

    public final void setValid(boolean isValid) {
        this.isValid = isValid;
    }
}
