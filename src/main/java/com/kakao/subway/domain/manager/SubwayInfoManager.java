/*
 * Loads five string tables (region types, train types, subways, stations, platforms) from a binary
 * stream and translates between each string and its position in its table, which serves as its
 * short id. load fills the position-ordered arrays and the reverse maps in one pass, so after a
 * full load both directions agree. save writes the same layout that load reads. Lookups return -1
 * or null for unknown or out-of-range input rather than throwing.
 */
package com.kakao.subway.domain.manager;

import com.kakao.subway.domain.route.TrainType;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SubwayInfoManager extends StreamClosableDataManager {
	/**
	 * First index is the table, chosen by one of the INFOTYPE constants; second index is the id.
	 * The array stays null if nothing was loaded, and the size getters then throw.
	 */
	private String[][] subwayInfos;
	private final int INFOTYPE_COUNT = 5;
	
	private final int INFOTYPE_REGIONTYPE_ID = 0;
	private final int INFOTYPE_TRAINTYPE_ID = 1;
	private final int INFOTYPE_SUBWAY_ID = 2;
	private final int INFOTYPE_STATION_ID = 3;
	private final int INFOTYPE_PLATFORM_ID = 4;
	
	/**
	 * Reverse lookup per table from string to id; load replaces the whole array.
	 */
	private Map<String, Short>[] subwayInfoMaps = new HashMap[INFOTYPE_COUNT];
	
	/**
	 * Reads through load directly, which does not close the stream, so closing it is left to the
	 * caller.
	 */
	public SubwayInfoManager(InputStream is) {
		load(is);
	}
	
	public SubwayInfoManager(String fileName) {
		try {
			loadWithStreamClosing(new FileInputStream(fileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * With a null URL nothing is loaded, and both fields keep their initial state.
     */
    public SubwayInfoManager(URL url) {
    	if (url != null) {
			try {
				loadWithStreamClosing(url.openStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Counts tables, not entries, so after a load this is INFOTYPE_COUNT (5).
     */
    public int size() {
    	return subwayInfos.length;
    }
    
    public int getRegionTypeSize() {
    	return subwayInfos[INFOTYPE_REGIONTYPE_ID].length;
    }
    
    public int getSubwayTrainTypeSize() {
    	return subwayInfos[INFOTYPE_TRAINTYPE_ID].length;
    }
    
    public int getSubwaySize() {
    	return subwayInfos[INFOTYPE_SUBWAY_ID].length;
    }

	public int getStationSize() {
		return subwayInfos[INFOTYPE_STATION_ID].length;
	}
	
	public int getPlatformSize() {
		return subwayInfos[INFOTYPE_PLATFORM_ID].length;
	}
    
    public short getRegionTypeId(String regionTypeId) {
    	// A null key and a string absent from the table both yield -1.
    	Short id = (regionTypeId == null) ? null : subwayInfoMaps[INFOTYPE_REGIONTYPE_ID].get(regionTypeId);
    	return id == null ? -1 : id.shortValue();
    }
    
    public short getTrainTypeId(String subwayTypeId) {
    	Short id = (subwayTypeId == null) ? null : subwayInfoMaps[INFOTYPE_TRAINTYPE_ID].get(subwayTypeId);
    	return id == null ? -1 : id.shortValue();
    }
    
    public short getSubwayId(String subwayId) {
    	Short id = (subwayId == null) ? null : subwayInfoMaps[INFOTYPE_SUBWAY_ID].get(subwayId);
    	return id == null ?-1 : id.shortValue();
    }
    
    public short getStationId(String stationId) {
    	Short id = (stationId == null) ? null : subwayInfoMaps[INFOTYPE_STATION_ID].get(stationId);
    	return id == null ? -1 : id.shortValue();
    }
    
    public short getPlatformId(String platformId) {
    	Short id = (platformId == null) ? null : subwayInfoMaps[INFOTYPE_PLATFORM_ID].get(platformId);
    	return id == null ? -1 : id.shortValue();
    }
    
    public String getRegionTypeId(short regionTypeId) {
    	// Ids outside 0..length-1 yield null instead of throwing, so a -1 from the string lookup
    	// maps back to null.
    	return (regionTypeId < 0 || regionTypeId >= subwayInfos[INFOTYPE_REGIONTYPE_ID].length) ? null : subwayInfos[INFOTYPE_REGIONTYPE_ID][regionTypeId];
    }
    
    public String getTrainTypeId(short subwayTypeId) {
    	return (subwayTypeId < 0 || subwayTypeId >= subwayInfos[INFOTYPE_TRAINTYPE_ID].length) ? null : subwayInfos[INFOTYPE_TRAINTYPE_ID][subwayTypeId];
    }
    
    public String getSubwayId(short subwayId) {
    	return (subwayId < 0 || subwayId >= subwayInfos[INFOTYPE_SUBWAY_ID].length) ? null : subwayInfos[INFOTYPE_SUBWAY_ID][subwayId];
    }
    
    public String getStationId(short stationId) {
    	return (stationId < 0 || stationId >= subwayInfos[INFOTYPE_STATION_ID].length) ? null : subwayInfos[INFOTYPE_STATION_ID][stationId];
    }
    
    public String getPlatformId(short platformId) {
    	return (platformId < 0 || platformId >= subwayInfos[INFOTYPE_PLATFORM_ID].length) ? null : subwayInfos[INFOTYPE_PLATFORM_ID][platformId];
    }
    
    public TrainType getTrainType(byte trainTypeCode) {
    	// The byte widens to a short id and is resolved to its train type string before
    	// conversion; an unknown code hands null to TrainType.fromCode.
    	return TrainType.fromCode(getTrainTypeId(trainTypeCode));
    }
	
	/**
	 * Writes the tables in the order given. Each table is a short count, then for each string a
	 * one-byte length and the string's default-charset bytes. load assigns the first table to
	 * region types and so on, so callers must pass the tables in INFOTYPE order.
	 */
	public static void save(DataOutput dout, String[][] strLists) throws Exception {
		for (String[] list : strLists) {
	    	dout.writeShort(list.length);
	    	for (String st : list) {
	    		byte[] byBuff = st.getBytes();
	    		// load reads this length back as a signed byte, so each string must encode to at
	    		// most 127 bytes.
	    		dout.writeByte(byBuff.length);
			    dout.write(byBuff);
	    	}
		}
	}
	
	@Override
	public void load(InputStream is) {
    	try {
			DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
			subwayInfos = new String[INFOTYPE_COUNT][];
			subwayInfoMaps = new HashMap[INFOTYPE_COUNT];
	    	for (int i=0; i<subwayInfos.length; i++) {
	    		subwayInfos[i] = new String[dis.readShort()];
	    		subwayInfoMaps[i] = new HashMap<String, Short>();
	    		for (int j=0; j<subwayInfos[i].length; j++) {
	    			byte[] byBuff = new byte[dis.readByte()];
	    			dis.readFully(byBuff);
	    			subwayInfos[i][j] = new String(byBuff);
	    			// If a string appears twice in one table, the later put overwrites the earlier
	    			// one, so the string lookup returns the last position.
	    			subwayInfoMaps[i].put(subwayInfos[i][j], (short)j);
	    		}
	    	}
		} catch (Exception e) {
			// A read error ends the load early, and the tables hold only what was read up to that
			// point.
			e.printStackTrace();			
		}		
	}
}
