/*
 * Holds one node of a route result and moves it between components as a Parcelable. Its data is a
 * type code, line and station identifiers, times, terminal, running type, transfer data, map point
 * and resolved line color. A node is built in one of two ways: from parsed values plus a Context,
 * which resolves the line color once, or from a Parcel. In the Parcel case, readFromParcel
 * restores the fields in exactly the order writeToParcel wrote them. RouteResult filters and draws
 * nodes by their type code, and isRealStation separates the station types from the other codes.
 */
package app.route;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.kakao.kakaometro.ui.common.SubwayResources;

public class RouteNode implements Parcelable
{
	/** 노드의 종류를 정의 하는 상수 */
	public static final int CARD_TYPE_UNKNOWN = -1;
	/**
	 * Codes are grouped by value: 10–12 are start variants, 20–21 end variants, 30 transfer, and
	 * 40–41 via and pass, while 0, 100 and 101 sit outside these groups. isRealStation and
	 * RouteResult test these exact values, so changing one changes how nodes are filtered and
	 * drawn.
	 */
	public static final int CARD_TYPE_ROUTE_RESULT_SUMMARY = 0;
	public static final int CARD_TYPE_ROUTE_RESULT_START = 10;
	public static final int CARD_TYPE_ROUTE_RESULT_START_AFTER_TRANSPER = 11;
	public static final int CARD_TYPE_ROUTE_RESULT_START_AFTER_NO_TRANSPER = 12;
	public static final int CARD_TYPE_ROUTE_RESULT_TRANSPER = 30;
	public static final int CARD_TYPE_ROUTE_RESULT_VIA = 40;
	public static final int CARD_TYPE_ROUTE_RESULT_PASS = 41;
	public static final int CARD_TYPE_ROUTE_RESULT_END = 20;
	public static final int CARD_TYPE_ROUTE_RESULT_END_BEFORE_TRANSPER = 21;

	public static final int CARD_TYPE_ROUTE_RESULT_REPORT = 100;
	public static final int CARD_TYPE_ROUTE_RESULT_START_AWAY = 101;

	private int type;
	private String subwayLine;
	private String lineName;
	private String stationId;
	private String stationCode;
	private String stationName;
	private int departureTime;
	private int arrivalTime;
	private String terminalId;
	private String terminalName;
	private String extraInfo;
	private String trainRunningType;
	private int transferSeconds;

	/**
	 * A resolved color int, not a resource id: it is computed once in the Context constructor and
	 * carried through the parcel, so the Parcel constructor needs no Context.
	 */
	private int lineColor;
	/**
	 * pointX and pointY are copied from the Point passed to the Context constructor.
	 */
	private int pointX;
	private int pointY;
	private String transferType;
	private int firstLastTrain;

	/**
	 * Rebuilds a node written by writeToParcel; CREATOR calls this.
	 */
	public RouteNode(Parcel in)
	{
		readFromParcel(in);
	}

	public int getArrivalTime()
	{
		return arrivalTime;
	}

	public int getDepartureTime()
	{
		return departureTime;
	}

	public int getFirstLastTrain()
	{
		return firstLastTrain;
	}

	public int getLineColor()
	{
		return lineColor;
	}

	public String getLineName()
	{
		return lineName;
	}

	public int getPointX()
	{
		return pointX;
	}

	public int getPointY()
	{
		return pointY;
	}

	public String getStationId()
	{
		return stationId;
	}

	public String getStationName()
	{
		return stationName;
	}

	public String getSubwayLine()
	{
		return subwayLine;
	}

	public String getTerminalId()
	{
		return terminalId;
	}

	public String getTerminalName()
	{
		return terminalName;
	}

	public String getTrainRunningType()
	{
		return trainRunningType;
	}

	public int getTransferSeconds()
	{
		return transferSeconds;
	}

