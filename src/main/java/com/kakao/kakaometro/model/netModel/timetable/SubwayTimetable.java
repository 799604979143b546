/*
 * Timetable for one day type. It holds raw per-hour train times, direction labels and linked
 * station names, plus view-model lists and hour-to-index maps that
 * SubwayTimetableResult.setTimetableViewModel fills in. refine clears a direction's label list
 * when no hour has any times in that direction.
 */
package com.kakao.kakaometro.model.netModel.timetable;

import androidx.collection.ArrayMap;

import com.kakao.kakaometro.model.netModel.subway.SubwayStationTime;

import java.util.ArrayList;

public class SubwayTimetable {

    public ArrayList<TrainTime> train_times;
    public Direction directions;
    public SubwayPrevNext linked_station_names;

    // ViewModel
    public ArrayList<SubwayStationTime> timesViewModel;
    public ArrayList<SubwayStationTime> expressTimesViewModel;

    /**
     * Raw maps keyed by Integer hour, each holding the Integer index of that hour's first cell in
     * the matching view-model list.
     */
    public ArrayMap positionMap;
    public ArrayMap expressTimePositionMap;

    /**
     * False until setTimetableViewModel has collected at least one special-type time, because the
     * list is null or empty before then.
     */
    public boolean isExpress () {
        return expressTimesViewModel != null && !expressTimesViewModel.isEmpty();
    }

    /**
     * Stops scanning as soon as both directions are found. Does nothing when train_times is null.
     * Assumes directions is non-null whenever a direction has no times.
     */
    public void refine() {
        if (train_times != null) {
            boolean upExist = false;
            boolean downExist = false;
            for (TrainTime trainTime : train_times) {
                if (!downExist && trainTime.down_times != null && trainTime.down_times.size() > 0) downExist = true;
                if (!upExist && trainTime.up_times != null && trainTime.up_times.size() > 0) upExist = true;
                if (downExist && upExist) break;
            }
            if (!downExist) directions.down = null;
            if (!upExist) directions.up = null;
        }
    }
}
