/*
 * Pairs the raw string given to the base Response constructor with a separately set
 * SubwayStationResult, reachable through Lombok accessors.
 */
package com.kakao.kakaometro.model.netModel.subway;

import com.kakao.kakaometro.model.netModel.common.Response;

import lombok.Getter;
import lombok.Setter;

/**
 * 지하철 역 정보 응답데이터
 */
@Setter
@Getter
public final class SubwayStationResponse extends Response {
    private SubwayStationResult subwayStationResult;

    public SubwayStationResponse( String str ) {
        super( str );
    }
}
