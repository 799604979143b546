/*
 * Holds one timetable entry decoded from JSON, with times, start and end stations and train type
 * fields, plus flags for blank and highlighted rows.
 */
package com.kakao.kakaometro.model.netModel.subway;

import android.text.TextUtils;

import lombok.Getter;
import lombok.Setter;

import com.google.gson.annotations.SerializedName;

/**
 * 지하철 역 시간표
 */
@Getter
@Setter
public final class SubwayStationTime {

    @SerializedName("end_staiton_id")
    private String endStationId;
    @SerializedName("end_station_name")
    private String endStationName;
    private int hour;
    private boolean isBlank;
    private boolean isHighlight;
    private int minute;
    @SerializedName("start_station_id")
    private String startStationId;
    @SerializedName("start_station_name")
    private String startStationName;
    @SerializedName("time_arrive")
    private String timeArrive;
    @SerializedName("time_departure")
    private String timeDeparture;
    @SerializedName("train_running_type")
    private String trainRunningType;
    @SerializedName("train_subtype")
    private String trainSubType;
    @SerializedName("train_type")
    private String trainType;

    /**
     * Prefers the arrival time, falls back to the departure time, and returns an empty string when
     * both are null, so the result is never null.
     */
    public final String getArrivalTime() {
        String str = this.timeArrive;
        if ( str == null ) {
            str = this.timeDeparture;
            if ( str == null ) {
                str = "";
            }
        }
        return str;
    }

    /**
     * 빈 칸으로 표시되는 시간표 항목을 만든다.
     *
     * @return isBlank 가 true 인 시간표 항목
     */
    public final SubwayStationTime createBlank() {
        // The new entry copies nothing from this instance; all its other fields keep their
        // defaults.
        SubwayStationTime subwayStationTime = new SubwayStationTime();
        subwayStationTime.isBlank = true;
        return subwayStationTime;
    }

    public final boolean isSpecialType() {
        String str = this.trainRunningType;
        // A null running type or exactly "GEN" counts as normal; any other value marks the train
        // as special.
        if ( str == null || TextUtils.equals( str, "GEN" ) ) {
            return false;
        }
        return true;
    }
}
