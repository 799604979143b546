/*
 * Door direction plus a list of fast get-off door strings.
 */
package com.kakao.kakaometro.model.netModel.route;

import java.util.ArrayList;

public class RouteFinderGetOffInfo {

    public String door_direction;

    public ArrayList<String> fast_getoff_doors;
}
