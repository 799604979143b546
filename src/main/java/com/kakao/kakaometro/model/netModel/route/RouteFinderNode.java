/*
 * One point on a section: station id and name, a location Point, arrival and departure times, and
 * passing station ids.
 */
package com.kakao.kakaometro.model.netModel.route;

import android.graphics.Point;

import java.util.ArrayList;

public class RouteFinderNode {

    public int time_arrival;

    public Point location;

    public String station_id;

    public String station_name;

    public ArrayList<String> passing_station_ids;

    public int time_departure;
}
