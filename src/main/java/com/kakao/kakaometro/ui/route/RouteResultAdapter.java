/*
 * Drives the scrollable subway route result list. Position 0 is a summary card and the last
 * position is a report row; every position between them maps to one node of the route, grouped by
 * section. resetVisibleResults copies the route's sections into visibleRows, dropping hidden nodes
 * and keeping a section's intermediate stop rows only when that section's flag in
 * trainAdvanceInformation is set; getRouteNode and getViewIndex turn adapter positions back into
 * that grouped list. The row binders read the RouteResult plus alarm fields set by changeData and
 * setCurrentStation, which also lock expansion while an alarm matches this route. Taps open time
 * pickers, previous/next train and exit popups fetched over the network, station detail, favorite
 * toggling, sharing and a report page built from createJSONData.
 */
package com.kakao.kakaometro.ui.route;

import app.res.ids.ColorIds;
import app.res.ids.DrawableRes;
import app.res.ids.LayoutIds;
import app.res.ids.ResourceIds;
import app.res.ids.StringResources;

import app.network.StationApi;
import app.network.SubwayRouteFetcher;

import app.history.FavoriteManager;
import app.history.SubwayHistory;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.dialog.PickmeupDialog;
import app.dialog.TaxiCallDialog;
import app.dialog.TimeSettingDialog;
import app.dialog.TrainTimeSettingDialog;

import com.google.gson.Gson;
import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.model.netModel.route.RouteFinderResultDetail;
import com.kakao.kakaometro.model.netModel.route.RouteFinderSection;
import com.kakao.kakaometro.model.netModel.route.SectionDoorInfo;
import com.kakao.kakaometro.model.netModel.route.SubwayFindRouteResponse;
import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResponse;
import com.kakao.kakaometro.model.netModel.subway.SubwayStationResult;
import com.kakao.kakaometro.ui.common.ExternalAppLauncher;
import com.kakao.kakaometro.ui.common.ListUtils;
import com.kakao.kakaometro.ui.common.SubwayResources;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.webview.WebViewActivity;
import com.kakao.vectormap.CoordConverter;
import com.kakao.vectormap.LatLng;

import app.routemap.RouteMapView;
import app.routemap.SubwayManager;

import app.route.RouteNode;
import app.route.RouteResult;
import app.route.TimeBound;
import app.route.TrainTimeInfo;

import com.kakao.kakaometro.model.timetable.TimeSchedule;


import app.advertising.Analytics2;
import app.advertising.AnalyticsEvents;

import core.ApiConfig;
import core.AppContext;

import app.station.CurrentStationInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.AccessibilityUtils;
import app.util.AlertDialogHelper;
import app.util.AnimationHelper;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.DisplayUtils;
import app.util.Logger2;
import app.util.ResourceUtils;
import app.util.KakaoTaxiNavigator;
import app.util.ToastUtils;
import app.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

/**
 * Uses the raw adapter type, so onBindViewHolder casts each holder to the concrete class that
 * onCreateViewHolder built for the view type returned by getItemViewType.
 */
public class RouteResultAdapter extends RecyclerView.Adapter {

	/**
	 * Assigned in onCreateViewHolder from the parent view rather than in the constructor, so every
	 * member that reads it relies on at least one holder having been created first.
	 */
	private Context context;
	private String idFirst;
	private String idSecond;
	private String idThird;
	private OnNextListener onNextListener;
	/**
	 * Station id and following station id of the row that carries the alarm card; start and
	 * intermediate rows need both to match, end rows only the first.
	 */
	private String alarmStationId="", alarmNextStationId="";
	/**
	 * Card type reported with the current alarm station; each row binder draws the alarm only for
	 * its own set of card types, and changeData sets -1 when the running alarm belongs to another
	 * route.
	 */
	private int alarmCardType= 10;
	/**
	 * Title and body of the alarm card, copied from the current station info in setCurrentStation.
	 */
	private String alarmTitle="", alarmMessage="";
	/**
	 * Times in seconds shown on the summary card, recorded when it is bound and handed to the time
	 * setting dialogs as their initial departure and arrival values.
	 */
	private int summaryDepartureTime = 0;
	private int summaryArrivalTime = 0;
	/**
	 * Set to false while an alarm for this same route is active, which ignores expand taps and
	 * hides the expand arrow.
	 */
	private boolean enableExpandIcon = true; // 확장 가능 상태 
	/**
	 * Report row holder kept so setReportListVisibility can change its visibility without a
	 * rebind.
	 */
	ReportViewHolder reportHolder = null;
	/**
	 * Holder of the most recently created type 10 row; blinkAlarmIcon animates its alarm layout.
	 */
	StartStationViewHolder routeStartHolder = null;
	/**
	 * changeData clears it so the next start-row bind reloads it from the last section's door
	 * info.
	 */
	String cachedDoorInfo = ""; // 마지막 구간의 빠른 하차 정보
	private RouteResult routeData;
	/**
	 * One list of RouteNode per route section, in route order; adapter positions are counted
	 * across these lists after the summary card.
	 */
	private final ArrayList visibleRows; // 실제 출력 되는 상세 정보 데이터
	/**
	 * Holds one Boolean per section index; initVisibleResults must fill it with exactly one entry
	 * per section before resetVisibleResults and onBindRouteStart read it by index.
	 */
	private final ArrayList trainAdvanceInformation; // 구간별 경유역 펼침 여부
	final RouteResultListener listener;	
	private final RecyclerView recyclerView;
	/**
	 * changeData shows it for first-train routes that were not requested as first train; its two
	 * callbacks open the taxi app or show the first-train warning.
	 */
	TaxiCallDialog taxiCallDialog;
	public RouteResultAdapter(RecyclerView recyclerView, RouteResult routeData, RouteResultListener listener)
	{
		this.routeData   = routeData;
		this.visibleRows = new ArrayList(); // 실제 출력 되는 상세 정보 데이터
		this.trainAdvanceInformation = new ArrayList();
		this.listener = listener;
		this.recyclerView = recyclerView;
		// The cast assumes the RecyclerView uses a SimpleItemAnimator; turning off change
		// animations makes notifyItemChanged rebind a row in place instead of cross-fading it.
		SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
		animator.setSupportsChangeAnimations(false);
		taxiCallDialog = new TaxiCallDialog(recyclerView.getContext(), this::openTaxiApp, this::showFirstTrainWarning );
		// Builds the expansion flags and visibleRows with clear set to false, then triggers the
		// first full refresh through checkSimpleList.
		initVisibleResults(false);
	}

	/**
	 * Returns null to satisfy the Kotlin Unit callback type expected by TaxiCallDialog.
	 */
	private Unit openTaxiApp(){
		KakaoTaxiNavigator.INSTANCE.navigateKakaoT(context);
		return null;
	}

	/**
	 * Maps the route's day type to a localized label: SATURDAY and HOLIDAY get their own text, and
	 * any other value is treated as a weekday.
	 */
	private Unit showFirstTrainWarning(){
		String day_type_name =  context.getString(StringResources.weekday);
		if( routeData.getDayType().equals("SATURDAY")){
			day_type_name =  context.getString( StringResources.saturday);
		}else if( routeData.getDayType().equals("HOLIDAY")){
			day_type_name =  context.getString(StringResources.holiday);
		}
		String warning_message = String.format(context.getString(StringResources.warning_first_train), day_type_name);
		ToastUtils.show(warning_message);
		return null;
	}


	/**
	 * Always opens the share dialog in image style 1, then logs the share with the departure and
	 * arrival station ids.
	 */
	private void onPickmeupClick(View v) {
		showPickmeup(1);  // 이미지 타입 고정
		AnalyticsEvents.RouteFinderShare_addEvent(routeData.getDepStationId(), routeData.getArrStationId(), "List.Button");
	}

	/**
	 * Opens an external map app with a public transit route. The row at position 1, the first
	 * route row, supplies the sp coordinates and sn name, and the tapped node supplies ep and en;
	 * both points are converted from WCONG coordinates to latitude and longitude.
	 */
	private void openMapRoute(RouteNode startNode, View view) {

		RouteNode endNode =   getRouteNode(1);
		LatLng startLocation = CoordConverter.toLatLngFromWCONG(endNode.getPointX(), endNode.getPointY());
		LatLng endLocation = CoordConverter.toLatLngFromWCONG(startNode.getPointX(), startNode.getPointY());

		// Each name is the station name with its postfix, then a space and the line name.
		String url = String.format("kakaomap://route?by=publictransit&sp=%f,%f&ep=%f,%f&sn=%s&en=%s&referrer=metroapp",
				startLocation.getLatitude(), startLocation.getLongitude(), endLocation.getLatitude(), endLocation.getLongitude(),
				SubwayManager.getInstance().getSubwayInterface().getStationNameWithPostFix(endNode.getStationId()) + " "+ endNode.getLineName()
				, SubwayManager.getInstance().getSubwayInterface().getStationNameWithPostFix(startNode.getStationId()) + " "+startNode.getLineName()  );

		ExternalAppLauncher.send(ExternalAppLauncher.ExternalApp.KAKAO_MAP, url, "KAKAOMAP_LANDING_ROUTE" );

		// screen_id tags the analytics event with the route screen.
		HashMap<String, String> additionalValues = new HashMap<>();
		additionalValues.put("screen_id", "route");
		Analytics2.INSTANCE.trackEvent(
				"route",
				"bottom",
				"event",
				"길찾기결과_클릭",
				"하단버튼",
				"카맵_연결",
				null,
				"경로더보기",
				null,null,null,additionalValues
		);
	}

	/**
	 * Both the inline bus info view and its next-line variant fetch the arrival station and open
	 * its map view through postMapViewEvent.
	 */
	View.OnClickListener onEndStationInfoListener = view -> fetchArrivalStation() ;
	View.OnClickListener onEndStationHelpListener = view -> fetchArrivalStation() ;

	private void onSubwayDetailClick(int position, View view) {
		showSubwayDetail(position);
	}

	private void onNearTimeClick(int position, View view) {
		showNearTimePopupList(position);
	}

	/**
	 * Converts the adapter position to a section index; showNearExitPopupList only acts when that
	 * index is the last section.
	 */
	private void onNearExitClick(int position, View view) {
		int index = getViewIndex(position);
		showNearExitPopupList(index);
	}

	// 출구 정보 영역 a11y, 가장 가까운 출구 정보가 있을 때만 버튼으로 알린다
	static private Unit applyDepartureAccessibility(boolean next, StartStationViewHolder holder, AccessibilityNodeInfo info) {
		if(next == true) {
			info.setClassName(Button.class.getName());
		}
		else {
			info.setClassName(null);
		}

		// Makes screen readers visit this node right after the start station layout.
		info.setTraversalAfter(holder.startStationLayout);

		return null;
	}

	// 다음 줄 출구 정보 영역 a11y
	static private Unit applyArrivalAccessibility(boolean next, StartStationViewHolder holder, AccessibilityNodeInfo info) {
		if(next == true) {
			info.setClassName(Button.class.getName());
		}
		else {
			info.setClassName(null);
		}
		info.setTraversalAfter(holder.startStationLayout);

		return null;
	}

	/**
	 * Flips the section's expanded flag and rebuilds visibleRows, which also runs checkSimpleList
	 * and a full refresh. Taps are ignored while an alarm has locked expansion.
	 */
	private void onExpandClick(int index, View view) {
		if (!enableExpandIcon)
			return;
		trainAdvanceInformation.set(index, !(Boolean)trainAdvanceInformation.get(index));
		resetVisibleResults();
	}

