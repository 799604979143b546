/*
 * One route option: arrival and departure times, fare, expected seconds and its sections.
 */
package com.kakao.kakaometro.model.netModel.route;

import java.util.ArrayList;

public class RouteFinderResultDetail {

    public int time_arrival;


    public int time_departure;


    public int fare;

    public int time_expected_sec;

    public ArrayList<RouteFinderSection> sections;
}
