/*
 * Finding type, day type and a list of result notification strings.
 */
package com.kakao.kakaometro.model.netModel.route;

import java.util.ArrayList;

public class RouteFinderSearchType {

    public String finding_type;

    public String day_type;

    public ArrayList<String> result_notifications;
}
