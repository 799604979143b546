/*
 * Two public string lists, next and pre, with no logic; both start null.
 */
package com.kakao.kakaometro.model.netModel.timetable;

import java.util.ArrayList;

public class SubwayPrevNext {

    public ArrayList<String> next;
    public ArrayList<String> pre;
}
