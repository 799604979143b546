/*
 * Flattens a station detail result into plain fields. The base info gives the station and line
 * names. The linked stations give the previous stations as the left side and the next stations as
 * the right side. The copy constructor and the setters then reshape a copy to stand for a single
 * next station.
 */
package app.station;

import com.kakao.kakaometro.model.netModel.subway.LinkedStations;
import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationInfo;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResult;

import java.util.ArrayList;

/**
 * One line of a station with the stations on either side (the widget's direction choice), read
 * from the station detail. A row for one of several next stations is a copy with that station set.
 */
public class DirectionInfo {
    private String stationId;
    private String stationName;
    private String lineId;
    private String lineName;
    private String leftStationId;
    private String leftStationIds;
    private String leftStationName;
    private String rightStationId;
    private String rightStationIds;
    private String rightStationName;
    private ArrayList<SubwayStation> rightStationInfo;
    private boolean branch;

    public DirectionInfo(SubwayStationResult result) {
        stationId = result.getStationId();
        lineId = result.getLineId();
        SubwayStationInfo base = result.getBaseinfos();
        // Without base info the two names stay null; the station and line ids come from the result
        // itself either way.
        if (base != null) {
            stationName = base.getStationMainName();
            lineName = base.getLineName();
        }
        LinkedStations linked = result.getLinkedStations();
        // Without linked stations every left and right field stays null, and so do their getters.
        if (linked != null) {
            leftStationId = linked.getPrevStationId();
            leftStationIds = linked.getPrevStationIds();
            leftStationName = linked.getPrevStationMainNames();
            rightStationId = linked.getNextStationId();
            rightStationIds = linked.getNextStationIds();
            rightStationName = linked.getNextStationMainNames();
            // Only the right side keeps a SubwayStation list; the left side has ids and names
            // alone.
            rightStationInfo = linked.getNextStations();
        }
    }

    /**
     * Shallow copy: rightStationInfo is the same list object as in info, so a change to that list
     * shows in both rows. The strings are immutable and need no copying.
     */
    public DirectionInfo(DirectionInfo info) {
        stationId = info.stationId;
        stationName = info.stationName;
        lineId = info.lineId;
        lineName = info.lineName;
        leftStationId = info.leftStationId;
        leftStationIds = info.leftStationIds;
        leftStationName = info.leftStationName;
        rightStationId = info.rightStationId;
        rightStationIds = info.rightStationIds;
        rightStationName = info.rightStationName;
        rightStationInfo = info.rightStationInfo;
        branch = info.branch;
    }

    public String getStationId() { return stationId; }

    public String getStationName() { return stationName; }

    public String getLineId() { return lineId; }

    public String getLineName() { return lineName; }

    public String getLeftStationId() { return leftStationId; }

    public String getLeftStationIds() { return leftStationIds; }

    public String getLeftStationName() { return leftStationName; }

    public String getRightStationId() { return rightStationId; }

    public String getRightStationIds() { return rightStationIds; }

    public String getRightStationName() { return rightStationName; }

    public ArrayList<SubwayStation> getRightStationInfo() { return rightStationInfo; }

    /**
     * False unless setBranch was called, since the result constructor never sets it; the copy
     * constructor carries it over.
     */
    public boolean isBranch() { return branch; }

    /** The row's one right station: its id is then also the row's list of right stations. */
    public void setRightStationId(String id) {
        // The list from the station detail is dropped from rightStationIds. rightStationInfo still
        // holds every next station.
        rightStationId = id;
        rightStationIds = id;
    }

    /**
     * Only the name changes; the id fields and rightStationInfo stay as they were, so the caller
     * keeps them in step.
     */
    public void setRightStationName(String name) { rightStationName = name; }

    public void setBranch(boolean branch) { this.branch = branch; }
}
