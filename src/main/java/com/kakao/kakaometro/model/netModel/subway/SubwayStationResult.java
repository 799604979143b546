package com.kakao.kakaometro.model.netModel.subway;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.util.SparseIntArray;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

import com.google.gson.annotations.SerializedName;

@Getter
public final class SubwayStationResult {

    public static final Companion Companion = new Companion( null );

    /**
     * These values are stored in the card lists built by parse().
     */
    public static final int CARD_TYPE_ADDINFOS = 2;
    public static final int CARD_TYPE_ADDRESS = 5;
    public static final int CARD_TYPE_EXIT = 4;
    public static final int CARD_TYPE_FACILITIES_FOR_DISABLED = 3;
    public static final int CARD_TYPE_FOOTER = 6;
    public static final int CARD_TYPE_PROGRESS = 7;
    public static final int CARD_TYPE_TIMETABLE = 1;
    public static final int CARD_TYPE_TITLE = 0;

    public static final class Companion {

        public Companion( DefaultConstructorMarker marker ) {
            this();
        }

        private Companion() {
        }
    }

    @Setter
    @SerializedName("baseinfos")
    private SubwayStationInfo baseinfos;
    @Setter
    @SerializedName("linked_stations")
    private LinkedStations linkedStations;
    @Setter
    @SerializedName("facilities")
    private SubwayStationFacility facilities;
    private boolean isNoExitBusStops;
    @Setter
    private SparseIntArray cardTypeList;
    @Setter
    private SparseIntArray cardTypeListForSummary;
    @Setter
    private ArrayList<SubwayExitInfo> exits;

    /**
     * Like the accessors below, this returns null when the backing section is absent instead of
     * throwing.
     */
    public final String getAddress() {
        SubwayStationInfo subwayStationInfo = this.baseinfos;
        if ( subwayStationInfo == null ) {
            return null;
        }
        return subwayStationInfo.getAddress();
    }

    /**
     * Null when either the facilities or their lost center is missing.
     */
    public final String getLostCenterNumber() {
        String str;
        SubwayLostCenter subwayLostCenter;
        SubwayStationFacility subwayStationFacility = this.facilities;
        if ( subwayStationFacility == null || (subwayLostCenter = subwayStationFacility.getLost_center()) == null ) {
            str = null;
        } else {
            str = subwayLostCenter.getTelephone();
        }
        return str;
    }

    public final String getMainNameWithLineName() {
        SubwayStationInfo subwayStationInfo = this.baseinfos;
        if ( subwayStationInfo == null ) {
            return null;
        }
        return subwayStationInfo.getMainNameWithLineName();
    }

    public final String getPhoneNumber() {
        SubwayStationInfo subwayStationInfo = this.baseinfos;
        if ( subwayStationInfo == null ) {
            return null;
        }
        return subwayStationInfo.getTelephone();
    }

    public final ArrayList<SubwayStation> getTransferStations() {
        LinkedStations linkedStations = this.linkedStations;
        if ( linkedStations == null ) {
            return null;
        }
        return linkedStations.getTransferStations();
    }


    public final String getLineId() {
        SubwayStationInfo subwayStationInfo = this.baseinfos;
        if ( subwayStationInfo == null ) {
            return null;
        }
        return subwayStationInfo.getLineId();
    }

    public final String getLineName() {
        SubwayStationInfo subwayStationInfo = this.baseinfos;
        if ( subwayStationInfo == null ) {
            return null;
        }
        return subwayStationInfo.getLineName();
    }

    public final String getStationId() {
        SubwayStationInfo subwayStationInfo = this.baseinfos;
        if ( subwayStationInfo == null ) {
            return null;
        }
        return subwayStationInfo.getStationId();
    }

    /**
     * False when linked stations are absent.
     */
    public final boolean isLastStation() {
        LinkedStations linkedStations = this.linkedStations;
        if ( linkedStations == null || !linkedStations.isLastStation() ) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds both card lists from scratch, so a second call discards any changes made through
     * the setters. Keys run from 0 upward in order.
     */
    public final void parse() {
        this.cardTypeList = new SparseIntArray();
        this.cardTypeList.put( 0, 0 );
        this.cardTypeList.put( 1, 1 );
        this.cardTypeList.put( 2, 2 );
        // Key 3 holds EXIT (4). FACILITIES_FOR_DISABLED (3) is never placed, so the full list runs
        // TITLE, TIMETABLE, ADDINFOS, EXIT, ADDRESS, FOOTER.
        this.cardTypeList.put( 3, 4 );
        this.cardTypeList.put( 4, 5 );
        this.cardTypeList.put( 5, 6 );
        this.cardTypeListForSummary = new SparseIntArray();
        // The summary list holds only TITLE, then PROGRESS (7).
        this.cardTypeListForSummary.put( 0, 0 );
        this.cardTypeListForSummary.put( 1, 7 );
    }
}
