/*
 * Keeps the per-widget state of a subway-arrival home screen widget and turns a network arrival
 * response into display status codes. The constructor loads the widget's stored preference record
 * by widget id. It copies type, direction, branch, opacity and emoticon into fields, and station
 * getters map the "Undefined" placeholder to null. requestArrivalInfo clears the slot fields,
 * stores the realtime flag and the up and down arrival lists, persists the refresh time, and then
 * reports to the callback. setArrivalInfo later turns those lists into status1 and status2. The
 * setters for alarm count, status, refresh time and type write the record back through
 * SharedPreferenceUtils.
 */
package net.ixtetra.subway.appwidget;

import net.ixtetra.subway.R;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.advertising.AnalyticsEvents;

import app.network.KakaoApi;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.text.TextUtils;

import com.kakao.kakaometro.model.netModel.arrivalInfo.VehicleArrival;
import com.kakao.kakaometro.model.netModel.subway.TimeAndArrival;
import com.kakao.kakaometro.model.netModel.subway.TimeAndArrivalResult;

import java.util.ArrayList;
import java.util.Date;

import app.util.ResourceUtils;
import app.util.Logger2;

import net.ixtetra.subway.appwidget.util.SharedPreferenceUtils;

import app.station.DirectionInfo;

public class SubwayAppWidgetModel {

	/**
	 * Placeholder stored for unset preference strings; the getters below return null whenever a
	 * field equals it.
	 */
	private static final String DEFAULT_PREF_VALUE = "Undefined";

	protected String widgetType;

	protected int widgetOpacity;

	/**
	 * Status codes set by setArrivalInfo: -1 means no list was received, 0 means an empty list and
	 * 1 means at least one arrival.
	 */
	protected int status1 = 1;
	protected String traintype1, direction1;
	protected int arrivalTime1 = -1;
	protected String arrivalMsg1;

	protected String traintype2, direction2;
	protected int arrivalTime2 = -1;
	protected String arrivalMsg2;
	protected int status2 = 1;

	protected String right_traintype1, rightDirection1;
	protected int rightArrivalTime1 = -1;
	protected String rightArrivalMsg1;
	protected String right_traintype2, rightDirection2;
	protected int rightArrivalTime2 = -1;
	protected String rightArrivalMsg2;

	/**
	 * Realtime flag and arrival lists from the last successful response; initData does not clear
	 * the lists, so after a failed response they still hold the previous fetch's lists.
	 */
	protected boolean mIsRealtime;
	protected ArrayList<VehicleArrival> mUpArrivals;
	protected ArrayList<VehicleArrival> mDownArrivals;

	// 기타 항목들
	protected boolean isLeft = !false;
	protected boolean isBranch = false;
	protected int emoticonIndex = 0;

	private AppWidgetManager appWidgetManager;
	private int appWidgetId;
	private Context context;

	private SubwayAppWidgetPreferenceModel preferenceModel = null;

	/**
	 * init loads the stored record at once, so the getters work right after construction;
	 * preferenceModel stays null if nothing is stored for this id.
	 */
	public SubwayAppWidgetModel(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		this.context = context;
		this.appWidgetId = appWidgetId;
		this.appWidgetManager = appWidgetManager;

		init(context);
	}

	private void init(Context context) {
		updatePreferenceModel(context, getAppWidgetId());
	}

	/**
	 * Resets both left slots and both right slots to train type "G", no direction, time -1 and no
	 * message, and clears the realtime flag.
	 */
	private void initData() {
		status1 = 1;
		traintype1 = "G";
		direction1 = null;
		arrivalTime1 = -1;
		arrivalMsg1 = null;

		traintype2 = "G";
		direction2 = null;
		arrivalTime2 = -1;
		arrivalMsg2 = null;
		status2 = 1;

		right_traintype1 = "G";
		rightDirection1 = null;
		rightArrivalTime1 = -1;
		rightArrivalMsg1 = null;
		right_traintype2 = "G";
		rightDirection2 = null;
		rightArrivalTime2 = -1;
		rightArrivalMsg2 = null;

		mIsRealtime = false;
	}

	/**
	 * Two-direction mode holds only for an exact match with the 4x1 type; it decides how many
	 * status slots isFinished and setArrivalInfo use.
	 */
	public boolean bi_Direction() {
		return widgetType.equals("appwidget_4x1_type");
	}

	protected int getAlarmCountToDimText() {
		return getPreferenceModel().getAlarmCountToDimText();
	}

	public int getAppWidgetId() {
		return appWidgetId;
	}

	public AppWidgetManager getAppWidgetManager() {
		return appWidgetManager;
	}

	public int getArrivalTime1() {
		return arrivalTime1;
	}

	public int getArrivalTime2() {
		return arrivalTime2;
	}

	public Context getContext() {
		return context;
	}

	public String getDirection1() {
		return direction1;
	}

