/*
 * Pairs one bus line summary with that line's list of arrivals.
 */
package com.kakao.kakaometro.model.netModel.bus;

import java.util.ArrayList;

public class BusArrivalResult {
    public BusLineSummary busline;
    public ArrayList<BusArrival> arrivals;
}
