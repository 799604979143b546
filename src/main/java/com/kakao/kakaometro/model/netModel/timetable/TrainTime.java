/*
 * One hour of a timetable: the hour number and its down and up departure lists, either of which
 * may be null or empty.
 */
package com.kakao.kakaometro.model.netModel.timetable;

import com.kakao.kakaometro.model.netModel.subway.SubwayStationTime;

import java.util.ArrayList;

public class TrainTime {

    public int hour;
    public ArrayList<SubwayStationTime> down_times;
    public ArrayList<SubwayStationTime> up_times;
}
