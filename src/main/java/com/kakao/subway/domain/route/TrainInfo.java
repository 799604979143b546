/*
 * Mutable record of one train at one station: its number, type and direction bytes, its arrival
 * and departure times in seconds, the line and station ids, and the start and end stations of both
 * the train and its path. Plain setters fill it and getters read it back. compareTo orders records
 * by departure, then by type, then by the train's end station. toString prints the departure as
 * HH:MM:SS with the end station and an express marker.
 */
package com.kakao.subway.domain.route;

/**
 *
 * 열차정보
 */
public class TrainInfo implements Comparable<TrainInfo> {
    /**
     * The -1 defaults on trainNo, arrTime and depTime mean the value has not been set; the byte
     * codes default to 0, which is GENERAL's index for trainType.
     */
    int trainNo = -1;
    //열차종류코드
    byte trainType = 0;
    // 상하선구분(0:상선,1:하선)
    byte directionType = 0;
    int arrTime = -1;
    int depTime = -1;
    String subwayId = null;
    String stationId = null;
    String nextStationId = null;
    //열차기점역코드
    String trainStartStationId = null;
    //경로기점역코드
    String pathStartStationId = null;
    String trainEndStationId = null;
    String pathEndStationId = null;

    public void setArrTime(int arrTime) {
        this.arrTime = arrTime;
    }

    public void setDepTime(int depTime) {
        this.depTime = depTime;
    }

    public void setDirectionType(byte directionType) {
        this.directionType = directionType;
    }

    public void setNextStationId(String nextStationId) {
        this.nextStationId = nextStationId;
    }

    public void setPathEndStationId(String pathEndStationId) {
        this.pathEndStationId = pathEndStationId;
    }

    public void setPathStartStationId(String pathStartStationId) {
        this.pathStartStationId = pathStartStationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setSubwayId(String subwayId) {
        this.subwayId = subwayId;
    }

    public void setTrainEndStationId(String trainEndStationId) {
        this.trainEndStationId = trainEndStationId;
    }

    public void setTrainNo(int trainNo) {
        this.trainNo = trainNo;
    }

    public void setTrainStartStationId(String trainStartStationId) {
        this.trainStartStationId = trainStartStationId;
    }

    public void setTrainType(byte trainType) {
        this.trainType = trainType;
    }

    public int getTrainNo() {
        return trainNo;
    }

    public byte getTrainType() {
        return trainType;
    }

    public byte getDirectionType() {
        return directionType;
    }

    public int getArrTime() {
        return arrTime;
    }

    public int getDepTime() {
        return depTime;
    }

    public String getSubwayId() {
        return subwayId;
    }

    public String getStationId() {
        return stationId;
    }

    public String getNextStationId() {
        return nextStationId;
    }

    public String getTrainStartStationId() {
        return trainStartStationId;
    }

    public String getPathStartStationId() {
        return pathStartStationId;
    }

    public String getTrainEndStationId() {
        return trainEndStationId;
    }

    public String getPathEndStationId() {
        return pathEndStationId;
    }

    @Override
    public int compareTo(TrainInfo o) {
        // Example: a departure at 3600 against one at 3660 gives -60, so the earlier train sorts
        // first.
        int retValue = depTime - o.getDepTime();
        if (retValue == 0) {
            // Ties on departure fall back to the type index, so GENERAL (0) sorts before EXPRESS
            // (1).
            retValue = trainType - o.trainType;
        }
        if (retValue == 0) {
            // Reached only on full ties, and it needs trainEndStationId to be non-null on this
            // record; equal end stations give 0.
            retValue = trainEndStationId.compareTo(o.trainEndStationId);
        }

        return retValue;
    }

    private String timeToString(int time) {
        // Example: 3725 gives hour 1, remainder 125, min 2, sec 5, so "01:02:05"; hours are not
        // wrapped, so 90000 prints as "25:00:00".
        int hour = time / 3600;
        int temp = time - hour * 3600;
        int min = temp / 60;
        int sec = temp - min * 60;

        return (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);
    }

    @Override
    public String toString() {
        // The byte trainType is compared against EXPRESS's int index; every record ends with a
        // tab, and express ones get the marker before it.
        return "" + timeToString(depTime) + " (" + trainEndStationId + ")" + (trainType == TrainType.EXPRESS.getIndex() ? " (급행)\t" : "\t");
    }
}
