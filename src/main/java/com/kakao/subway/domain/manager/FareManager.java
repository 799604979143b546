/*
 * Answers fare lookups between two station ids from a binary table. The table is a short station
 * count followed by count×count records of RECORD_SIZE bytes, each byte an unsigned multiple of
 * FARE_UNIT. In memory mode, load copies the whole table into fares and lookups read the array.
 * Otherwise load rewinds the marked stream, and every lookup skips from the mark to the record's
 * offset, reads one byte and resets, so disk lookups depend on the mark set before load. save
 * writes the same layout from computed fare data, and getFare and getFare1 pick the first or
 * second byte of a record.
 */
package com.kakao.subway.domain.manager;


import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 경로별 요금을 처리하는 클래스
 */
public class FareManager implements DataManager {
	private static final Logger log = LoggerFactory.getLogger(FareManager.class);

	/**
	 * Bytes per station pair: slot 0 is read by getFare and slot 1 by getFare1.
	 */
	public final static int RECORD_SIZE = 2;
	/**
	 * Stored bytes are fares divided by this, so a byte spans 0 to 255 units, up to 12750 won; a
	 * fare of 1230 is saved as 24 and read back as 1200.
	 */
	public final static int FARE_UNIT = 50; // 1 저장 FARE_UNIT = 50 원

	private boolean runMemoryMode = false;

	// 요금 table을 위한 stream
	private DataInputStream inputStream = null;

	// 요금 테이블
	private byte[][][] fares = null;

	// 역 개수
	private short stationCount = 0;