	public String getDirection2() {
		return direction2;
	}

	/**
	 * Plain string concatenation, so a name "A" with id "12" gives "A(12)", and unset values give
	 * "null(null)".
	 */
	public String getFormattedStationName() {
		return getName() + "(" + getStationId() + ")";
	}

	public boolean getIsBranch() {
		return isBranch;
	}

	public boolean getIsLeft() {
		return isLeft;
	}

	/**
	 * Falls back to defaultValue when no station is configured or the stored time is 0 or less,
	 * which is the value of a record that has never been refreshed.
	 */
	protected long getLastRefreshTime(long defaultValue) {
		if (!isAvailable()) {
			return defaultValue;
		}

		long time = getPreferenceModel().getLastRefreshTime();
		if (time > 0) {
			return time;
		}

		return defaultValue;
	}

	public String getLeftStationId() {
		// 왼쪽 역 ID 가져오기
		if (preferenceModel == null ||
			TextUtils.equals(preferenceModel.getLeftStationIds(), DEFAULT_PREF_VALUE)) {
			return null;
		}
		return preferenceModel.getLeftStationIds();

	}

	public String getLineId() {
		if (preferenceModel == null ||
			TextUtils.equals(preferenceModel.getLineId(), DEFAULT_PREF_VALUE)) {
			return null;
		}
		return preferenceModel.getLineId();
	}

	public String getName() {
		if (preferenceModel == null ||
			TextUtils.equals(preferenceModel.getName(), DEFAULT_PREF_VALUE)) {
			return null;
		}
		return preferenceModel.getName();
	}

	public SubwayAppWidgetPreferenceModel getPreferenceModel() {
		return preferenceModel;
	}

	public String getRightStationId() {
		// 오른쪽 역 ID 가져오기
		if (preferenceModel == null ||
			TextUtils.equals(preferenceModel.getRightStationIds(), DEFAULT_PREF_VALUE)) {
			return null;
		}
		return preferenceModel.getRightStationIds();
	}

	/**
	 * Station id used by requestArrivalInfo; null means no station has been configured.
	 */
	public String getStationId() {
		if (preferenceModel == null ||
			TextUtils.equals(preferenceModel.getId(), DEFAULT_PREF_VALUE)) {
			return null;
		}
		return preferenceModel.getId();
	}

	public String getWidgetType() {
		return widgetType;
	}

	/**
	 * Uses substring matching, unlike the exact match in bi_Direction; any type that contains
	 * neither the 1x1 nor the 2x1 key gets the 4x1 label.
	 */
	public String getWidgetTypeName() {
		if (widgetType.contains("appwidget_1x1_type")) {
			return ResourceUtils.getString(R.string.kakaometro_appwidget_firebase_1x1);
		} else if (widgetType.contains("appwidget_2x1_type")) {
			return ResourceUtils.getString(R.string.kakaometro_appwidget_firebase_2x1);
		} else {
			return ResourceUtils.getString(R.string.kakaometro_appwidget_firebase_4x1);
		}
	}

	/**
	 * A station is configured only when a record exists and its id is not the placeholder.
	 */
	public boolean isAvailable() {
		return preferenceModel != null && !TextUtils.equals(preferenceModel.getId(), DEFAULT_PREF_VALUE);
	}

	/**
	 * Status -1 (no list received) does not count as finished, so a 4x1 widget is finished only
	 * when both lists arrived empty.
	 */
	public boolean isFinished() {
		if (bi_Direction()) {
			// 4x1 형태
			return status1 == 0 && status2 == 0;
		} else {
			return status1 == 0;
		}
	}

	/**
	 * True only for a non-realtime response whose up list is empty; realtime data or a missing
	 * list always gives false.
	 */
	public boolean isLeftFinished() {
		// 왼쪽 정보의 종료 여부
		if (!mIsRealtime && mUpArrivals != null) {
			return mUpArrivals.size() == 0;
		}

		return false;
	}

	public boolean isRealtime() {
		return mIsRealtime;
	}

	public boolean isRightFinished() {
		if (!mIsRealtime && mDownArrivals != null) {
			return mDownArrivals.size() == 0;
		}

		return false;
	}

