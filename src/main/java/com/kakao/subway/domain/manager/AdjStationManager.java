/*
 * Loads and serves a square table of adjacent-station data, indexed by from and to station id and
 * read from the binary layout that save writes. A filled cell holds a distance and may also hold
 * the ids of stations passed between the two. getAccDistance walks consecutive positions of a Path
 * and adds up the cell distances. The file and URL constructors load through
 * loadWithStreamClosing, while the InputStream constructor calls load directly. A null URL skips
 * loading and leaves the table null.
 */
package com.kakao.subway.domain.manager;

import com.kakao.subway.domain.Path;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdjStationManager extends StreamClosableDataManager {

  private static final Logger log = LoggerFactory.getLogger(AdjStationManager.class);
  private AdjStationInfo[][] adjStationInfos;

  public AdjStationManager(String fileName) {
    try {
      FileInputStream fis = new FileInputStream(fileName);
      loadWithStreamClosing(fis);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
  }

  public AdjStationManager(URL url) {
    if (url != null) {
      try {
        loadWithStreamClosing(url.openStream());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public AdjStationManager(InputStream is) {
    load(is);
  }

  public int size() {
    return adjStationInfos.length;
  }

  /**
   * A pair with no cell counts as distance 0.
   */
  public int getDistance(int fromStationId, int toStationId) {
    AdjStationInfo info = adjStationInfos[fromStationId][toStationId];
    return info == null ? 0 : info.getDistance();
  }

  /**
   * Adds the distance of each neighbouring pair of positions from fromStationSeq up to
   * toStationSeq. For example, positions 2 to 5 add the pairs (2,3), (3,4) and (4,5). When from is
   * not below to, the result is 0.
   */
  public int getAccDistance(Path path, short fromStationSeq, short toStationSeq) {
    short fromStationId;
    short toStationId;
    int totalDistance = 0;
    for (short i = fromStationSeq; i < toStationSeq; i++) {
      fromStationId = path.getStationId(i);
      toStationId = path.getStationId(i + 1);
      int distance = getDistance(fromStationId, toStationId);
      if (distance == -1) {
        log.error("station to station distance is null : {}, {}", fromStationId, toStationId);
      } else {
        totalDistance += distance;
      }
    }

    return totalDistance;
  }

  public AdjStationInfo[][] getAdjStationInfos() {
    return adjStationInfos;
  }

  public short[] getBetweenStationIds(short fromStationId, short toStationId) {
    AdjStationInfo info = adjStationInfos[fromStationId][toStationId];
    return info == null ? null : info.getBetweenStationIds();
  }

  /**
   * The layout is the station count, then the distance record count and its records (from id, to
   * id, int distance), then the between-station record count and its records (from id, to id, byte
   * count, ids). Map keys take the form "from@to" using station names.
   */
  public static void save(DataOutput dout, Map<String, Integer> distanceMap, Map<String, String> stToStInfoMap,
                          SubwayInfoManager subwayInfoManager) throws Exception {
    dout.writeShort(subwayInfoManager.getStationSize());

    dout.writeShort(distanceMap.size());
    String[] strArray;
    for (Map.Entry<String, Integer> entry : distanceMap.entrySet()) {
      strArray = entry.getKey().split("@");
      dout.writeShort(subwayInfoManager.getStationId(strArray[0]));
      dout.writeShort(subwayInfoManager.getStationId(strArray[1]));
      dout.writeInt(entry.getValue());
    }

    dout.writeShort(stToStInfoMap.size());
    for (Map.Entry<String, String> entry : stToStInfoMap.entrySet()) {
      strArray = entry.getKey().split("@");
      dout.writeShort(subwayInfoManager.getStationId(strArray[0]));
      dout.writeShort(subwayInfoManager.getStationId(strArray[1]));
      strArray = entry.getValue().split("@");

      // For the between-station value, the first and last '@' parts are dropped. For example,
      // "A@B@C@D" writes a count of 2 and then the ids of B and C.
      dout.writeByte(strArray.length - 2);
      for (int i = 1; i < strArray.length - 1; i++) {
        dout.writeShort(subwayInfoManager.getStationId(strArray[i]));
      }
    }
  }

  /**
   * The table is sized by the first short and indexed directly by station id, so every id must be
   * below that size. Each between-station record must name a pair that a distance record already
   * created, because setting it on an empty cell throws. An empty between-station list is stored
   * as null. Exceptions are only printed, so whatever was read before the failure stays in place.
   */
  @Override
  public void load(InputStream is) {
    DataInputStream din = null;
    try {
      din = new DataInputStream(new BufferedInputStream(is));
      int dimSize = din.readShort();
      adjStationInfos = new AdjStationInfo[dimSize][dimSize];
      int size = din.readShort();
      short fromStationId;
      short toStationId;
      for (int i = 0; i < size; i++) {
        fromStationId = din.readShort();
        toStationId = din.readShort();
        adjStationInfos[fromStationId][toStationId] = new AdjStationInfo();
        adjStationInfos[fromStationId][toStationId].setDistance(din.readInt());
      }

      size = din.readShort();
      for (int i = 0; i < size; i++) {
        fromStationId = din.readShort();
        toStationId = din.readShort();
        int tempSize = din.readByte();
        short[] tempStationIds = new short[tempSize];
        for (int j = 0; j < tempSize; j++) {
          tempStationIds[j] = din.readShort();
        }
        adjStationInfos[fromStationId][toStationId].setBetweenStationIds(tempStationIds.length == 0 ? null : tempStationIds);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  class AdjStationInfo {
    int distance = 0;
    short[] betweenStationIds = null;
    public void setBetweenStationIds(short[] betweenStationIds) {
      this.betweenStationIds = betweenStationIds;
    }
    public void setDistance(int distance) {
      this.distance = distance;
    }
    public int getDistance() {
      return distance;
    }
    public short[] getBetweenStationIds() {
      return betweenStationIds;
    }
  }

}