	public String getTransferType()
	{
		return transferType;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * TextUtils.equals returns false when only one side is null, so a node with a null running
	 * type matches none of the three codes.
	 */
	public boolean isDirectType()
	{
		return TextUtils.equals(trainRunningType, "AREX");
	}

	public boolean isExpressType()
	{
		return TextUtils.equals(trainRunningType, "EXP");
	}

	public boolean isLimitedExpressType()
	{
		return TextUtils.equals(trainRunningType, "LIM");
	}

	/**
	 * True for the start, pass, via and end variants; false for UNKNOWN, SUMMARY, TRANSPER,
	 * REPORT, START_AWAY and any other value. RouteResult.getRouteHtml skips non-real nodes
	 * entirely, so they add no station, line or marker.
	 */
	public boolean isRealStation()
	{
		switch (type)
		{
		case CARD_TYPE_ROUTE_RESULT_START:
		case CARD_TYPE_ROUTE_RESULT_START_AFTER_TRANSPER:
		case CARD_TYPE_ROUTE_RESULT_START_AFTER_NO_TRANSPER:
		case CARD_TYPE_ROUTE_RESULT_PASS:
		case CARD_TYPE_ROUTE_RESULT_VIA:
		case CARD_TYPE_ROUTE_RESULT_END:
		case CARD_TYPE_ROUTE_RESULT_END_BEFORE_TRANSPER:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Read order must match writeToParcel exactly, including extraInfo before terminalId. Parcel
	 * values carry no names, so two swapped reads of the same kind put data in the wrong field,
	 * and a kind mismatch corrupts every later read.
	 */
	public void readFromParcel(Parcel in)
	{
		type = in.readInt();
		subwayLine = in.readString();
		lineName = in.readString();
		stationId = in.readString();
		stationCode = in.readString();
		stationName = in.readString();
		departureTime = in.readInt();
		arrivalTime = in.readInt();
		extraInfo = in.readString();
		terminalId = in.readString();
		terminalName = in.readString();
		trainRunningType = in.readString();
		transferSeconds = in.readInt();
		pointX = in.readInt();
		pointY = in.readInt();
		lineColor = in.readInt();
		transferType = in.readString();
		firstLastTrain = in.readInt();
	}

	/**
	 * Apart from readFromParcel, type is the only field that can be changed after construction.
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * 0 declares that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes every field, including stationCode and extraInfo, which have no getters, in the order
	 * readFromParcel expects; flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(type);
		dest.writeString(subwayLine);
		dest.writeString(lineName);
		dest.writeString(stationId);
		dest.writeString(stationCode);
		dest.writeString(stationName);
		dest.writeInt(departureTime);
		dest.writeInt(arrivalTime);
		dest.writeString(extraInfo);
		dest.writeString(terminalId);
		dest.writeString(terminalName);
		dest.writeString(trainRunningType);
		dest.writeInt(transferSeconds);
		dest.writeInt(pointX);
		dest.writeInt(pointY);
		dest.writeInt(lineColor);
		dest.writeString(transferType);
		dest.writeInt(firstLastTrain);
	}

	/**
	 * A raw-typed creator as the Parcelable contract requires; createFromParcel delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public RouteNode createFromParcel(Parcel in)
		{
			return new RouteNode(in);
		}

		public RouteNode[] newArray(int size)
		{
			return new RouteNode[size];
		}
	};

	// -----------------------------------------------------------

	/**
	 * @param tranferSeconds
	 *            환승에 필요한 시간(초)
	 */
	public RouteNode(Context context, int type, String subwayLine, String lineName, String stationId, String stationCode,
			String stationName, int departureTime, int arrivalTime, String terminalId, String terminalName,
			String trainRunningType, int tranferSeconds, String transferType, int firstLastTrain, Point point)
	{
		// point must be non-null because its x and y are read directly; extraInfo is not a
		// parameter and stays null on nodes built here.
		this.type = type;
		this.subwayLine = subwayLine;
		this.lineName = lineName;
		this.stationId = stationId;
		this.stationCode = stationCode;
		this.stationName = stationName;
		this.departureTime = departureTime;
		this.arrivalTime = arrivalTime;
		this.terminalId = terminalId;
		this.terminalName = terminalName;
		this.trainRunningType = trainRunningType;
		this.transferSeconds = tranferSeconds;
		this.transferType = transferType;
		this.firstLastTrain = firstLastTrain;

		this.pointX = point.x;
		this.pointY = point.y;

		// Looks up a color resource id for subwayLine through SubwayResources, then turns it into
		// a color int with ContextCompat.getColor.
		this.lineColor = ContextCompat.getColor(context,
				SubwayResources.getSubwayResource(subwayLine, 2));
	}
}
