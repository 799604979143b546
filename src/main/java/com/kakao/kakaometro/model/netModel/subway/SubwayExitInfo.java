/*
 * Describes one station exit: its point, facility flags, landmark names, road-view data, nearby
 * bus stops, boarding doors and exit number, as filled from JSON and carried across an Android
 * Parcel. writeToParcel emits the seven fields in a fixed order, and the Parcel constructor reads
 * them back in exactly that order with matching calls. Adding or moving a field therefore means
 * editing both. Nested objects travel as Parcelables, while the bus stop list travels as a typed
 * list.
 */
package com.kakao.kakaometro.model.netModel.subway;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.kakao.kakaometro.model.RoadView;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.kakaometro.model.netModel.bus.BusStop;
import com.kakao.kakaometro.model.netModel.common.SubwayStationPoint;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

import com.google.gson.annotations.SerializedName;

/**
 *  지하철역 출구정보
 */
@Getter
@Setter
public final class SubwayExitInfo implements Parcelable {

    public static final CREATOR CREATOR = new CREATOR( null );

    public static final class CREATOR implements Parcelable.Creator<SubwayExitInfo> {

        public CREATOR( DefaultConstructorMarker marker ) {
            this();
        }

        private CREATOR() {
        }

        @Override
        public SubwayExitInfo createFromParcel( Parcel parcel ) {
            Intrinsics.checkNotNullParameter( parcel, "parcel" );
            return new SubwayExitInfo( parcel );
        }

        @Override
        public SubwayExitInfo[] newArray( int size ) {
            return new SubwayExitInfo[size];
        }
    }

    private SubwayStationPoint point;
    private ExitFacilities facilities;
    private ArrayList<String> landmarks;
    private RoadView roadview;
    private ArrayList<BusStop> busstops;
    @SerializedName("near_train_doors")
    private NearTrainDoors nearTrainDoors;
    @SerializedName("exit_no")
    private String exitNo;

    public SubwayExitInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int flags ) {
        Intrinsics.checkNotNullParameter( parcel, "parcel" );
        parcel.writeParcelable( this.point, flags );
        parcel.writeParcelable( this.facilities, flags );
        parcel.writeStringList( this.landmarks );
        parcel.writeParcelable( this.roadview, flags );
        // writeTypedList stores only each element's contents, not its class name, so every element
        // must be read back as a BusStop; a null list round-trips as null.
        parcel.writeTypedList( this.busstops );
        parcel.writeParcelable( this.nearTrainDoors, flags );
        parcel.writeString( this.exitNo );
    }

    public SubwayExitInfo( Parcel parcel ) {
        Intrinsics.checkNotNullParameter( parcel, "parcel" );
        this.point = (SubwayStationPoint) parcel.readParcelable( SubwayStationPoint.class.getClassLoader() );
        this.facilities = (ExitFacilities) parcel.readParcelable( ExitFacilities.class.getClassLoader() );
        // createStringArrayList returns a new list, or null when a null list was written, so
        // landmarks can be null after reading.
        this.landmarks = parcel.createStringArrayList();
        this.roadview = (RoadView) parcel.readParcelable( RoadView.class.getClassLoader() );
        this.busstops = parcel.createTypedArrayList( BusStop.CREATOR );
        this.nearTrainDoors = (NearTrainDoors) parcel.readParcelable( NearTrainDoors.class.getClassLoader() );
        this.exitNo = parcel.readString();
    }
}
