package net.ixtetra.subway.net.bus;

public class BusLineSummary {

    public String type = ""; // busline: 일반 시내 버스, bus: 지선버스
    public String id = "";
    public String name = "";
    public String subname; // 순환번호 ex) 순환6
    public String subType; // 현재 무의미
    public String direction = "";
    public String busPathStopType; // 노선내 버스 정류소 종류 ex) Y 노선출발 정류소, S 구간정류소
    /**
     * getResultCount counts only lines that have this flag set.
     */
    public boolean realtime; // 실시간 요청가능 여부
    public int busStopOrder; // 노선내 순번
}
