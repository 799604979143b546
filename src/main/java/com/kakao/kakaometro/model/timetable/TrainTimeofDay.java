/*
 * Holds one day's timetable for a station as two sorted maps from hour to TrainTimeofHour, with
 * the up direction at position 0 and the down direction at 1. toTrainTimeofDay fills both maps
 * through TrainTimeofHour, which also sets hasExpress when it meets an express train. getHourSet
 * merges the hours of both directions into a sorted array cached in hourIndex. The index-based
 * readers use that cache, while getFirstHour caches its own answer in firstHour.
 */
package com.kakao.kakaometro.model.timetable;

import android.content.Context;

import com.kakao.subway.domain.route.TrainInfo;

import java.util.ArrayList;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

public class TrainTimeofDay {

    static final int UP_DIRECTION = 0;
    static final int DOWN_DIRECTION = 1;
    boolean hasExpress = false;

    protected ArrayList<SortedMap<Integer, TrainTimeofHour>> updownTrainTimeofHours = new ArrayList<SortedMap<Integer, TrainTimeofHour>>();
    int firstHour = -1;

    int count = 0;
    /**
     * Sorted Integer hours from both directions. getHourSet builds it once and never rebuilds it,
     * so later changes to the maps are not reflected.
     */
    Object[] hourIndex = null;

    /**
     * @param context
     * @param stationTimesofDay 상행, 하행 순서의 열차 시간 집합
     * @return TrainTimeofDay 시간표 시간 단위의 동일성은 여기서 확인할 수 없음
     */
    public static TrainTimeofDay toTrainTimeofDay(Context context, Set<TrainInfo>[] stationTimesofDay){
        TrainTimeofDay day = new TrainTimeofDay();

        // The array order follows the set's iteration order, and TrainTimeofHour groups trains by
        // hour from consecutive entries, so the sets must yield trains in time order.
        TrainInfo[] upTimes = stationTimesofDay[UP_DIRECTION].toArray(new TrainInfo[stationTimesofDay[UP_DIRECTION].size()]);
        TrainInfo[] downTimes = stationTimesofDay[DOWN_DIRECTION].toArray(new TrainInfo[stationTimesofDay[DOWN_DIRECTION].size()]);

        // An empty direction still gets an empty map, so both positions 0 and 1 exist.
        if(upTimes.length == 0) {
            day.updownTrainTimeofHours.add(new TreeMap<Integer, TrainTimeofHour>());
        }else{
            day.updownTrainTimeofHours.add(TrainTimeofHour.toTrainTimeofHour(context, upTimes, day));
        }

        if(downTimes.length == 0) {
            day.updownTrainTimeofHours.add(new TreeMap<Integer, TrainTimeofHour>());
        }else{
            day.updownTrainTimeofHours.add(TrainTimeofHour.toTrainTimeofHour(context, downTimes, day));
        }
        return day;
    }	

    /**
     * Looks up the hour at hourIndex[index] in the chosen direction, so getHourSet or getItemCount
     * must have built hourIndex first. Because hourIndex merges both directions, an hour present
     * in only one direction returns null for the other. An empty direction or an unknown type also
     * returns null.
     */
    public TrainTimeofHour getHourByIndex(int type, int index) {
        return (type == UP_DIRECTION && updownTrainTimeofHours.get(UP_DIRECTION).size()>0 && hourIndex.length>index)? updownTrainTimeofHours
                .get(UP_DIRECTION).get(hourIndex[index])
                : (type == DOWN_DIRECTION && updownTrainTimeofHours
                        .get(DOWN_DIRECTION).size()>0)? updownTrainTimeofHours.get(DOWN_DIRECTION).get(
                        hourIndex[index]) : null;
    }