	/**
	 * The via row is announced as a button only when expansion is enabled and more than one stop
	 * is passed; otherwise the class name is cleared.
	 */
	private Unit setExpandAccessibility(int via, AccessibilityNodeInfo o) {
		if (enableExpandIcon && via > 1) {
			o.setClassName(Button.class.getName());
		}else {
			o.setClassName("");
		}
		return null;
	}

	/**
	 * Opens the departure time picker: TimeSettingDialog when the device uses 24-hour format,
	 * otherwise TrainTimeSettingDialog. The dialog is kept in the dialog field so
	 * requestOrientation can rebuild its content, and the true argument selects departure mode.
	 */
	View.OnClickListener onDepartureTimeListener = view -> {
		if( DateFormat.is24HourFormat(context) ) {
			TimeSettingDialog timeSettingDialog = new TimeSettingDialog(MainActivity.getInstance());
			dialog = timeSettingDialog;
			timeSettingDialog.show( routeData.getDayType(), routeData.getTomorrowDayType(), true, summaryDepartureTime ,summaryArrivalTime ,new DepartureTimeSetListener(this));
		}
		else {
			TrainTimeSettingDialog trainTimeSettingDialog = new TrainTimeSettingDialog(MainActivity.getInstance());
			dialog = trainTimeSettingDialog;
			trainTimeSettingDialog.show(routeData.getDayType(), routeData.getTomorrowDayType(), true, summaryDepartureTime ,summaryArrivalTime ,new DepartureTimeConfirmListener(this));
		}
	};

	/**
	 * Mirrors the departure listener but passes false for arrival mode and uses the arrival
	 * listener classes.
	 */
	View.OnClickListener onArrivalTimeListener = view -> {
		if( DateFormat.is24HourFormat(context) ) {
			TimeSettingDialog timeSettingDialog = new TimeSettingDialog(MainActivity.getInstance());
			dialog = timeSettingDialog;
			timeSettingDialog.show(routeData.getDayType(), routeData.getTomorrowDayType(), false,  summaryDepartureTime ,summaryArrivalTime ,new ArrivalTimeSetListener(this));
		}
		else {
			TrainTimeSettingDialog trainTimeSettingDialog = new TrainTimeSettingDialog(MainActivity.getInstance());
			dialog = trainTimeSettingDialog;
			trainTimeSettingDialog.show(routeData.getDayType(), routeData.getTomorrowDayType(), false,  summaryDepartureTime ,summaryArrivalTime ,new ArrivalTimeConfirmListener(this));
		}
	};

	View.OnClickListener onFavoriteClickListener = view -> toggleFavorite();

	/**
	 * Gives the favorite star a button role and a selected or not-selected state description taken
	 * from the favorite field.
	 */
	private Unit setFavoriteAccessibility(AccessibilityNodeInfo o) {
			o.setClassName(Button.class.getName());
			String stateDesc = "";
			boolean selected = false;

			if(favorite) {
				stateDesc="선택됨";

			}
			else {
				stateDesc="선택안됨";
			}
		o.setSelected(selected);
			AccessibilityNodeInfoCompat.wrap(o).setStateDescription(stateDesc);
		return null;
	}

	private void onTaxiBannerClick(View view){
		AnalyticsEvents.logRouteFinderTaxiCallBannerClickEvent();
		KakaoTaxiNavigator.INSTANCE.navigateKakaoT(context);
	}

	/**
	 * A report row tap builds the report JSON and opens the report page.
	 */
	private void onReportClick(View v) {
		sendFIY();
	}

	private void blinkAlarmIcon() {
		// Returns at once unless AlarmService reports its first state.
		if( AlarmService.isFirstState() == false )
			return;
		// 아이콘 깜빡임 애니메이션
		int count = 20;
		// Runs 20 blink cycles with off and on durations of 300 each on the start row's alarm
		// layout.
		int off = 300;
		int on = 300;
		int type = 3;
		AnimationHelper.blinkAnimation(routeStartHolder.startAlarmLayout, count, off, on, type);
	}

	/**
	 * Ignores error responses and missing results. Otherwise it packs the station id, its exits,
	 * no selected exit (-1), the station point and roadview off into a bundle, posts it on the
	 * default EventBus as a WidgetSettingEvent, and logs a map view for the arrival station.
	 */
	private void postMapViewEvent(SubwayStationResponse subwayStationResponse) {
		if (subwayStationResponse.isError() || subwayStationResponse.getSubwayStationResult() == null)
			return;
		SubwayStationResult subwayStationResult = subwayStationResponse.getSubwayStationResult();
		Bundle bundle = new Bundle();
		bundle.putString("StationID", subwayStationResult.getStationId());
		bundle.putParcelableArrayList("data", subwayStationResult.getExits());
		bundle.putInt("exitNO", -1);

		bundle.putInt("x", subwayStationResult.getBaseinfos().getPoint().getX());
		bundle.putInt("y", subwayStationResult.getBaseinfos().getPoint().getY());
		bundle.putBoolean("roadview", false);

		org.greenrobot.eventbus.EventBus.getDefault().post(new AppContext.WidgetSettingEvent(0, bundle));
		AnalyticsEvents.MapViewShow_addEvent(routeData.getArrStationId(), "-1", "RouteFinder");

	}

	/**
	 * Works out the travel direction before showing exits: isUp starts true and becomes false when
	 * relatedStationId, the node just before the final station, is among the fetched station's
	 * previous stations.
	 */
	private void showExitPopup(String relatedStationId, SubwayStationResponse subwayStationResponse) {
		if (subwayStationResponse.isError())
			return;
		boolean isUp = true;
		// 이전 역 리스트에 직전 역이 있으면 방향 값을 false 로 둔다.
		if (subwayStationResponse.getSubwayStationResult().getLinkedStations().getPreStations() != null) {
			for (SubwayStation subwayStation : subwayStationResponse.getSubwayStationResult().getLinkedStations().getPreStations()) {
				if (subwayStation.getStationId().equals(relatedStationId)) {
					isUp = false;
					break;
				}
			}
		}
		// JSON errors are ignored, so a failed put leaves the popup payload with fewer keys.
		JSONObject stationData = new JSONObject();
		try {
			stationData.put("station", subwayStationResponse.getSubwayStationResult().getBaseinfos().getStationMainName());
			stationData.put("json", new Gson().toJson(subwayStationResponse.getSubwayStationResult().getExits()));
			stationData.put("direction", isUp);

		} catch (JSONException ignored) {
		}

		// Popup type 3 lists the exits; ExitItemClickListener gets the response and direction to
		// handle a chosen exit.
		MainActivity.getInstance().showPopup(3, stationData, new ExitItemClickListener(this,subwayStationResponse,isUp));
	}

	/**
	 * No-op cancel handlers for the first-train and last-train suggestion dialogs.
	 */
	private static void ignoreDialogClickFirst(DialogInterface dialog, int which) {
	}

	private static void ignoreDialogClickLast(DialogInterface dialog, int which) {
	}

	/**
	 * Callback of the previous/next train request started by showNearTimePopupList. It hides the
	 * loading indicator first so the indicator clears even on error, then builds up to three
	 * TrainTimeInfo entries with offsets -1, 0 and +1 (previous, current, next) and opens popup
	 * type 2.
	 */
	private void showRouteDetailPopup(int position, RouteNode arrivalNode, ArrayList<TrainTimeInfo> arrList, SubwayFindRouteResponse response) {
		MainActivity.getInstance().hideLoading();
		if (response == null || response.isError()) {
			return;
		}
		int index = getViewIndex(position);
		// For each neighbouring route, the shortest-time variant is used when the route type flag
		// is true or no minimum-transfer variant exists; otherwise the minimum-transfer variant is
		// used.
		RouteFinderResultDetail shortRoute = null;
		if (response.getRouteFinderResult().results.prev != null) {
			if (routeData.getType() || response.getRouteFinderResult().results.prev.min_transfer == null ) {
				shortRoute = response.getRouteFinderResult().results.prev.shortest_time;
			} else {
				shortRoute = response.getRouteFinderResult().results.prev.min_transfer;
			}
		}
		RouteFinderResultDetail longRoute = null;
		if (response.getRouteFinderResult().results.next != null) {
			if (routeData.getType() || response.getRouteFinderResult().results.next.min_transfer == null ) {
				longRoute = response.getRouteFinderResult().results.next.shortest_time;
			} else {
				longRoute = response.getRouteFinderResult().results.next.min_transfer;
			}
		}

		// 이전 열차 정보를 리스트에 넣는다.
		if (shortRoute != null) {
			// Picks the section of the neighbouring route that starts at the tapped node's
			// station. If none does, it uses the tapped row's section index clamped to the
			// neighbour's last section; for example, index 2 against a neighbour with 2 sections
			// becomes 1.
			int currentIndex = index;
			currentIndex = Math.min(shortRoute.sections.size() - 1, currentIndex);
			for (int i = 0; i < ListUtils.getSize(shortRoute.sections); i++) {
				if (TextUtils.equals(shortRoute.sections.get(i).nodes.get(0).station_id, arrivalNode.getStationId())) {
					currentIndex = i;
					break;
				}
			}
			RouteFinderSection routeFinderSection = shortRoute.sections.get(currentIndex);
			arrList.add(new TrainTimeInfo(routeFinderSection.nodes.get(0).time_departure,
					shortRoute.time_arrival,
					routeFinderSection.train_info.end_station_name,
					routeFinderSection.train_info.line_id,
					routeFinderSection.train_info.train_running_type, -1));
		}

		// The current train comes from the tapped node and the route's real arrival time, with
		// offset 0.
		arrList.add(new TrainTimeInfo(arrivalNode.getDepartureTime(), routeData.getRealArrivalTime(), arrivalNode.getTerminalName(), arrivalNode.getSubwayLine(), arrivalNode.getTrainRunningType(), 0));

		if (longRoute != null) {
			int currentIndex = index;
			currentIndex = Math.min(longRoute.sections.size() - 1, currentIndex);
			for (int i = 0; i < ListUtils.getSize(longRoute.sections); i++) {
				if (TextUtils.equals(longRoute.sections.get(i).nodes.get(0).station_id, arrivalNode.getStationId())) {
					currentIndex = i;
					break;
				}
			}
			RouteFinderSection routeFinderSection = longRoute.sections.get(currentIndex);
			arrList.add(new TrainTimeInfo(longRoute.sections.get(currentIndex).nodes.get(0).time_departure,
					longRoute.time_arrival,
					routeFinderSection.train_info.end_station_name,
					routeFinderSection.train_info.line_id,
					routeFinderSection.train_info.train_running_type, +1));
		}
		// arrList is the fresh list created by showNearTimePopupList, so each popup gets its own
		// entries.
		MainActivity.getInstance().showPopup(2, arrList, new RouteItemClickListener(this, arrList, response));
	}

	/**
	 * A null result skips both the refresh and the logging. Otherwise the favorite state is read
	 * again from storage and broadcast, and a register or unregister event is logged with both
	 * master ids joined by an underscore.
	 */
	private void onFavoriteChanged(String stationId1, String stationId2, SubwayHistory result) {
		if (null == result)
			return;
		if (checkFavorite(true)) {
			AnalyticsEvents.FavoriteRegister_addEvent(stationId1 + "_" + stationId2, "RouteFinder");
		} else
			AnalyticsEvents.FavoriteUnRegister_addEvent(stationId1 + "_" + stationId2, "RouteFinder");
	}

