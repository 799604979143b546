/*
 * Static helpers that each log one analytics event by calling Analytics.addEvent with a fixed
 * event name. Some pass a single key and value, some a map they build, and some pass the caller's
 * map unchanged. Station codes are turned into readable "name(code)" labels through
 * getFormatedStationName, which reads the subway interface from the SubwayManager singleton. The
 * route-map type and city names come from the MainActivity singleton, so callers of those methods
 * need that activity to exist. Beyond the constants, the class holds no state of its own, and its
 * methods can be called in any order.
 */
package app.advertising;

import com.kakao.kakaometro.ui.main.MainActivity;

import app.routemap.RouteMapView;
import app.routemap.SubwayManager;

import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;

/**
 * 분석 이벤트 모음
 */
public class AnalyticsEvents
{
	/**
	 * Value getRouteMapType returns when the express route map is not visible on the main
	 * activity.
	 */
	public static final String NORMAL = "Normal";
	public static final String EXPRESS = "Express";
	/**
	 * Station name first, then the code in parentheses: name "A" with code "123" becomes "A(123)".
	 */
	public static final String FORMAT_STATION = "%s(%s)";

	public static void LoginUnregister_addEvent(String type)
	{
		Analytics.addEvent("로그아웃 탈퇴", "타입", type);
	}

	public static void LoginClick_addEvent(String source)
	{
		Analytics.addEvent("로그인버튼 클릭", "출처", source);
	}

	public static void LoginSuccess_addEvent(String source)
	{
		Analytics.addEvent("로그인 성공", "출처", source);
	}

	public static void StationToggleClick_addEvent(String type)
	{
		Map<String, String> map = new HashMap();
		map.put("타입", type);

		Analytics.addEvent("토글 전환", map);
	}

	public static void StationPanelClick_addEvent(String type)
	{
		Map<String, String> map = new HashMap();
		map.put("타입", type);

		Analytics.addEvent("역 패널 클릭", map);
	}

	/**
	 * Logs the same event name as the one-argument overload below, but with the formatted station,
	 * current route-map type and source as attributes instead of a single "기타" attribute.
	 */
	public static void StationChoiceShow_addEvent(String station, String source)
	{
		Map<String, String> map = new HashMap();
		map.put("역명", getFormatedStationName(station));
		map.put("노선도", getRouteMapType());
		map.put("출처", source);

		Analytics.addEvent("인포윈도 Show", map);
	}

	public static void StationChoiceShow_addEvent(String source)
	{
		Analytics.addEvent("인포윈도 Show", "기타", source);
	}

	public static void StationChoiceClick_addEvent(String source)
	{
		Analytics.addEvent("인포윈도 클릭", "기타", source);
	}

	/**
	 * Shares its event name with the one-argument overload, which records only the source under
	 * "기타".
	 */
	public static void StationChoiceClick_addEvent(String station, String source, String type)
	{
		Map<String, String> map = new HashMap();
		map.put("역명", getFormatedStationName(station));
		map.put("출처", source);
		map.put("타입", type);

		Analytics.addEvent("인포윈도 클릭", map);
	}

	public static void StationDetailShow_addEvent(String station, String source)
	{
		Map<String, String> map = new HashMap();
		map.put("역명", getFormatedStationName(station));
		map.put("출처", source);

		Analytics.addEvent("역상세 Show", map);
	}

	public static void StationDetailReport_addEvent(String station)
	{
		Map<String, String> map = new HashMap();
		map.put("역명", getFormatedStationName(station));

		Analytics.addEvent("역상세 잘못된정보신고", map);
	}

	public static void TimetableShow_addEvent(String station, String source)
	{
		Map<String, String> map = new HashMap();
		map.put("역명", getFormatedStationName(station));
		map.put("출처", source);

		Analytics.addEvent("시간표 보기", map);
	}

	public static void TimetableClick_addEvent(String station, String type)
	{
		Map<String, String> map = new HashMap();
		map.put("역명", getFormatedStationName(station));
		map.put("타입", type);

		Analytics.addEvent("시간표버튼 클릭", map);
	}

	public static void TimetableReport_addEvent(String station, String type)
	{
		Map<String, String> map = new HashMap();
		map.put("역명", getFormatedStationName(station));
		map.put("타입", type);

		Analytics.addEvent("시간표 잘못된정보신고", map);
	}

