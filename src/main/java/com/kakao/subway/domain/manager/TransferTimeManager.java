/*
 * Keeps a square matrix of transfer times between platform ids, where -1 means no recorded time.
 * save writes the matrix size and a list of (from, to, time) triples, and load fills only those
 * cells. The walking-speed overload turns a raw value into seconds: 0 for the same or an unknown
 * platform, a full day for values over 10000, a default for missing entries, and otherwise a
 * speed-scaled time rounded up to the next minute.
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
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferTimeManager extends StreamClosableDataManager {
	private static final Logger log = LoggerFactory.getLogger(TransferTimeManager.class);

	/**
	 * Used in place of a missing (-1) entry.
	 */
	public static final int DEFAULT_TRANSFER_SECONDS = 120;
	
	private short[][] transferTimes;
	
	public TransferTimeManager(String fileName) {
		try {
			loadWithStreamClosing(new FileInputStream(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    }
	
	public TransferTimeManager(URL url) {
    	if (url != null) {
			try {
				loadWithStreamClosing(url.openStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }

    public TransferTimeManager(InputStream is) {
    	load(is);
	}
    
    public int size() {
    	return transferTimes.length;
    }
    
    public boolean hasTransferTime(short fromPlatformId, short toPlatformId) {
    	// -1 ids give false without touching the matrix; any other id must lie within the matrix,
    	// or the access throws.
    	return fromPlatformId == -1 || toPlatformId == -1 ? false : (transferTimes[fromPlatformId][toPlatformId] >= 0);
    }
    
    public short getTransferTime(short fromPlatformId, short toPlatformId) {
    	// Returns the raw cell, which is -1 when no time was loaded.
    	return fromPlatformId == -1 || toPlatformId == -1 ? 0 : transferTimes[fromPlatformId][toPlatformId];
    }
    
    public int getTransferTime(short fromPlatformId, short toPlatformId, double walkingSpeed) {
    	return getTransferTime(fromPlatformId, toPlatformId, walkingSpeed, false);
    }

    /**
     * 저장된 환승시간을 보행속도(기준 4.5)에 맞게 보정하여 초 단위로 돌려준다.
     * 
     * @param fromPlatformId
     * @param toPlatformId
     * @param walkingSpeed
     * @param printLog
     * @return
     */
    public int getTransferTime(short fromPlatformId, short toPlatformId, double walkingSpeed, boolean printLog) {
    	// Staying on the same platform costs nothing.
    	if (fromPlatformId == -1 || toPlatformId == -1 || fromPlatformId == toPlatformId)
    		return 0;

    	// The raw value is then sorted into bands: over 10000 becomes 86400, a negative value
    	// becomes the default, and 0..10 and exact multiples of 60 pass through unchanged. All
    	// other values are scaled and rounded.
    	int transferTime = getTransferTime(fromPlatformId, toPlatformId);

		// 10000보다 클 경우 1일로 계산
    	if (transferTime > 10000) {
    		transferTime = 86400;
    	} else if (transferTime < 0) {
    		if (printLog)
    			log.error("환승시간이 누락되었습니다. {} -> {}", fromPlatformId, toPlatformId);
    		transferTime = DEFAULT_TRANSFER_SECONDS;
    	} else if (transferTime > 10) {
    		//60의 배수가 아니면 보행속도로 보정한 뒤 다음 분 단위로 올림
			if (transferTime % 60 != 0) {
				// Scales by 4.5/walkingSpeed, then adds 60 minus the remainder. At speed 3.0, 90
				// becomes 135, then 60-15+135=180; at speed 4.5, 90 becomes 120. A scaled value
				// that is already a whole minute, such as 120, still gains 60 and becomes 180.
				short walkingSeconds = (short)(transferTime * (4.5/walkingSpeed));
				transferTime = (short)(60 - walkingSeconds % 60 + walkingSeconds);
			}
		}

    	return transferTime;
    }

    public static void save(DataOutput dout, short idCount, short [][] transTimes) throws Exception {
    	dout.writeShort(idCount);
    	
		dout.writeShort(transTimes.length);
		for (short[] transTime : transTimes) {
			dout.writeShort(transTime[0]);// departPlatformId
			dout.writeShort(transTime[1]);// arrivePlatformId
			dout.writeShort(transTime[2]);// transferTime
		}
	}
    
    @Override
    public void load(InputStream is) {
    	try {
			DataInputStream din = new DataInputStream(new BufferedInputStream(is));
			short totalCount = din.readShort();
	    	// Cells not listed in the file keep -1.
	    	transferTimes = new short[totalCount][totalCount];
	    	for (int i=0; i<totalCount; i++)
	    		Arrays.fill(transferTimes[i], (short)-1);
	    	
	    	int infoCount = din.readShort();
			for (int i=0; i<infoCount; i++) {
				int departPlatformId = din.readShort();
				int arrivePlatformId = din.readShort();
				
				// For a negative id, the time is still consumed, so the next triple starts at the
				// right place.
				if (departPlatformId < 0 || arrivePlatformId < 0) {
					//음수 platformId는 transferTime만 읽고 건너뜀
					din.readShort();
					continue;
				}
				
				// An id at or above totalCount throws inside the try, and the remaining triples
				// are not read.
				transferTimes[departPlatformId][arrivePlatformId] = din.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
