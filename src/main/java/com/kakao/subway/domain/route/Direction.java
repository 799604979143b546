/*
 * Train direction: code 0 is UP, and any other byte is DOWN.
 */
package com.kakao.subway.domain.route;

public enum Direction {

    UP,
    DOWN;

    public static Direction fromCode(final byte direction) {
        return direction == 0 ? UP : DOWN;
    }

}