	public static void KakaoTaxiRun_addEvent(String source)
	{
		Analytics.addEvent("카카오택시 실행", "출처", source);
	}

	public static void KakaoTaxiStore_addEvent(String type)
	{
		Analytics.addEvent("카카오택시 설치", "타입", type);
	}

	public static void KakaoBusRun_addEvent(String source)
	{
		Analytics.addEvent("카카오버스 실행", "출처", source);
	}

	public static void KakaoBusStore_addEvent(String type)
	{
		Analytics.addEvent("카카오버스 설치", "타입", type);
	}

	/**
	 * Logs the same event name as the one-argument overload, adding the stop as "station_exit"
	 * (station "S" with exit "2" gives "S_2") and the bus id; formatting with %s turns a null bus
	 * into the text "null".
	 */
	public static void KakaoBusRun_addEvent(String source, String station, String exit, String bus){
		Map<String, String> map = new HashMap();
		map.put("출처", source);
		map.put("정류장", String.format("%s_%s", station, exit));
		map.put("버스 lineid", String.format("%s", bus));
		Analytics.addEvent("카카오버스 실행", map);
	}

	public static void KakaoDriverRun_addEvent(String source)
	{
		Analytics.addEvent("카카오드라이버 실행", "출처", source);
	}

	public static void KakaoDriverStore_addEvent(String type)
	{
		Analytics.addEvent("카카오드라이버 설치", "타입", type);
	}

	public static void KakaoNaviRun_addEvent(String source)
	{
		Analytics.addEvent("카카오내비 실행", "출처", source);
	}

	public static void KakaoNaviStore_addEvent(String type)
	{
		Analytics.addEvent("카카오내비 설치", "타입", type);
	}

	public static void KakaoMapRun_addEvent(String source)
	{
		Analytics.addEvent("카카오맵 실행", "출처", source);
	}

	public static void KakaoMapStore_addEvent(String type)
	{
		Analytics.addEvent("카카오맵 설치", "타입", type);
	}

	public static void KtxSrtReservationRun_addEvent(String source)
	{
		Analytics.addEvent("카카오T기차 예매 실행", "출처", source);
	}

	public static void KtxSrtReservationStore_addEvent(String type)
	{
		Analytics.addEvent("카카오T기차 예매 설치", "타입", type);
	}

	public static void IntercityAirportBusReservationRun_addEvent(String source)
	{
		Analytics.addEvent("카카오T시외버스 예매 실행", "출처", source);
	}

	public static void IntercityAirportBusReservationStore_addEvent(String type)
	{
		Analytics.addEvent("카카오T시외버스 예매 설치", "타입", type);
	}

	/**
	 * Passes the caller's map through unchanged, so the caller owns the attribute keys and values.
	 */
	public static void LocalApp_Tracking_addEvent(Map<String, String> params)
	{
		Analytics.addEvent("로컬앱 트래킹", params);
	}

	public static void UrlScheme_addEvent(Map<String, String> params)
	{
		Analytics.addEvent("URL로부터 실행", params);
	}

	public static void MapViewBusstopClick_addEvent(String busStop)
	{
		Map<String, String> map = new HashMap();
		map.put("정류장", busStop);

		Analytics.addEvent("지도버스마커 클릭", map);
	}

	public static void MapViewShow_addEvent(String station, String exitNumber, String source)
	{
		Map<String, String> map = new HashMap();
		map.put("역명", getFormatedStationName(station));
		map.put("출구번호", exitNumber);
		map.put("출처", source);

		Analytics.addEvent("지도 보기", map);
	}

	public static void RouteFinderRequest_addEvent(String type)
	{
		Map<String, String> map = new HashMap();
		map.put("타입", type);

		Analytics.addEvent("길찾기 호출", map);
	}

	public static void RouteFinderSwapStation_addEvent(String stations)
	{
		Map<String, String> map = new HashMap();
		map.put("역명들", stations);
		map.put("버튼 위치", "Header.Button");

		Analytics.addEvent("길찾기출도착 전환", map);
	}

	public static void RouteFinderClick_addEvent(String type)
	{
		Map<String, String> map = new HashMap();
		map.put("타입", type);

		Analytics.addEvent("길찾기화면 클릭", map);
	}