    public TrainTimeofHour getHour(int type, int hour) {
        return (type == UP_DIRECTION && updownTrainTimeofHours.get(UP_DIRECTION).size()>0)? updownTrainTimeofHours
                .get(UP_DIRECTION).get(hour)
                : (type == DOWN_DIRECTION && updownTrainTimeofHours
                        .get(DOWN_DIRECTION).size()>0)? updownTrainTimeofHours.get(DOWN_DIRECTION).get(
                hour) : null;
    }

    /**
     * An empty direction counts as 0 and is ignored. Up first hour 5 with down empty gives max(5,
     * 0) = 5, and 5 with 6 gives min = 5. Only a positive result is cached, so 0 or -1 is
     * recomputed on each call.
     */
    public int getFirstHour() {
        if (firstHour > 0) {
            return firstHour;
        }
        if (updownTrainTimeofHours == null
                || updownTrainTimeofHours.size() < 2) {
            return -1;
        } else {
            int upFirstHour = updownTrainTimeofHours.get(UP_DIRECTION)
                    .isEmpty() ? 0 : updownTrainTimeofHours.get(UP_DIRECTION)
                    .firstKey();
            int downFirstHour = updownTrainTimeofHours.get(DOWN_DIRECTION)
                    .isEmpty() ? 0 : updownTrainTimeofHours.get(DOWN_DIRECTION)
                    .firstKey();
            firstHour = (upFirstHour != 0 && downFirstHour != 0) ? Math.min(
                    upFirstHour, downFirstHour) : Math.max(upFirstHour,
                    downFirstHour);
            return firstHour;
        }
    }

    public Object[] getHourSet() {
        if (hourIndex != null) {
            return hourIndex;
        } else if (updownTrainTimeofHours == null
                || updownTrainTimeofHours.size() < 2) {
            return null;
        } else {
            Set<Integer> upHourSet = updownTrainTimeofHours.get(UP_DIRECTION)
                    .keySet();
            Set<Integer> downHourSet = updownTrainTimeofHours.get(
                    DOWN_DIRECTION).keySet();
            Set<Integer> hourSet = new TreeSet<Integer>();
            for (int hour : upHourSet) {
                hourSet.add(hour);
            }
            for (int hour : downHourSet) {
                hourSet.add(hour);
            }
            hourIndex = hourSet.toArray();
            return hourIndex;
        }
    }

    /**
     * Returns the number of distinct hours across both directions, building hourIndex if needed;
     * returns 0 when there are fewer than two direction maps.
     */
    public int getItemCount() {
        if (hourIndex == null && getHourSet() == null)
            return 0;
        count = hourIndex.length;
        return count;
    }

    /**
     * 현재와 가장 근접한 시간 인덱스 반환
     */
    public int getCurrentHourIndex(int curHour) {
        // Returns the index of curHour, or of the last hour before it, or 0 when curHour is
        // earlier than every hour. With hours [5, 6, 8]: 7 stops at 8 and returns 1, 4 stops at
        // once and returns 0, and 23 runs past the end and returns 2.
        if (hourIndex == null && getHourSet() == null)
            return 0;

        int i;
        for (i = 0; i < hourIndex.length; i++) {
            int hour = (Integer) hourIndex[i];
            if (hour == curHour)
                return i;
            if (hour > curHour)
                break;
        }
        return (i > 0) ? i - 1 : 0;
    }

    public int getHourByIndex(int index) {
        if(hourIndex == null && getHourSet() == null){
            return -1;
        }
        return (Integer)hourIndex[index];
    }

    public SortedMap<Integer, TrainTimeofHour> getUpTrainTimes() {
        return (updownTrainTimeofHours == null)?null:updownTrainTimeofHours.get(UP_DIRECTION);
    }

    public SortedMap<Integer, TrainTimeofHour> getDownTrainTimes() {
        return (updownTrainTimeofHours == null)?null:updownTrainTimeofHours.get(DOWN_DIRECTION);
    }

    public boolean hasExpress(){
        return hasExpress;
    }

    public void setHasExpress(boolean express){
        hasExpress = express;
    }
}
