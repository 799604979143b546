package com.kakao.kakaometro.model.result;

/**
 * 열차 운행 정보 (초, 종, 출발, 도착)
 */
public enum ScheduleType {
    /**
     * Declaration order fixes ordinal() values and the order of values().
     */
    FIRST,
    LAST,
    DEPARTURE,
    ARRIVAL
}
