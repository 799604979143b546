/*
 * Timetable day categories, each with a fixed index 0–2. fromIndex maps an index back to its
 * constant, and next cycles WEEKDAY → SATURDAY → HOLIDAY → WEEKDAY.
 */
package com.kakao.subway.domain.route;

import com.kakao.subway.domain.exception.InvalidRawValueException;

public enum DayType {

    WEEKDAY(0),
    SATURDAY(1),
    HOLIDAY(2);

    private int index;

    DayType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public static DayType fromIndex(final int index) {
        for (DayType dayType : DayType.values()) {
            if (dayType.index == index) {
                return dayType;
            }
        }
        throw new InvalidRawValueException("DayType의 Index가 적절하지 않습니다.");
    }

    public DayType next() {
        // The modulus assumes exactly three constants; HOLIDAY (2) wraps to WEEKDAY (0).
        return fromIndex((index + 1) % 3);
    }

}
