/*
 * Lombok bean holding one station id with its arrival and departure times; both stay -1
 * (UNASSIGNED_TIME) through the one-argument and no-argument constructors, and only the
 * all-arguments constructor overwrites them.
 */
package com.kakao.subway.domain.route;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 *
 * 역의 통과시간정보
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class StationPassInfo {
    public static final int UNASSIGNED_TIME = -1;
    private String passStationId;
    private int arrivalTime = UNASSIGNED_TIME;
    private int departureTime = UNASSIGNED_TIME;

    public StationPassInfo(String passStationId) {
        this.passStationId = passStationId;
    }
}
