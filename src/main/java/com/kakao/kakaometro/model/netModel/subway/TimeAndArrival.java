/*
 * Holds realtime arrival data for one station, split into up and down directions. Each direction
 * has a list of vehicle arrivals and a state string. The getters and setters pass the list
 * references through directly, so the holder and its callers share the same ArrayList instances.
 * The three CODE constants are plain string values that sit beside the state fields, and nothing
 * in this class compares against them. The two realtime flags have no setters here, so within this
 * class they keep their default of false.
 */
package com.kakao.kakaometro.model.netModel.subway;

import com.kakao.kakaometro.model.netModel.arrivalInfo.VehicleArrival;

import java.util.ArrayList;

public final class TimeAndArrival {
    public static final String CODE_END = "END";
    public static final String CODE_NO_INFORMATION = "NO_INFORMATION";
    public static final String CODE_NO_VEHICLE = "NO_VEHICLE";
    /**
     * Instance of an empty nested class whose private constructor allows no other instances.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion(){
        }
    }

    private ArrayList<VehicleArrival> downVehicleArrivals;
    private String downSubwayState;

    private boolean realtime;
    private boolean realtimeButton;
    private String upSubwayState;
    private ArrayList<VehicleArrival> upVehicleArrivals;

    public final String getDownSubwayState() {
        return this.downSubwayState;
    }

    public final ArrayList<VehicleArrival> getDownVehicleArrivals() {
        return this.downVehicleArrivals;
    }

    public final boolean getRealtime() {
        return this.realtime;
    }

    public final boolean getRealtimeButton() {
        return this.realtimeButton;
    }

    public final String getUpSubwayState() {
        return this.upSubwayState;
    }

    public final ArrayList<VehicleArrival> getUpVehicleArrivals() {
        return this.upVehicleArrivals;
    }


    public final void setDownSubwayState(String str) {
        this.downSubwayState = str;
    }

    public final void setDownVehicleArrivals(ArrayList<VehicleArrival> arrayList) {
        this.downVehicleArrivals = arrayList;
    }

    public final void setUpSubwayState(String str) {
        this.upSubwayState = str;
    }

    public final void setUpVehicleArrivals(ArrayList<VehicleArrival> arrayList) {
        this.upVehicleArrivals = arrayList;
    }
}
