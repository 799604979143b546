/*
 * One route section: its nodes, plus train, transfer and get-off details.
 */
package com.kakao.kakaometro.model.netModel.route;

import java.util.ArrayList;

public class RouteFinderSection {

    public ArrayList<RouteFinderNode> nodes;

    public RouteFinderTrainInfo train_info;

    public RouteFinderTransferInfo transfer_info;

    public RouteFinderGetOffInfo getoff_info;
}
