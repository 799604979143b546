package com.kakao.kakaometro.ui.route;

import app.route.RouteNode;
import app.route.RouteResult;

import java.util.ArrayList;

/**
 * Spoken description of a route for the summary header: each section's line and its first and
 * last station, for example "2호선 강남 - 시청, 1호선 시청 - 서울역".
 */
class RouteDescriptionUtil {
    static String getRouteListDescription(RouteResult routeResult) {
        StringBuilder builder = new StringBuilder();
        for (ArrayList<RouteNode> section : routeResult.getRouteList()) {
            if (section == null || section.isEmpty()) continue;
            if (builder.length() > 0) builder.append(", ");
            RouteNode first = section.get(0);
            builder.append(first.getLineName()).append(' ').append(first.getStationName())
                    .append(" - ").append(section.get(section.size() - 1).getStationName());
        }
        return builder.toString();
    }
}
