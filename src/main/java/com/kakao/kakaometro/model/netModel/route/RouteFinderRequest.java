/*
 * Request fields: finding type, mode, map code and the list of passing stations.
 */
package com.kakao.kakaometro.model.netModel.route;

import java.util.ArrayList;

public class RouteFinderRequest {

    public String finding_type;

    public String mode;

    public ArrayList<RouteFinderPassingStation> passing_stations;

    public String map_code;
}
