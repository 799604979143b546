/*
 * Pairs two NearTrainDoor entries, pre and next, and parcels them as nested Parcelables. Writing
 * stores pre then next, and reading restores them in that order, so swapping either side would
 * exchange the two.
 */
package com.kakao.kakaometro.model.netModel.subway;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

/**
 * 이전역, 다음역에 따른 승하차 번호
 */
@Getter
@Setter
public final class NearTrainDoors implements Parcelable {

    public static final CREATOR CREATOR = new CREATOR( null );

    public static final class CREATOR implements Parcelable.Creator<NearTrainDoors> {

        public CREATOR( DefaultConstructorMarker marker ) {
            this();
        }

        private CREATOR() {
        }

        @Override
        public NearTrainDoors createFromParcel( Parcel parcel ) {
            Intrinsics.checkNotNullParameter( parcel, "parcel" );
            return new NearTrainDoors( parcel );
        }

        @Override
        public NearTrainDoors[] newArray( int size ) {
            return new NearTrainDoors[size];
        }
    }

    private NearTrainDoor pre;
    private NearTrainDoor next;

    public NearTrainDoors() {
    }

    public final NearTrainDoor getNext() {
        return this.next;
    }

    public final NearTrainDoor getPre() {
        return this.pre;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int flags ) {
        Intrinsics.checkNotNullParameter( parcel, "parcel" );
        // writeParcelable records each object's class name before its contents and writes a null
        // field as a null marker, so either side may be absent.
        parcel.writeParcelable( this.pre, flags );
        parcel.writeParcelable( this.next, flags );
    }

    public NearTrainDoors( Parcel parcel ) {
        Intrinsics.checkNotNullParameter( parcel, "parcel" );
        // The NearTrainDoor class loader lets readParcelable resolve the stored class name; a null
        // written earlier comes back as null.
        this.pre = (NearTrainDoor) parcel.readParcelable( NearTrainDoor.class.getClassLoader() );
        this.next = (NearTrainDoor) parcel.readParcelable( NearTrainDoor.class.getClassLoader() );
    }
}