	/**
	 * 도착역 상태 정보 확인시 네트워크 이용하여 가져오기
	 */
	private void fetchArrivalStation(){
		// The response is cast to SubwayStationResponse before it reaches postMapViewEvent.
		StationApi.getInstance().fetch(routeData.getArrStationId(), response -> postMapViewEvent((SubwayStationResponse) response));
	}

	/**
	 * 즐겨찾기 추가, 제거 기능제공
	 */
	private void toggleFavorite(){
		// Favorites are keyed by the master departure and arrival ids plus the via master id, the
		// same keys checkFavorite queries.
		final String stationId1 = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(routeData.getDepStationId());
		final String stationId2 = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(routeData.getArrStationId());
		String viaStationId = routeData.getViaMasterStationId();
		FavoriteManager.getInstance(context).changeFavorite(stationId1, stationId2, viaStationId,
				subwayHistory -> onFavoriteChanged(stationId1,stationId2,subwayHistory) );
	}

	/**
	 * Resyncs the alarm state with new route data. When an alarm is running with a criteria flag
	 * that matches this route's type, it compares the alarm's from/to master ids and times with
	 * the route. If station info exists and anything differs, the alarm marks are cleared,
	 * expansion is unlocked and sections are rebuilt with clear false. Otherwise the alarm is
	 * reported active, expansion is locked and sections are rebuilt with clear true.
	 */
	public void changeData() { // 도착 출발 시간 경유등의 길찾기 결과 변화시 다시 설정
		CurrentStationInfo currentStationInfo = AlarmService.getAlarmInfo();

		// Parses as (getCriteria() == 0) == getType(): criteria 0 pairs with a true route type,
		// and any other criteria pairs with false.
		if (AlarmService.isServiceRunning() && AlarmService.getCriteria() == 0 == routeData.getType()) {
			if (currentStationInfo != null &&
					!(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(AlarmService.getFromId()).equals(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(routeData.getDepStationId())) &&
							SubwayManager.getInstance().getSubwayInterface().getMasterStationId(AlarmService.getToId()).equals(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(routeData.getArrStationId())) &&
							AlarmService.getDepTime() == routeData.getRealDepartureTime() &&
							AlarmService.getArrTime() == routeData.getRealArrivalTime())) {
				alarmStationId = "";
				alarmNextStationId = "";
				alarmCardType = -1;
				if (listener != null)
					listener.onActivateAlarm(false, routeData.getType());
				setEnableExpandIcon(true);
				initVisibleResults(false);
			} else {
				if (listener != null)
					listener.onActivateAlarm(true, routeData.getType());
				// With no station info, the alarm still counts as active but the earlier alarm
				// marks are kept.
				if (currentStationInfo != null) {
					alarmStationId = currentStationInfo.getStationId();
					alarmNextStationId = currentStationInfo.getNextStationId();
					alarmCardType = currentStationInfo.getCardType();
				}
				setEnableExpandIcon(false);

				// Passing true starts every section expanded, except a section whose first node
				// and all later nodes lack a departure time.
				initVisibleResults(true);
			}
		} else {
			setEnableExpandIcon(true);
			initVisibleResults(false);
		}
		// The taxi dialog appears for first-train routes that were not requested as first train,
		// and is not opened a second time while it is showing.
		if (!routeData.isRequestFirstTrain() && routeData.isFirstTrain()) {
			if (!taxiCallDialog.isShowing())
				taxiCallDialog.show();
		}

		// Cleared so the next start-row bind reloads the fast alighting info for the new route.
		cachedDoorInfo		= "";
		// Reads the favorite state for the new station pair again and broadcasts it.
		checkFavorite(true);
	}

	/**
	 * Cached favorite state of the current route, drawn on the summary card at position 0.
	 */
	boolean favorite = false;

	/**
	 * Position 0 is the summary card, the only row that shows the favorite star.
	 */
	public void changeFavoriteState(boolean change) {
		this.favorite = change;
		notifyItemChanged(0);
	}

	/**
	 * Queries stored history for a type 1 favorite entry that matches the route's master departure
	 * id, master arrival id and via master id; any match sets favorite. With broadcast set, the
	 * listener receives the new state.
	 */
	public boolean checkFavorite( boolean broadcast ) {
		if (FavoriteManager.getInstance(context).getRealmInstance().where(SubwayHistory.class).equalTo("type", 1)
				.equalTo("isFavorite", true)
				.equalTo("stationId1", SubwayManager.getInstance().getSubwayInterface().getMasterStationId(routeData.getDepStationId()))
				.equalTo("stationId2", SubwayManager.getInstance().getSubwayInterface().getMasterStationId(routeData.getArrStationId()))
				.equalTo("viaStation", routeData.getViaMasterStationId())
				.findAll().size() != 0) {
			favorite = true;
		}
		else
			favorite = false;
		if( broadcast)
			listener.onNeedChangeFavoriteState(favorite);
		return favorite;
	}

	/**
	 * 텍스트가 한 줄에 들어가지 않는지 확인
	 * @param textView
	 * @param text
	 * @param nDp  화면 폭에서 추가로 뺄 여백 (dp)
	 * @return
	 */
	public boolean checkNeedMultiLine(TextView textView, String text, int nDp) {
		// Worked example: with a usable width of 1080 px and 1 dp equal to 3 px, 116 dp reserves
		// 348 px and nDp 32 removes 96 px, so text measuring 636 px or more counts as needing two
		// lines.
		float textLength = textView.getPaint().measureText(text);
		int imageAndMargin = DisplayUtils.fromDpToPixel(116.0F);
		int fromDpToPixel = DisplayUtils.fromDpToPixel(nDp);
		return (textLength + imageAndMargin >= ViewUtils.getUseableScreenSize().x - fromDpToPixel);
	}

	/**
	 * 옆에 붙는 뷰의 폭까지 포함해서 텍스트가 한 줄에 들어가지 않는지 확인
	 * @param textView
	 * @param text
	 * @param fromView
	 * @param nDp
	 * @return
	 */

	public boolean checkNeedMultiLine(TextView textView, String text, View fromView, int nDp) {

		float textLength = textView.getPaint().measureText(text);
		// Both specs of 0 are UNSPECIFIED, so getMeasuredWidth gives the view's natural width even
		// before layout.
		fromView.measure(0, 0);
		int imageAndMargin = DisplayUtils.fromDpToPixel(116.0F);
		int fromDpToPixel = DisplayUtils.fromDpToPixel(nDp);
		return (textLength + imageAndMargin + fromView.getMeasuredWidth() >= ViewUtils.getUseableScreenSize().x - fromDpToPixel);
	}

