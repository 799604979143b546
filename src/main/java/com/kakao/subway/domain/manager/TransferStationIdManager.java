/*
 * For each station id, stores the matching station id on every subway that includes it, plus a
 * flag marking real transfer stations. save flattens a map of "subwayId@stationId" strings into
 * bytes and shorts. load rebuilds one fixed-width array per station, indexed by subway id, with -1
 * where the station is not on that subway.
 */
package com.kakao.subway.domain.manager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TransferStationIdManager extends StreamClosableDataManager {
	private static Log log = LogFactory.getLog(TransferStationIdManager.class);
	
	/**
	 * stationId, [subwayId의 개수] array
	 * array안의 값: subwayDataId, subwayDataId에 있는  stationId
	 */
	private short[][] transferStationIds;
	private boolean[] transferStation;
	
	public TransferStationIdManager(String fileName) {
		try {
			loadWithStreamClosing(new FileInputStream(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    }

    public TransferStationIdManager(URL url) {
    	if (url != null) {
			try {
				loadWithStreamClosing(url.openStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
	
    public TransferStationIdManager(InputStream is) {
    	load(is);
	}

    public int size() {
    	return transferStationIds.length;
    }

    /**
     * Returns the internal per-station array. Its index is a subway id, and each value is the
     * station id on that subway, or -1.
     */
    public short[] getTransferStationIds(short stationId) {
    	return transferStationIds[stationId];
    }
    
    public boolean isTransferStation(short stationId) {
    	return transferStation[stationId];
    }
    
	/**
	 * Stations are looked up by key 0..size-1, so the map keys must run contiguously from 0. Each
	 * string splits on "@" into a subway id that must fit in a byte and a station id that must fit
	 * in a short.
	 */
	public static void save(DataOutput dout, int subwayIdCount, Map<Short, Set<String>> transferStationIdMap, Set<Short> realTransStationSet) throws Exception {
		dout.writeByte(subwayIdCount);
		dout.writeShort(transferStationIdMap.size());
		
		for (int i=0; i<transferStationIdMap.size(); i++) {
			//subwayId@stationId(original)
			Set<String> subwayIdStationIdSet = transferStationIdMap.get((short)i);
			if (subwayIdStationIdSet == null)
				log.error("subwayIdStationIdSet is null... impossible");
			
			// Writes one flag byte per station, 1 when the station is in realTransStationSet and 0
			// otherwise.
			dout.writeByte(realTransStationSet.contains((short)i) ? 1 : 0);
			dout.writeByte(subwayIdStationIdSet.size());
			for (String s : subwayIdStationIdSet) {
				//subwayId@stationId
				String[] strArray = s.split("@");
				dout.writeByte(Byte.parseByte(strArray[0]));
				dout.writeShort(Short.parseShort(strArray[1]));
			}
		}
	}
	
	@Override
    public void load(InputStream is) {
    	try {
			DataInputStream din = new DataInputStream(new BufferedInputStream(is));
			// This count sets the width of every per-station array, so every subway id read below
			// must be less than it.
			int totalSubwayCount = din.readByte();
			//station count
	    	int stationCount = din.readShort();
	    	transferStationIds = new short[stationCount][];
	    	transferStation = new boolean[stationCount];
	    	for (int i=0; i<stationCount; i++) {
	    		//실제 환승역 여부
	    		transferStation[i] = din.readByte()==1 ? true : false;
	    		//stationId당 [총 subwayId 개수] array생성
	    		short[] subwayIdStationIds = new short[totalSubwayCount];
	    		// Filling with -1 marks every subway the file does not list for this station.
	    		for (int j=0; j<subwayIdStationIds.length; j++)
	    			subwayIdStationIds[j] = -1;
	    		
	    		//현재 stationId에 해당하는 subwayId 개수
	    		int subwayCount = din.readByte();
	    		//stationId가 속한 각 subwayId
	    		for (int j=0; j<subwayCount; j++) {
	    			// The byte read first is the slot and the short read second is its value,
	    			// matching the write order in save.
	    			subwayIdStationIds[din.readByte()] = din.readShort();
	    		}
	    		
	    		transferStationIds[i] = subwayIdStationIds;
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
