/*
 * Holds a station and up to three timetables (weekday, Saturday, holiday) and turns each into flat
 * lists for a two-column up/down grid. parse refines each non-null timetable and then builds its
 * view model. setTimetableViewModel walks the hours in order, appends one up cell and one down
 * cell per row, pads the shorter direction with blank cells, and records where each hour starts.
 * Special-type times are also gathered into a second, express-only grid with its own hour index
 * map. Minutes are parsed from each departure string and stored on the time object.
 */
package com.kakao.kakaometro.model.netModel.timetable;

import androidx.collection.ArrayMap;

import com.kakao.kakaometro.model.netModel.subway.SubwayStationInfo;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationTime;
import com.kakao.kakaometro.ui.common.ListUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SubwayTimetableResult {

    public SubwayStationInfo station;

    public int day_of_week_type;
    public SubwayTimetable weekday;
    public SubwayTimetable holiday;
    public SubwayTimetable saturday;

    /**
     * Reads the minute from an HH:mm:ss departure time; for example, 05:32:00 gives 32. Blank
     * cells are skipped. An unparseable string leaves the minute unchanged, because the
     * ParseException is swallowed and date stays null.
     */
    private void parseMinute(SubwayStationTime subwayStationTime){
        if (!subwayStationTime.isBlank()) {
            Date date = null;
            try {
                date = new SimpleDateFormat("HH:mm:ss", Locale.KOREA).parse(subwayStationTime.getTimeDeparture());
            } catch (ParseException ignore) {
            }

            if (date!=null) {
                // Parsing and Calendar both use the default time zone, so the minute read back
                // matches the one in the string.
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                subwayStationTime.setMinute(c.get(Calendar.MINUTE));
            }
        }
    }

    /**
     * Handles weekday, Saturday and holiday in that order and skips null tables. Each table is
     * refined before its view model is built.
     */
    public void parse() {
        if (weekday != null) {
            weekday.refine();
            setTimetableViewModel(weekday);
        }
        if (saturday != null) {
            saturday.refine();
            setTimetableViewModel(saturday);
        }
        if (holiday != null) {
            holiday.refine();
           setTimetableViewModel(holiday);
        }
    }

    /**
     * Replaces all four view-model fields with new objects, so a repeated call discards earlier
     * results. Unlike refine, this requires train_times to be non-null. Example: an hour 5 with up
     * times [a, b, c] and down times [d] yields rows (a,d), (b,blank), (c,blank), so
     * timesViewModel gains a, d, b, blank, c, blank.
     */
    public void setTimetableViewModel(SubwayTimetable table){
        table.positionMap = new ArrayMap();
        table.expressTimePositionMap = new ArrayMap();
        table.timesViewModel = new ArrayList<>();
        table.expressTimesViewModel = new ArrayList<>();
        for (TrainTime trainTime: table.train_times ){
            // Recorded before any cells are added, so the value is the index of this hour's first
            // up cell. It is always even, because cells are appended in pairs.
            table.positionMap.put(trainTime.hour, table.timesViewModel.size());

            final int upCount = trainTime.up_times == null ? 0: trainTime.up_times.size();
            final int downCount = trainTime.down_times == null ? 0: trainTime.down_times.size();

            // The longer direction sets the row count. An hour with no times in either direction
            // adds no rows but still gets a positionMap entry, pointing at the next hour's first
            // cell.
            final int maxCount = Math.max(upCount, downCount);

            // Create list
            ArrayList<SubwayStationTime> upExpress = new ArrayList<>();
            ArrayList<SubwayStationTime> downExpress = new ArrayList<>();
            for (int i=0;i<maxCount;i++){
                SubwayStationTime stationTime;
                stationTime = ListUtils.getItem(trainTime.up_times, i);
                // A null from ListUtils.getItem is replaced by a blank cell, which keeps up and
                // down in strict pairs.
                if (stationTime == null) {
                    stationTime = (new SubwayStationTime()).createBlank();
                }
                table.timesViewModel.add(stationTime);
                // Both real and blank cells get the hour. The same objects from train_times are
                // modified in place.
                stationTime.setHour(trainTime.hour);
                parseMinute(stationTime);

                stationTime = ListUtils.getItem(trainTime.down_times, i);
                if (stationTime == null) {
                    stationTime = (new SubwayStationTime()).createBlank();
                }
                table.timesViewModel.add(stationTime);
                stationTime.setHour(trainTime.hour);
                parseMinute(stationTime);


                // 급행이면 위, 아래 으로 해당된다고 간주함
                boolean upExpectedSpecialType = table.timesViewModel.get(table.timesViewModel.size() - 2).isSpecialType();
                boolean downExpectedSpecialType = table.timesViewModel.get(table.timesViewModel.size() - 1).isSpecialType();
                // Indexes size - 2 and size - 1 are the up and down cells of the row just
                // appended. This keeps each direction's special-type cells separate and in time
                // order.
                if (upExpectedSpecialType) {
                    upExpress.add(table.timesViewModel.get(table.timesViewModel.size() - 2));
                }
                if (downExpectedSpecialType) {
                    downExpress.add(table.timesViewModel.get(table.timesViewModel.size() - 1));
                }
            }

            // Special type
            final int expressCount = Math.max(upExpress.size(), downExpress.size());
            // The hour's express row count is the longer of its two express lists; for example, 2
            // up and 0 down give 2 rows, each with a blank down cell. Only hours with at least one
            // express time get an entry in the express map, so other hours have no key.
            if (expressCount > 0) {
                table.expressTimePositionMap.put(trainTime.hour, table.expressTimesViewModel.size());
            }
            for (int i=0;i<expressCount;i++){
                SubwayStationTime upItem = ListUtils.getItem(upExpress, i);
                // Real express cells already carry their hour from the main loop, while padding
                // cells need it set here.
                if (upItem == null) {
                    upItem = new SubwayStationTime().createBlank();
                    upItem.setHour(trainTime.hour);
                } else {
                    parseMinute(upItem);
                }
                SubwayStationTime downItem = ListUtils.getItem(downExpress, i);
                if (downItem == null) {
                    downItem = new SubwayStationTime().createBlank();
                    downItem.setHour(trainTime.hour);
                } else {
                    parseMinute(downItem);
                }
                // Up then down keeps the express grid in the same alternating column layout as
                // timesViewModel. Real cells are the same objects in both lists, so a change to
                // one shows in both grids.
                table.expressTimesViewModel.add(upItem);
                table.expressTimesViewModel.add(downItem);
            }
        }

    }
}
