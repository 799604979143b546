/*
 * Holds one boarding door number together with the direction names it applies to, taken from the
 * JSON keys direction_names and door_no, and is parcelable for passing between Android components.
 * The list is written before the door number and read back in the same order.
 */
package com.kakao.kakaometro.model.netModel.subway;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

import com.google.gson.annotations.SerializedName;

/**
 * 승강장 승하차 번호
 */
@Getter
@Setter
public final class NearTrainDoor implements Parcelable {

    public static final CREATOR CREATOR = new CREATOR( null );

    public static final class CREATOR implements Parcelable.Creator<NearTrainDoor> {

        public CREATOR( DefaultConstructorMarker marker ) {
            this();
        }

        private CREATOR() {
        }

        @Override
        public NearTrainDoor createFromParcel( Parcel parcel ) {
            // Throws if handed a null parcel; otherwise all reading is delegated to the Parcel
            // constructor.
            Intrinsics.checkNotNullParameter( parcel, "parcel" );
            return new NearTrainDoor( parcel );
        }

        @Override
        public NearTrainDoor[] newArray( int size ) {
            return new NearTrainDoor[size];
        }
    }

    @SerializedName("direction_names")
    private ArrayList<String> directionNames;
    @SerializedName("door_no")
    private String doorNo;

    public NearTrainDoor() {
    }

    public final ArrayList<String> getDirectionNames() {
        return this.directionNames;
    }

    public final String getDoorNo() {
        return this.doorNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int flags ) {
        Intrinsics.checkNotNullParameter( parcel, "parcel" );
        parcel.writeStringList( this.directionNames );
        parcel.writeString( this.doorNo );
    }

    public NearTrainDoor( Parcel parcel ) {
        Intrinsics.checkNotNullParameter( parcel, "parcel" );
        // The list is created here and filled in place by readStringList, so directionNames is
        // never null on an instance rebuilt from a parcel.
        this.directionNames = new ArrayList<>();
        parcel.readStringList( this.directionNames );
        this.doorNo = parcel.readString();
    }
}
