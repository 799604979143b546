package net.ixtetra.subway.net.bus;

public class BusArrival {

    public int arrivalTime; // 초(성남시, 용인시의 경우 분 단위.)
    public int busStopCount; // 남은 번째
    public int vehicleState; // 1001(상태정보 없음), -1(정보가 없으며, 앞에 arrivalTime, busStopCount이 없는 경우), -2(출발대기,배차전), -3(운행종료)
    public boolean lastVehicle; // 막차
    public String arrivalViewModelId; // 차량 애니메이션 정보


    /**
     * True for every listed state in which arrivalTime and busStopCount hold no usable arrival.
     */
    public boolean isNoArrival() {
        return vehicleState == -3 || vehicleState == 1001
                || vehicleState == -2 || vehicleState == -1;
    }
}
