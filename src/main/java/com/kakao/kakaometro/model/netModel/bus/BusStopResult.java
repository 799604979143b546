package com.kakao.kakaometro.model.netModel.bus;

import map.MapPointItem;

import java.util.ArrayList;

import x2.c_2;

/**
 * The getX, getY and getName methods need stop to be non-null.
 */
public class BusStopResult implements MapPointItem {
    @c_2("stop")
    public BusStop stop;
    @c_2("buslines")
    public ArrayList<BusArrivalResult> busArrivalResults;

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
     * A null list gives 0; otherwise only lines whose busline is realtime are counted, so each
     * busline must be non-null.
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
