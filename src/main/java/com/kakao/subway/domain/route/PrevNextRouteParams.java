/*
 * Validates the stop list for a previous/next-train query, where a negative time counts as unset.
 * The via stop is the first stop with a non-negative departure time.
 */
package com.kakao.subway.domain.route;

import lombok.Data;

@Data
public class PrevNextRouteParams extends RouteParams {

    public boolean isValid() {
        boolean result = false;
        int viaStationIndex = getViaStationIndex();

        // The via stop must exist and must not be the last stop; for example, with 3 stops only
        // index 0 or 1 passes.
        if (viaStationIndex < 0 || viaStationIndex > getStationPassInfos().length - 2) return false;

        StationPassInfo viaStationPassInfo = getStationPassInfos()[viaStationIndex];
        StationPassInfo lastStationPassInfo = getStationPassInfos()[getStationPassInfos().length - 1];

        // The last stop must also have a non-negative arrival time.
        if (viaStationPassInfo.getDepartureTime() >= 0 && lastStationPassInfo.getArrivalTime() >= 0) {
            result = true;
        }
        return result;
    }

    public int getViaStationIndex() {
        for (int i = 0; i < getStationPassInfos().length; i++) {
            if (getStationPassInfos()[i].getDepartureTime() >= 0) {
                return i;
            }
        }
        return -1;
    }
}
