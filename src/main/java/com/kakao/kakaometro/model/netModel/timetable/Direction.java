/*
 * Holds up and down label lists. SubwayTimetable.refine sets either one to null when that
 * direction has no train times.
 */
package com.kakao.kakaometro.model.netModel.timetable;

import java.util.ArrayList;

public class Direction {

    public ArrayList<String> down;
    public ArrayList<String> up;
}
