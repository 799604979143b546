/*
 * Holds one bus stop and the bus lines serving it, read by Gson from the "stop" and "buslines"
 * keys. It exposes the stop's name and coordinates through IPoiModel.
 */
package net.ixtetra.subway.net.bus;

import com.google.gson.annotations.SerializedName;
import com.kakao.kakaometro.model.IPoiModel;

import java.util.ArrayList;

public class BusStopResult implements IPoiModel {

    @Override
    public String getName() {
        return stop.name;
    }

    @Override
    public int getX() {
        return stop.x;
    }

    @Override
    public int getY() {
        return stop.y;
    }

    @SerializedName("stop")
    public BusStop stop;

    @SerializedName("buslines")
    public ArrayList<BusArrivalResult> busArrivalResults;

    public void makeViewModel() {
    }

    /**
     * Counts only lines whose busline is flagged realtime; a null list counts as zero.
     */
    public int getResultCount() {
        if (busArrivalResults == null) {
            return 0;
        }
        int count = 0;
        for (BusArrivalResult result : busArrivalResults) {
            if (result.busline.realtime) {
                count++;
            }
        }
        return count;
    }

}
