/*
 * Parcelable subclass of the shared bus-stop model. writeToParcel flattens the inherited fields,
 * and CREATOR builds a new instance by reading them back in the same order. Each boolean travels
 * as one byte.
 */
package com.kakao.kakaometro.model.netModel.bus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bus stop near a station exit (the fields of net.ixtetra.subway.net.bus.BusStop), parcelable
 * so that the exits can travel to the map screen.
 */
public class BusStop extends net.ixtetra.subway.net.bus.BusStop implements Parcelable {

    /**
     * Reads must mirror writeToParcel field for field and type for type. Moving or dropping one
     * read on either side shifts every later value and garbles the rebuilt stop.
     */
    public static final Creator<BusStop> CREATOR = new Creator<BusStop>() {
        @Override
        public BusStop createFromParcel(Parcel in) {
            BusStop stop = new BusStop();
            stop.nextLinkSpeed = in.readInt();
            stop.id = in.readString();
            stop.x = in.readInt();
            stop.y = in.readInt();
            stop.name = in.readString();
            // Any byte other than 0 reads as true, which matches the 1 or 0 written for realtime
            // and virtual.
            stop.realtime = in.readByte() != 0;
            stop.direction = in.readString();
            stop.itsId = in.readString();
            stop.virtual = in.readByte() != 0;
            return stop;
        }

        @Override
        public BusStop[] newArray(int size) {
            return new BusStop[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nextLinkSpeed);
        dest.writeString(id);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeString(name);
        dest.writeByte((byte) (realtime ? 1 : 0));
        dest.writeString(direction);
        dest.writeString(itsId);
        dest.writeByte((byte) (virtual ? 1 : 0));
    }
}