	/**
	 * A negative exitNumber means no exit was chosen, so only the station label is logged;
	 * otherwise the three values are joined, e.g. station "A(123)", exit 3 and platform "1" give
	 * "A(123) : 3 : 1".
	 */
	public static void RouteFinderFastExitClick_addEvent(String station, int exitNumber, String startPlatform)
	{
		Map<String, String> map = new HashMap();

		if (exitNumber < 0)
			map.put("정보", getFormatedStationName(station));
		else

			map.put("정보", String.format("%s : %d : %s", getFormatedStationName(station), exitNumber, startPlatform));

		Analytics.addEvent("길찾기 출구별 빠른하차", map);
	}

	/**
	 * Only index 0 maps to "Fast.Time"; every other index, including negatives, is logged as
	 * "Minimum.Transfer".
	 */
	public static void RouteFinderFlick_addEvent(int index)
	{
		Map<String, String> map = new HashMap();
		map.put("타입", index == 0 ? "Fast.Time" : "Minimum.Transfer");

		Analytics.addEvent("길찾기결과타입 Flick", map);
	}

	public static void RouteFinderShow_addEvent(int index, boolean isList)
	{
		Map<String, String> map = new HashMap();
		map.put("타입", index == 0 ? "Fast.Time" : "Minimum.Transfer");
		map.put("타입", isList ? "List" : "RouteMap");

		Analytics.addEvent("길찾기결과탭 클릭", map);
	}

	/**
	 * The three stopover methods share one event name and differ only in the "행동" value.
	 */
	public static void RouteFinderViaStationAdd_addEvent()
	{
		Analytics.addEvent("경유역설정 화면", "행동", "Add.Stopover");
	}

	public static void RouteFinderViaStationChange_addEvent()
	{
		Analytics.addEvent("경유역설정 화면", "행동", "Change.Stopover");
	}

	public static void RouteFinderViaStationDelete_addEvent()
	{
		Analytics.addEvent("경유역설정 화면", "행동", "Delete.Stopover");
	}

	public static void RouteFinderShare_addEvent(String departureStation, String destinationStation, String buttonPosition)
	{
		Map<String, String> map = new HashMap();
		map.put("출발역명", getFormatedStationName(departureStation));
		map.put("도착역명", getFormatedStationName(destinationStation));
		map.put("버튼 위치", buttonPosition);

		Analytics.addEvent("도착시간 공유", map);
	}

	public static void RouteFinderRefresh_addEvent(String names)
	{
		Map<String, String> map = new HashMap();
		map.put("출,도착명", names);

		Analytics.addEvent("길찾기 새로고침", map);
	}

	public static void RouteFinderChangeTime_addEvent(String time)
	{
		Map<String, String> map = new HashMap();
		map.put("시간변경", time);

		Analytics.addEvent("길찾기시간 변경", map);
	}

	/**
	 * Uses the same event name as RouteFinderChangeTime_addEvent; the key shows whether the
	 * departure train or the transfer train was moved.
	 */
	public static void RouteFinderChangeTrain_addEvent(boolean isDeparture, String trainOrder)
	{
		Map<String, String> map = new HashMap();

		if (isDeparture)
			map.put("출발 이전다음열차", trainOrder);
		else
			map.put("환승 이전다음열차", trainOrder);

		Analytics.addEvent("길찾기시간 변경", map);
	}

	public static void RouteFinderAlarmTTSEnable_addEvent(String state)
	{
		Map<String, String> map = new HashMap();

		map.put("상태", state);

		Analytics.addEvent("음성안내 팝업", map);
	}

	/**
	 * The register, cancel and complete alarm events share this layout of departure station,
	 * destination station and type.
	 */
	public static void RouteFinderAlarmRegister_addEvent(String departureStation, String destinationStation, String type)
	{
		Map<String, String> map = new HashMap();

		map.put("출발역명", getFormatedStationName(departureStation));
		map.put("도착역명", getFormatedStationName(destinationStation));
		map.put("타입", type);

		Analytics.addEvent("길찾기알람 등록", map);
	}

