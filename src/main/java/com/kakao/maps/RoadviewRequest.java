/*
 * Builder-style value object that collects what a roadview request sends to the engine: a WTM
 * position or a panorama ID, a search radius, an optional look-at target and marker positions.
 * Setters return this so calls can be chained. The static factories build look-at and marker
 * entries tagged with which of position and pan/tilt they carry.
 */
package com.kakao.maps;

import java.util.ArrayList;
import java.util.List;

public final class RoadviewRequest {
    /**
     * Type tags stored in LookAtPosition and MarkerPosition; NONE is only the field default, and
     * every factory here sets one of the other three.
     */
    static final int POSITION_ONLY = 0;
    static final int PAN_TILT_ONLY = 1;
    static final int POSITION_AND_PAN_TILT = 2;
    static final int NONE = -1;
    /**
     * Final and created at WTM (0, 0); positions are copied into it with setFromMapPoint rather
     * than replacing the reference, and a null argument leaves the previous coordinates.
     */
    final MapPoint roadviewPosition = MapPoint.mapPointWithWTMCoord(0,0);
    String panoramaId;
    int searchRadius;
    LookAtPosition lookAtPosition;
    List<MarkerPosition> markerPositions;

    public RoadviewRequest(MapPoint position) {
        if(position != null)
            roadviewPosition.setFromMapPoint(position);

        // A position-based request carries the panorama ID "0" instead of null.
        this.panoramaId = "0";
        this.searchRadius = 0;
        this.lookAtPosition = null;
        this.markerPositions = new ArrayList<MarkerPosition>();
    }

    /**
     * Stores the ID as given, even null or empty, unlike setPanoramaId; the position stays at WTM
     * (0, 0).
     */
    public RoadviewRequest(String panoramaId) {
        this.panoramaId = panoramaId;
            this.searchRadius = 0;
        this.lookAtPosition = null;
        this.markerPositions = new ArrayList<MarkerPosition>();
    }

    public RoadviewRequest setPosition(MapPoint position) {
        if(position != null)
            roadviewPosition.setFromMapPoint(position);

        return this;
    }

    public RoadviewRequest setPanoramaId(String id) {
        // Null or empty IDs are ignored, keeping the current one.
        if(Strings.isNotEmpty(id)) {
            this.panoramaId = id;
        }
        return this;
    }

    public RoadviewRequest setSearchRadius(int radius) {
        this.searchRadius = radius;
        return this;
    }

    public RoadviewRequest setLookAtPosition(LookAtPosition position) {
        this.lookAtPosition = position;
        return this;
    }

    /**
     * Replaces rather than appends: the list is cleared first, null entries are skipped, and a
     * call with no arguments leaves it empty.
     */
    public RoadviewRequest setMarkerPosition(MarkerPosition... positions) {
        this.markerPositions.clear();
        for(MarkerPosition p : positions) {
            if(p != null )
                markerPositions.add(p);
        }

        return this;
    }

    public static LookAtPosition newLookAtPosition(MapPoint position) {
        // Pan and tilt are NaN when only a position is given.
        return new LookAtPosition(position,java.lang.Double.NaN, java.lang.Double.NaN, POSITION_ONLY);
    }

    public static LookAtPosition newLookAtPosition(double pan, double tilt) {
        return new LookAtPosition(null,pan, tilt, PAN_TILT_ONLY);
    }
    
    public static LookAtPosition newLookAtPosition(MapPoint position, double pan, double tilt) {
        return new LookAtPosition(position,pan, tilt,POSITION_AND_PAN_TILT);
    }

    public static MarkerPosition newMarkerPosition(MapPoint position) {
        return new MarkerPosition( position,java.lang.Double.NaN, java.lang.Double.NaN , POSITION_ONLY);
    }
    
    public static MarkerPosition newMarkerPosition(double pan, double tilt) {
        return new MarkerPosition(null,pan,tilt, PAN_TILT_ONLY);
    }
    
    public static MarkerPosition newMarkerPosition(MapPoint position, double pan, double tilt) {
        return new MarkerPosition(position,pan,tilt, POSITION_AND_PAN_TILT);
    }

    public static final class LookAtPosition {
        public double x;
        public double y;
        public double targetPan;
        public double tilt;
        public int type = NONE;

        LookAtPosition(MapPoint position, double pan, double tilt, int type) {
            // Without a position x and y are 0, while a MarkerPosition uses -10000000 in the same
            // case.
            x = (position==null) ? 0 : position.getX( MapCoordConstants.MapCoordType.WTM );
            y = (position==null) ? 0 : position.getY( MapCoordConstants.MapCoordType.WTM );
            targetPan = pan;
            this.tilt = tilt;
            this.type = type;
        }
    }

    public static final class MarkerPosition {
        public double x;
        public double y;
        public double targetPan;
        public double tilt;
        public int type = NONE;

        MarkerPosition(MapPoint position, double pan, double tilt, int type) {
            this.x = (position==null) ? -10000000 : position.getX( MapCoordConstants.MapCoordType.WTM );
            this.y = (position==null) ? -10000000 : position.getY( MapCoordConstants.MapCoordType.WTM );
            this.targetPan = pan;
            this.tilt = tilt;
            this.type = type;
        }
    }
}
