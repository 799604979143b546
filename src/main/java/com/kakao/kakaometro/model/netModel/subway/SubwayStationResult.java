/*
 * Gathers a subway station's decoded data (base info, linked stations, facilities and exits) and
 * exposes single values from it through null-safe accessors that return null or false when the
 * source object is absent. parse builds two position-to-card-type tables: cardTypeList for the
 * full card layout and cardTypeListForSummary for a short one. Both tables stay null until parse
 * runs or a setter supplies them, so parse must be called before they are read.
 */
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
     * Card type identifiers are stored as values in the card tables and are distinct from the
     * position keys those tables use.
     */
    public static final int CARD_TYPE_ADDINFOS = 2;
    public static final int CARD_TYPE_ADDRESS = 5;
    public static final int CARD_TYPE_EXIT = 4;
    public static final int CARD_TYPE_FACILITIES_FOR_DISABLED = 3;
    public static final int CARD_TYPE_FOOTER = 6;
    public static final int CARD_TYPE_PROGRESS = 7;
    public static final int CARD_TYPE_TIMETABLE = 1;
    public static final int CARD_TYPE_TITLE = 0;

    /**
     * Holds no members; it exists only to back the static Companion field.
     */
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

    public final String getAddress() {
        SubwayStationInfo subwayStationInfo = this.baseinfos;
        if ( subwayStationInfo == null ) {
            return null;
        }
        return subwayStationInfo.getAddress();
    }

    /**
     * Walks to facilities and then to its lost center; a null at either step gives null instead of
     * a NullPointerException, otherwise the center's telephone is returned.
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
     * True only when linked stations exist and report themselves as the last station; missing
     * linked-station data counts as false.
     */
    public final boolean isLastStation() {
        LinkedStations linkedStations = this.linkedStations;
        if ( linkedStations == null || !linkedStations.isLastStation() ) {
            return false;
        }
        return true;
    }

    /**
     * Each call replaces both tables with new instances, so earlier contents and any tables set
     * through the setters are discarded.
     */
    public final void parse() {
        this.cardTypeList = new SparseIntArray();
        this.cardTypeList.put( 0, CARD_TYPE_TITLE );
        this.cardTypeList.put( 1, CARD_TYPE_TIMETABLE );
        this.cardTypeList.put( 2, CARD_TYPE_ADDINFOS );
        // Key 3 holds EXIT. FACILITIES_FOR_DISABLED is never placed.
        this.cardTypeList.put( 3, CARD_TYPE_EXIT );
        // From here on the key no longer equals the type: key 4 maps to ADDRESS (5) and key 5 to
        // FOOTER (6), so the full layout has six cards at positions 0 to 5.
        this.cardTypeList.put( 4, CARD_TYPE_ADDRESS );
        this.cardTypeList.put( 5, CARD_TYPE_FOOTER );
        this.cardTypeListForSummary = new SparseIntArray();
        // The summary list holds only TITLE, then PROGRESS.
        this.cardTypeListForSummary.put( 0, CARD_TYPE_TITLE );
        this.cardTypeListForSummary.put( 1, CARD_TYPE_PROGRESS );
    }
}