	public static void RouteFinderAlarmCancel_addEvent(String departureStation, String destinationStation, String type)
	{
		Map<String, String> map = new HashMap();

		map.put("출발역명", getFormatedStationName(departureStation));
		map.put("도착역명", getFormatedStationName(destinationStation));
		map.put("타입", type);

		Analytics.addEvent("길찾기알람 취소", map);
	}

	/**
	 * Formats three station codes, so each one is looked up in the subway interface separately.
	 */
	public static void RouteFinderAlarmNotice_addEvent(String alarmStation, String departureStation, String destinationStation, String alarmType)
	{
		Map<String, String> map = new HashMap();

		map.put("알림역명", getFormatedStationName(alarmStation));
		map.put("출발역명", getFormatedStationName(departureStation));
		map.put("도착역명", getFormatedStationName(destinationStation));
		map.put("알림 타입", alarmType);

		Analytics.addEvent("길찾기알람 메시지", map);
	}

	public static void RouteFinderAlarmComplete_addEvent(String departureStation, String destinationStation, String type)
	{
		Map<String, String> map = new HashMap();

		map.put("출발역명", getFormatedStationName(departureStation));
		map.put("도착역명", getFormatedStationName(destinationStation));
		map.put("타입", type);

		Analytics.addEvent("길찾기알람 완료", map);
	}

	public static void Loading_addEvent(Map<String, String> params)
	{
		Analytics.addEvent("로딩시간", params);
	}

	public static void RoadViewShow_addEvent(String station, String exitNumber, String source)
	{
		Map<String, String> map = new HashMap();
		map.put("역명", getFormatedStationName(station));
		map.put("출구번호", exitNumber);
		map.put("출처", source);

		Analytics.addEvent("로드뷰", map);
	}

	/**
	 * A negative cityCode marks a failure and logs only the "실패" key with a null value; otherwise
	 * the attribute key is the city name and the value is the count as text, e.g. 5 becomes "5".
	 * MainActivity.getInstance() must not return null here.
	 */
	public static void FavoriteExport_addEvent(int cityCode, int count)
	{
		Map<String, String> map = new HashMap();

		if (cityCode < 0)
			map.put("실패", null);
		else
			map.put(AppUtils.getCityName(MainActivity.getInstance().getApplicationContext(), cityCode), Integer.toString(count));

		Analytics.addEvent("즐겨찾기 내보내기", map);
	}

	public static void FavoriteImport_addEvent(int cityCode, int count)
	{
		Map<String, String> map = new HashMap();

		if (cityCode < 0)
			map.put("실패", null);
		else
			map.put(AppUtils.getCityName(MainActivity.getInstance().getApplicationContext(), cityCode), Integer.toString(count));

		Analytics.addEvent("즐겨찾기 가져오기", map);
	}

	/**
	 * The name is split on "_": "A_B" holds two station codes and is logged as "A-label - B-label"
	 * with type "RouteResult", while "A" is logged as a single station with type "Station". Parts
	 * after the second are ignored, and because split drops trailing empty strings, "A_" counts as
	 * a single station.
	 */
	public static void FavoriteRegister_addEvent(String name, String source)
	{
		Map map = new HashMap();
		String[] stations = name.split("_");

		if (stations.length > 1)
			map.put("역명", getFormatedStationName(stations[0]) + " - " + getFormatedStationName(stations[1]));
		else
			map.put("역명", getFormatedStationName(stations[0]));

		map.put("출처", source);
		map.put("타입", stations.length > 1 ? "RouteResult" : "Station");

		Analytics.addEvent("즐겨찾기 등록", map);
	}

	/**
	 * Uses the same parsing of the name as FavoriteRegister_addEvent, so both events report
	 * matching station labels and types.
	 */
	public static void FavoriteUnRegister_addEvent(String name, String source)
	{
		Map map = new HashMap();
		String[] stations = name.split("_");

		if (stations.length > 1)
			map.put("역명", getFormatedStationName(stations[0]) + " - " + getFormatedStationName(stations[1]));
		else
			map.put("역명", getFormatedStationName(stations[0]));

		map.put("출처", source);
		map.put("타입", stations.length > 1 ? "RouteResult" : "Station");

		Analytics.addEvent("즐겨찾기 삭제", map);
	}