	/**
	 * Returns without calling the callback when no station id is set. Results arrive on the main
	 * thread. Success needs HTTP-style code 200 and a non-null arrival; any other code goes to
	 * onError(code), and a stream error goes to onError(-1). Analytics events are sent only when a
	 * widget manager is present, labeled 양방향 for 4x1, otherwise 상행 or 하행 by isLeft.
	 */
	public void requestArrivalInfo(final Context context, String railOprIsttCd, final SubwayAppWidgetController.Callback callback) {
		String stationId = getStationId();
		if (stationId == null || stationId.isEmpty()) {
			return;
		}

		KakaoApi.fetchArrivalInfo(stationId, railOprIsttCd, true)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(param -> {
				boolean isSucceeded = false;

				// Slots are cleared before the response code is checked, so even a failed response
				// leaves them reset.
				initData();
				if (param.getCode() == 200 && param.getArrival() != null) {
					isSucceeded = true;

					TimeAndArrival arrival = param.getArrival();

					mIsRealtime = arrival.getRealtime();
					mUpArrivals = arrival.getUpVehicleArrivals();
					mDownArrivals = arrival.getDownVehicleArrivals();

					// The refresh time is persisted before onSuccess, so the callback already sees
					// the new time.
					setLastRefreshTime((new Date()).getTime());
					callback.onSuccess();

					if (appWidgetManager != null) {
						AnalyticsEvents.AppWidgetRefresh_addEvent(getFormattedStationName(),
							getWidgetTypeName(),
							(bi_Direction() ? "양방향" : (isLeft ? "상행" : "하행")),
							"success");
					}
				}

				if (!isSucceeded) {
					callback.onError(param.getCode());
				}
			}, param -> {
				callback.onError(-1);
				if (appWidgetManager != null) {
					AnalyticsEvents.AppWidgetRefresh_addEvent(stationId,
						getWidgetTypeName(),
						(bi_Direction() ? "양방향" : (isLeft ? "상행" : "하행")),
						param.toString());
				}
			});
	}

	/**
	 * Precondition: a preference record must be loaded; the status is written into it and the
	 * whole record is saved.
	 */
	public void saveStatus(int i) {
		SubwayAppWidgetPreferenceModel model = getPreferenceModel();
		model.setWidgetStatus(i);
		SharedPreferenceUtils.savePreference(getContext(), model);
	}

	protected void setAlarmCountToDimText(int i) {
		SubwayAppWidgetPreferenceModel model = getPreferenceModel();
		model.setAlarmCountToDimText(i);
		SharedPreferenceUtils.savePreference(getContext(), model);
	}

	/**
	 * Must run after a successful requestArrivalInfo. Example: a 4x1 widget with 3 up arrivals and
	 * an empty down list gets status1 = 1 and status2 = 0, so isFinished is false.
	 */
	public void setArrivalInfo() {
		// 도착정보를 표시하기 위한 상태값 세팅
		if (bi_Direction()) {
			// 4x1 형태
			status1 = (mUpArrivals == null ? -1 : (mUpArrivals.size() == 0 ? 0 : 1));
			status2 = (mDownArrivals == null ? -1 : (mDownArrivals.size() == 0 ? 0 : 1));
		} else {
			if (isLeft) {
				status1 = (mUpArrivals == null ? -1 : (mUpArrivals.size() == 0 ? 0 : 1));
			} else {
				status1 = (mDownArrivals == null ? -1 : (mDownArrivals.size() == 0 ? 0 : 1));
			}
		}
	}

	public void setIsBranch(boolean isBranch) {
		this.isBranch = isBranch;
	}

	public void setIsLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

	protected void setLastRefreshTime(long l) {
		SubwayAppWidgetPreferenceModel model = getPreferenceModel();
		model.setLastRefreshTime(l);
		SharedPreferenceUtils.savePreference(getContext(), model);
	}

	/**
	 * Creates a record if none is loaded but does not persist it. A station with no left station
	 * id forces the down direction in both the record and the isLeft field.
	 */
	public void setStationInfo(DirectionInfo directionInfo) {
		if (preferenceModel == null) {
			preferenceModel = new SubwayAppWidgetPreferenceModel();
		}

		preferenceModel.setStationDirectionInfo(directionInfo);

		if (TextUtils.isEmpty(directionInfo.getLeftStationId())) {
			preferenceModel.setLeft(false);
			setIsLeft(false);
		}
	}

	/**
	 * Persists the type to the record only; the cached widgetType field changes only after
	 * updatePreferenceModel reloads it.
	 */
	protected void setWidgetType(String type) {
		SubwayAppWidgetPreferenceModel model = getPreferenceModel();
		model.setWidgetType(type);
		SharedPreferenceUtils.savePreference(getContext(), model);
	}

	/**
	 * Reloads the record from storage. If none is stored, preferenceModel becomes null and the
	 * cached fields keep their previous values. Returns this so calls can be chained.
	 */
	public SubwayAppWidgetModel updatePreferenceModel(Context context, int appWidgetId) {
		preferenceModel = SharedPreferenceUtils.getSubwayAppwidgetPreferenceModel(context, appWidgetId);

		if (preferenceModel != null) {
			widgetType = preferenceModel.getWidgetType();
			isLeft = preferenceModel.isLeft();
			isBranch = preferenceModel.isBranch();
			widgetOpacity = preferenceModel.getWidgetOpacity();
			emoticonIndex = preferenceModel.getEmoticonIndex();
		}

		Logger2.d("appwidget", appWidgetId + " updatePreferenceModel " + preferenceModel);
		return this;
	}
}
