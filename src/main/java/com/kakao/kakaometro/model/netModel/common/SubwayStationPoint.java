/*
 * Parcelable point that holds integer x and y plus a lang string. Instances cross component
 * boundaries by writing those three fields to a Parcel and reading them back in a fixed order.
 * CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.kakao.kakaometro.model.netModel.common;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.os.Parcel;
import android.os.Parcelable;

public final class SubwayStationPoint implements Parcelable {
    private int x;

    private int y;

    private String lang;


    public SubwayStationPoint() {
    }

    /**
     * Reads x, y and then lang, the same order that writeToParcel writes them. Changing the order
     * on one side only would put values into the wrong fields.
     */
    public SubwayStationPoint(Parcel parcel) {
        this();
        x = parcel.readInt();
        y = parcel.readInt();
        lang = parcel.readString();
    }

    public final String getLang() {
        return lang;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setLang(String lang) {
        this.lang = lang;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(x);
        parcel.writeInt(y);
        parcel.writeString(lang);
    }

    /**
     * Android finds the creator through this public static field named CREATOR; the null argument
     * only selects the marker constructor.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    public static final class CREATOR implements Parcelable.Creator<SubwayStationPoint> {
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        private CREATOR() {
        }

        @Override
        public SubwayStationPoint createFromParcel(Parcel parcel) {
            return new SubwayStationPoint(parcel);
        }

        @Override
        public SubwayStationPoint[] newArray(int size) {
            return new SubwayStationPoint[size];
        }
    }
}