	/**
	 * Takes the status code as an int and converts it to text. The station must not be null
	 * because isEmpty is called on it, while an empty station only leaves out the "역명" attribute.
	 */
	public static void RealtimeSucceed_addEvent(int statusCode, String station, String succeed)
	{
		Map map = new HashMap();

		map.put("응답코드", Integer.toString(statusCode));

		if (!station.isEmpty())
			map.put("역명", getFormatedStationName(station));

		map.put("성공", succeed);

		Analytics.addEvent("실시간도착정보 요청", map);
	}

	/**
	 * Same event as RealtimeSucceed_addEvent, but the status code arrives as text. The station is
	 * also left out when formatting yields null, which happens while no subway interface is
	 * loaded.
	 */
	public static void RealtimeRequest_addEvent(String statusCode, String station, String succeed)
	{
		Map map = new HashMap();

		map.put("응답코드", statusCode);

		if (!station.isEmpty())
		{
			String stationName = getFormatedStationName(station);

			if (stationName != null)
				map.put("역명", stationName);
		}

		map.put("성공", succeed);

		Analytics.addEvent("실시간도착정보 요청", map);
	}

	/**
	 * Returns null while SubwayManager has no subway interface, and most callers put that null
	 * straight into their maps. When the lookup finds no name, String.format writes "null", giving
	 * "null(123)" for code "123".
	 */
	public static String getFormatedStationName(String code)
	{
		RouteMapView subway = SubwayManager.getInstance().getSubwayInterface();

		if (subway == null)
			return null;
		else
			return String.format(FORMAT_STATION, subway.getStationName(code), code);
	}

	/**
	 * Reads the live visibility flag on each call, so the value reflects the map shown at the
	 * moment the event is logged.
	 */
	public static String getRouteMapType()
	{
		if (MainActivity.getInstance().isExpressRouteMapVisible())
			return EXPRESS;
		else
			return NORMAL;
	}

	/**
	 * The attribute key is the succeed text itself. Only on "성공" is the value treated as a station
	 * code and formatted; any other status logs the value as given.
	 */
	public static void LocationClick_addEvent(String succeed, String value)
	{
		if ("성공".equals(succeed))
			Analytics.addEvent("현위치", succeed, getFormatedStationName(value));
		else
			Analytics.addEvent("현위치", succeed, value);
	}

	/**
	 * The icon and transparency ints are logged as decimal text, e.g. 80 becomes "80"; name, type
	 * and line are stored as given, without station formatting.
	 */
	public static void AppWidget_addEvent(String name, String type, String line, int icon, int tile)
	{
		Map map = new HashMap();

		map.put("역명", name);
		map.put("유형", type);
		map.put("행", line);
		map.put("이모티콘", Integer.toString(icon));
		map.put("투명도", Integer.toString(tile));

		Analytics.addEvent("위젯 추가", map);
	}

	public static void AppWidgetRefresh_addEvent(String name, String type, String line, String result)
	{
		Map map = new HashMap();

		map.put("역명", name);
		map.put("유형", type);
		map.put("행", line);
		map.put("result", result);

		Analytics.addEvent("위젯 갱신", map);
	}

	public static void Snapshot_addEvent(Map<String, String> params)
	{
		Analytics.addEvent("Snapshot", params);
	}

	/**
	 * The taxi-call methods below pass only an event name, with no attributes.
	 */
	public static void logRouteFinderTaxiCallBannerClickEvent()
	{
		Analytics.addEvent("RouteFinder.Taxicall_banner");
	}

	public static void logRouteFinderTaxiCallBannerShowEvent()
	{
		Analytics.addEvent("RouteFinder.Taxicall_banner_show");
	}

	public static void logRouteFinderTaxiCallPopupCancelEvent()
	{
		Analytics.addEvent("RouteFinder.Taxicall_popup_cancel");
	}

	public static void logRouteFinderTaxiCallPopupClickEvent()
	{
		Analytics.addEvent("RouteFinder.Taxicall_popup_call");
	}

	public static void logRouteFinderTaxiCallPopupShowEvent()
	{
		Analytics.addEvent("RouteFinder.Taxicall_popup");
	}

	public static void logStationDetailTaxiCallClickEvent()
	{
		Analytics.addEvent("StationDetail.Taxicall");
	}

	public static void logStationDetailTaxiCallShowEvent()
	{
		Analytics.addEvent("StationDetail.Taxicall_show");
	}
}
