/*
 * Parcelable holder of four strings for a route section: platform number, fast transfer info, fast
 * alighting info and door direction. writeToParcel and the Parcel constructor handle the fields in
 * the same order, and CREATOR rebuilds instances from a Parcel. getDoorCode turns the door
 * direction into a one-character code.
 */
package com.kakao.kakaometro.model.netModel.route;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

public final class SectionDoorInfo implements Parcelable {
    private String platformNo;
    private String fastTransferInfo;
    private String fastAlightingInfo;
    private String doorDirection;

    public SectionDoorInfo() {
    }

    /**
     * After the null check, reads the four strings in the order writeToParcel wrote them. All four
     * are strings, so a change of order on one side would swap values without any error.
     */
    public SectionDoorInfo(Parcel parcel) {
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.platformNo = parcel.readString();
        this.fastTransferInfo = parcel.readString();
        this.fastAlightingInfo = parcel.readString();
        this.doorDirection = parcel.readString();
    }

    /**
     * Returns 0 because the written fields are only strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Maps "LEFT" to "1", "RIGHT" to "2" and "BOTH" to "3"; any other value, null included, gives
     * "0". areEqual accepts null without throwing.
     */
    public final String getDoorCode() {
        // LEFT, BOTH and RIGHT are distinct strings, so the order of these checks does not change
        // the result.
        if (Intrinsics.areEqual(this.doorDirection, "LEFT")) {
            return "1";
        }
        if (Intrinsics.areEqual(this.doorDirection, "BOTH")) {
            return "3";
        }
        return Intrinsics.areEqual(this.doorDirection, "RIGHT") ? "2" : "0";
    }

    public final String getDoorDirection() {
        return this.doorDirection;
    }

    public final String getFastAlightingInfo() {
        return this.fastAlightingInfo;
    }

    public final String getFastTransferInfo() {
        return this.fastTransferInfo;
    }

    public final String getPlatformNo() {
        return this.platformNo;
    }

    public final void setDoorDirection(String doorDirection) {
        this.doorDirection = doorDirection;
    }

    public final void setFastAlightingInfo(String fastAlightingInfo) {
        this.fastAlightingInfo = fastAlightingInfo;
    }

    public final void setFastTransferInfo(String fastTransferInfo) {
        this.fastTransferInfo = fastTransferInfo;
    }

    public final void setPlatformNo(String platformNo) {
        this.platformNo = platformNo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // checkNotNullParameter throws at once on a null parcel, before any field is written.
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.platformNo);
        parcel.writeString(this.fastTransferInfo);
        parcel.writeString(this.fastAlightingInfo);
        parcel.writeString(this.doorDirection);
    }

    /**
     * Android looks up this public static CREATOR field to unparcel; the null marker argument only
     * selects the public constructor.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    public static final class CREATOR implements Parcelable.Creator<SectionDoorInfo> {
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        private CREATOR() {
        }

        @Override
        public SectionDoorInfo createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new SectionDoorInfo(parcel);
        }

        @Override
        public SectionDoorInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the platform then fills.
            return new SectionDoorInfo[size];
        }
    }
}
