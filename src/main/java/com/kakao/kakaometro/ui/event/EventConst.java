/*
 * Holds paired start and end bounds for three seasonal events. Each bound is a fourteen-digit
 * string of year, month, day, hour, minute and second digits.
 */
package com.kakao.kakaometro.ui.event;

/**
 * Event를 진행하기 위한 조건
 */

public class EventConst {
    //2016-12-24 ~ 2016-12-26
    public static final String EVENT_SNOW_START = "20161224000000";
    public static final String EVENT_SNOW_END = "20161226000000";
    //2016-12-20 ~ 2016-12-26
    public static final String EVENT_CHRISTMAS_START = "20161220000000";
    public static final String EVENT_CHRISTMAS_END = "20161226000000";
    //2016-12-29 ~ 2017-01-31
    public static final String EVENT_NEWYEAR_START = "20161229000000";
    public static final String EVENT_NEWYEAR_END = "20170131000000";
}
