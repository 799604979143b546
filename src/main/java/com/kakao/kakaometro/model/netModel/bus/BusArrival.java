/*
 * Arrival record for one bus; isNoArrival returns true for exactly four vehicleState codes (-3,
 * -2, -1, 1001) and false for any other value.
 */
package com.kakao.kakaometro.model.netModel.bus;

public class BusArrival {
    public String arrivalViewModelId;
    public int vehicleState;
    public boolean lastVehicle;
    public int arrivalTime;
    public int busStopCount;

    public boolean isNoArrival() {
    	return
    		vehicleState == -3 ||
    		vehicleState == 1001 ||
    		vehicleState == -2 ||
    		vehicleState == -1;
    }
}
