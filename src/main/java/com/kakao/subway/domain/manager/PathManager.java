/*
 * Loads and saves paths with their station sequences, station ids, train time ids and a
 * nearest-train index per day type, and maps query times onto fixed-width time slots. The file
 * header carries the slot width, which load writes into the static timeRange. That field is shared
 * by every instance and by the static slot helpers, so the last file loaded sets it for all
 * callers. getPathByTrainId walks a link's path ids and returns the first path that has an index
 * for the given day type and contains the train time id.
 */
package com.kakao.subway.domain.manager;

import com.kakao.subway.domain.Link;
import com.kakao.subway.domain.Path;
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

/**
 * Path 정보 manager. Path-PathTrainTime Table
 */
public class PathManager extends StreamClosableDataManager {
	/**
	 * Position i holds the i-th record read, which matches the path id because save writes paths
	 * in key order 0..count-1.
	 */
	private Path[] paths;

	public Path[] getPaths() {
		return paths;
	}

	/**
	 * Starts at one hour in seconds and is replaced by the width read from any loaded file; save
	 * writes its own timeRange argument instead.
	 */
	private static int timeRange = 60 * 60; // 시간표 테이블의 Index는 매 시 간 기준으로 생성

	/**
	 * Path Manager 파일을 loading 한다.
	 */
	public PathManager(String fileName) {
		try {
			loadWithStreamClosing(new FileInputStream(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public PathManager(URL url) {
		if (url != null)
			try {
				loadWithStreamClosing(url.openStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * load never closes is, so the caller keeps ownership of the stream.
	 */
	public PathManager(InputStream is) {
		load(is);
	}

	/**
	 * Path 개수를 반환한다.
	 */
	public int size() {
		return paths.length;
	}

	/**
	 * Path 객체를 반환한다.
	 * 
	 * @param pathId
	 * @return
	 */
	public Path getPath(short pathId) {
		return paths[pathId];
	}

	/**
	 * Link에 해당하는 Path 객체를 trainTimeId(단동 시간표)를 기준으로 반환한다.
	 * 
	 * @param link
	 * @param trainTimeId
	 * @param dayType
	 * @return
	 */
	public Path getPathByTrainId(Link link, int trainTimeId, DayType dayType) {
		// Paths with no index for this day type are skipped before the containment test; returns
		// null when no path matches.
		for (short pathId : link.getPathIds()) {
			Path path = paths[pathId];

			if(path.getNearestTrainTimeIndex()[dayType.getIndex()] != null) {
				if (path.containsTrainTimeId(trainTimeId, dayType)) {
					return path;
				}
			}			
		}

		return null;
	}

	/**
	 * Path을 Manager 파일로 저장한다.
	 * 
	 * @param dout
	 * @param pathMap
	 * @throws Exception
	 */
	public static void save(DataOutput dout, Map<Short, Path> pathMap, int timeRange) throws Exception {
		// The width is cast to short, so it must not exceed 32767 seconds.
		dout.writeShort((short) timeRange);
		int cnt = pathMap.size();
		dout.writeShort(cnt);

		// Paths are fetched by keys 0..cnt-1, so the map's keys must be exactly that range; a gap
		// makes get return null and the write throw.
		for(int i = 0; i < cnt; i++) {
			Path path = pathMap.get((short) i);
			dout.writeShort(path.getId());
			dout.writeShort(path.getSubwayId());
			dout.writeByte(path.getTrainType());
			dout.writeByte(path.getDirection());

			short[][] stationSequences = path.getStationSequences();
			dout.writeShort(stationSequences.length);

			for (short[] stationSequence : stationSequences) {
				// Null and empty sequences both become count 0, and load turns them back into
				// null.
				if (stationSequence == null || stationSequence.length == 0) {
					dout.writeByte((short) 0);
				} else {
					dout.writeByte(stationSequence.length);

					for (int j = 0; j < stationSequence.length; j++)
						dout.writeShort(stationSequence[j]);
				}
			}

			short[] stationIds = path.getStationIds();
			dout.writeShort(stationIds.length);

			for (short stationId : stationIds)
				dout.writeShort(stationId);

			int[][] trainTimeIds = path.getTrainTimeIds();
			// The outer count is a byte but each inner count a short, matching the readByte and
			// readShort pair in load.
			dout.writeByte(trainTimeIds.length);

			for (int j = 0; j < trainTimeIds.length; j++) {
				if (trainTimeIds[j] == null) {
					dout.writeShort(0);
				} else {
					dout.writeShort(trainTimeIds[j].length);

					for (int trainTimeId : trainTimeIds[j]) {
						dout.writeInt(trainTimeId);
					}
				}
			}

			short[][][][] nearestTrainTimesIndex = path.getNearestTrainTimeIndex();
			// The outer length is a byte, then per day entry a byte count of index arrays (0 for
			// null), each holding a short count of two-short pairs.
			dout.writeByte(nearestTrainTimesIndex.length);

			for (short[][][] index : nearestTrainTimesIndex) {
				if (index == null) {
					dout.writeByte((short) 0);
				} else {
					dout.writeByte(index.length);

					for (short[][] index1 : index) {
						dout.writeShort(index1.length);

						for (short[] index2 : index1) {
							dout.writeShort(index2[0]);
							dout.writeShort(index2[1]);
						}
					}
				}
			}
		}
	}

	// 파일을 읽어 메모리로 loading한다.
	@Override
	public void load(InputStream is){
		DataInputStream din = null;

		try{
			din = new DataInputStream(new BufferedInputStream(is));
			// Overwrites the shared static width for every PathManager user.
			timeRange = (int) din.readShort();
			paths = new Path[din.readShort()];

			for(int i = 0; i < paths.length; i++) {
				paths[i] = new Path();
				paths[i].setId(din.readShort());
				paths[i].setSubwayId(din.readShort());
				paths[i].setTrainType(din.readByte());
				paths[i].setDirection(din.readByte());

				short[][] stationSequences = new short[din.readShort()][];

				for (int j = 0; j < stationSequences.length; j++) {
					int sequenceCount = din.readByte();

					if (sequenceCount == 0) {
						stationSequences[j] = null;
					} else {
						short[] stationSequence = new short[sequenceCount];

						for (int k = 0; k < stationSequence.length; k++)
							stationSequence[k] = din.readShort();

						stationSequences[j] = stationSequence;
					}
				}

				paths[i].setStationSequences(stationSequences);

				short[] stationIds = new short[din.readShort()];

				for (int j = 0; j < stationIds.length; j++)
					stationIds[j] = din.readShort();

				paths[i].setStationIds(stationIds);

				int[][] trainTimeIds = new int[din.readByte()][];

				for (int j = 0; j < trainTimeIds.length; j++) {
					trainTimeIds[j] = new int[din.readShort()];

					for (int k = 0; k < trainTimeIds[j].length; k++)
						trainTimeIds[j][k] = din.readInt();

					// Empty train time id lists become null.
					trainTimeIds[j] = trainTimeIds[j].length == 0 ? null : trainTimeIds[j];
				}

				paths[i].setTrainTimeIds(trainTimeIds);

				short[][][][] nearestTrainTimes = new short[din.readByte()][][][];

				for (int j = 0; j < nearestTrainTimes.length; j++) {
					int stationSize = din.readByte();
					// A zero count leaves this entry null, and getPathByTrainId, which indexes
					// this array by dayType.getIndex(), then skips the path for that day.
					if(stationSize == 0)
						continue;

					nearestTrainTimes[j] = new short[stationSize][][];

					for (int k = 0; k < nearestTrainTimes[j].length; k++) {
						nearestTrainTimes[j][k] = new short[din.readShort()][];

						for (int l = 0; l < nearestTrainTimes[j][k].length; l++) {
							nearestTrainTimes[j][k][l] = new short[2];

							nearestTrainTimes[j][k][l][0] = din.readShort();
							nearestTrainTimes[j][k][l][1] = din.readShort();
						}
					}
				}

				paths[i].setNearestTrainTimeIndex(nearestTrainTimes);
			}
		}
		catch (Exception e){
			// paths keeps the records read so far with later slots null, or stays unset if the
			// header itself failed.
			e.printStackTrace();
		}
	}

	public static int getPrevIndexTime(int time) {
		return getPrevIndexTime(time, timeRange);
	}

	public static int getNextIndexTime(int time) {
		return getNextIndexTime(time, timeRange);
	}

	public static int getIndexTimeCount() {
		return getIndexTimeCount(timeRange);
	}

	/**
	 * Slot number counted from 14400 seconds; a time exactly on a boundary maps to the slot before
	 * it, clamped at 0. With range 3600, 19000 gives 4600/3600 = 1, while 18000 gives 1 and then 0
	 * because 18000 % 3600 is 0.
	 */
	public static int getPrevIndexTime(int time, int range) {
		int retValue = (time - 14400) / range;
		if (time % range == 0) {
			retValue = Math.max(0, retValue - 1);
		}
		return retValue;
	}

	public static int getNextIndexTime(int time, int range) {
		// Same slot without the boundary step; with range 3600, 18000 and 19000 both give 1. Times
		// before 14400 give 0 or less because integer division truncates, so 10000 gives -1.
		return (time - 14400) / range;
	}

	public static int getIndexTimeCount(int range) {
		// Number of slots in 86400 seconds; the default width of 3600 gives 24.
		return 86400 / range;
	}
}
