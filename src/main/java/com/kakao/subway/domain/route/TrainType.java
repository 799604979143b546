/*
 * Maps each train type to its schedule code and a small index. The index is what
 * SubwayTrainTypePair multiplies and what the byte type codes elsewhere are compared against.
 */
package com.kakao.subway.domain.route;

import lombok.extern.slf4j.Slf4j;

/**
 *
 * 열차종류
 */
@Slf4j
public enum TrainType {
    GENERAL("G", (byte) 0),     //일반
    EXPRESS("D", (byte) 1),     //급행
    ITX("DI", (byte) 2),     //광역급행(ITX)
    DIRECT("DD", (byte) 3);    //직통

    private String typeCode;
    private int index;

    /**
     * Scans the four constants for an exact code match. An unknown or null code is logged and
     * mapped to GENERAL, so callers cannot tell it apart from a real general code.
     */
    public static TrainType fromCode(String trainTypeCode) {
        for (TrainType type : TrainType.values()) {
            if (type.getTypeCode().equals(trainTypeCode)) {
                return type;
            }
        }
        log.error("알 수 없는 열차타입코드가 들어왔습니다. {}", trainTypeCode);
        return GENERAL;
    }

    TrainType(String typeCode, byte index) {
        this.typeCode = typeCode;
        this.index = index;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public int getIndex() {
        return index;
    }
}
