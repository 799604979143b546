/*
 * Holds one card of a route search result: a station on a line with times, platform and terminal
 * ids, an express flag, transfer data and a resolved line color, plus an int card type that
 * decides how it is shown. The color is looked up once at construction through DBManager and then
 * kept as an ARGB int, so copies and parcelled instances need no database. Instances cross
 * component boundaries as Parcelables, and writeToParcel and readFromParcel must keep the same
 * field order. Master-id and map-name lookups go through DBManager on every call, using
 * MainActivity's static instance.
 */
package com.kakao.kakaometro.model.result;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.core.content.ContextCompat;

import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.common.SubwayResources;
import com.kakao.subway.domain.route.TransferType;

/**
 * 검색결과의 경로를 표시하는 RouteNode의 Model Class
 */
public class RouteNode implements Parcelable {

    /**
     * Card type codes, grouped by tens by name: summary 0, start cards in the 10s, end cards in
     * the 20s, transfer 30, via and pass in the 40s, and extra cards at 100 and above.
     * isRealStation depends on which codes fall in which group.
     */
    public static final int CARD_TYPE_ROUTE_RESULT_SUMMARY = 0;
    public static final int CARD_TYPE_ROUTE_RESULT_START = 10;
    public static final int CARD_TYPE_ROUTE_RESULT_START_AFTER_TRANSPER = 11;
    public static final int CARD_TYPE_ROUTE_RESULT_START_AFTER_NO_TRANSPER = 12;
    public static final int CARD_TYPE_ROUTE_RESULT_TRANSPER = 30;
    public static final int CARD_TYPE_ROUTE_RESULT_VIA = 40;
    public static final int CARD_TYPE_ROUTE_RESULT_PASS = 41;
    public static final int CARD_TYPE_ROUTE_RESULT_REPORT = 100;
    public static final int CARD_TYPE_ROUTE_RESULT_START_AWAY = 101;
    public static final int CARD_TYPE_ROUTE_RESULT_END = 20;
    public static final int CARD_TYPE_ROUTE_RESULT_END_BEFORE_TRANSPER = 21;
    public static final int CARD_TYPE_UNKNOWN = -1;
    /**
     * Raw Creator needed by Parcelable to rebuild nodes and arrays. It delegates to the Parcel
     * constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public RouteNode createFromParcel(Parcel in) {
            return new RouteNode(in);
        }

        @Override
        public RouteNode[] newArray(int size) {
            return new RouteNode[size];
        }

    };

    private int mType;
    private String mSubwayLine;
    private String mStationId;
    private String mNextStationId;
    private String mStationName;
    /**
     * Departure and arrival times are stored as given; nothing here converts them or checks their
     * unit.
     */
    private int mDepartureTime;
    private int mArrivalTime;
    private String mPlatformId;
    private String mTerminalId;
    private boolean mIsExpressType;

    private int mTransferSeconds;
    private TransferType mTransferType;

    private int mFirstLastTrain;
    /**
     * Holds a resolved ARGB color int, not a resource id.
     */
    private int mLineColor;

