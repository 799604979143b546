/*
 * Holds a station's timetable as one TrainTimeofDay per day type, kept in a list whose positions
 * match DayType.getType(). toStationTimeTable looks the station name up through DBManager, then
 * builds the list from a two-level array of train sets, appending one day per outer array entry in
 * order.
 */
package com.kakao.kakaometro.model.timetable;

import android.content.Context;

import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.subway.domain.route.TrainInfo;

import java.util.ArrayList;
import java.util.Set;

public class StationTimetable {

    String stationID;
    String stationName;

    ArrayList<TrainTimeofDay> TrainTimeofDays;

    /**
     * WEEKDAY, SATURDAY and HOLIDAY map to list positions 0, 1 and 2, so the outer array passed to
     * toStationTimeTable must follow that order.
     */
    public enum DayType {
        WEEKDAY(0), SATURDAY(1), HOLIDAY(2);
        private int type;
        private static final int size = DayType.values().length;
        DayType(int type){
            this.type = type;
        }
        public int getType(){
            return type;
        }
    }

    public StationTimetable(){
        TrainTimeofDays = new ArrayList<TrainTimeofDay>();
    }

    public StationTimetable(String stationID, String stationName) {
        this.stationID = stationID;
        this.stationName = stationName;
        TrainTimeofDays = new ArrayList<TrainTimeofDay>();
    }

    public StationTimetable(Context context, String stationID){
        setStationID(context,stationID);
        TrainTimeofDays = new ArrayList<TrainTimeofDay>();
    }

    public String getStationID() {
        return stationID;
    }

    public void setStationID(Context context, String stationID) {
        this.stationID = stationID;
        this.stationName = DBManager.getInstance(context).getStationName(stationID);
    }

    public String getStationName() {
        return stationName;
    }

    /**
     * Throws if the list holds fewer days than the requested type's position, for example a
     * HOLIDAY request on a table built from two entries.
     */
    public int getItemCount(DayType value) {
        return TrainTimeofDays.get(value.getType()).getItemCount();
    }

    public TrainTimeofDay getTrainTimeofDay(DayType value){
        return (TrainTimeofDays == null) ? null :TrainTimeofDays.get(value.getType());
    }

    public static StationTimetable toStationTimeTable(Context context, Set<TrainInfo>[][] stationTimes, String stationID){
        StationTimetable table = new StationTimetable(context, stationID);
        for(int i=0;i<stationTimes.length;i++){
            table.TrainTimeofDays.add(TrainTimeofDay.toTrainTimeofDay(context, stationTimes[i]));
        }
        return table;
    }
}
