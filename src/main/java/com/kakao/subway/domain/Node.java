/*
 * Node with link id arrays; getStationId indexes stationIds directly by subwayId.
 */
package com.kakao.subway.domain;

import lombok.Data;

@Data
public class Node {
    private short id;
    private short[] fromLinkIds;
    private short[] toLinkIds;
    private short[] stationIds;

    public short getStationId(short subwayId) {
        return stationIds[subwayId];
    }
}
