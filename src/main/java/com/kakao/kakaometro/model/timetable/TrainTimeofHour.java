/*
 * Groups the trains of one direction into hourly buckets, each listing the trains that leave in
 * that hour with their minute, express code and start and end station labels. toTrainTimeofHour
 * puts the buckets into a map sorted by hour, and marks the given TrainTimeofDay when any train is
 * express.
 */
package com.kakao.kakaometro.model.timetable;

import android.content.Context;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.subway.domain.route.TrainInfo;
import com.kakao.subway.domain.route.TrainType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

public class TrainTimeofHour {
	
	ArrayList<TrainTimeInfo> trainTimeInfos;
	
	public int hour;

    public TrainTimeofHour(){
        trainTimeInfos = new ArrayList<TrainTimeInfo>();
    }
	
	public TrainTimeofHour(int h) {
		hour = h;
		trainTimeInfos = new ArrayList<TrainTimeInfo>();
	}

	public int getHour() {
		return hour;
	}
	
	public int getItemCount(){
		return (trainTimeInfos != null)?trainTimeInfos.size():0;
	}
	
	public TrainTimeInfo getItem(int pos){
		return (trainTimeInfos == null || trainTimeInfos.size() <= pos)?null:trainTimeInfos.get(pos);
	}
	
	public static SortedMap<Integer, TrainTimeofHour> toTrainTimeofHour(Context context, TrainInfo[] times, TrainTimeofDay day){

		SortedMap<Integer, TrainTimeofHour> hours = new TreeMap<Integer, TrainTimeofHour>();
		HashMap<String, String> stationMap = new HashMap<String, String>();
		int depTime = 0;
		TrainTimeofHour hour = null;
		for (int idx = 0; idx < times.length; idx++) {
			// 이전 열차의 출발 시간이 음수이면 이후 열차는 건너뜀
			if(depTime < 0){
				// The train whose time is negative is still added; only the trains after it are
				// skipped.
				continue;
			}

			depTime = times[idx].getDepTime();
			// Times are in seconds: 19800 gives hour 19800 / 3600 = 5 and minute (19800 - 18000) /
			// 60 = 30. A new bucket starts whenever the hour differs from the previous train's,
			// and put replaces any bucket already stored for that hour, so the input must be
			// grouped by hour.
			int h = depTime / (60 * 60);
			if (hour == null || hour.getHour() != h) {
				hour = new TrainTimeofHour(h);
				hours.put(hour.getHour(), hour);
			}
			TrainTimeInfo time = new TrainTimeInfo();
			int ms = depTime - (h * 60 * 60);
			time.minute = ms / 60;
			
			if(times[idx].getTrainType() == TrainType.EXPRESS.getIndex()){
				day.setHasExpress(true);
				time.express = "D";
			} else {
				time.express = "G";
			}

			// stationMap holds the names already looked up during this call, shared by start and
			// end ids, so each id reaches DBManager once.
			if(!stationMap.containsKey(times[idx].getTrainEndStationId())){
				String endStationID = times[idx].getTrainEndStationId();
				String endStationName = DBManager.getInstance(context).getStationName(endStationID);
				stationMap.put(endStationID, endStationName);
			}

			time.lastStationName = String.format(context.getString(R.string.format_destination), stationMap.get(times[idx].getTrainEndStationId()), "");

			if(!stationMap.containsKey(times[idx].getTrainStartStationId())){
				String startStationID = times[idx].getTrainStartStationId();
				String startStationName = DBManager.getInstance(context).getStationName(startStationID);
				stationMap.put(startStationID, startStationName);
			}
			time.firstStationName = String.format(context.getString(R.string.format_first_station), stationMap.get(times[idx].getTrainStartStationId()));
			hour.trainTimeInfos.add(time);
		}

		return hours;
	}

}
