/*
 * Carries three yes/no flags for one subway exit's facilities and moves them across an Android
 * Parcel. writeToParcel emits one byte per flag in the order elevator, escalator, wheelchair. The
 * Parcel constructor reads them back in that same order, so the two must change together. The
 * nested CREATOR is the entry point the platform uses to rebuild an instance from a parcel.
 */
package com.kakao.kakaometro.model.netModel.subway;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 출구번호별 편의시설
 */
public final class ExitFacilities implements Parcelable {

    public static final CREATOR CREATOR = new CREATOR( null );

    public static final class CREATOR implements Parcelable.Creator<ExitFacilities> {

        /**
         * Takes an unused marker and only delegates to the private constructor; it exists so the
         * static CREATOR field can be built.
         */
        public CREATOR( DefaultConstructorMarker marker ) {
            this();
        }

        private CREATOR() {
        }

        @Override
        public ExitFacilities createFromParcel( Parcel parcel ) {
            Intrinsics.checkNotNullParameter( parcel, "parcel" );
            return new ExitFacilities( parcel );
        }

        @Override
        public ExitFacilities[] newArray( int size ) {
            return new ExitFacilities[size];
        }
    }

    private boolean elevator;
    private boolean escalator;
    private boolean wheelchair;

    public ExitFacilities() {
    }

    public final boolean getElevator() {
        return this.elevator;
    }

    public final boolean getEscalator() {
        return this.escalator;
    }

    public final boolean getWheelchair() {
        return this.wheelchair;
    }

    public final void setElevator( boolean elevator ) {
        this.elevator = elevator;
    }

    public final void setEscalator( boolean escalator ) {
        this.escalator = escalator;
    }

    public final void setWheelchair( boolean wheelchair ) {
        this.wheelchair = wheelchair;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int flags ) {
        Intrinsics.checkNotNullParameter( parcel, "parcel" );
        // Each flag becomes byte 1 or 0; for example, elevator true, escalator false and
        // wheelchair true are written as 1, 0, 1.
        parcel.writeByte( this.elevator ? (byte) 1 : (byte) 0 );
        parcel.writeByte( this.escalator ? (byte) 1 : (byte) 0 );
        parcel.writeByte( this.wheelchair ? (byte) 1 : (byte) 0 );
    }

    public ExitFacilities( Parcel parcel ) {
        Intrinsics.checkNotNullParameter( parcel, "parcel" );
        // Any nonzero byte reads as true, so only a 0 byte yields false.
        byte b = (byte) 0;
        this.elevator = parcel.readByte() != b;
        this.escalator = parcel.readByte() != b;
        this.wheelchair = parcel.readByte() != b;
    }
}
