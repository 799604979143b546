package net.ixtetra.subway.net.bus;

import java.util.ArrayList;

public class BusArrivalResult {

    public BusLineSummary busline; // 버스 상태 정보
    /**
     * May be null or empty; getArraivalList reads only the first entry.
     */
    public ArrayList<BusArrival> arrivals; // 버스 도착 정보

}
