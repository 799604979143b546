/*
 * A station id with its departure and arrival times held as strings.
 */
package com.kakao.kakaometro.model.netModel.route;

public class RouteFinderPassingStation {

    public String time_departure;

    public String time_arrival;

    public String station_id;
}
