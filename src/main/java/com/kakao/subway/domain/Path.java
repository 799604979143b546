/*
 * Holds one train route: its station order, the train time ids for each day type, and a
 * precomputed nearest-train table. stationSequences maps a station id to its positions on the
 * route, and a station may have more than one. stationIds maps a position back to a station id.
 * getFromToStationSeq picks an ordered from/to pair of positions. The nearest-train lookups index
 * by day type, position and a time slot taken from PathManager.
 */
package com.kakao.subway.domain;

import com.kakao.subway.domain.manager.PathManager;
import com.kakao.subway.domain.route.DayType;

import lombok.Data;

@Data
public class Path {

  private short id;
  // 지하철 구간 아이디
  private short subwayId;
  private byte trainType;
  private byte direction;
  /**
   * Indexed by station id. As containsStationId reads it, a null or empty entry means the route
   * does not stop at that station.
   */
  private short[][] stationSequences;
  private short[] stationIds;
  /**
   * Indexed as [day type][position][time slot][0 for the next train, 1 for the previous train]. A
   * null day-type slot makes the lookups return -1.
   */
  private short[][][][] nearestTrainTimeIndex;
  private int[][] trainTimeIds;

  public short[] getStationSeq(short stationId) {
    return stationSequences[stationId];
  }

  public short getStationId(int stationSeq) {
    return stationIds[stationSeq];
  }

  public int[] getTrainTimeIds(DayType dayType) {
    return trainTimeIds[dayType.getIndex()];
  }

  /**
   * Linear search that returns -1 when the day type has no trains or the id is absent.
   */
  public int getTrainTimeIndex(DayType dayType, int trainTimeId) {
    int retValue = -1;
    int dayTypeIndex = dayType.getIndex();
    if (trainTimeIds[dayTypeIndex] != null) {
      for (int i = 0; i < trainTimeIds[dayTypeIndex].length; i++) {
        if (trainTimeIds[dayTypeIndex][i] == trainTimeId) {
          retValue = i;
          break;
        }
      }
    }
    return retValue;
  }

  public short getNextNearestTrainTimeIndex(DayType dayType, short stationSeq, int time) {
    return getNearestTrainTimeIndex(dayType, stationSeq, time, true);
  }

  public short getPrevNearestTrainTimeIndex(DayType dayType, short stationSeq, int time) {
    return getNearestTrainTimeIndex(dayType, stationSeq, time, false);
  }

  /**
   * Returns {fromSeq, toSeq} with fromSeq < toSeq, or null when the ids are equal or no ordered
   * pair exists. Going forward, prevStationSeq is kept as the start and the first later
   * to-position is taken. Going backward, it is kept as the end and the last earlier from-position
   * is taken. For example, to-positions {3, 9} with prev 5 going forward give {5, 9}. If no such
   * pair is found, it falls back to the closest pair.
   */
  public short[] getFromToStationSeq(short fromStationId, short toStationId, short prevStationSeq, boolean backward) {
    short[] ss;
    if (fromStationId == toStationId) {
      ss = null;
    } else if (prevStationSeq >= 0) {
      if (backward == false) {
        short[] toStationSeqs = stationSequences[toStationId];
        for (int i = 0; i < toStationSeqs.length; i++) {
          if (prevStationSeq < toStationSeqs[i]) {
            return new short[]{prevStationSeq, toStationSeqs[i]};
          }
        }
      } else {
        short[] fromStationSeqs = stationSequences[fromStationId];
        for (int i = fromStationSeqs.length - 1; i >= 0; i--) {
          if (fromStationSeqs[i] < prevStationSeq) {
            return new short[]{fromStationSeqs[i], prevStationSeq};
          }
        }
      }
      ss = getMinDiffFromToStationSeq(fromStationId, toStationId);
    } else {
      ss = getMinDiffFromToStationSeq(fromStationId, toStationId);
    }
    return ss;
  }

  /**
   * Picks the pair with the smallest positive gap. For example, from {2, 8} and to {5, 10} give
   * gaps 3, 8 and 2, so the result is {8, 10}. On ties the first pair found is kept.
   */
  private short[] getMinDiffFromToStationSeq(short fromStationId, short toStationId) {
    short[] minDiffStationSeqs = null;
    short[] fromStationSeqs = stationSequences[fromStationId];
    short[] toStationSeqs = stationSequences[toStationId];
    if (fromStationSeqs.length == 1 && toStationSeqs.length == 1) {
      minDiffStationSeqs = new short[]{fromStationSeqs[0], toStationSeqs[0]};
      if (minDiffStationSeqs[0] >= minDiffStationSeqs[1]) {
        minDiffStationSeqs = null;
      }
    } else {
      int minDiff = Integer.MAX_VALUE;
      for (int i = 0; i < fromStationSeqs.length; i++) {
        for (int j = 0; j < toStationSeqs.length; j++) {
          if (fromStationSeqs[i] < toStationSeqs[j]) {
            int diff = toStationSeqs[j] - fromStationSeqs[i];
            if (minDiff > diff) {
              minDiff = diff;
              minDiffStationSeqs = new short[] {fromStationSeqs[i], toStationSeqs[j]};
            }
          }
        }
      }
    }
    return minDiffStationSeqs;
  }



  /**
   * Looking forward reads slot 0 at PathManager.getNextIndexTime(time). Looking backward reads
   * slot 1 at getPrevIndexTime(time).
   */
  private short getNearestTrainTimeIndex(DayType dayType, short stationSeq, int time, boolean forward) {
    short retValue;
    short[][][] retValues = nearestTrainTimeIndex[dayType.getIndex()];
    if (retValues == null) {
      retValue = -1;
    } else if (forward) {
      retValue = retValues[stationSeq][PathManager.getNextIndexTime(time)][0];
    } else {
      retValue = retValues[stationSeq][PathManager.getPrevIndexTime(time)][1];
    }
    return retValue;
  }

  public boolean containsStationId(short stationId) {
    short[] stationSeqs = getStationSeq(stationId);
    return (stationSeqs != null && stationSeqs.length > 0);
  }

  public boolean containsTrainTimeId(int trainTimeId, DayType dayType) {
    boolean contain = false;
    int[] candidateTrainTimeIds = getTrainTimeIds(dayType);
    if (candidateTrainTimeIds == null) {
      return false;
    }
    for (int candidateTrainTimeId : candidateTrainTimeIds) {
      if (candidateTrainTimeId == trainTimeId) {
        contain = true;
        break;
      }
    }
    return contain;
  }

}
