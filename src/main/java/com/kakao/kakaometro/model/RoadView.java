/*
 * Carries one road-view panorama entry (ids, integer position, file name, pan and tilt), copied
 * field by field to and from a Parcel.
 */
package com.kakao.kakaometro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain data holder; fields are public and unchecked. Parcelable so that it travels inside an
 * exit's SubwayExitInfo.
 */
public class RoadView implements Parcelable {
    public int panoid;
    public int x;
    public int y;
    public String filename;
    public double pan;
    public int tilt;

    public RoadView() {
    }

    /**
     * Reads in the exact order writeToParcel writes. Reordering one side without the other
     * scrambles every field after the change.
     */
    protected RoadView(Parcel in) {
        panoid = in.readInt();
        x = in.readInt();
        y = in.readInt();
        filename = in.readString();
        pan = in.readDouble();
        tilt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(panoid);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeString(filename);
        dest.writeDouble(pan);
        dest.writeInt(tilt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static Creator that the Parcelable framework needs to rebuild single objects and arrays from
     * a Parcel.
     */
    public static final Creator<RoadView> CREATOR = new Creator<RoadView>() {
        @Override
        public RoadView createFromParcel(Parcel in) {
            return new RoadView(in);
        }

        @Override
        public RoadView[] newArray(int size) {
            return new RoadView[size];
        }
    };
}
