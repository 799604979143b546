/*
 * Describes one station with its line, the ids of the stations on either side and a direction
 * label for each side. The main constructor splits a comma-separated direction string into the
 * left and right labels. The neighbouring station names start null and are filled in later through
 * the setters, and the copy constructor carries all nine fields over.
 */
package com.kakao.kakaometro.model.subway;

import app.util.Logger2;

public class StationDirectionInfo {
    public String stationId;
    public String stationName;
    public String lineId;
    public String leftStationId;
    public String rightStationId;
    public String leftDirection;
    public String rightDirection;
    /**
     * Null until setLeftStationName or setRightStationName is called, or until it is copied from
     * another instance.
     */
    public String leftStationName;
    public String rightStationName;

    public StationDirectionInfo(String stationId,
                                String stationName,
                                String lineId,
                                String leftStationId,
                                String rightStationId,
                                String directions) {
        this.stationId = stationId;
        this.stationName = stationName;
        this.lineId = lineId;
        this.leftStationId = leftStationId;
        this.rightStationId = rightStationId;
        Logger2.d("appwidget", stationName + " directions : " + directions);
        // The first part becomes the left label and the second the right, and a missing part gives
        // "". For "A,B", left is A and right is B. For "A" or "A,", right is "" because split
        // drops trailing empty strings. A null directions argument throws.
        String[] _directions = directions.split(",");

        leftDirection = _directions.length > 0 ? _directions[0] : "";
        rightDirection = _directions.length > 1 ? _directions[1] : "";
    }

    public StationDirectionInfo(StationDirectionInfo info) {
        this.stationId = info.stationId;
        this.stationName = info.stationName;
        this.lineId = info.lineId;
        this.leftStationId = info.leftStationId;
        this.rightStationId = info.rightStationId;
        this.leftDirection = info.leftDirection;
        this.rightDirection = info.rightDirection;
        this.leftStationName = info.leftStationName;
        this.rightStationName = info.rightStationName;
    }

    public String getName() {
        return stationName;
    }

    public String getLineId() {
        return lineId;
    }

    public String getStationId() {
        return stationId;
    }

    public String getLeftStationId() {
        return leftStationId;
    }

    public String getRightStationId() {
        return rightStationId;
    }

    public String getLeftDirection() {
        return leftDirection;
    }

    public String getRightDirection() {
        return rightDirection;
    }

    public void setLeftStationName(String leftStationName) {
        this.leftStationName = leftStationName;
    }

    public void setRightStationName(String rightStationName) {
        this.rightStationName = rightStationName;
    }

    public String getLeftStationName() {
        return leftStationName;
    }

    public String getRightStationName() {
        return rightStationName;
    }
}