	/**
	 * Marks the buffered stream with unlimited read-ahead so it can be rewound. load reads from
	 * the field, not its argument, and with memory mode left false it only reads the station count
	 * and resets.
	 */
	public FareManager(InputStream is) {
		this.inputStream = new DataInputStream(new BufferedInputStream(is));
		try {
			this.inputStream.mark(Integer.MAX_VALUE);
			load(is);
			this.inputStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * In memory mode load reads the whole table after the mark, so fares is already filled when
	 * the stream is rewound afterwards.
	 */
	public FareManager(InputStream is, boolean runMemoryMode) {
		this.runMemoryMode = runMemoryMode;
		this.inputStream = new DataInputStream(new BufferedInputStream(is));
		try {
			this.inputStream.mark(Integer.MAX_VALUE);
			load(is);
			this.inputStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 요금정보 Manager 파일을 loading 하는 생성자 runMemoryMode 를 true로 하면 메모리에 올린다.
	 */
	public FareManager(String fileName) {
		loadResource(fileName, false);
	}
	public FareManager(String fileName, boolean runMemoryMode) {
		loadResource(fileName, runMemoryMode);
	}
	public FareManager(URL url) {
		loadResource(url, false);
	}
	public FareManager(URL url, boolean runMemoryMode) {
		loadResource(url, runMemoryMode);
	}

	public boolean isRunMemoryMode() {
		return runMemoryMode;
	}

	public DataInputStream getInputStream() {
		return inputStream;
	}

	public byte[][][] getFares() {
		return fares;
	}

	public short getStationCount() {
		return stationCount;
	}

	/**
	 * A missing file is swallowed silently, leaving no stream and stationCount at 0.
	 */
	private void loadResource(String fileName, boolean runMemoryMode) {
		try {
			loadResource (new FileInputStream(fileName), runMemoryMode);
		} catch (FileNotFoundException e) {
		}
	}

	private void loadResource(URL url, boolean runMemoryMode) {
		if (url != null) {
			try {
				loadResource(url.openStream(), runMemoryMode);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by the path and URL constructors. In disk mode the mark must be set before load,
	 * because load resets to it after reading the header; in memory mode the source stream is
	 * closed once the table is copied.
	 */
	private synchronized void loadResource(InputStream is, boolean runMemoryMode) {
		this.runMemoryMode = runMemoryMode;

		try {
			this.inputStream = new DataInputStream(new BufferedInputStream(is));
			if (!this.runMemoryMode)
				this.inputStream.mark(Integer.MAX_VALUE);
			load(this.inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(is != null) {
					if (this.runMemoryMode)
						is.close();
					else
						is.reset();
				}
			} catch (IOException ignore) {
			}
		}
	}

	/**
	 * Writes the row count as a short, then two bytes per pair taken from positions fareIdx*2+1
	 * and fareIdx*2+2 of that pair's info, divided by FARE_UNIT; fareIdx 1 uses positions 3 and 4.
	 * A null pair becomes two -1 bytes, which readers see as 255, i.e. 12750. Readers assume every
	 * row has as many entries as there are rows.
	 */
	public static void save(DataOutput dout, int[][][] extendInfos, int fareIdx) throws Exception {
		dout.writeShort(extendInfos.length);
		for (int i = 0; i < extendInfos.length; i++) {
			for (int j = 0; j < extendInfos[i].length; j++) {
				if (extendInfos[i][j] == null) {
					dout.writeByte((short) -1);
					dout.writeByte((short) -1);
				} else {
					dout.writeByte((short) (extendInfos[i][j][fareIdx * 2 + 1] / FareManager.FARE_UNIT));
					dout.writeByte((short) (extendInfos[i][j][fareIdx * 2 + 2] / FareManager.FARE_UNIT));
				}
			}
		}
	}

	public int size() {
		return this.stationCount;
	}

	/**
	 * 두 station 사이의 요금을 return한다.
	 * 
	 * @param fromStationId
	 * @param toStationId
	 * @return
	 */
	public int getFare(int fromStationId, int toStationId) {
		return this.runMemoryMode ? getFareFromMemory(fromStationId, toStationId, 0) : getFareFromDisk(fromStationId, toStationId, 0);
	}

	public int getFare1(int fromStationId, int toStationId) {
		return this.runMemoryMode ? getFareFromMemory(fromStationId, toStationId, 1) : getFareFromDisk(fromStationId, toStationId, 1);
	}

	/**
	 * file stream으로부터 요금정보를 적재
	 * 
	 * @param is
	 */
	@Override
	public void load(InputStream is) {
		try {
			this.stationCount = inputStream.readShort();

			if (!this.runMemoryMode)
				this.inputStream.reset();
			else {
				// Builds a stationCount × stationCount × RECORD_SIZE array, filled below in the
				// same row-major order save wrote it.
				int[] dimensions = {this.stationCount, this.stationCount, RECORD_SIZE};
				this.fares = (byte[][][]) Array.newInstance(byte.class, dimensions);

				for (int i = 0; i < this.stationCount; i++) {
					for (int j = 0; j < this.stationCount; j++) {
						for (int k = 0; k < RECORD_SIZE; k++) {
							this.fares[i][j][k] = inputStream.readByte();
						}
					}
				}
			}
		} catch (Exception e) {
			// A read failure such as a truncated table leaves fares null rather than half filled.
			this.fares = null;
		}
	}

	/**
	 * Resource들을 반환한다.
	 */
	public void close() {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getFareFromMemory(int fromStationId, int toStationId, int fareIndex) {
		// Ids outside 0..fares.length-1 give 0; the byte is widened unsigned, so a stored -1
		// becomes 255.
		return (fromStationId >= 0 && toStationId >= 0 && fromStationId < this.fares.length && toStationId < this.fares.length) ? (toUnsignedInt(this.fares[fromStationId][toStationId][fareIndex]) * FARE_UNIT) : 0;
	}
	/**
	 * Synchronized because each lookup moves the shared stream away from its mark and must reset
	 * it before the next lookup can start.
	 */
	private synchronized int getFareFromDisk(int fromStationId, int toStationId, int fareIndex) {
		int fare = 0;

		try {
			// Offset from the mark at the start of the file: the 2-byte count, whole rows before
			// fromStationId, records before toStationId, then the slot. With 100 stations, from 3,
			// to 5, slot 1: 600 + 2 + 10 + 1 = 613; the product is computed in int before the
			// cast.
			long remainSize = (long) (this.stationCount * fromStationId * RECORD_SIZE + 2 + toStationId * RECORD_SIZE + fareIndex);
			long skipSize = 0;

			while (remainSize > 0) {
				// skip may move fewer bytes than asked, so it loops; a zero or negative result
				// means the table ended early.
				skipSize = this.inputStream.skip(remainSize);
				if (skipSize <= 0)
					throw new EOFException();
				remainSize -= skipSize;
			}
			fare = this.inputStream.readUnsignedByte();
			this.inputStream.reset();
		} catch (IOException e) {
			// On failure the fare stays 0 and the stream is still reset so later lookups start
			// from the mark.
			log.warn("fare lookup failed", e);
			try {
				this.inputStream.reset();
			} catch (IOException ignore) {
			}
		}

		return fare * FARE_UNIT;
	}

	private int toUnsignedInt(byte value) {
		return value & 0xFF;
	}
}