	/**
	 * Hides the report row and refreshes everything, then after the next layout pass checks
	 * whether the whole list fits on screen. The result goes to listener.onChangedUI.
	 */
	public void checkSimpleList(){

		reportListVisible = false;
			notifyDataSetChanged();
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					// Removed on its first callback so the check runs once per refresh.
					recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					int first = layoutManager.findFirstCompletelyVisibleItemPosition();
					int last  = layoutManager.findLastCompletelyVisibleItemPosition();

					// The last route row is at getTotalSize() and the report row at
					// getTotalSize()+1. With 7 route rows, positions run 0 to 8, and hideReport is
					// true when position 0 and at least position 7 are both fully visible.
					boolean hideReport = (first == 0 && last >= getTotalSize());
					if (listener != null)
						listener.onChangedUI(routeData.getType(), hideReport);
				}
			});
	}

	/**
	 * Serializes the route into the report payload: one object per node of every section, skipping
	 * types 41 and 30, plus route-wide fields for the route type flag, fare, transfer count and
	 * real start and end times. Both the report page and the share dialog use it.
	 */
	public String createJSONData(){

		JSONObject rootObject = new JSONObject();

		JSONArray reportArray =	new JSONArray();

		for (int i = 0; i < routeData.getRouteList().size(); i++) {
			for (int j = 0; j < routeData.getRouteList().get(i).size(); j++) {
				final RouteNode routeNode = routeData.getRouteList().get(i).get(j);

				if( routeNode.getType()   == 41 ||  routeNode.getType()   == 30 )
					continue;

				JSONObject jsonObject = new JSONObject();
				try {
					// Type 12 is reported as 11; every other type is kept as is.
					final int d =routeNode.getType()  ;
					jsonObject.put("stationid", routeNode.getStationId());
					jsonObject.put("stationname", routeNode.getStationName());
					jsonObject.put("type", ((d == 12) ?  11 : d));
					jsonObject.put("deptime", routeNode.getDepartureTime());
					jsonObject.put("arrtime", routeNode.getArrivalTime());
					jsonObject.put("linename", AppUtils.getLineName(context, routeNode.getSubwayLine()));
					jsonObject.put("lineid", routeNode.getSubwayLine());
					// Section-start nodes (10, 11 and 12) carry the train details, door info and
					// platform for their whole section.
					if( d == 10 ||  d == 11 || d == 12 ) {
						String destinationId = routeNode.getTerminalId();
						if( routeNode.getSubwayLine().equals("SES2") ) {
							// This needs a node after the current one in the same section.
							destinationId = routeData.getRouteList().get(i).get(j+1).getStationId();   // 이 노선은 다음 노드의 역을 목적지로 사용
						}

						jsonObject.put("destinationid", destinationId);
						jsonObject.put("destinationname", routeNode.getTerminalName());
						jsonObject.put("express", routeNode.isExpressType());
						jsonObject.put("trainType", routeNode.getTrainRunningType());
						// Uses the same stop count as the start row: section size minus passed
						// stations, minus 1 more for the last section or 2 for the others. For
						// example, a middle section of 6 nodes with 1 passed gives 3.
						jsonObject.put("viacount",  (i ==  routeData.getRouteList().size()-1 ) ?
							routeData.getRouteList().get(i).size() - routeData.getPassStationCountInSection(i) - 1
								: routeData.getRouteList().get(i).size() - routeData.getPassStationCountInSection(i) -2  );


						// Section duration in seconds, from the first node's departure to the last
						// node's arrival.
						jsonObject.put("viaminute",
								routeData.getRouteList().get(i).get(routeData.getRouteList().get(i).size()-1).getArrivalTime() - routeData.getRouteList().get(i).get(0).getDepartureTime() );

						if(i ==  routeData.getRouteList().size()-1  ){  // 마지막 구간
								String fastAlightingInfo =  routeData.getSectionDoorInfo().get(i).getFastAlightingInfo();
								if(!TextUtils.isEmpty( fastAlightingInfo ))
									jsonObject.put("door", fastAlightingInfo );

						}else {  // 환승 구간
								String fastTransferInfo =  routeData.getSectionDoorInfo().get(i).getFastTransferInfo();
								if(!TextUtils.isEmpty( fastTransferInfo )) {
									// "0-0" is replaced with the localized all-doors text before
									// it is sent.
									if( fastTransferInfo.equals("0-0"))
										fastTransferInfo = context.getString(StringResources.all_door);

									jsonObject.put("door", fastTransferInfo );
								}
						}
						String platformNo =  routeData.getSectionDoorInfo().get(i).getPlatformNo();
						if( !TextUtils.isEmpty(platformNo) ) {
							jsonObject.put("platform", platformNo);  // 승강장 번호
						}
					} else if( d == 20 || d == 21 ) {
						jsonObject.put("doorcode", routeData.getSectionDoorInfo().get(i).getDoorCode());
					}
					// Transfer starts (11 and 12) also carry the node's transfer seconds.
					if( d == 11 || d == 12 ) {
						jsonObject.put("movingtime",  routeNode.getTransferSeconds() );  //  이동 시간
					}
				} catch (JSONException ignored) {
				}

				reportArray.put(jsonObject);

			}
		}

		try {
			rootObject.put("fastroute", routeData.getType());
		    rootObject.put("report", reportArray);
			rootObject.put("fare", routeData.getCardFare());
			rootObject.put("transfercnt", routeData.getTransferCount());
			rootObject.put("start",   routeData.getRealDepartureTime());
			rootObject.put("end",   routeData.getRealArrivalTime());
		} catch (JSONException ignored) {
		}
		Logger2.d(rootObject.toString());
		return rootObject.toString();
	}

	// 해당 역 인덱스 검색
	public int findPositionById(String id) {
		int start = 0;
		for (int j = 0; j < routeData.getRouteList().size(); j++) {
			for (int i = 0; i < routeData.getRouteList().get(j).size(); i++) {
				int type = routeData.getRouteList().get(j).get(i).getType();
				if (type == 40 || type == 11 || type == 12) {
					if (SubwayManager.getInstance().getSubwayInterface().getTransferStations(id).contains(routeData.getRouteList().get(j).get(i).getStationId()))
						return start + i;
				}
			}
			start += routeData.getRouteList().get(j).size();
		}
		return start;
	}

	// 보여지는 인덱스에 대해서 해당 역 인덱스 검색
	public int findViewPositionById(String id, int type) {
		// Searches visibleRows for a node with this station id and type, never matching type 30
		// rows, and returns its flat index without the summary offset; callers add 1 to get the
		// adapter position. Returns 0 when nothing matches.
		int start = 0;
		for (int j = 0; j < visibleRows.size(); j++) {
			for (int i = 0; i < ((ArrayList) visibleRows.get(j)).size(); i++) {
				if (((RouteNode) ((ArrayList) visibleRows.get(j)).get(i)).getType() == 30)
					continue;
				if (id.equals(((RouteNode) ((ArrayList) visibleRows.get(j)).get(i)).getStationId()) && type == ((RouteNode) ((ArrayList) visibleRows.get(j)).get(i)).getType())
					return start + i;
			}
			start += ((ArrayList) visibleRows.get(j)).size();
		}
		return 0;
	}

	public boolean getEnableExpandIcon() {
		return enableExpandIcon;
	}

	// 해당 인덱스에 맞는 그룹 리턴
	public int getIndex(int position) {
		int questionSize = routeData.getRouteList().get(0).size();
		if (position < questionSize)
			return 0;
		int index = 1;
		while (index < routeData.getRouteList().size()) {
			if (position < questionSize + routeData.getRouteList().get(index).size()) {
				break;
			}
			questionSize += routeData.getRouteList().get(index).size();
			index++;
		}
		return index;
	}

	@Override
	public int getItemCount() {
		// The two extra positions are the summary card at 0 and the report row at
		// getTotalSize()+1.
		if (visibleRows == null)
			return 0;
		return getTotalSize() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		// View type 0 is the summary and 100 the report; route rows use their node type, which
		// onCreateViewHolder maps to a layout.
		if (position == 0) {
			return 0;
		} else if (position == getTotalSize() + 1) {
			return 100;
		} else {
			RouteNode routeNode = getRouteNode(position); // Header 때문에 -1
			return routeNode.getType();
		}
	}

	/**
	 * Subtracts the summary row, then walks the section lists. Example: with visible sections of 3
	 * and 4 rows, position 5 gives 4; that is not below 3 but is below 3+4, so the result is item
	 * 4-3=1 of section 1.
	 */
	public RouteNode getRouteNode(int position) {
		int index = 1;
		int size = ((ArrayList) visibleRows.get(0)).size();
		int questionSize = position - 1; // 0 번은 요약 카드
		if (questionSize < size)
			return (RouteNode) ((ArrayList) visibleRows.get(0)).get(questionSize);
		while (index < visibleRows.size()) {
			if (questionSize < size + ((ArrayList) visibleRows.get(index)).size()) {
				break;
			}
			size += ((ArrayList) visibleRows.get(index)).size();
			index++;
		}
		return (RouteNode) ((ArrayList) visibleRows.get(index)).get(questionSize - size);
	}


	/**
	 * Number of route rows shown, excluding the summary and report rows.
	 */
	public int getTotalSize()
	{
		int size = 0;
		for (int i = 0; i < visibleRows.size(); i++) {
			size += ((ArrayList) visibleRows.get(i)).size();
		}
		return size;
	}

	/**
	 * Walks the sections like getRouteNode but returns the section index; positions 1 up to the
	 * first section's size give 0.
	 */
	public int getViewIndex(int position) {

		int index = 1;
		int size = ((ArrayList) visibleRows.get(0)).size();
		int questionSize = position - 1;
		if (questionSize < size)
			return 0;
		else {
			while (index < visibleRows.size()) {
				if (questionSize < size + ((ArrayList) visibleRows.get(index)).size()) {
					break;
				}
				size += ((ArrayList) visibleRows.get(index)).size();
				index++;
			}
			return index;
		}
	}

	// 보이는 뷰에 대해서 초기화
	public void initVisibleResults(boolean clear) {
		trainAdvanceInformation.clear();
		for (int i = 0; i < routeData.getRouteList().size(); i++) {

			ArrayList<RouteNode> rows = routeData.getRouteList().get(i);
			if( rows.size() > 0 && rows.get(0).getDepartureTime() == -1 ) {
				for (int j = 1; j < rows.size(); j++) {
					if (rows.get(j).getDepartureTime() != -1) {
						trainAdvanceInformation.add(true);
						break;
					}
				}
				if (trainAdvanceInformation.size() == i)
					trainAdvanceInformation.add(false);
			} else {
				// Example: a middle section of 5 nodes checks indexes 0 to 2; if node 2 has
				// departure -1, the section starts expanded whatever clear is.
				for (int j = 0; j < rows.size() - ((i == routeData.getRouteList().size() - 1) ? 1 : 2); j++) {
					if (rows.get(j).getDepartureTime() == -1) {
						trainAdvanceInformation.add(true);
						break;
					}
				}
				if (trainAdvanceInformation.size() == i)
					trainAdvanceInformation.add(clear);
			}
		}
		resetVisibleResults();
	}

	/**
	 * Binds a section-end row: line color and circle, arrival time or a no-train text, station
	 * name width, door direction and alarm card; type 20 rows also get the share, map and bus info
	 * actions.
	 */
	public void onBindRouteEnd(EndStationViewHolder holder, int position) {

		if (visibleRows.isEmpty())
			return;
		RouteNode currentNode = getRouteNode(position);

		int viewIndex = getViewIndex(position);
		boolean isArrivalInfo = (getItemViewType(position) == 20);

		holder.endLayout.setBackgroundColor(currentNode.getLineColor());
		int circleResourceId = SubwayResources.getSubwayResource(currentNode.getSubwayLine(), 5);
		holder.endStationCircle.setBackgroundResource(circleResourceId);
		// Without an arrival time, the end_train text is shown when the route has no real arrival
		// time, and yet_train otherwise.
		if (currentNode.getArrivalTime() == -1) {
			if (routeData.getRealArrivalTime() == -1)
				holder.endStationTimeEnd.setText(context.getString(StringResources.end_train));
			else
				holder.endStationTimeEnd.setText(context.getString(StringResources.yet_train));
			holder.endStationTimeEnd.setVisibility(View.VISIBLE);
			holder.endStationTime.setVisibility(View.INVISIBLE);
		}else {
			holder.endStationTimeEnd.setVisibility(View.INVISIBLE);
			holder.endStationTime.setVisibility(View.VISIBLE);
			holder.endStationTime.setText( DateUtils.getTimeStringFromSecond(context, currentNode.getArrivalTime(), false)   );
		}
		String stationName = currentNode.getStationName();
		String language = AppUtils.getMapLanguage();
		// For languages other than ko and chn, a long name gets a fixed width of screen minus 32
		// dp minus 116 dp so it wraps. A short name gets wrap_content back because recycled
		// holders may still carry the fixed width.
		if (!language.equals("ko") && !language.equals("chn")) {
			if (checkNeedMultiLine(holder.endStationName, stationName, 32)) {
				int imageAndMargin = DisplayUtils.fromDpToPixel(116.0F);

				LinearLayout.LayoutParams addLayoutParams = (LinearLayout.LayoutParams) holder.endStationName.getLayoutParams();
				addLayoutParams.width = ViewUtils.getUseableScreenSize().x - DisplayUtils.fromDpToPixel(32.0F) - imageAndMargin;
				holder.endStationName.setLayoutParams(addLayoutParams);
				holder.endStationLayout.requestLayout();
			} else {
				holder.endStationName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.endStationLayout.requestLayout();
			}
		}
		holder.endStationName.setText(stationName);
		// Door direction comes from the door info of this row's section. LEFT, RIGHT and BOTH map
		// to localized words; any other value keeps no_information and produces no door text.
		String direction = routeData.getSectionDoorInfo().get(viewIndex).getDoorDirection();
		String directionDescription = context.getString(StringResources.no_information);
		if (direction.equals("LEFT")) {
			directionDescription = context.getString(StringResources.left);
		} else if (direction.equals("RIGHT")) {
			directionDescription = context.getString(StringResources.right);
		} else if (direction.equals("BOTH")) {
			directionDescription = context.getString(StringResources.both);
		}
		String description = "";
		if (isArrivalInfo && !directionDescription.equals(context.getString(StringResources.no_information))) {
			String compare = "";
			compare = ResourceUtils.getString(StringResources.door)  + " "+ directionDescription + "  |  ";

			// Measures the door text with its divider against the bus info view beside it. If they
			// do not fit on one line, the bus info moves to the next-line view and the divider is
			// dropped.
			if (checkNeedMultiLine(holder.endStationInfo, compare, holder.endStationBusInfo, 15)) {
				holder.endStationBusInfo.setVisibility(View.GONE);
				holder.endStationBusInfoNextLine.setVisibility(View.VISIBLE);
				description = ResourceUtils.getString(StringResources.door) +
						String.format(" <font color='#333333'>%s</font>",directionDescription);
			} else {
				holder.endStationBusInfo.setVisibility(View.VISIBLE);
				holder.endStationBusInfoNextLine.setVisibility(View.GONE);
				description =  ResourceUtils.getString(StringResources.door) +
						String.format(" <font color='#333333'>%s</font><font color='#d5d5d5'>&nbsp;&nbsp;|&nbsp;&nbsp;</font>", directionDescription);
			}
		} else {
			if( !directionDescription.equals(context.getString(StringResources.no_information))) {
				description = context.getString(StringResources.door) +
						String.format(" <font color='#333333'>%s</font>",directionDescription);
			}
		}

		holder.endStationInfo.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
		// The screen reader text combines the alighting label, line, station and door text.
		holder.endStationName.setContentDescription("하차, "+ currentNode.getLineName() + ", " + stationName + ", "+ holder.endStationInfo.getText());

		if (isArrivalInfo) {
			holder.reportKakaotalk.setOnClickListener( view -> onPickmeupClick(view));
			holder.landingKakaomap.setOnClickListener(	view -> openMapRoute(currentNode, view));
			holder.endStationBusInfo.findViewById(ResourceIds.card_route_result_end_station_bus_info).setOnClickListener(view -> onEndStationInfoListener.onClick(view));
			holder.endStationBusInfoNextLine.setOnClickListener(view -> onEndStationHelpListener.onClick(view));

		}
		holder.endStationLayout.setOnClickListener(view -> onSubwayDetailClick(position, view));
		// The end-row alarm card shows only at the alarm station, for card types 20 and 21, when
		// both title and message are non-empty.
		if (alarmMessage != null && alarmStationId.equals(currentNode.getStationId())) {
			if( alarmCardType == 20 || alarmCardType == 21 ) {
				if( !alarmMessage.isEmpty() && !alarmTitle.isEmpty() ) {
					holder.endAlarmSubject.setText(alarmTitle);
					holder.endAlarmMin.setText(alarmMessage);
					holder.endAlarmLayout.setVisibility(View.VISIBLE);
				}else{
					holder.endAlarmLayout.setVisibility(View.GONE);
				}
			}else
				holder.endAlarmLayout.setVisibility(View.GONE);
		}
		else{
			holder.endAlarmLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds a section-start row: departure time, station name, via count and duration, expand
	 * arrow, the platform/title/door line, alarm card and click handlers. viewIndex is the row's
	 * section and indexes both the full route list and the door info.
	 */
	public void onBindRouteStart(StartStationViewHolder holder, int position) {

		if (visibleRows.isEmpty())
			return;
		RouteNode currentNode = getRouteNode(position);
		holder.startLayout.setBackgroundColor(currentNode.getLineColor());

		int circleResourceId = SubwayResources.getSubwayResource(currentNode.getSubwayLine(), 4);
		holder.startStationCircle.setBackgroundResource(circleResourceId);
		String departureTimeText = DateUtils.getTimeStringFromSecond(context, currentNode.getDepartureTime(), false);

		// A missing departure (-1) shows a dashed placeholder instead of a formatted time.
		final String timeText = (currentNode.getDepartureTime() == -1) ? "- - : - -" : departureTimeText;
		holder.startStationTime.setText(timeText);

		String stationName = currentNode.getStationName();

		if (!AppUtils.getMapLanguage().equals("ko") && !AppUtils.getMapLanguage().equals("chn")) {
			if (checkNeedMultiLine(holder.startStationName, stationName, 32)) {
				int imageAndMargin = DisplayUtils.fromDpToPixel(116.0F);
				LinearLayout.LayoutParams addLayoutParams = (LinearLayout.LayoutParams) holder.startStationName.getLayoutParams();
				addLayoutParams.width = ViewUtils.getUseableScreenSize().x - DisplayUtils.fromDpToPixel(32.0F) - imageAndMargin;
				holder.startStationName.setLayoutParams(addLayoutParams);
				holder.startStationLayout.requestLayout();
			} else {
				holder.startStationName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.startStationLayout.requestLayout();
			}
		}
		holder.startStationName.setText(stationName);
		int viewIndex = getViewIndex(position);
		ArrayList<RouteNode> rows= routeData.getRouteList().get(viewIndex);
		// Stops passed in the section: node count minus passed stations, minus 1 more for the last
		// section or 2 for the others; for example, 6 nodes with 1 passed in a middle section give
		// 3.
		final int via;
		if (viewIndex == routeData.getRouteList().size() - 1)
			via = rows.size() - routeData.getPassStationCountInSection(viewIndex) - 1;
		else
			via = rows.size() - routeData.getPassStationCountInSection(viewIndex) - 2;

		// Example: a last arrival 4500 seconds after the first departure gives 75 minutes, shown
		// as 1 hour 15 minutes; under one minute shows the inner_minute text.
		int minute = (rows.get(rows.size() - 1).getArrivalTime() - rows.get(0).getDepartureTime()) / 60;
		int hour = minute / 60;
		minute = minute % 60;

		String timeString= "";
		if (hour > 0)
		{
			timeString= hour +context.getString(StringResources.space_hour)+ " ";
		}
		if (minute > 0)
		{
			timeString=timeString+minute+context.getString(StringResources.space_minute);
		}
		if (hour == 0&&minute == 0)
		{
			timeString=timeString+ context.getString(StringResources.inner_minute);
		}

		if( enableExpandIcon ) {

			// A section with exactly one stop never shows the arrow; otherwise the icon reflects
			// the section's current expanded flag.
			if (via == 1) { // 이동역 1 인경우
				holder.startStationDescriptionArrow.setVisibility(View.INVISIBLE);
			} else {
				holder.startStationDescriptionArrow.setVisibility(View.VISIBLE);
				if ((Boolean) trainAdvanceInformation.get(viewIndex)) {
					holder.startStationDescriptionArrow.setBackgroundResource(DrawableRes.search_ico_station_detail_close);
				} else {
					holder.startStationDescriptionArrow.setBackgroundResource(DrawableRes.search_ico_station_detail_open);
				}
			}
		} else {
			holder.startStationDescriptionArrow.setVisibility(View.INVISIBLE);
		}
		String viaStationAndTime = String.format(context.getString(StringResources.via_count),  via, timeString);
		// When the route has no real arrival, the first node with neither departure nor arrival
		// picks the text: via_count_train_end if it is the first node, otherwise
		// via_count_train_to with the previous node's station name.
		if (routeData.getRealArrivalTime() == -1) { // 도착 열차 없는 케이스
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).getDepartureTime() == -1 && rows.get(i).getArrivalTime() == -1) {
					if (i == 0)
						viaStationAndTime = String.format(context.getString(StringResources.via_count_train_end),  via);
					else
						viaStationAndTime = String.format(context.getString(StringResources.via_count_train_to), via, rows.get(i - 1).getStationName());
					break;
				}
			}
		} else if (rows.get(0).getDepartureTime() == -1) { // 출발 열차 없는 경우 처리 부분
			viaStationAndTime = String.format(context.getString(StringResources.via_count_train_yet),  via);
			for (int i = 1; i < rows.size(); i++) {
				if (rows.get(i).getDepartureTime() != -1) {
					viaStationAndTime = String.format(context.getString(StringResources.via_count_train_from), via, rows.get(i).getStationName());
					break;
				}
			}
		}
		holder.startViaStationCountAndTime.setText(HtmlCompat.fromHtml(viaStationAndTime, HtmlCompat.FROM_HTML_MODE_LEGACY));
		String arrowstate = "";
		if (enableExpandIcon) {

			if (via != 1) {
				// Screen readers hear the collapse or expand action after the text while the arrow
				// is active.
				arrowstate +=", "+ (((Boolean) trainAdvanceInformation.get(viewIndex))?"접기":"펼치기");
			}
		}
		holder.startViaStationCountAndTime.setContentDescription(holder.startViaStationCountAndTime.getText() + arrowstate);

		boolean isFinalTransit;
		String destination;
		String destinationDetail;
		// In the last section, the door hint is the cached fast alighting info under the
		// nearest_exit label, unless it is empty or "0-0"; isFinalTransit marks that case. In
		// other sections it is the fast transfer info, where "0-0" becomes all_door with the plain
		// transfer label.
		if (viewIndex == routeData.getRouteList().size() - 1) {
			if( TextUtils.isEmpty(cachedDoorInfo) ) {
				cachedDoorInfo = routeData.getSectionDoorInfo().get(viewIndex).getFastAlightingInfo();
			}
			if ( cachedDoorInfo != null && !cachedDoorInfo.isEmpty() && !cachedDoorInfo.equals("0-0") ) {
				destination = context.getString(StringResources.nearest_exit) + " ";
				destinationDetail = cachedDoorInfo;
				isFinalTransit = true;
			} else {
				destination = "";
				destinationDetail = "";
				isFinalTransit = false;
			}
		} else {
			destinationDetail = routeData.getSectionDoorInfo().get(viewIndex).getFastTransferInfo();
			if (destinationDetail != null && !destinationDetail.isEmpty()) {
				if (destinationDetail.equals("0-0")) {
					destinationDetail = context.getString(StringResources.all_door);
					destination = context.getString(StringResources.transfer) + " ";
				} else {
					destination = context.getString(StringResources.fast_transfer) + " ";
				}
			} else {
				destination = "";
				destinationDetail = "";
			}
			isFinalTransit = false;
		}

		String platformNo = routeData.getSectionDoorInfo().get(viewIndex).getPlatformNo();
		String platformInfo;
		// An empty or null platform number leaves out the platform text and its divider.
		if (platformNo != null && !platformNo.isEmpty()) {
			platformInfo = String.format(context.getString(StringResources.format_platform), platformNo);
		} else {
			platformInfo = "";
		}

		int currentFirstLastTrain = currentNode.getFirstLastTrain();
		String firstLastTrainInformation = "";
		// 1 and 2 select the first-train and last-train texts; 0 leaves the title suffix empty.
		switch (currentFirstLastTrain) {
			case 1:
				firstLastTrainInformation = context.getString(StringResources.first_train_simple);
				break;
			case 2:
				firstLastTrainInformation = context.getString(StringResources.last_train_simple);
				break;
		}

		String line_title;
		String titleInfo;
		// Line SES2 titles the row with the section's second node instead of the terminal, so the
		// section needs at least two nodes.
		if( currentNode.getSubwayLine().equals("SES2") ) {
			titleInfo = routeData.getRouteList().get(viewIndex).get(1).getStationName();
			String desInfo = context.getString(StringResources.format_to_station2);
			line_title = String.format(desInfo, titleInfo, currentFirstLastTrain == 0  ? "" : " " + firstLastTrainInformation);
		} else {
			String desInfo = "";
			titleInfo = currentNode.getTerminalName();
			if ( currentNode.isExpressType()  ) {
				desInfo = context.getString(StringResources.format_destination_express);
				line_title = String.format(desInfo, titleInfo,  currentFirstLastTrain == 0  ? "" : ", "  +  firstLastTrainInformation);
			}  else if ( currentNode.isLimitedExpressType() ) {
				desInfo = context.getString(StringResources.format_destination_limited_express);
				line_title = String.format(desInfo, titleInfo,  currentFirstLastTrain == 0  ? "" : ", "  +  firstLastTrainInformation);
			} else if ( currentNode.isDirectType() ) {
				desInfo = context.getString(StringResources.format_destination_direct);
				line_title = String.format(desInfo,titleInfo, currentFirstLastTrain == 0  ? "" : ", "  +  firstLastTrainInformation);
			} else {
				desInfo = context.getString(StringResources.format_destination);
				line_title = String.format(desInfo, titleInfo, currentFirstLastTrain == 0  ? "" : " " + firstLastTrainInformation);
			}
		}

		// 한 줄 배치 가능 여부는 태그 없는 문자열로 측정한다
		String plainDescription = (platformInfo.isEmpty() ? platformInfo : platformInfo + " | ") + line_title
				+ (destinationDetail.isEmpty() ? "" : " | " + destination + destinationDetail);
		// Uses an extra margin of 28 dp; the plain text joins platform, title and door hint with
		// the same separators the HTML below uses.
		boolean needMultiLine = checkNeedMultiLine(holder.startStationDescription, plainDescription, 28);

		String titleHtml;
		// HTML forms of the title, chosen by the same line and train-type checks as the plain
		// title above.
		if( currentNode.getSubwayLine().equals("SES2") ) {
			String desInfo = context.getString(StringResources.format_to_station2_html);
			titleHtml = String.format(desInfo, titleInfo,  currentFirstLastTrain == 0  ? "" : " " +  firstLastTrainInformation);
	 	} else if ( currentNode.isExpressType()  ) {
			String desInfo = context.getString(StringResources.format_destination_express_html);
			titleHtml = String.format(desInfo,titleInfo, currentFirstLastTrain == 0  ? "" :", " +  firstLastTrainInformation);
		}  else if ( currentNode.isLimitedExpressType() ) {
			String desInfo =  context.getString(StringResources.format_destination_limited_express_html);
			titleHtml = String.format(desInfo, titleInfo,  currentFirstLastTrain == 0  ? "" :", " + firstLastTrainInformation);
		} else if ( currentNode.isDirectType() ) {
			String desInfo = context.getString(StringResources.format_destination_direct_html);
			titleHtml = String.format(desInfo, titleInfo , currentFirstLastTrain == 0  ? "" :" " + firstLastTrainInformation);
		} else {
			String desInfo = context.getString(StringResources.format_destination_html);
			titleHtml = String.format(desInfo, titleInfo ,  currentFirstLastTrain == 0  ? "" :" " + firstLastTrainInformation);
		}

		final String divider_html= String.format("<font color=\"#d5d5d5\">|</font>");
		String nearestExitAdded = "";
		if ( !destinationDetail.isEmpty() )
			nearestExitAdded=	String.format("<font color=\"#333333\">%s</font>", destinationDetail);
		// The platform text and its divider are added only when a platform number exists.
		String platformHtml = (!platformInfo.isEmpty()) ? platformInfo + " " + divider_html + " " : platformInfo;

		String description;
		// In the multi-line layout, the final section's door hint moves to the separate next-line
		// door layout, and other sections append it after a line break inside the description. In
		// the single-line layout, the hint sits in the inline door layout, and the realtime view
		// shows only for the final section's hint.
		if ( needMultiLine ) {

			if ( isFinalTransit ) {
				description = platformHtml + titleHtml + " " + divider_html;
				holder.startStationDoorLayoutNext.setVisibility(View.VISIBLE);
				holder.startStationDoorLayout.setVisibility(View.GONE);
				holder.startRealtime.setVisibility(View.GONE);
			} else {  //출구 정보 2줄
				description = platformHtml + titleHtml + " " + divider_html
						+ ((nearestExitAdded.isEmpty()) ? "" : ("<br>" + destination + nearestExitAdded));
				holder.startStationDoorLayoutNext.setVisibility(View.GONE);
				holder.startStationDoorLayout.setVisibility(View.GONE);
				holder.startRealtime.setVisibility(View.GONE);
			}
		}else{
			description = platformHtml + titleHtml + ((nearestExitAdded.isEmpty()) ? "" : " " + divider_html + " ");

			if( isFinalTransit ) { //출구 정보
				holder.startRealtime.setVisibility(View.VISIBLE);
			}else{
				holder.startRealtime.setVisibility(View.GONE);
			}
			holder.startStationDoorLayoutNext.setVisibility(View.GONE);
			holder.startStationDoorLayout.setVisibility(View.VISIBLE);
			holder.startStationDoorNo.setText(HtmlCompat.fromHtml(destination + nearestExitAdded, HtmlCompat.FROM_HTML_MODE_LEGACY));
		}
		holder.startStationDescription.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
		// The second description always receives the door hint, whichever layout is active.
		holder.startStationDescription2.setText(HtmlCompat.fromHtml( destination + nearestExitAdded, HtmlCompat.FROM_HTML_MODE_LEGACY));

		holder.startStationName.setContentDescription(currentNode.getLineName() + ", " + stationName +", "+ holder.startStationDescription.getText() );

		String stationId = currentNode.getStationId();
		// The start-row alarm needs both the alarm station and the next row's station to match,
		// and a card type of 10, 11, 12 or 101.
		if (alarmMessage != null && alarmStationId.equals(stationId) && alarmNextStationId.equals((getRouteNode(position + 1).getStationId()))) {
			if( alarmCardType == 10 || alarmCardType == 11 ||
					alarmCardType == 12 || alarmCardType == 101 ) {
				// An empty message makes the row ask MainActivity for the next station time and
				// show it under the get_on text, or a generic train/get_on pair when there is no
				// time.
				if( alarmMessage.isEmpty() ) {
					MainActivity parentActivity = MainActivity.getInstance();
					if( parentActivity != null && !parentActivity.isFinishing() ) {
						String timeString_train_last =  MainActivity.getInstance().getNextStationTimeForAlarm();
						holder.startAlarmLayout.setVisibility(View.VISIBLE);
						if( TextUtils.isEmpty(timeString_train_last) ) {
							holder.startAlarmSubject.setText(ResourceUtils.getString(StringResources.train));
							holder.startAlarmMin.setText(ResourceUtils.getString(StringResources.get_on));
						}
						if ( timeString_train_last != null && !timeString_train_last.isEmpty() ) {
							holder.startAlarmSubject.setText(context.getString(StringResources.get_on));
							holder.startAlarmMin.setText(timeString_train_last);
						}
					}
				} else {
					holder.startAlarmSubject.setText(alarmTitle);
					holder.startAlarmMin.setText(alarmMessage);
					holder.startAlarmLayout.setVisibility(View.VISIBLE);
				}

			}
			else{
				holder.startAlarmLayout.setVisibility(View.GONE);
			}
		}else {

			holder.startAlarmLayout.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind because holders are reused for other positions;
		// each lambda captures this bind's section index and position.
		holder.startViaStation.setOnClickListener( view -> onExpandClick(viewIndex, view));
		AccessibilityUtils.setupAccessibility(holder.startViaStation, o -> setExpandAccessibility(via, o));
		holder.startStationLayout.setOnClickListener( view -> onSubwayDetailClick(position, view));
		holder.startStationTimeLayout.setOnClickListener( view -> onNearTimeClick(position, view));
		holder.startStationDoorLayout.setOnClickListener( view -> onNearExitClick(position, view));
		holder.startStationDoorLayoutNext.setOnClickListener( view -> onNearExitClick(position, view));

		boolean hasQuery = isFinalTransit;
		// The door hint's presence decides whether both door layouts announce themselves as
		// buttons.
		AccessibilityUtils.setupAccessibility(holder.startStationDoorLayout, o -> applyDepartureAccessibility(hasQuery, holder, o));
		AccessibilityUtils.setupAccessibility(holder.startStationDoorLayoutNext, o -> applyArrivalAccessibility(hasQuery, holder, o));

	}

	/**
	 * Binds the summary card and records summaryDepartureTime and summaryArrivalTime for the time
	 * dialogs.
	 */
	public void onBindRouteSummary(RouteSummaryViewHolder holder) {
		holder.summaryLayout.setVisibility(View.VISIBLE);
		// Rounds both times down to whole minutes before subtracting: a departure of 30130 s
		// becomes 30120 and an arrival of 33059 s becomes 33000, giving 2880 s, which is 48
		// minutes.
		int totalTime = routeData.getRealArrivalTime() / 60 * 60 - routeData.getRealDepartureTime() / 60 * 60;
		String transferText;
		if (routeData.getTransferCount() == 0) {
			transferText = context.getString(StringResources.no_transfer);
		} else {
			transferText = String.format(context.getString(StringResources.transfer_count), routeData.getTransferCount());
		}
		holder.transferCountView.setText(transferText);
		if (routeData.getRealDepartureTime() != -1 && routeData.getRealArrivalTime() != -1) {
			holder.departureTimeView.setText(DateUtils.getTimeStringFromSecond(context, routeData.getRealDepartureTime(), true));
			holder.arrivalTimeView.setText(DateUtils.getTimeStringFromSecond(context, routeData.getRealArrivalTime(), true));
			summaryDepartureTime = routeData.getRealDepartureTime();
			summaryArrivalTime = routeData.getRealArrivalTime();
		} else {
			// 출발 또는 도착 열차가 없으면 경로 전체 소요 시간을 사용한다
			totalTime = routeData.getSecond();
			boolean noDeparture = routeData.getRealDepartureTime() == -1;
			holder.departureTimeView.setText(noDeparture ? "- - : - -" : DateUtils.getTimeStringFromSecond(context, routeData.getRealDepartureTime(), true));
			holder.arrivalTimeView.setText(noDeparture ? DateUtils.getTimeStringFromSecond(context, routeData.getRealArrivalTime(), true) : "- - : - -");
			summaryDepartureTime = noDeparture ? routeData.getRealArrivalTime() : routeData.getRealDepartureTime();
			summaryArrivalTime = noDeparture ? routeData.getRealArrivalTime() : routeData.getRealDepartureTime();
		}
		holder.departureSettingButton.setContentDescription(context.getString(StringResources.departure_full) + " " + holder.departureTimeView.getText());
		holder.arrivalSettingButton.setContentDescription(context.getString(StringResources.arrival_full) + " " + holder.arrivalTimeView.getText());
		// Splits seconds into hours and remaining minutes; 4500 s gives 1 hour and 15 minutes.
		int minute = totalTime / 60 % 60;
		int hour = totalTime / 3600;
		String timeString;
		if (hour > 0) {
			timeString = hour + context.getString(StringResources.hour) + " ";
		} else {
			timeString = "";
		}
		if (minute > 0) {
			timeString = timeString + minute + context.getString(StringResources.minute);
		}
		if (hour == 0 && minute == 0) {
			timeString = context.getString(StringResources.inner_minute);
		}
		holder.timeView.setText(timeString);
		holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36.0F);
		int cardFare = routeData.getCardFare();
		String fareText;
		// A zero fare shows the no_fare text, except when the first node's line is SES38, which
		// shows the formatted zero fare.
		if (!routeData.getRouteList().get(0).get(0).getSubwayLine().equals("SES38") && cardFare == 0) {
			fareText = context.getString(StringResources.no_fare);
		} else {
			fareText = String.format(context.getString(StringResources.fare), cardFare);
		}
		holder.fareView.setText(fareText);
		holder.transferCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		holder.fareView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
		float timeTextWidth = holder.timeView.getPaint().measureText(timeString);
		// 한 줄에 들어가지 않으면 글자 크기를 줄이고 남는 폭을 소요 시간에 준다
		if (holder.transferCountView.getPaint().measureText(transferText) + timeTextWidth + holder.fareView.getPaint().measureText(fareText)
				+ DisplayUtils.fromDpToPixel(63.0F) > ViewUtils.getUseableScreenSize().x) {
			// Example: on a 1080 px screen where 63 dp is 189 px, if the transfer and fare texts
			// at 15 dp measure 200 and 250 px, the time view gets 1080-189-200-250 = 441 px.
			holder.transferCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
			holder.fareView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
			float transferTextWidth = holder.transferCountView.getPaint().measureText(transferText);
			float fareTextWidth = holder.fareView.getPaint().measureText(fareText);
			int timeWidth = (int) (ViewUtils.getUseableScreenSize().x - DisplayUtils.fromDpToPixel(63.0F) - transferTextWidth - fareTextWidth);
			holder.timeView.setWidth(timeWidth);
		} else {
			holder.timeView.setWidth((int) timeTextWidth);
		}
		holder.timeView.requestLayout();
		holder.departureSettingButton.setOnClickListener(view -> onDepartureTimeListener.onClick(view));
		holder.arrivalSettingButton.setOnClickListener(view -> onArrivalTimeListener.onClick(view));
		holder.favoriteView.setOnClickListener(view -> onFavoriteClickListener.onClick(view));
		// Reflects the cached favorite field; checkFavorite and changeFavoriteState keep it
		// current.
		holder.favoriteView.setSelected(favorite);
		AccessibilityUtils.setupAccessibility(holder.favoriteView, o -> setFavoriteAccessibility(o));
		// Uses the same first-train condition as the taxi dialog in changeData; the banner show
		// event is logged on every bind while the banner is visible.
		boolean showTaxiBanner = !routeData.isRequestFirstTrain() && routeData.isFirstTrain();
		if (showTaxiBanner) {
			AnalyticsEvents.logRouteFinderTaxiCallBannerShowEvent();
		}
		holder.nightTaxiBannerView.setVisibility(showTaxiBanner ? View.VISIBLE : View.GONE);
		holder.nightTaxiBannerView.setOnClickListener(view -> onTaxiBannerClick(view));
	}


	/**
	 * Binds an intermediate stop row: line color, time or no-train text, station name width and
	 * the alarm card.
	 */
	public void onBindRouteVia(RouteViaAlarmViewHolder holder, int position) {

		if (visibleRows.isEmpty())
			return;
		RouteNode currentNode = getRouteNode(position);
		holder.viaLineView.setBackgroundColor(currentNode.getLineColor());

		String time  = DateUtils.getTimeStringFromSecond(context, currentNode.getDepartureTime(), false);

		holder.viaTimeView.setTextColor(ContextCompat.getColor(context, ColorIds.fg_02));
		if (currentNode.getDepartureTime() == -1 && currentNode.getArrivalTime() == -1) { // 도착도 출발도 없는 경우
			time = (routeData.getRealArrivalTime() == -1) ? context.getString(StringResources.end_train) : context.getString(StringResources.yet_train);
			holder.viaTimeView.setTextColor(ContextCompat.getColor(context, ColorIds.subway_font02));
		} else if (currentNode.getDepartureTime() == -1) {
			time = DateUtils.getTimeStringFromSecond(context, currentNode.getArrivalTime(), false);
		}
		holder.viaTimeView.setText(time);

		String stationName = currentNode.getStationName();
		if (!AppUtils.getMapLanguage().equals("ko") && !AppUtils.getMapLanguage().equals("chn")) {
			if (checkNeedMultiLine(holder.stationNameView, stationName, 32)) {
				int imageAndMargin = DisplayUtils.fromDpToPixel(116.0F);
				LinearLayout.LayoutParams addLayoutParams = (LinearLayout.LayoutParams) holder.stationNameView.getLayoutParams();
				addLayoutParams.width = ViewUtils.getUseableScreenSize().x - DisplayUtils.fromDpToPixel(32.0F) - imageAndMargin;
				holder.stationNameView.setLayoutParams(addLayoutParams);
				holder.stationLayout.requestLayout();
			} else {
				holder.stationNameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.stationLayout.requestLayout();
			}
		}
		holder.stationNameView.setText(stationName);

		holder.stationLayout.setOnClickListener(view -> onSubwayDetailClick(position, view));

		if (alarmMessage != null && alarmStationId.equals(currentNode.getStationId()) && alarmNextStationId.equals((getRouteNode(position + 1).getStationId()))) {

			// Intermediate rows show the alarm only for card types 40 and 12, and only when both
			// title and message are non-empty.
			if (alarmCardType == 40 || alarmCardType == 12 ) {
				if( !alarmMessage.isEmpty() && !alarmTitle.isEmpty() ) {
					holder.alarmSubjectView.setText(alarmTitle);
					holder.alarmMinView.setText(alarmMessage);
					holder.alarmLayout.setVisibility(View.VISIBLE);
				}

			} else {
				holder.alarmLayout.setVisibility(View.GONE);
			}
		}else{
			holder.alarmLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Nothing is bound when there is no route or no sections.
		if( routeData == null || routeData.getRouteList().size() == 0 )
				return;

		if (position == 0)
		{
			onBindRouteSummary((RouteSummaryViewHolder)holder);
		} else if (getTotalSize() == 0 || position == getTotalSize() + 1) {
			((ReportViewHolder)holder).reportLayout.setVisibility((reportListVisible)? View.VISIBLE:View.INVISIBLE);
		} else {

			RouteNode rowDataType = getRouteNode(position);
			switch (rowDataType.getType()) {
				case 10:
				case 11:
				case 12:
					onBindRouteStart((StartStationViewHolder)holder, position);
					break;
				case 20:
				case 21:
					onBindRouteEnd((EndStationViewHolder)holder, position);
					break;
				case 30: { // 환승 이동 안내
					RouteViaViewHolder transferHolder = (RouteViaViewHolder) holder;
					if (rowDataType.getTransferType().equals("CURRENT")) {
						transferHolder.stationNameView.setText(context.getString(StringResources.transfer_same_platform));
					} else if (rowDataType.getTransferType().equals("OPPOSITE")) {
						transferHolder.stationNameView.setText(context.getString(StringResources.transfer_across_platform));
					} else if (rowDataType.getTransferType().equals("UNKNOWN")) {
						transferHolder.stationNameView.setText(context.getString(StringResources.transfer));
					} else if (rowDataType.getTransferType().equals("NONE")) {
						transferHolder.stationNameView.setText(context.getString(StringResources.via));
					} else {
						// Adding 30 before dividing rounds to the nearest minute: 89 s gives 1 and
						// 90 s gives 2.
						int transferMinute = (rowDataType.getTransferSeconds() + 30) / 60;
						transferHolder.stationNameView.setText(String.format(context.getString(StringResources.transfer_min), transferMinute));
					}
					break;
				}
				case 40:
					onBindRouteVia((RouteViaAlarmViewHolder)holder, position);
					break;
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// The first holder creation sets the context that every binder and click handler reads.
		context = parent.getContext();		
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		switch(viewType) {
		case 0:
			{
				View view = inflater.inflate(LayoutIds.card_route_result_summary, parent, false);
				return new RouteSummaryViewHolder(view);
			}
		case 10:	
			{
				View view = inflater.inflate(LayoutIds.card_route_result_start, parent, false);
				// Only the plain start type is remembered for blinkAlarmIcon; transfer starts use
				// another layout.
				routeStartHolder = new StartStationViewHolder(view);
				return routeStartHolder;
			}
		case 11:
		case 12:
			{
				View view = inflater.inflate(LayoutIds.card_route_result_start_transper, parent, false);
				return new StartStationViewHolder(view);
			}
		case 20:
			{
				View view = inflater.inflate(LayoutIds.card_route_result_end, parent, false);
				return new EndStationViewHolder(view);		
			}
		case 21:
			{
				View view = inflater.inflate(LayoutIds.card_route_result_end_transper, parent, false);
				return new EndStationViewHolder(view);
			}
		case 30:
			{
				View view = inflater.inflate(LayoutIds.card_route_result_walk_transper, parent, false);
				return	 new RouteViaViewHolder(view);
			}
		case 40:
		{
			View view = inflater.inflate(LayoutIds.card_route_result_via, parent, false);
			return new RouteViaAlarmViewHolder(view);
		}
		case 100:
			{
				View view = inflater.inflate(LayoutIds.card_route_result_report, parent, false);
				// The whole report row is clickable and opens the report page.
				view.setOnClickListener(view1 -> onReportClick(view1));
				reportHolder = new ReportViewHolder(view);
				return reportHolder;
			}
		}
		// Any view type not listed yields no holder.
		return null;	
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
	}

	/**
	 * Reapplies the content view of whichever time dialog was opened last, for example after an
	 * orientation change.
	 */
	public void requestOrientation()
	{
		if( dialog instanceof TrainTimeSettingDialog) {
			((TrainTimeSettingDialog) dialog).setContentView();
		}
		else
			if( dialog instanceof TimeSettingDialog) {
				((TimeSettingDialog) dialog).setContentView();
			}

	}

	// 펼침 상태에 따라 보여줄 노드를 다시 구성한다
	public void resetVisibleResults() {
		visibleRows.clear();
		for (int i = 0; i < routeData.getRouteList().size(); i++) {
			ArrayList<RouteNode> rows = new ArrayList<RouteNode>();
			for (int j = 0; j < routeData.getRouteList().get(i).size(); j++) {
				RouteNode current = routeData.getRouteList().get(i).get(j);
				if( current.getType() == 41 )  // 표시하지 않는 노드는 필터링 한다.
					continue;
				if ( (Boolean) trainAdvanceInformation.get(i) ||  current.getType() != 40  )
					rows.add(current);
			}
			visibleRows.add(rows);
		}
		checkSimpleList(); // 현재 경로정보 스크롤 필요 여부 체크 이벤트 제어
	}

	/**
	 * Opens the report page with the JSON payload. It needs the map interface, and the URL carries
	 * the URL-encoded transport type, station names, device model, OS version and app version. A
	 * failed package lookup or encoding only prints a stack trace, and no page opens.
	 */
	public void sendFIY() {
	
		SubwayManager subwayManager = SubwayManager.getInstance();
		RouteMapView mapView = subwayManager.getSubwayInterface();
		if (mapView == null)
			return;
		String jsonData = createJSONData();

		try {
			Intent intent = new Intent(context, WebViewActivity.class);
			String title = ResourceUtils.getString(StringResources.report);
			intent.putExtra("subject", title);

			String osVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
			String deviceModel = URLEncoder.encode(Build.MODEL, "UTF-8");
			String appVersion = URLEncoder.encode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, "UTF-8");
			String startStationName = URLEncoder.encode(mapView.getStationName(routeData.getDepStationId()), "UTF-8");
			String endStationName = URLEncoder.encode(mapView.getStationName(routeData.getArrStationId()), "UTF-8");
			String transType = "지하철";

			transType = URLEncoder.encode(transType, "UTF-8");

			String urlString = String.format("%s?transType=%s&startName=%s&endName=%s&deviceModel=%s&osVersion=%s&appVersion=%s&&agentType=MA&serviceName=%s",
					ApiConfig.getFiyHost(), transType, startStationName, endStationName, deviceModel, osVersion, appVersion, "metroapp");
			intent.putExtra("data", jsonData);
			intent.putExtra("url", urlString);
			context.startActivity(intent);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies an alarm position update. A null station or station id marks the departure station
	 * with card type 10 and stops. If the alarm does not match this route, expansion is unlocked
	 * if it was locked. Otherwise the alarm text is stored and expansion locked, then the marks
	 * are updated, the row or list refreshed, and a blink posted.
	 */
	public void setCurrentStation(CurrentStationInfo currentStation) {
		if (currentStation == null || currentStation.getStationId() == null)
		{
			alarmStationId = routeData.getDepStationId();
			alarmCardType = 10;
			return;
		}
		// An empty station id skips the comparison and is handled like a matching route.
		if (!currentStation.getStationId().isEmpty() && (((AlarmService.getViaId() == null && (routeData.getViaMasterStationId() != null && !routeData.getViaMasterStationId().isEmpty())) || (AlarmService.getViaId() != null && !AlarmService.getViaId().equals(routeData.getViaMasterStationId())))
				|| AlarmService.getFromId() == null || !AlarmService.getFromId().equals(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(routeData.getDepStationId())) ||
				AlarmService.getToId() == null || !AlarmService.getToId().equals(SubwayManager.getInstance().getSubwayInterface().getMasterStationId(routeData.getArrStationId())) ||
				AlarmService.getDepTime() != routeData.getRealDepartureTime() || AlarmService.getArrTime() != routeData.getRealArrivalTime() ||
				AlarmService.getCriteria() == 0 != routeData.getType())
		) {
			// Only a locked list is unlocked and refreshed; an unlocked one is left untouched.
			if (getEnableExpandIcon() == false) {
				if( listener != null)
					listener.onActivateAlarm(false,  routeData.getType());
				setEnableExpandIcon(true);
				notifyDataSetChanged();
			}
			return;
		} else { // 알람 설정이 현재 경로와 같은 경우

			alarmTitle   = currentStation.getType();
			alarmMessage = currentStation.getMessage();
			// Expands sections only while expansion is still unlocked, so this runs when the alarm
			// first applies to the list.
			if (getEnableExpandIcon())
				initVisibleResults(true);
			if (!currentStation.getStationId().isEmpty()) {
				if( listener != null) {
					listener.onActivateAlarm(true, routeData.getType());
					// Expansion is locked only when a listener exists.
					setEnableExpandIcon(false);
				}
			}
		}
		// With the same station and card type, only the single row (found index plus 1 for the
		// summary) is refreshed, and only when the title is empty; a new station or type refreshes
		// the whole list.
		if (alarmStationId.equals(currentStation.getStationId()) && alarmCardType == currentStation.getCardType()) {

			if( currentStation.getType() != null && currentStation.getType().isEmpty() ) {
				alarmStationId = currentStation.getStationId();
				alarmNextStationId = currentStation.getNextStationId();
				alarmCardType = currentStation.getCardType();
				int position = findViewPositionById(alarmStationId, alarmCardType);
				notifyItemChanged(position + 1);
			}
		} else {
			alarmStationId = currentStation.getStationId();
			alarmNextStationId = currentStation.getNextStationId();
			alarmCardType = currentStation.getCardType();
			Logger2.d("## alarm : stationid="+alarmStationId+", nextstastionid="+alarmNextStationId+", currenttype:"+alarmCardType);
			notifyDataSetChanged();
		}

		// Posted so the blink starts after the refresh has been laid out.
		recyclerView.post(()->blinkAlarmIcon());
	}

	public void setEnableExpandIcon(boolean enableExpandIcon) {
		this.enableExpandIcon = enableExpandIcon;
	}

	public void setIds(String startStationId, String viaStationId, String endStationId)
	{
		idFirst = startStationId;
		idSecond = viaStationId;
		idThird = endStationId;
	}

	public void setOnNextListener(OnNextListener listener){
		this.onNextListener = listener;
	}

	private boolean reportListVisible;
	/**
	 * Stored for onBindViewHolder and applied directly to any existing report holder;
	 * checkSimpleList resets it to false on every rebuild.
	 */
	public void setReportListVisibility(boolean visibility)
	{
		reportListVisible = visibility;

	if (reportHolder != null) {
			int visibilityState = (visibility) ? View.VISIBLE  : View.INVISIBLE;
			reportHolder.reportLayout.setVisibility(visibilityState);
		AccessibilityUtils.setA11YButtonType(reportHolder.reportLayout);
	   }
	}
	
	/**
	 * position is a section index here, as passed by onNearExitClick, and only the last section
	 * opens the popup. The last node's station is fetched, and the node before it is passed so
	 * showExitPopup can tell the direction.
	 */
	public void showNearExitPopupList(int position)
	{
		if(position != routeData.getRouteList().size() - 1)
			return;
		int index = routeData.getRouteList().size() - 1; // 최종 노드 정보 가져오고
		String endString = routeData.getRouteList().get(index).get(routeData.getRouteList().get(index).size() - 2).getStationId();
		String lastStation = routeData.getRouteList().get(index).get(routeData.getRouteList().get(index).size() - 1).getStationId();
		StationApi.getInstance().fetch(lastStation, parentObject -> showExitPopup(endString, (SubwayStationResponse) parentObject)  );
	}

	// 이전/다음 열차 시간 조회
	public void showNearTimePopupList(int position)
	{
		RouteNode currentNode = getRouteNode(position);		
		
		boolean showFirstToast = false;
		boolean showLastToast = false;
		// Without a departure train the dialog offers a first-train search, and without an arrival
		// train a last-train search; in both cases no previous/next request is made.
		if (routeData.getRealDepartureTime() == -1) {
			showFirstToast = true;
		} else if (routeData.getRealArrivalTime() == -1) {
			showLastToast = true;
		}


		if (showFirstToast ) {
			AlertDialogHelper.getInstance().show(context.getString(StringResources.confirm),
					context.getString(StringResources.cancel),
					context.getString(StringResources.warning_prevnext_suggest_first),
					(dialog, which) -> {
						if (listener != null)
							listener.onTimeChanged(new TimeSchedule(TimeBound.FIRST, SubwayRouteFetcher.INSTANCE.getDayIndex(routeData.getDayType()), routeData.getTomorrowDayType(), 0, 0));
					},
					(dialog, which) -> ignoreDialogClickFirst(dialog, which));
			return;
		} else if (showLastToast ) {
			AlertDialogHelper.getInstance().show( context.getString(StringResources.confirm),
					context.getString(StringResources.cancel),
					context.getString(StringResources.warning_prevnext_suggest_last),
					(dialog, which) -> {
						if (listener != null)
							listener.onTimeChanged(new TimeSchedule(TimeBound.LAST, SubwayRouteFetcher.INSTANCE.getDayIndex(routeData.getDayType()), routeData.getTomorrowDayType(), 0, 0));
					},
					(dialog, which) -> {ignoreDialogClickLast(dialog, which);});
			return;
		}

		// The loading indicator stays until showRouteDetailPopup hides it.
		MainActivity.getInstance().showLoading(false);
		ArrayList nodeRows = new ArrayList();

		ArrayList<String> stations = new ArrayList<String>();

		// Stations are sent as id-arrival-departure with empty fields for unknown times. Position
		// 1, the first route row, sends the real departure and arrival times, plus the via station
		// when one is set.
		if( position == 1 ) {
			stations.add( String.format("%s-%s-%s", routeData.getDepStationId() , "", routeData.getRealDepartureTime()  ) );
			if( routeData.getViaMasterStationId() != null && !routeData.getViaMasterStationId().isEmpty() ) {
				stations.add(String.format("%s-%s-%s", routeData.getViaMasterStationId(), "", "")  );
			}
			stations.add( String.format("%s-%s-%s", routeData.getArrStationId(), routeData.getRealArrivalTime(),"") );
		}else if( routeData.getViaMasterStationId() != null && !routeData.getViaMasterStationId().isEmpty()
				&& !SubwayManager.getInstance().getSubwayInterface().getMasterStationId(currentNode.getStationId()).equals(routeData.getViaMasterStationId()) ) {
			// For another row when a via exists and the tapped station is not the via, the via
			// goes before the tapped station if the tapped section comes after the via section,
			// and after it otherwise.
			int viewIndex = getViewIndex(position);
			int viewViaIndex = routeData.getViaViewIndex();
			stations.add( String.format("%s-%s-%s", routeData.getDepStationId() , "", ""  ) );
			if( routeData.getViaMasterStationId() != null && !routeData.getViaMasterStationId().isEmpty() ) {
				if (viewIndex > viewViaIndex) {
					stations.add(String.format("%s-%s-%s", routeData.getViaMasterStationId(), "", "")  );
					stations.add( String.format("%s-%s-%s", currentNode.getStationId(), "", currentNode.getDepartureTime()  ) );
				} else {
					stations.add( String.format("%s-%s-%s", currentNode.getStationId(), "", currentNode.getDepartureTime()  ) );
					stations.add(String.format("%s-%s-%s", routeData.getViaMasterStationId(), "", "")  );
				}
			}
			stations.add( String.format("%s-%s-%s", routeData.getArrStationId(), routeData.getRealArrivalTime(),"") );
		}else{
			// Without a via, or when the via itself is tapped, sends departure, the tapped station
			// with its departure time, and arrival.
			stations.add( String.format("%s-%s-%s", routeData.getDepStationId() , "", ""  ) );
			stations.add( String.format("%s-%s-%s", currentNode.getStationId(), "", currentNode.getDepartureTime()  ) );
			stations.add( String.format("%s-%s-%s", routeData.getArrStationId(), routeData.getRealArrivalTime(),"") );
		}


		// PREV_AND_NEXT asks for the neighbouring trains; the response goes to
		// showRouteDetailPopup with the tapped node and a fresh list.
		SubwayRouteFetcher.INSTANCE.fetch(
				"PREV_AND_NEXT",
		AppUtils.getCityCode(),
				stations,
				routeData.getDayType(),
				"NORMAL",
				"이전다음",
				routeData.getIncludeExcludedLine(),
				null,
				null,
				parentObject -> showRouteDetailPopup(position, currentNode, nodeRows, (SubwayFindRouteResponse) parentObject)
		);

	}

	/**
	 * The time dialog opened last, kept for requestOrientation.
	 */
	Dialog dialog =null;
	/**
	 * The share dialog, created on first use and then reused.
	 */
	PickmeupDialog pickmeupPopup =null;
	
	/**
	 * Style 0 or 1 selects the image and its size; any other style leaves an empty image and zero
	 * size. Sharing is refused when the route has no arrival (a negative time) or the arrival time
	 * is not after the current time.
	 */
	public void showPickmeup(int styleNumber)
	{
		String imageUrl = "";
		int width = 0, height = 0;
		
		switch(styleNumber)
		{
		case 0:
			imageUrl = "http://cdn.example/images/pickmeup_event_img_1128.png";
			width = 431;
			height = 332;
			break;
		case 1:
			imageUrl = "https://cdn.example/images/pickmeup_img_0427.png";
			width = 431;
			height = 240;
			break;
		}
		
		if(routeData.getRealArrivalTime() < 0)
		{
			AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), "", ResourceUtils.getString(StringResources.warning_include_end_route2), null, null);
		}
		else if(routeData.getRealArrivalTime() <= DateUtils.getCurrentTimeSecond(true))
		{
			AlertDialogHelper.getInstance().show(ResourceUtils.getString(StringResources.confirm), "", ResourceUtils.getString(StringResources.pickmeup_expired), null, null);
		}
		else
		{
			if(pickmeupPopup == null)
			{
				pickmeupPopup = new PickmeupDialog(MainActivity.getInstance());
			}

			// The station suffix is added only when the name does not already end with it.
			String stationName = SubwayManager.getInstance().getSubwayInterface().getStationName(routeData.getArrStationId());
			if(!stationName.endsWith(ResourceUtils.getString(StringResources.station)))
				stationName = stationName + ResourceUtils.getString(StringResources.station);

			pickmeupPopup.setInfo(imageUrl, width, height, routeData.getRealArrivalTime(),  stationName, routeData.getDepStationId(), routeData.getArrStationId(), createJSONData());
			pickmeupPopup.show();
		}
	}


	/**
	 * Ignores negative positions. Otherwise logs the view and opens station detail with all
	 * transfer stations of the node's master station, focused on the node's own station.
	 */
	public void showSubwayDetail(int position)
	{
		if(position < 0) return;

		RouteNode node = getRouteNode(position);
		String alarmSubjectView = SubwayManager.getInstance().getSubwayInterface().getMasterStationId(node.getStationId());
		AnalyticsEvents.StationDetailShow_addEvent(alarmSubjectView, "RouteFinder");

		MainActivity.getInstance().showStationDetail(
				SubwayManager.getInstance().getSubwayInterface().getTransferStations(alarmSubjectView),
				node.getStationId(), 1);
	}

	/**
	 * Callbacks to the screen hosting the list: alarm activation, the fit result for the report
	 * row, favorite state and time change requests, each with the route type where it applies.
	 */
	public interface RouteResultListener {
		void onActivateAlarm(boolean activate, boolean routeType);

		void onChangeData(RouteFinderResultDetail prevRoute, RouteFinderResultDetail nextRoute);

		void onChangedUI(boolean routeType, boolean hideReport);

		void onNeedChangeFavoriteState(boolean favorite);

		void onTimeChanged(TimeSchedule request);
	}
}
