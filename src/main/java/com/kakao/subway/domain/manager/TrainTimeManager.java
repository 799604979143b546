/*
 * Holds all train timetable records plus per-station first and last train times, read from the
 * binary layout that save writes. save places records by their new id and stores each record's
 * earlier id next to it. load reads them back into parallel arrays indexed by position, then reads
 * a station table with DayType.values().length pairs of shorts per station. Getters index these
 * arrays directly, so out-of-range ids throw.
 */
package com.kakao.subway.domain.manager;

import com.kakao.subway.domain.TrainTime;
import com.kakao.subway.domain.route.DayType;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class TrainTimeManager extends StreamClosableDataManager {
	/**
	 * 실제 운행시간
	 */
	private TrainTime[] trainTimes;
	/**
	 * 시간순으로 재정렬되기전 원래 trainTimeId
	 */
	private int[] trainTimeIds;
	/**
	 * stationId, ( (first1, last1), (first2, last2)...) - dayType 순서, 10초 단위
	 */
	private short[][] firstLastTimesAtStation;
	
	public TrainTimeManager(String fileName) {
		try {
			loadWithStreamClosing(new FileInputStream(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    }

    public TrainTimeManager(URL url) {
    	if (url != null) {
			try {
				loadWithStreamClosing(url.openStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
	
    /**
     * Calls load directly; unlike the other constructors, the stream is not passed to
     * loadWithStreamClosing.
     */
    public TrainTimeManager(InputStream is) {
    	load(is);
	}
    
    public int size() {
    	return trainTimes.length;
    }
    
    public TrainTime getTrainTime(int trainTimeId) {
    	return trainTimes[trainTimeId];
    }
    
    /**
     * Maps a position in trainTimes back to the key the record had in the map given to save.
     */
    public int getOriginalTrainTimeId(int trainTimeId) {
    	return trainTimeIds[trainTimeId];
    }
    
    /**
     * Returns the internal array itself, so changes made by the caller affect this manager.
     */
    public TrainTime[] getTrainTimes() {
    	return trainTimes;
    }
    
    public int getFirstTime(int stationId, DayType dayType) {
    	// Values are stored in 10-second units and multiplied back to seconds, so a stored 2160
    	// gives 21600. Slot dayType.getIndex()*2 holds the first time and the next slot holds the
    	// last. A station saved with -1 filler reads back as -10.
    	return firstLastTimesAtStation==null ? -1 : firstLastTimesAtStation[stationId][dayType.getIndex() * 2] * 10;
    }
    
    public int getLastTime(int stationId, DayType dayType) {
    	return firstLastTimesAtStation==null ? -1 : firstLastTimesAtStation[stationId][dayType.getIndex() * 2 + 1] * 10;
    }
    
	/**
	 * trainTimeMap keys are the earlier ids, and each value's getId is its new position. New ids
	 * must therefore be distinct and cover 0..size-1, or a slot is left null.
	 */
	public static void save(DataOutput dout, Map<Integer,TrainTime> trainTimeMap, Map<Short, short[]> firstLastTimesMap, SubwayInfoManager subwayInfoManager) throws Exception {
		int[] oldTrainTimeIds = new int[trainTimeMap.size()];
		
		TrainTime[] trainTimes = new TrainTime[trainTimeMap.size()];
		for (Map.Entry<Integer, TrainTime> entry : trainTimeMap.entrySet()) {
			int newId = entry.getValue().getId();
			trainTimes[newId] = entry.getValue();
			oldTrainTimeIds[newId] = entry.getKey();
		}
		
		// Each record is written as an int id, the int previous and next train ids, three
		// short-count-prefixed short arrays (arrival, departure, platform ids), and finally the
		// earlier id.
		dout.writeInt(trainTimes.length);
		
	    for (int i=0; i<trainTimes.length; i++) {
		    dout.writeInt(trainTimes[i].getId());
		    dout.writeInt(trainTimes[i].getPrevTrainId());
		    dout.writeInt(trainTimes[i].getNextTrainId());
		    
		    short[] shortValues = trainTimes[i].getArrivalTime();
		    dout.writeShort(shortValues.length);
		    for (short value : shortValues) 
		    	dout.writeShort(value);
		    
		    shortValues = trainTimes[i].getDepartureTime();
		    dout.writeShort(shortValues.length);
		    for (short value : shortValues) 
		    	dout.writeShort(value);
		    
		    shortValues = trainTimes[i].getPlatformIds();
		    dout.writeShort(shortValues.length);
		    for (short value : shortValues) 
		    	dout.writeShort(value);

		    dout.writeInt(oldTrainTimeIds[i]);
	    }
	    
	    // Writes one first/last pair per day type for every station. Stations are visited by id
	    // 0..getStationSize()-1, and each id is used as the map key.
	    int count = DayType.values().length * 2;
	    dout.writeShort(subwayInfoManager.getStationSize());
	    for (int i=0; i<subwayInfoManager.getStationSize(); i++) {
	    	short[] shortValues = firstLastTimesMap.get((short)i);
	    	// A station with no map entry gets -1 in every slot.
	    	if (shortValues == null) {
	    		for (int j=0; j<count; j++)
	    			dout.writeShort(-1);
	    	} else {
	    		// Element 0 of each map value is not written; the first/last pairs are taken from
	    		// index 1 onward.
	    		for (int j=0; j<count; j++)
	    			dout.writeShort(shortValues[j+1]);
	    	}
	    }
	}		
	
	@Override
    public void load(InputStream is) {
    	try {
			DataInputStream din = new DataInputStream(new BufferedInputStream(is));
			int trainTimeCount = din.readInt();
	    	trainTimes = new TrainTime[trainTimeCount];
	    	trainTimeIds = new int[trainTimeCount];
	    	// Fields must be read in exactly the order save writes them, because the format has no
	    	// markers to resync on.
	    	for (int i=0; i<trainTimes.length; i++) {
	    		trainTimes[i] = new TrainTime();
	    		trainTimes[i].setId(din.readInt());
	    		trainTimes[i].setPrevTrainId(din.readInt());
	    		trainTimes[i].setNextTrainId(din.readInt());
	    		
	    		short[] shortValues = new short[din.readShort()];
	    		for (int j=0; j<shortValues.length; j++) {
	    			shortValues[j] = din.readShort();
	    		}
    			trainTimes[i].setArrivalTime(shortValues);

	    		shortValues = new short[din.readShort()];
	    		for (int j=0; j<shortValues.length; j++) {
	    			shortValues[j] = din.readShort();
	    		}
    			trainTimes[i].setDepartureTime(shortValues);
	    		
	    		shortValues = new short[din.readShort()];
	    		for (int j=0; j<shortValues.length; j++) {
	    			shortValues[j] = din.readShort();
	    		}
    			trainTimes[i].setPlatformIds(shortValues);
	    		
	    		trainTimeIds[i] = din.readInt();
	    	}
	    	
	    	int count = DayType.values().length * 2;
	    	// The station count is read from the file, not taken from SubwayInfoManager.
	    	firstLastTimesAtStation = new short[din.readShort()][];
	    	for (int i=0; i<firstLastTimesAtStation.length; i++) {
	    		firstLastTimesAtStation[i] = new short[count];
	    		for (int j=0; j<count; j++)
		    		firstLastTimesAtStation[i][j] = din.readShort();
	    	}
		} catch (Exception e) {
			// A read error stops loading, leaving records past that point null.
			// firstLastTimesAtStation may stay null, in which case getFirstTime and getLastTime
			// return -1.
			e.printStackTrace();			
		}
    }
}
