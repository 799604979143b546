/*
 * Extends StationPassInfo with a pass-station sequence id and a platform id. Both are shorts that
 * hold -1 until set, and the explicit setters replace Lombok's generated ones.
 */
package com.kakao.subway.domain.route;

import lombok.Data;

@Data
public class InternalStationPassInfo extends StationPassInfo {

    private short passStationSeqId = -1;
    private short platformId = -1;

    public void setPassStationSeqId(short passStationSeqId) {
        this.passStationSeqId = passStationSeqId;
    }

    public void setPlatformId(short platformId) {
        this.platformId = platformId;
    }

}
