/*
 * Bus line fields: type, id, name and direction start as empty strings, while subType, subname and
 * the other reference fields start null.
 */
package com.kakao.kakaometro.model.netModel.bus;

public class BusLineSummary {
    public String type = "";
    public String id = "";
    public String name = "";
    public String subType;
    public String direction = "";
    public String subname;
    public String busStopIdx;
    public String busPathStopType;
    public boolean realtime;
    public int busStopOrder;
}
