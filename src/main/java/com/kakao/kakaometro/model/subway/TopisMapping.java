/*
 * Pairs a cpStationId with a cpSubwayId; both are public fields set by the constructor and
 * readable through getters or directly.
 */
package com.kakao.kakaometro.model.subway;

public class TopisMapping {
    public String cpStationId = null;
    public String cpSubwayId = null;

    public TopisMapping(String cpStationId, String cpSubwayId) {
        super();
        this.cpStationId = cpStationId;
        this.cpSubwayId = cpSubwayId;
    }

    public String getCpStationId() {
        return cpStationId;
    }

    public String getCpSubwayId() {
        return cpSubwayId;
    }
}