    public RouteNode(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies every field through the getters, including the already resolved color, so no
     * DBManager lookup happens. The TransferType reference is copied, not cloned.
     */
    public RouteNode(RouteNode routeNode) {
        this.mType = routeNode.getType();
        this.mSubwayLine = routeNode.getSubwayLine();
        this.mStationId = routeNode.getStationId();
        this.mNextStationId = routeNode.getNextStationId();
        this.mStationName = routeNode.getStationName();
        this.mDepartureTime = routeNode.getDepartureTime();
        this.mArrivalTime = routeNode.getArrivalTime();
        this.mPlatformId = routeNode.getPlatformId();
        this.mTerminalId = routeNode.getTerminalId();
        this.mIsExpressType = routeNode.isExpressType();
        this.mTransferSeconds = routeNode.getTransferSeconds();
        this.mTransferType = routeNode.getTransferType();
        this.mFirstLastTrain = routeNode.getFirstLastTrain();
        this.mLineColor = routeNode.getLineColor();
    }

    public RouteNode(Context con, int cardType, String subwayLine, String stationId, String nextStationId, String stationName, int departureTime, int arrivalTime, String platformId, String terminalId, int trainType, int transferTime, TransferType transferType, int firstLastTrain) {
        this.mType = cardType;
        this.mSubwayLine = subwayLine;
        this.mStationId = stationId;
        this.mNextStationId = nextStationId;
        this.mStationName = stationName;
        this.mDepartureTime = departureTime;
        this.mArrivalTime = arrivalTime;
        this.mPlatformId = platformId;
        this.mTerminalId = terminalId;
        // Only trainType 1 counts as express; any other value, such as 0 or 2, gives false.
        this.mIsExpressType = trainType == 1;
        this.mTransferSeconds = transferTime;
        this.mTransferType = transferType;
        this.mFirstLastTrain = firstLastTrain;

        // The database hex color takes priority, and a null or empty value falls back to the
        // line's color resource. parseColor needs a leading '#', so a stored "FF0000" becomes
        // "#FF0000" and then the int 0xFFFF0000. A malformed hex string makes parseColor throw
        // IllegalArgumentException.
        String lineColor = DBManager.getInstance(con).getLineColor(subwayLine);
        if (lineColor == null || lineColor.isEmpty()) {
            this.mLineColor = ContextCompat.getColor(con, SubwayResources.getSubwayResource(subwayLine, 2));
        } else {
            this.mLineColor = Color.parseColor("#" + lineColor);
        }
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void setType(int cardType) {
        this.mType = cardType;
    }

    public int getType() {
        return mType;
    }

    /**
     * True for start, via, pass and end cards, including the after-transfer, after-no-transfer and
     * before-transfer variants. False for summary, transfer, report, start-away and unknown cards.
     */
    public boolean isRealStation() {
        return mType == CARD_TYPE_ROUTE_RESULT_START
                || mType == CARD_TYPE_ROUTE_RESULT_VIA
                || mType == CARD_TYPE_ROUTE_RESULT_PASS
                || mType == CARD_TYPE_ROUTE_RESULT_END_BEFORE_TRANSPER
                || mType == CARD_TYPE_ROUTE_RESULT_START_AFTER_TRANSPER
                || mType == CARD_TYPE_ROUTE_RESULT_START_AFTER_NO_TRANSPER
                || mType == CARD_TYPE_ROUTE_RESULT_END;
    }

    public int getTransferSeconds() {
        return mTransferSeconds;
    }

    public String getSubwayLine() {
        return mSubwayLine;
    }

    public String getStationId() {
        return mStationId;
    }

    public String getNextStationId() {
        return mNextStationId;
    }

    public String getStationName() {
        return mStationName;
    }

    /**
     * Looked up on every call, not cached. It needs MainActivity.getInstance() to return a live
     * activity.
     */
    public String getMasterStationId() {
        return DBManager.getInstance(MainActivity.getInstance().getApplicationContext()).getMasterStationId(mStationId);
    }

    public int getDepartureTime() {
        return mDepartureTime;
    }

    public int getArrivalTime() {
        return mArrivalTime;
    }

    /**
     * Returns a fixed label only for START_AFTER_TRANSPER cards and null for every other type, so
     * callers must check for null.
     */
    public String getTransferDoor() {
        if (CARD_TYPE_ROUTE_RESULT_START_AFTER_TRANSPER == mType) {
            return "\ud658\uc2b9\ubb38";
        }

        return null;
    }

    // Maps station names to the names used on the subway map
    public String getStationNameForMap() {
        // The name comes from DBManager by station id, not from mStationName. equals is then
        // called on it, so a null result would throw.
        String stationName = DBManager.getInstance(MainActivity.getInstance().getApplicationContext())
                .getStationName(mStationId, 1);
        // The first two rewrites apply only on line "SES26"; the third applies on any line.
        if (stationName.equals("\uc591\ud3c9") && mSubwayLine.equals("SES26")) {
            stationName = "\uc591\ud3c926";
        } else if (stationName.equals("\uc2e0\ucd0c") && mSubwayLine.equals("SES26")) {
            stationName = "\uc2e0\ucd0c26";
        } else if (stationName.equals("\ucd1d\uc2e0\ub300\uc785\uad6c")) {
            stationName = "\uc774\uc218";
        } else if (stationName.indexOf("\uc591\uc0b0\ucea0\ud37c\uc2a4") > 0) {
            stationName = "\ubd80\uc0b0\ub300\uc591\uc0b0\ucea0\ud37c\uc2a4";
        }
        return stationName;
    }

    public String getPlatformId() {
        return mPlatformId;
    }

    public String getTerminalId() {
        return mTerminalId;
    }

    public boolean isExpressType() {
        return mIsExpressType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match readFromParcel exactly. The boolean is written as 1 or 0, and
     * TransferType goes through writeSerializable.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mType);
        parcel.writeString(mSubwayLine);
        parcel.writeString(mStationId);
        parcel.writeString(mNextStationId);
        parcel.writeString(mStationName);
        parcel.writeInt(mDepartureTime);
        parcel.writeInt(mArrivalTime);
        parcel.writeString(mPlatformId);
        parcel.writeString(mTerminalId);
        parcel.writeInt(mIsExpressType ? 1 : 0);
        parcel.writeInt(mTransferSeconds);
        parcel.writeSerializable(mTransferType);
        parcel.writeInt(mFirstLastTrain);
        parcel.writeInt(mLineColor);
    }

    /**
     * Public, so the Parcel constructor can fill this instance. It reads in the same order
     * writeToParcel wrote.
     */
    public void readFromParcel(Parcel parcel) {
        mType = parcel.readInt();
        mSubwayLine = parcel.readString();
        mStationId = parcel.readString();
        mNextStationId = parcel.readString();
        mStationName = parcel.readString();
        mDepartureTime = parcel.readInt();
        mArrivalTime = parcel.readInt();
        mPlatformId = parcel.readString();
        mTerminalId = parcel.readString();
        // Any value other than 1 reads back as false.
        mIsExpressType = parcel.readInt() == 1;
        mTransferSeconds = parcel.readInt();
        mTransferType = (TransferType) parcel.readSerializable();
        mFirstLastTrain = parcel.readInt();
        mLineColor = parcel.readInt();
    }

    public TransferType getTransferType() {
        return mTransferType;
    }

    public int getFirstLastTrain() {
        return mFirstLastTrain;
    }

}
