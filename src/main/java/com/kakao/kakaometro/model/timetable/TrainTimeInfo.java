/*
 * One train in an hour slot: start and end station labels, the minute, and an express code where
 * "D" or "d" counts as express.
 */
package com.kakao.kakaometro.model.timetable;

public class TrainTimeInfo {
	public String firstStationName;
	public String lastStationName;
	public String express;
	public int minute;
	
	public boolean isExpress(){
		return express.toLowerCase().equals("d");
	}
}
