package com.kakao.subway;

/**
 * 역의 ID값을 상수로 정의
 */
public class StationId {
    /**
     * A station ID in string form, the same form that getStationId takes elsewhere.
     */
    public static final String EUNGAM = "SES2611";
    
}
