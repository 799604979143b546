/*
 * Transfer type, transfer seconds, platform number and a list of fast transfer doors.
 */
package com.kakao.kakaometro.model.netModel.route;

import java.util.ArrayList;

public class RouteFinderTransferInfo {

    public String transfer_type;

    //환승 소요 시간
    public int transfer_sec;

    public String platform_number;

    public ArrayList<String> fast_transfer_doors;
}
