/*
 * Result sets for current, prev and next, plus the search type.
 */
package com.kakao.kakaometro.model.netModel.route;

public class RouteFinderResultInfo {

    public RouteFinderResultType current;

    public RouteFinderResultType prev;

    public RouteFinderResultType next;

    public RouteFinderSearchType search_type;
}
