/*
 * Holds a station's facility information as decoded from JSON: three integer type codes, a set of
 * yes/no facility flags and an optional lost-and-found center. Annotated fields take their values
 * from the snake_case keys named in SerializedName. Unannotated ones such as crossing, elevator,
 * wheelchair and lost_center use the field name as the key. The class is a plain mutable holder
 * with a getter and setter per field and is not parcelable. SubwayStationResult reads the lost
 * center through getLost_center to obtain its telephone number.
 */
package com.kakao.kakaometro.model.netModel.subway;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;

/**
 * 지하철 역 편의시설정보
 */
public final class SubwayStationFacility {

    /**
     * Platform, door and toilet kinds arrive as raw integer codes and are stored unchanged;
     * nothing here maps them to meanings or checks their range.
     */
    @SerializedName("platform_type_code")
    private int platformTypeCode;
    @SerializedName("door_type_code")
    private int doorTypeCode;
    @SerializedName("toilet_type_code")
    private int toiletTypeCode;
    /**
     * Each boolean from here on is a presence flag for one facility; a key absent from the JSON
     * leaves its flag at false.
     */
    private boolean crossing;
    @SerializedName("service_center")
    private boolean serviceCenter;
    private boolean elevator;
    @SerializedName("park_and_ride_lot")
    private boolean parkAndRideLot;
    @SerializedName("park_bicycle")
    private boolean parkBicycle;
    private boolean wheelchair;
    @SerializedName("meeting_area")
    private boolean meetingArea;
    @SerializedName("reserve_train")
    private boolean reserveTrain;
    @SerializedName("culture_space")
    private boolean cultureSpace;
    @SerializedName("tourist_information")
    private boolean touristInformation;
    /**
     * The field name and the JSON key differ here, so the value is read only from the key given in
     * the annotation.
     */
    @SerializedName("miwon_kiosk")
    private boolean minwonKiosk;
    /**
     * May be null, both when the JSON lacks the key and when the mask constructor drops it, so
     * callers reading the telephone must check for null first.
     */
    private SubwayLostCenter lost_center;

    /**
     * Stores every argument as given, in declaration order; no value is validated and the lost
     * center may be null.
     */
    public SubwayStationFacility(int platformTypeCode, int doorTypeCode, int toiletTypeCode, boolean crossing, boolean serviceCenter, boolean elevator, boolean parkAndRideLot, boolean parkBicycle, boolean wheelchair, boolean meetingArea, boolean reserveTrain, boolean cultureSpace, boolean touristInformation, boolean minwonKiosk, SubwayLostCenter subwayLostCenter ) {
        this.platformTypeCode = platformTypeCode;
        this.doorTypeCode = doorTypeCode;
        this.toiletTypeCode = toiletTypeCode;
        this.crossing = crossing;
        this.serviceCenter = serviceCenter;
        this.elevator = elevator;
        this.parkAndRideLot = parkAndRideLot;
        this.parkBicycle = parkBicycle;
        this.wheelchair = wheelchair;
        this.meetingArea = meetingArea;
        this.reserveTrain = reserveTrain;
        this.cultureSpace = cultureSpace;
        this.touristInformation = touristInformation;
        this.minwonKiosk = minwonKiosk;
        this.lost_center = subwayLostCenter;
    }

    public final boolean getCrossing() {
        return this.crossing;
    }

    public final boolean getCultureSpace() {
        return this.cultureSpace;
    }

    public final int getDoorTypeCode() {
        return this.doorTypeCode;
    }

    public final boolean getElevator() {
        return this.elevator;
    }

    public final SubwayLostCenter getLost_center() {
        return this.lost_center;
    }

    public final boolean getMeetingArea() {
        return this.meetingArea;
    }

    public final boolean getMinwonKiosk() {
        return this.minwonKiosk;
    }

    public final boolean getParkAndRideLot() {
        return this.parkAndRideLot;
    }

    public final boolean getParkBicycle() {
        return this.parkBicycle;
    }

    public final int getPlatformTypeCode() {
        return this.platformTypeCode;
    }

    public final boolean getReserveTrain() {
        return this.reserveTrain;
    }

    public final boolean getServiceCenter() {
        return this.serviceCenter;
    }

    public final int getToiletTypeCode() {
        return this.toiletTypeCode;
    }

    public final boolean getTouristInformation() {
        return this.touristInformation;
    }

    public final boolean getWheelchair() {
        return this.wheelchair;
    }

    public final void setCrossing( boolean crossing ) {
        this.crossing = crossing;
    }

    public final void setCultureSpace( boolean cultureSpace ) {
        this.cultureSpace = cultureSpace;
    }

    public final void setDoorTypeCode( int doorTypeCode ) {
        this.doorTypeCode = doorTypeCode;
    }

    public final void setElevator( boolean elevator ) {
        this.elevator = elevator;
    }

    /**
     * Replaces the lost center outright; passing null clears it, after which the lost center
     * number in SubwayStationResult becomes null.
     */
    public final void setLost_center( SubwayLostCenter lost_center ) {
        this.lost_center = lost_center;
    }

    public final void setMeetingArea( boolean meetingArea ) {
        this.meetingArea = meetingArea;
    }

    public final void setMinwonKiosk( boolean minwonKiosk ) {
        this.minwonKiosk = minwonKiosk;
    }

    public final void setParkAndRideLot( boolean parkAndRideLot ) {
        this.parkAndRideLot = parkAndRideLot;
    }

    public final void setParkBicycle( boolean parkBicycle ) {
        this.parkBicycle = parkBicycle;
    }

    public final void setPlatformTypeCode( int platformTypeCode ) {
        this.platformTypeCode = platformTypeCode;
    }

    public final void setReserveTrain( boolean reserveTrain ) {
        this.reserveTrain = reserveTrain;
    }

    public final void setServiceCenter( boolean serviceCenter ) {
        this.serviceCenter = serviceCenter;
    }

    public final void setToiletTypeCode( int toiletTypeCode ) {
        this.toiletTypeCode = toiletTypeCode;
    }

    public final void setTouristInformation( boolean touristInformation ) {
        this.touristInformation = touristInformation;
    }

    public final void setWheelchair( boolean wheelchair ) {
        this.wheelchair = wheelchair;
    }

    /**
     * Takes a bit mask of defaulted parameters. When bit 14 (value 16384) is set, the passed lost
     * center is ignored and null is stored. All other bits are ignored, and their arguments pass
     * through unchanged. For example, a mask of 16384 or 16385 stores a null lost center, while a
     * mask of 0 keeps the one given. The trailing marker argument is unused and only keeps this
     * signature distinct.
     */
    public SubwayStationFacility( int platformTypeCode, int doorTypeCode, int toiletTypeCode, boolean crossing, boolean serviceCenter, boolean elevator, boolean parkAndRideLot, boolean parkBicycle, boolean wheelchair, boolean meetingArea, boolean reserveTrain, boolean cultureSpace, boolean touristInformation, boolean minwonKiosk, SubwayLostCenter subwayLostCenter, int defaultMask, DefaultConstructorMarker defaultConstructorMarker ) {
        this( platformTypeCode, doorTypeCode, toiletTypeCode, crossing, serviceCenter, elevator, parkAndRideLot, parkBicycle, wheelchair, meetingArea, reserveTrain, cultureSpace, touristInformation, minwonKiosk, (defaultMask & 16384) != 0 ? null : subwayLostCenter );
    }
}
