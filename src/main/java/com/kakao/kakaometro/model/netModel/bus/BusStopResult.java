/*
 * Wraps one stop and its bus lines and exposes the stop's coordinates and name through IPoiModel.
 * It also counts how many of the lines have realtime data.
 */
package com.kakao.kakaometro.model.netModel.bus;

import com.kakao.kakaometro.model.IPoiModel;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BusStopResult implements IPoiModel {
    @SerializedName("stop")
    public BusStop stop;
    @SerializedName("buslines")
    public ArrayList<BusArrivalResult> busArrivalResults;

    /**
     * getX, getY and getName read stop directly, so a null stop throws NullPointerException.
     */
    @Override
    public int getX() {
        return stop.x;
    }

    @Override
    public int getY() {
        return stop.y;
    }

    @Override
    public String getName() {
        return stop.name;
    }

    public void makeViewModel() {
    }

    /**
     * A null list gives 0, and otherwise only lines whose busline.realtime is true are counted;
     * for example, three lines with two realtime gives 2.
     */
    public int getResultCount() {
        int count = 0;

        if (busArrivalResults == null) {
            return 0;
        }

        for (BusArrivalResult busArrivalResult : busArrivalResults) {
            if (busArrivalResult.busline.realtime) {
                ++count;
            }
        }

        return count;
    }
}
