package net.ixtetra.subway.net.bus;

public class BusStop {
    public int nextLinkSpeed;
    public String id;
    /**
     * BusStopResult.getX and getY return these values unchanged.
     */
    public int x;
    public int y;
    public String name;
    public boolean realtime; // 실시간 정보 유/무
    public String direction;
    public String itsId;
    public boolean virtual;  //true: 인위적으로 조작한 이상한 버스 데이터. 사용하지 말것.
}
