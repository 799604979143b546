package com.kakao.subway.domain.manager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads two precomputed tables from one binary stream: a matrix of station-to-station minimum
 * distances stored as shorts, and a matrix of subway-to-subway minimum transfer counts stored as
 * bytes. save writes the same layout that load reads. Lookups check ids against the table bounds
 * and return sentinel values instead of throwing.
 */
public class DistanceManager extends StreamClosableDataManager {

  private short[][] minDists = null;
  private byte[][] minTransCounts = null;

  public DistanceManager(InputStream is) {
    load(is);
  }

  public DistanceManager(String fileName) {
    try {
      FileInputStream fis = new FileInputStream(fileName);
      loadWithStreamClosing(fis);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
  }

  public DistanceManager(URL url) {
    if (url != null) {
      try {
        loadWithStreamClosing(url.openStream());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public short[][] getMinDists() {
    return minDists;
  }

  public byte[][] getMinTransCounts() {
    return minTransCounts;
  }

  /**
   * Each distance cell is written as -1 when the entry is null, 0 when the entry's second value is
   * -1, and the entry's first value otherwise. Only extendInfos.length is written, so each row
   * must have that many entries. The transfer matrix size is written as a single byte.
   */
  public static void save(DataOutput dout, int[][][] extendInfos, byte[][] minTrans,
      SubwayInfoManager subwayInfoManager) throws Exception {
    dout.writeShort(extendInfos.length);

    for (int i = 0; i < extendInfos.length; i++) {
      for (int j = 0; j < extendInfos.length; j++) {
        if (extendInfos[i][j] == null) {
          dout.writeShort(-1);
        } else if (extendInfos[i][j][1] == -1) {
          dout.writeShort(0);
        } else {
          dout.writeShort(extendInfos[i][j][0]);
        }
      }
    }

    dout.writeByte(minTrans.length);
    for (int i = 0; i < minTrans.length; i++) {
      for (int j = 0; j < minTrans[i].length; j++) {
        dout.writeByte(minTrans[i][j]);
      }
    }
  }

  public int size() {
    return minDists.length;
  }

  /**
   * Returns -2 when nothing is loaded and -1 for an out-of-range id. Otherwise it returns the
   * stored value times 100, so a stored 35 gives 3500.
   */
  public int getMinDistance(int fromStationId, int toStationId) {
    return (minDists == null ? -2 :
        (fromStationId < 0 || toStationId < 0 || fromStationId >= minDists.length || toStationId >= minDists.length ?
            -1 : minDists[fromStationId][toStationId] * 100));
  }

  /**
   * Returns 0 when nothing is loaded or an id is out of range.
   */
  public int getMinTransCount(int fromSubwayId, int toSubwayId) {
    return (minTransCounts == null || fromSubwayId < 0 || toSubwayId < 0 || fromSubwayId >= minTransCounts.length || toSubwayId >= minTransCounts.length ?
        0 : minTransCounts[fromSubwayId][toSubwayId]);
  }

  /**
   * Any failure resets both tables to null, so the lookups report "not loaded" rather than reading
   * partial data.
   */
  @Override
  public void load(InputStream is) {
    DataInputStream din = null;
    try {
      din = new DataInputStream(new BufferedInputStream(is));
      int size = din.readShort();
      minDists = new short[size][size];
      for (int i = 0; i < size; i++) {
        for (int j = 0; j < size; j++) {
          minDists[i][j] = din.readShort();
        }
      }
      size = din.readByte();
      minTransCounts = new byte[size][size];
      for (int i = 0; i < size; i++) {
        for (int j = 0; j < size; j++) {
          minTransCounts[i][j] = din.readByte();
        }
      }
    } catch (Exception e) {
      minDists = null;
      minTransCounts = null;
      e.printStackTrace();
    }
  }

}
