/*
 * Defines the analytics vocabulary and the calls that send it. Nested classes hold event names,
 * attribute keys and allowed attribute values as string constants. The static *_addEvent methods
 * pass KinsightHelper.addEvent the event name plus one of three things: a single key/value pair, a
 * HashMap they build, or a map the caller supplies. Station ids become "name(id)" labels through
 * getFormatedStationName, which looks the name up in DBManager using the MainActivity instance, so
 * those methods need that instance available when called. Several attribute keys share the same
 * string, so a map given two of them keeps only the value put last.
 */
package com.kakao.kakaometro.analytics;

import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Used only through static members: the nested classes group constants by screen or feature, and
 * the static methods below turn call sites into analytics events. Although the nested classes are
 * inner classes, their members are compile-time constants and are read as MetroEvent.X.Y without
 * any instance.
 */
public class MetroEvent {
    /**
     * Screen names for analytics. All are plain ASCII dotted names except APPWIDGET_CONFIG, which
     * is a Korean label. Nothing in this class sends these values; callers read them directly.
     */
    public class Screen {
        public static final String APPWIDGET_CONFIG		= "위젯설정";
        public static final String LOGIN				= "Login";
        public static final String MAIN_ROUTEMAP		= "MainRoutemap";
        public static final String MAPVIEW				= "MapView";
        public static final String MENU					= "Menu";
        public static final String MENU_LOST_CENTER		= "Menu.LostCenter";
        public static final String MENU_ROUTEMAP_EXPRESS= "Menu.RouteMap.Express";
        public static final String MENU_ROUTEMAP_NORMAL	= "Menu.RouteMap.Normal";
        public static final String ROADVIEW				= "RoadView";
        public static final String ROUTE_FINDER_DETAIL	= "RouteFinder.Detail";
        public static final String ROUTE_FINDER_MAP		= "RouteFinder.Map";
        public static final String SEARCH				= "Search";
        public static final String SEARCH_HISTORY_EDIT	= "Search.HistoryEdit";
        public static final String SETTINGS				= "Settings";
        public static final String SETTINGS_ACCOUNT_INFO= "Settings.AccountInfo";
        public static final String SETTINGS_FAVORITE_BACKUP		= "Settings.FavoriteBackup";
        public static final String SETTINGS_HELP				= "Settings.Help";
        public static final String SETTINGS_INFO_PROVIDER		= "Settings.InfoProvider";
        public static final String SETTINGS_LOCATION_AGREEMENT	= "Settings.LocationAgreement";
        public static final String SETTINGS_LOCATION_DISAGREEMENT	= "Settings.LocationDisagreement";
        public static final String SETTINGS_LOCATION_TERMS			= "Settings.LocationTerms";
        public static final String SETTINGS_OPEN_SOURCE				= "Settings.OpenSource";
        public static final String SETTINGS_PRIVATE_TERMS			= "Settings.PrivateTerms";
        public static final String SETTINGS_QUESTION	= "Settings.Question";
        public static final String SETTINGS_SERVICE_TERMS	= "Settings.ServiceTerms";
        public static final String SETTINGS_TERMS_AGREEMENT	= "Settings.TermsAgreement";
        public static final String STATION_DETAIL		= "StationDetail";
        public static final String TIMETABLE			= "Timetable";
        public static final String WRONG_INFO_REPORT	= "WrongInfoReport";
    }

    /**
     * Vocabulary for the current-location button. Event_Click is the event name, and
     * Attribute_Success and Attribute_Fail are the keys passed as the type argument of
     * LocationClick_addEvent. Type and Fail hold the values those keys carry.
     */
    public class Location {
        public static final String Event_Click = "현위치";
        public static final String Attribute_Type = "타입";
        public static final String Attribute_Success = "성공";
        public static final String Attribute_Fail = "실패";

        /**
         * Values saying whether a station panel was present when the location button was used.
         */
        public class Type {
            public static final String VALUE_EXIST_PANEL = "패널 있음";
            public static final String VALUE_NOT_EXIST_PANEL = "패널 없음";
        }
        /**
         * Failure reasons reported under Location.Attribute_Fail: distance, an outdated Play
         * Services version, or a missing permission.
         */
        public class Fail {
            public static final String VALUE_DISTANCE_FAIL = "Distance";
            public static final String VALUE_PLAY_SERVICE_FAIL = "Low.Version.PlayService";
            public static final String VALUE_PERMISSION_FAIL = "Permission";
        }
    }

    /**
     * Vocabulary for the route-finder screens: alarms, sharing, via stations, time and train
     * changes, tab and flick views, and requests. Attribute_ResultType, Attribute_ViewType,
     * Attribute_RequestType and Attribute_ResultType all hold the same string, so they collide
     * when placed in one map. Attribute_ShareUI and Attribute_ButtonPostion also share a string.
     * The nested classes hold the allowed values for these keys.
     */
    public class RouteFinder {
        public static final String Event_AlarmComplete = "길찾기알람 완료";
        public static final String Event_AlarmNotice = "길찾기알람 메시지";
        public static final String Attribute_NoticeStation = "알림역명";
        public static final String Attribute_FromStation = "출발역명";
        public static final String Attribute_ToStation = "도착역명";
        public static final String Attribute_NoticeType = "알림 타입";
        public static final String Event_AlarmRegister = "길찾기알람 등록";
        /**
         * Holds a caller-built departure/arrival description used by RouteFinderRefresh_addEvent;
         * this class does not format it.
         */
        public static final String Attribute_FromToStation = "출,도착명";
        public static final String Event_Refresh = "길찾기 새로고침";
        /**
         * Holds a caller-built string of station names used by RouteFinderSwapStation_addEvent; it
         * is passed through unchanged.
         */
        public static final String Attribute_FromViaToStation = "역명들";
        public static final String Event_SetViaStation = "경유역설정 화면";
        public static final String Attribute_Info = "정보";
        public static final String Attribute_StopoverAction = "행동";
        public static final String Event_FastExitClick = "길찾기 출구별 빠른하차";
        public static final String Event_Flick = "길찾기결과타입 Flick";
        public static final String Attribute_ResultType = "타입";
        public static final String Event_Click = "길찾기화면 클릭";
        public static final String Attribute_ViewType = "타입";
        /**
         * Shared by RouteFinderChangeTime_addEvent and RouteFinderChangeTrain_addEvent. Reports
         * are told apart only by which attribute key is present: ChangeTime, ChangeDepartureTrain
         * or ChangeTransferTrain.
         */
        public static final String Event_Change = "길찾기시간 변경";
        public static final String Attribute_ChangeTime = "시간변경";
        public static final String Attribute_ChangeDepartureTrain = "출발 이전다음열차";
        public static final String Attribute_ChangeTransferTrain = "환승 이전다음열차";
        public static final String Attribute_TTSState = "상태";
        public static final String Event_TTSPopup = "음성안내 팝업";
        public static final String Event_Share = "도착시간 공유";
        public static final String Attribute_ShareUI = "버튼 위치";
        public static final String Attribute_ButtonPostion = "버튼 위치";
        public static final String Attribute_ViaStation = "경유역명";
        public static final String Event_TabClick = "길찾기결과탭 클릭";
        public static final String Event_AlarmCancel = "길찾기알람 취소";
        public static final String Event_SwapStation = "길찾기출도착 전환";
        public static final String Event_Request = "길찾기 호출";
        public static final String Attribute_RequestType = "타입";

        /**
         * Values for RouteFinder.Attribute_ViewType. RouteFinderShow_addEvent picks only
         * VALUE_LIST or VALUE_MAP from them, based on its boolean argument.
         */
        public class ViewType {
            public static final String VALUE_DEPARTURE	= "Departure";
            public static final String VALUE_LIST		= "List";
            public static final String VALUE_MAP		= "RouteMap";
            public static final String VALUE_TIME_ARRIVAL 	= "Arrival.Time";
            public static final String VALUE_TIME_DEPARTURE	= "Departure.Time";
            public static final String VALUE_TRANSFER		= "Transfer";
            public static final String VALUE_STOPOVER		= "Add.Stopover";
        }

        /**
         * Values for RouteFinder.Attribute_ChangeTime: switching between arrival and departure
         * time, or jumping to the first or last train.
         */
        public class ChangeTime {
            public static final String VALUE_TIME_ARRIVAL	= "Arrival.Time";
            public static final String VALUE_TIME_DEPARTURE = "Departure.Time";
            public static final String VALUE_TRAIN_FIRST	= "First.Train";
            public static final String VALUE_TRAIN_LAST		= "Last.Train";
        }

        /**
         * Values for the departure-train and transfer-train keys in
         * RouteFinderChangeTrain_addEvent.
         */
        public class ChangeTrain {
            public static final String VALUE_TRAIN_NEXT		= "Next.Train";
            public static final String VALUE_TRAIN_PREV		= "Previous.Train";
        }

        /**
         * Result kinds. Both RouteFinderShow_addEvent and RouteFinderFlick_addEvent map an index
         * of 0 to VALUE_FAST_TIME and any other index to VALUE_MIN_TRANSFER; VALUE_BREAKAWAY is
         * never chosen by them.
         */
        public class ResultType {
            public static final String VALUE_BREAKAWAY		= "Breakaway";
            public static final String VALUE_FAST_TIME		= "Fast.Time";
            public static final String VALUE_MIN_TRANSFER	= "Minimum.Transfer";
        }

        /**
         * Values for RouteFinder.Attribute_RequestType, passed in by callers of
         * RouteFinderRequest_addEvent and the alarm methods.
         */
        public class RequestType {
            public static final String VALUE_ALARM			= "Alarm";
            public static final String VALUE_ROUTERESULT	= "RouteResult";
            public static final String VALUE_STATION		= "Station";
        }

        /**
         * Values for Attribute_StopoverAction. Each has its own no-argument method below, so
         * callers never pass these directly.
         */
        public class StopoverActionType {
            public static final String VALUE_ADD_STOPOVER		= "Add.Stopover";
            public static final String VALUE_CHANGE_STOPOVER	= "Change.Stopover";
            public static final String VALUE_DELETE_STOPOVER	= "Delete.Stopover";
        }

        /**
         * Values for Attribute_TTSState sent by RouteFinderAlarmTTSEnable_addEvent.
         */
        public class StateType {
            public static final String VALUE_DISABLE			= "비활성화";
            public static final String VALUE_ENABLE				= "활성화";
        }

        /**
         * Values for Attribute_NoticeType in RouteFinderAlarmNotice_addEvent, telling an arrival
         * alarm from a transfer alarm.
         */
        public class NoticeType {
            public static final String VALUE_ARRIVAL			= "Arrival";
            public static final String VALUE_TRANSFER			= "Transfer";
        }

        /**
         * Values for Attribute_ShareUI. RouteFinderSwapStation_addEvent always uses VALUE_HEADER
         * for this key, whatever the caller passes.
         */
        public class ShareInterface {
            public static final String VALUE_HEADER				= "Header.Button";
            public static final String VALUE_LIST				= "List.Button";
        }
    }

    /**
     * Vocabulary for the station info window on the route map. Show and Click events carry either
     * a full station/source set of attributes or only an Attribute_Etc value, depending on which
     * overload is called.
     */
    public class StationChoice {
        public static final String Event_Show = "인포윈도 Show";
        public static final String Attribute_Type = "타입";
        public static final String Attribute_Station = "역명";
        public static final String Attribute_From = "출처";
        public static final String Attribute_RouteMap = "노선도";
        public static final String Attribute_Etc = "기타";
        public static final String Event_Click = "인포윈도 클릭";
        public static final String Event_Error = "역ID 저장 오류";

        /**
         * Values for StationChoice.Attribute_Type, passed as the type argument of the
         * three-argument StationChoiceClick_addEvent.
         */
        public class Type {
            public static final String VALUE_ARRIVAL 	= "Arrival";
            public static final String VALUE_DEPARTURE 	= "Departure";
            public static final String VALUE_TIMETABLE 	= "Timetable";
            public static final String VALUE_DETAIL 	= "Detail";
            public static final String VALUE_VIA		= "Via";
        }

        /**
         * Values for StationChoice.Attribute_From, passed in as the isFrom argument of
         * StationChoiceShow_addEvent and StationChoiceClick_addEvent.
         */
        public class From {
            public static final String VALUE_ROUTEMAP_EXPRESS 	= "RouteMap.Express";
            public static final String VALUE_ROUTEMAP_NORMAL 	= "RouteMap.Normal";
            public static final String VALUE_FAVORITE 	= "Favorite";
            public static final String VALUE_HISTORY 	= "History";
            public static final String VALUE_LOCATION 	= "Location";
            public static final String VALUE_SUGGEST 	= "Suggest";
            public static final String VALUE_STATIONDETAIL 	= "StationDetail";

        }

        /**
         * Values for the one-argument Show and Click overloads that report only Attribute_Etc.
         */
        public class Etc {
            public static final String VALUE_MARKERSHOWING 		= "";
            public static final String VALUE_ASSIGNEDARRIVAL 	= "AssignedArrival";
            public static final String VALUE_ASSIGNEDDEPARTURE 	= "AssignedDeparture";
        }
    }

    /**
     * Vocabulary for realtime arrival requests, used by RealtimeRequest_addEvent and
     * RealtimeSucceed_addEvent. Both send Event_Request with a response code, an optional station
     * and a success kind.
     */
    public class Realtime {
        public static final String Event_Request = "실시간도착정보 요청";
        public static final String Attribute_Station = "역명";
        public static final String Attribute_Response = "응답코드";
        public static final String Attribute_Success = "성공";

        /**
         * Values for Realtime.Attribute_Success, telling success apart from a timeout or another
         * failure.
         */
        public class SuccessType {
            public static final String VALUE_SUCCESS 	= "성공";
            public static final String VALUE_TIMEOUT 	= "타임아웃";
            public static final String VALUE_ETC 		= "기타";
        }
    }

    /**
     * Vocabulary for launching the external bus app or sending the user to its store page.
     * Attribute_Type carries the platform and Attribute_From the screen the user came from.
     */
    public class KakaoBus {
        public static final String Event_Run = "카카오버스 실행";
        public static final String Attribute_Type = "타입";
        public static final String Attribute_From = "출처";
        public static final String Attribute_BusStop = "정류장";
        public static final String Attribute_BuslineID = "버스 lineid";
        public static final String Event_Store = "카카오버스 설치";

        /**
         * Bus-stop label format: the station text, an underscore, then the id. For example, "Main
         * St" and "1234" give "Main St_1234".
         */
        public static final String FORMAT_BUSSTOP			= "%s_%s";
        /**
         * A lone %s. The bus line id is sent as its text, and a null id becomes "null" through
         * String.format.
         */
        public static final String FORMAT_BUSLINEID			= "%s";

        /**
         * Platform values for Attribute_Type in KakaoBusStore_addEvent.
         */
        public class Type {
            public static final String VALUE_ANDROID 	= "Android";
            public static final String VALUE_IOS 	= "iOS";
        }

        /**
         * Values for Attribute_From in the KakaoBusRun_addEvent overloads.
         */
        public class From {
            public static final String VALUE_BUSARRIVAL 	= "BusArrival.Info";
            public static final String VALUE_MENU 	= "Menu";
        }
    }

    /**
     * Same layout as the bus-app group, for a different external app. It has only a menu source
     * and no extra attributes.
     */
    public class KakaoTaxi {
        public static final String Event_Run = "카카오택시 실행";
        public static final String Attribute_Type = "타입";
        public static final String Attribute_From = "출처";
        public static final String Event_Store = "카카오택시 설치";

        public class Type {
            public static final String VALUE_ANDROID 	= "Android";
            public static final String VALUE_IOS 	= "iOS";
        }

        public class From {
            public static final String VALUE_MENU 	= "Menu";
        }

    }

    /**
     * Same layout as the bus-app group, for a navigation app. It has only a menu source.
     */
    public class KakaoNavi {
        public static final String Event_Run = "카카오내비 실행";
        public static final String Attribute_Type = "타입";
        public static final String Attribute_From = "출처";
        public static final String Event_Store = "카카오내비 설치";

        public class Type {
            public static final String VALUE_ANDROID 	= "Android";
            public static final String VALUE_IOS 	= "iOS";
        }

        public class From {
            public static final String VALUE_MENU 	= "Menu";
        }
    }

    /**
     * Same layout as the bus-app group, for a driver app. It has only a menu source.
     */
    public class KakaoDriver {
        public static final String Event_Run = "카카오드라이버 실행";
        public static final String Attribute_Type = "타입";
        public static final String Attribute_From = "출처";
        public static final String Event_Store = "카카오드라이버 설치";

        public class Type {
            public static final String VALUE_ANDROID 	= "Android";
            public static final String VALUE_IOS 	= "iOS";
        }

        public class From {
            public static final String VALUE_MENU 	= "Menu";
        }
    }

    /**
     * Same layout as the bus-app group, for a map app. It has only a menu source.
     */
    public class KakaoMap {
        public static final String Event_Run = "카카오맵 실행";
        public static final String Attribute_Type = "타입";
        public static final String Attribute_From = "출처";
        public static final String Event_Store = "카카오맵 설치";

        public class Type {
            public static final String VALUE_ANDROID 	= "Android";
            public static final String VALUE_IOS 	= "iOS";
        }

        public class From {
            public static final String VALUE_MENU 	= "Menu";
        }
    }

    /**
     * Vocabulary for the station detail screen: showing it, and reporting wrong information about
     * it.
     */
    public class StationDetail {
        public static final String Event_Show = "역상세 Show";
        public static final String Attribute_Station = "역명";
        public static final String Attribute_From = "출처";
        public static final String Event_Report = "역상세 잘못된정보신고";

        /**
         * Entry points into station detail, passed as isFrom to StationDetailShow_addEvent.
         */
        public class From {
            public static final String VALUE_PANELSTATION_CLICK	= "Panel.Station.Click";
            public static final String VALUE_PANELSTATION_FLICK	= "Panel.Station.Flick";
            public static final String VALUE_SCHEME	= "Scheme";
            public static final String VALUE_ROUTEFINDER	= "RouteFinder";
            public static final String VALUE_STATIONCHOICE	= "RouteMap.InfoWindow.Click";
        }
    }

    /**
     * Vocabulary for the map and road views opened from a station. Event_Show and
     * Event_RoadViewShow share the same three attribute keys.
     */
    public class MapView {
        public static final String Event_Show = "지도 보기";
        public static final String Attribute_Station = "역명";
        public static final String Attribute_StationExitNo = "출구번호";
        public static final String Attribute_From = "출처";
        public static final String Event_BusstopClick = "지도버스마커 클릭";
        public static final String Attribute_Busstop = "정류장";
        public static final String Event_RoadViewShow = "로드뷰";

        /**
         * Values for MapView.Attribute_From, passed as isFrom to MapViewShow_addEvent and
         * RoadViewShow_addEvent.
         */
        public class From {
            public static final String VALUE_STATIONDETAIL_BUTTON 	= "StationDetail.Button";
            public static final String VALUE_STATIONDETAIL_IMAGE 	= "StationDetail.Image";
            public static final String VALUE_ROUTEFINDER 	= "RouteFinder";
            public static final String VALUE_STATIONDETAIL_ROADVIEW = "StationDetail.RoadView";
        }
    }

    /**
     * Buttons on the station panel, reported by StationPanelClick_addEvent under Attribute_Type.
     */
    public class StationPanel {
        public static final String Event_Click = "역 패널 클릭";
        public static final String Attribute_Type = "타입";

        public class Button {
            public static final String VALUE_REFRESH 	= "새로고침";
            public static final String VALUE_CLOSING 	= "패널 닫기";
        }
    }

    /**
     * Direction of the realtime/timetable toggle, reported by StationToggleClick_addEvent.
     */
    public class TimeToggle {
        public static final String Event_Click = "토글 전환";
        public static final String Attribute_Type = "타입";

        public class Value {
            public static final String VALUE_REAL_TO_TABLE 	= "실시간-시간표";
            public static final String VALUE_TABLE_TO_REAL 	= "시간표-실시간";
        }
    }

    /**
     * Vocabulary for timetables. Attribute_Button and Attribute_Type hold the same string, so
     * click and report events put their detail under one key.
     */
    public class Timetable {
        public static final String Event_Show = "시간표 보기";
        public static final String Attribute_Station = "역명";
        public static final String Attribute_From = "출처";
        public static final String Event_Click = "시간표버튼 클릭";
        public static final String Attribute_Button = "타입";
        public static final String Event_Report = "시간표 잘못된정보신고";
        public static final String Attribute_Type = "타입";

        /**
         * Timetable kinds passed as the type argument of TimetableReport_addEvent.
         */
        public class Type {
            public static final String VALUE_NORMAL 	= "Normal";
            public static final String VALUE_EXPRESS 	= "Express";
        }
        /**
         * Entry points into the timetable, passed as from to TimetableShow_addEvent.
         */
        public class From {
            public static final String VALUE_STATIONDETAIL 	= "StationDetail";
            public static final String VALUE_STATIONDETAIL_REALTIME 	= "StationDetail.Realtime";
            public static final String VALUE_ROUTEMAP_EXPRESS 	= "RouteMap.Express";
            public static final String VALUE_SCHEME 	= "Scheme";
        }
        /**
         * Tabs and filters passed as btn to TimetableClick_addEvent.
         */
        public class Button {
            public static final String VALUE_EXPRESS	= "Express";
            public static final String VALUE_SATURDAY 	= "Saturday";
            public static final String VALUE_HOLIDAY 	= "Holiday";
            public static final String VALUE_WEEKDAY 	= "Weekday";
        }
    }

    /**
     * Vocabulary for favourites and their backup. The export and import failure keys are the same
     * string; they are told apart by event name. On success, export and import use a city name as
     * the key instead of one of these constants.
     */
    public class Favorite {
        public static final String Event_Register = "즐겨찾기 등록";
        public static final String Attribute_Type = "타입";
        public static final String Attribute_Station = "역명";
        public static final String Attribute_From = "출처";
        public static final String Event_Unregister = "즐겨찾기 삭제";
        public static final String Event_Export = "즐겨찾기 내보내기";
        public static final String Attribute_Fail_Export = "실패";
        public static final String Event_Import = "즐겨찾기 가져오기";
        public static final String Attribute_Fail_Import = "실패";

        /**
         * Values for Favorite.Attribute_From in FavoriteRegister_addEvent and
         * FavoriteUnRegister_addEvent.
         */
        public class From {
            public static final String VALUE_STATIONDETAIL 	= "StationDetail";
            public static final String VALUE_ROUTEFINDER 	= "RouteFinder";
            public static final String VALUE_SEARCH 	= "Search";
        }

        /**
         * Set by the favourite methods themselves: VALUE_ROUTERESULT when the id string holds an
         * underscore-joined pair, VALUE_STATION otherwise.
         */
        public class Type {
            public static final String VALUE_ROUTERESULT	= "RouteResult";
            public static final String VALUE_STATION		= "Station";
        }
    }

    /**
     * Vocabulary for login. Click and success use Attribute_From with a From value; unregister
     * uses Attribute_Type with a Type value.
     */
    public class Login {
        public static final String Event_Click = "로그인버튼 클릭";
        public static final String Attribute_From = "출처";
        public static final String Event_Success = "로그인 성공";
        public static final String Event_Unregister = "로그아웃 탈퇴";
        public static final String Attribute_Type = "타입";

        public class From {
            public static final String VALUE_SIDEMENU = "Sidemenu";
            public static final String VALUE_SETTINGS = "Settings";
            public static final String VALUE_FAVORITEBACKUP = "FavoriteBackup";
        }

        public class Type {
            public static final String VALUE_UNREGISTER = "Unregister";
            public static final String VALUE_LOGOUT = "Logout";
        }
    }

    /**
     * Keys for the snapshot event. Snapshot_addEvent does not fill them; the caller builds the
     * whole map with these keys.
     */
    public class Snapshot {
        public static final String Event_Snapshot = "Snapshot";
        public static final String Attribute_AutoUpdate = "AutoUpdate";
        public static final String Attribute_Realtime = "Realtime";
        public static final String Attribute_AlarmCount = "Alarm.UseCount";
        public static final String Attribute_FavoriteCount = "Favorite.Count";
        public static final String Attribute_InstallDate = "Install.Date";
        public static final String Attribute_DataVersion = "Data.Version";
        public static final String Attribute_KakaoLogin = "Kakao.Login";
        public static final String Attribute_ExcludeNormal = "일반열차제외";
        public static final String Attribute_ExcludeExpress = "급행열차제외";
        public static final String Attribute_AppWidget1Count = "1x1위젯 개수";
        public static final String Attribute_AppWidget2Count = "2x1위젯 개수";
        public static final String Attribute_AppWidget4Count = "4x1위젯 개수";
        public static final String Attribute_TransferWalkTime = "환승도보시간";
        public static final String Attribute_Region = "Region";
        public static final String Attribute_ShinBundang = "Shinbundang";
    }

    /**
     * Keys for launches through a URL scheme; UrlScheme_addEvent expects a caller-built map using
     * them.
     */
    public class UrlScheme {
        public static final String Event_UrlScheme = "URL로부터 실행";
        public static final String Attribute_AppId = "앱ID";
        public static final String Attribute_Type = "타입";
        public static final String Attribute_Station = "역명";
    }

    /**
     * Keys for load-time reports; Loading_addEvent expects a caller-built map using them.
     */
    public class Loading {
        public static final String Event_Loading = "로딩시간";
        public static final String Attribute_DuringTime = "시간";
        public static final String Attribute_Device = "기기";
    }

    /**
     * Keys for tracking which related apps are installed; LocalApp_Tracking_addEvent expects a
     * caller-built map using them.
     */
    public class LocalAppTracking {
        public static final String Event_Tracking = "로컬앱 트래킹";
        public static final String Attribute_KakaoBus = "카카오버스";
        public static final String Attribute_KakaoMap = "카카오맵";
    }

    /**
     * Vocabulary for home-screen widgets. Add and refresh events share the station, type and
     * direction keys; add also sends emoticon and opacity, and refresh also sends the result.
     */
    public class AppWidget {
        public static final String Event_Add = "위젯 추가";
        public static final String Event_Refresh = "위젯 갱신";
        public static final String Attribute_Station = "역명";
        public static final String Attribute_Type = "유형";
        public static final String Attribute_Direction = "행";
        public static final String Attribute_Emoticon = "이모티콘";
        public static final String Attribute_Opacity = "투명도";
        public static final String Attribute_Result = "result";
    }


    /**
     * Returned by getRouteMapType depending on which route map MainActivity is showing.
     */
    public static final String EXPRESS = "Express";
    public static final String NORMAL = "Normal";
    /**
     * Station label format: the station name, then its id in parentheses.
     */
    public static final String FORMAT_STATION	= "%s(%s)";

    /**
     * Looks up the name for stationId in DBManager, using MainActivity's instance as the context,
     * and formats it with FORMAT_STATION. For example, if id "100" maps to "Central", the result
     * is "Central(100)". Most station-bearing events below pass their ids through here, so all of
     * them share this label form.
     */
    public static String getFormatedStationName(String stationId) {
        return String.format(FORMAT_STATION, DBManager.getInstance(MainActivity.getInstance()).getStationName(stationId), stationId);
    }

    /**
     * Reads the current route map mode from MainActivity at call time. StationChoiceShow_addEvent
     * uses the result so the report shows whether the express or normal map was on screen.
     */
    public static String getRouteMapType() {
        return (MainActivity.getInstance().isExpressRouteMapVisible()) ? EXPRESS:NORMAL;
    }

    /**
     * The type argument becomes the attribute key. When it is the success key, value is a station
     * id and is sent as a "name(id)" label; for any other key, such as a failure, value is sent as
     * given.
     */
    public static void LocationClick_addEvent(String type, String value) {
        // Compares with ==, so the station lookup runs only when the caller passes the
        // Attribute_Success constant itself rather than an equal string built elsewhere.
        if(type == MetroEvent.Location.Attribute_Success) {
            KinsightHelper.addEvent(MetroEvent.Location.Event_Click, type, getFormatedStationName(value));
        } else {
            KinsightHelper.addEvent(MetroEvent.Location.Event_Click, type, value);
        }
    }

    /**
     * Sends both ends of the route as "name(id)" labels. The caller's type goes under the shared
     * request-type key.
     */
    public static void RouteFinderAlarmRegister_addEvent(String stationFrom, String stationTo, String type) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.RouteFinder.Attribute_FromStation, getFormatedStationName(stationFrom));
        attributes.put(MetroEvent.RouteFinder.Attribute_ToStation, getFormatedStationName(stationTo));
        attributes.put(MetroEvent.RouteFinder.Attribute_RequestType, type);
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_AlarmRegister, attributes);
    }

    /**
     * Sends three station labels: the station that triggered the alarm, and the route's start and
     * end. The notice type comes from RouteFinder.NoticeType.
     */
    public static void RouteFinderAlarmNotice_addEvent(String stationNotice, String stationFrom, String stationTo, String noticeType) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.RouteFinder.Attribute_NoticeStation, getFormatedStationName(stationNotice));
        attributes.put(MetroEvent.RouteFinder.Attribute_FromStation, getFormatedStationName(stationFrom));
        attributes.put(MetroEvent.RouteFinder.Attribute_ToStation, getFormatedStationName(stationTo));
        attributes.put(MetroEvent.RouteFinder.Attribute_NoticeType, noticeType);
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_AlarmNotice, attributes);
    }

    /**
     * Same attributes as alarm registration, sent under the cancel event, so the two can be
     * compared for the same route.
     */
    public static void RouteFinderAlarmCancel_addEvent(String stationFrom, String stationTo, String type) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.RouteFinder.Attribute_FromStation, getFormatedStationName(stationFrom));
        attributes.put(MetroEvent.RouteFinder.Attribute_ToStation, getFormatedStationName(stationTo));
        attributes.put(MetroEvent.RouteFinder.Attribute_RequestType, type);
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_AlarmCancel, attributes);
    }

    /**
     * Same attributes as alarm registration, sent under the completion event.
     */
    public static void RouteFinderAlarmComplete_addEvent(String stationFrom, String stationTo, String type) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.RouteFinder.Attribute_FromStation, getFormatedStationName(stationFrom));
        attributes.put(MetroEvent.RouteFinder.Attribute_ToStation, getFormatedStationName(stationTo));
        attributes.put(MetroEvent.RouteFinder.Attribute_RequestType, type);
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_AlarmComplete, attributes);
    }

    /**
     * Reports whether voice guidance was turned on or off from the popup. The state should come
     * from RouteFinder.StateType.
     */
    public static void RouteFinderAlarmTTSEnable_addEvent(String state) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.RouteFinder.Attribute_TTSState, state);
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_TTSPopup, attributes);
    }

    /**
     * Sends the start and end station labels. The caller's type goes under Attribute_ShareUI and
     * should be a ShareInterface value telling which button was used.
     */
    public static void RouteFinderShare_addEvent(String stationFrom, String stationTo, String type) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.RouteFinder.Attribute_FromStation, getFormatedStationName(stationFrom));
        attributes.put(MetroEvent.RouteFinder.Attribute_ToStation, getFormatedStationName(stationTo));
        attributes.put(MetroEvent.RouteFinder.Attribute_ShareUI, type);
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_Share, attributes);
    }

    /**
     * Sends one view-type value under the click event. This map is typed Map<String, String>,
     * unlike the Object-valued maps elsewhere.
     */
    public static void RouteFinderClick_addEvent(String value) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put(MetroEvent.RouteFinder.Attribute_ViewType, value);
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_Click, attributes);
    }

    /**
     * Sends one request-type value, normally from RouteFinder.RequestType.
     */
    public static void RouteFinderRequest_addEvent(String value) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.RouteFinder.Attribute_RequestType, value);
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_Request, attributes);
    }

    /**
     * Turns a result index and a list flag into labels. For example, type 0 with list true gives
     * fast-time and list; type 1 with list false gives minimum-transfer and route map. Both labels
     * are put under keys that hold the same string.
     */
    public static void RouteFinderShow_addEvent(int type, boolean list) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(RouteFinder.Attribute_ResultType, (type == 0) ? RouteFinder.ResultType.VALUE_FAST_TIME : RouteFinder.ResultType.VALUE_MIN_TRANSFER);
        attributes.put(RouteFinder.Attribute_ViewType, (list) ? RouteFinder.ViewType.VALUE_LIST : RouteFinder.ViewType.VALUE_MAP);
        KinsightHelper.addEvent(RouteFinder.Event_TabClick, attributes);
    }
    /**
     * Reports a swipe between result tabs. Index 0 is fast-time and any other index is
     * minimum-transfer, the same mapping the tab-click method uses.
     */
    public static void RouteFinderFlick_addEvent(int type) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.RouteFinder.Attribute_ResultType, (type == 0) ? RouteFinder.ResultType.VALUE_FAST_TIME : RouteFinder.ResultType.VALUE_MIN_TRANSFER);
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_Flick, attributes);
    }

    /**
     * Sends a ChangeTime value under the shared change event.
     */
    public static void RouteFinderChangeTime_addEvent(String value) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.RouteFinder.Attribute_ChangeTime, value);
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_Change, attributes);
    }

    /**
     * Puts value under the departure-train key when isDepartureTrain is true, otherwise under the
     * transfer-train key, so one event name serves both kinds of train change.
     */
    public static void RouteFinderChangeTrain_addEvent(boolean isDepartureTrain, String value) {
        Map<String, Object> attributes = new HashMap<>();
        if(isDepartureTrain) {
            attributes.put(MetroEvent.RouteFinder.Attribute_ChangeDepartureTrain, value);
        } else {
            attributes.put(MetroEvent.RouteFinder.Attribute_ChangeTransferTrain, value);
        }
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_Change, attributes);
    }

    /**
     * Sends the caller's station text unchanged; no id lookup is done here.
     */
    public static void RouteFinderSwapStation_addEvent(String value) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.RouteFinder.Attribute_FromViaToStation, value);
        // Attaches the header-button source on every call; the caller cannot change it.
        attributes.put(MetroEvent.RouteFinder.Attribute_ShareUI, MetroEvent.RouteFinder.ShareInterface.VALUE_HEADER);
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_SwapStation, attributes);
    }

    /**
     * The three stopover methods differ only in the action value. Each sends one key/value pair
     * under the via-station event.
     */
    public static void RouteFinderViaStationAdd_addEvent() {
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_SetViaStation, MetroEvent.RouteFinder.Attribute_StopoverAction, MetroEvent.RouteFinder.StopoverActionType.VALUE_ADD_STOPOVER);
    }
    public static void RouteFinderViaStationChange_addEvent() {
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_SetViaStation, MetroEvent.RouteFinder.Attribute_StopoverAction, MetroEvent.RouteFinder.StopoverActionType.VALUE_CHANGE_STOPOVER);
    }
    public static void RouteFinderViaStationDelete_addEvent() {
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_SetViaStation, MetroEvent.RouteFinder.Attribute_StopoverAction, MetroEvent.RouteFinder.StopoverActionType.VALUE_DELETE_STOPOVER);

    }

    /**
     * Sends a caller-formatted departure/arrival string under the refresh event; no station lookup
     * is done.
     */
    public static void RouteFinderRefresh_addEvent(String value) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.RouteFinder.Attribute_FromToStation, value);
        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_Refresh, attributes);
    }

    /**
     * Sends the station label, the route map mode (express or normal), and the caller's source
     * value. It reads MainActivity twice: once for the name lookup and once for the map mode.
     */
    public static void StationChoiceShow_addEvent(String station, String isFrom) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.StationChoice.Attribute_Station, getFormatedStationName(station));
        attributes.put(MetroEvent.StationChoice.Attribute_RouteMap, getRouteMapType());
        attributes.put(MetroEvent.StationChoice.Attribute_From, isFrom);
        KinsightHelper.addEvent(MetroEvent.StationChoice.Event_Show, attributes);
    }

    /**
     * An overload that carries only an StationChoice.Etc value and no station, for info window
     * states that have no station to report.
     */
    public static void StationChoiceShow_addEvent(String etc) {
        KinsightHelper.addEvent(MetroEvent.StationChoice.Event_Show, MetroEvent.StationChoice.Attribute_Etc, etc);
    }

    /**
     * Sends the station label, its source, and the button type the user clicked in the info
     * window.
     */
    public static void StationChoiceClick_addEvent(String station, String isFrom, String type) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.StationChoice.Attribute_Station, getFormatedStationName(station));
        attributes.put(MetroEvent.StationChoice.Attribute_From, isFrom);
        attributes.put(MetroEvent.StationChoice.Attribute_Type, type);
        KinsightHelper.addEvent(MetroEvent.StationChoice.Event_Click, attributes);
    }

    /**
     * An overload that sends only an Etc value under the click event.
     */
    public static void StationChoiceClick_addEvent(String etc) {
        KinsightHelper.addEvent(MetroEvent.StationChoice.Event_Click, MetroEvent.StationChoice.Attribute_Etc, etc);
    }

    /**
     * The code is sent as given. The station attribute is added only when station is non-empty, so
     * a request with no station yields a map with just the code and the success kind. A null
     * station throws before anything is sent.
     */
    public static void RealtimeRequest_addEvent(String code, String station, String type) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.Realtime.Attribute_Response, code);
        // Checks emptiness with isEmpty, which requires a non-null string.
        if(!station.isEmpty()) attributes.put(MetroEvent.Realtime.Attribute_Station, getFormatedStationName(station));
        attributes.put(MetroEvent.Realtime.Attribute_Success, type);
        KinsightHelper.addEvent(MetroEvent.Realtime.Event_Request, attributes);
    }

    /**
     * Same as RealtimeRequest_addEvent, but takes the response code as an int and converts it to
     * text. For example, 200 becomes "200". Both methods report under the same event and keys.
     */
    public static void RealtimeSucceed_addEvent(int code, String station, String type) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.Realtime.Attribute_Response, Integer.toString(code));
        if(!station.isEmpty()) attributes.put(MetroEvent.Realtime.Attribute_Station, getFormatedStationName(station));
        attributes.put(MetroEvent.Realtime.Attribute_Success, type);
        KinsightHelper.addEvent(MetroEvent.Realtime.Event_Request, attributes);
    }

    /**
     * Sends only the source. It is used when no stop or line is involved, such as launching from
     * the menu.
     */
    public static void KakaoBusRun_addEvent(String isFrom) {
        KinsightHelper.addEvent(MetroEvent.KakaoBus.Event_Run, MetroEvent.KakaoBus.Attribute_From, isFrom);
    }

    /**
     * Sends the source, a "station_id" stop label built with FORMAT_BUSSTOP, and the line id. For
     * example, "Main St", "1234" and "720" give "Main St_1234" and "720". The stop name is used as
     * given, not looked up as a station.
     */
    public static void KakaoBusRun_addEvent(String isFrom, String station, String stationId, String busId) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.KakaoBus.Attribute_From, isFrom);
        attributes.put(MetroEvent.KakaoBus.Attribute_BusStop, String.format(MetroEvent.KakaoBus.FORMAT_BUSSTOP, station, stationId));
        attributes.put(MetroEvent.KakaoBus.Attribute_BuslineID, String.format(MetroEvent.KakaoBus.FORMAT_BUSLINEID, busId));
        KinsightHelper.addEvent(MetroEvent.KakaoBus.Event_Run, attributes);

    }
    /**
     * Reports a redirect to the store, with the platform value under the type key.
     */
    public static void KakaoBusStore_addEvent(String type) {
        KinsightHelper.addEvent(MetroEvent.KakaoBus.Event_Store, MetroEvent.KakaoBus.Attribute_Type, type);
    }

    /**
     * Sends the launch source for this app as a single pair.
     */
    public static void KakaoTaxiRun_addEvent(String isFrom) {
        KinsightHelper.addEvent(MetroEvent.KakaoTaxi.Event_Run, MetroEvent.KakaoTaxi.Attribute_From, isFrom);
    }
    /**
     * Sends the store platform for this app as a single pair.
     */
    public static void KakaoTaxiStore_addEvent(String type) {
        KinsightHelper.addEvent(MetroEvent.KakaoTaxi.Event_Store, MetroEvent.KakaoTaxi.Attribute_Type, type);
    }

    /**
     * Sends the launch source for the navigation app as a single pair.
     */
    public static void KakaoNaviRun_addEvent(String isFrom) {
        KinsightHelper.addEvent(MetroEvent.KakaoNavi.Event_Run, MetroEvent.KakaoNavi.Attribute_From, isFrom);
    }
    /**
     * Sends the store platform for the navigation app as a single pair.
     */
    public static void KakaoNaviStore_addEvent(String type) {
        KinsightHelper.addEvent(MetroEvent.KakaoNavi.Event_Store, MetroEvent.KakaoNavi.Attribute_Type, type);
    }
    /**
     * Sends the launch source for the driver app as a single pair.
     */
    public static void KakaoDriverRun_addEvent(String isFrom) {
        KinsightHelper.addEvent(MetroEvent.KakaoDriver.Event_Run, MetroEvent.KakaoDriver.Attribute_From, isFrom);
    }
    /**
     * Sends the store platform for the driver app as a single pair.
     */
    public static void KakaoDriverStore_addEvent(String type) {
        KinsightHelper.addEvent(MetroEvent.KakaoDriver.Event_Store, MetroEvent.KakaoDriver.Attribute_Type, type);
    }
    /**
     * Sends the launch source for the map app as a single pair.
     */
    public static void KakaoMapRun_addEvent(String isFrom) {
        KinsightHelper.addEvent(MetroEvent.KakaoMap.Event_Run, MetroEvent.KakaoMap.Attribute_From, isFrom);
    }
    /**
     * Sends the store platform for the map app as a single pair.
     */
    public static void KakaoMapStore_addEvent(String type) {
        KinsightHelper.addEvent(MetroEvent.KakaoMap.Event_Store, MetroEvent.KakaoMap.Attribute_Type, type);
    }

    /**
     * Sends the station label and the caller's StationDetail.From value.
     */
    public static void StationDetailShow_addEvent(String station, String isFrom) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.StationDetail.Attribute_Station, getFormatedStationName(station));
        attributes.put(MetroEvent.StationDetail.Attribute_From, isFrom);
        KinsightHelper.addEvent(MetroEvent.StationDetail.Event_Show, attributes);
    }

    /**
     * Sends only the station label under the wrong-information report event.
     */
    public static void StationDetailReport_addEvent(String station) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.StationDetail.Attribute_Station, getFormatedStationName(station));
        KinsightHelper.addEvent(MetroEvent.StationDetail.Event_Report, attributes);
    }

    /**
     * Sends the station label, the exit number exactly as the caller gives it, and the source.
     */
    public static void MapViewShow_addEvent(String station, String exit, String isFrom) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.MapView.Attribute_Station, getFormatedStationName(station));
        attributes.put(MetroEvent.MapView.Attribute_StationExitNo, exit);
        attributes.put(MetroEvent.MapView.Attribute_From, isFrom);
        KinsightHelper.addEvent(MetroEvent.MapView.Event_Show, attributes);
    }

    /**
     * Same three attributes as MapViewShow_addEvent, sent under the road view event instead.
     */
    public static void RoadViewShow_addEvent(String station, String exit, String isFrom) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.MapView.Attribute_Station, getFormatedStationName(station));
        attributes.put(MetroEvent.MapView.Attribute_StationExitNo, exit);
        attributes.put(MetroEvent.MapView.Attribute_From, isFrom);
        KinsightHelper.addEvent(MetroEvent.MapView.Event_RoadViewShow, attributes);
    }

    /**
     * Sends the bus stop id as given, with no name lookup.
     */
    public static void MapViewBusstopClick_addEvent(String busstopId) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.MapView.Attribute_Busstop, busstopId);
        KinsightHelper.addEvent(MetroEvent.MapView.Event_BusstopClick, attributes);
    }

    /**
     * Sends the panel button label, one of StationPanel.Button.
     */
    public static void StationPanelClick_addEvent(String type) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.StationPanel.Attribute_Type, type);
        KinsightHelper.addEvent(MetroEvent.StationPanel.Event_Click, attributes);
    }

    /**
     * Sends the toggle direction, one of TimeToggle.Value.
     */
    public static void StationToggleClick_addEvent(String type) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.TimeToggle.Attribute_Type, type);
        KinsightHelper.addEvent(MetroEvent.TimeToggle.Event_Click, attributes);
    }

    /**
     * Sends the station label and the entry point into the timetable.
     */
    public static void TimetableShow_addEvent(String station, String from) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.Timetable.Attribute_Station, getFormatedStationName(station));
        attributes.put(MetroEvent.Timetable.Attribute_From, from);
        KinsightHelper.addEvent(MetroEvent.Timetable.Event_Show, attributes);
    }

    /**
     * Sends the station label and the timetable button that was pressed.
     */
    public static void TimetableClick_addEvent(String station, String btn) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.Timetable.Attribute_Station, getFormatedStationName(station));
        attributes.put(MetroEvent.Timetable.Attribute_Button, btn);
        KinsightHelper.addEvent(MetroEvent.Timetable.Event_Click, attributes);
    }

    /**
     * Sends the station label and the timetable kind for a wrong-information report. The kind goes
     * under a key shared with the button attribute.
     */
    public static void TimetableReport_addEvent(String station, String type) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.Timetable.Attribute_Station, getFormatedStationName(station));
        attributes.put(MetroEvent.Timetable.Attribute_Type, type);
        KinsightHelper.addEvent(MetroEvent.Timetable.Event_Report, attributes);
    }

    /**
     * The station argument is one id, or two ids joined by "_" for a saved route. A route is
     * reported as "A(idA) - B(idB)" with the route-result type; a single id is reported as one
     * label with the station type.
     */
    public static void FavoriteRegister_addEvent(String station, String from) {
        Map<String, Object> attributes = new HashMap<>();
        // Splits on "_". For example, "100_200" gives two ids, while "100" gives one. Only the
        // first two parts are used, so a third part is dropped.
        String[] stations = station.split("_");
        if (stations.length > 1) {
            attributes.put(Favorite.Attribute_Station, getFormatedStationName(stations[0]) + " - " + getFormatedStationName(stations[1]));
        } else {
            attributes.put(Favorite.Attribute_Station, getFormatedStationName(stations[0]));
        }
        attributes.put(Favorite.Attribute_From, from);
        // Uses the same length test as the label branch, so the type always matches the label
        // form.
        attributes.put(Favorite.Attribute_Type, (stations.length > 1) ? Favorite.Type.VALUE_ROUTERESULT : Favorite.Type.VALUE_STATION);
        KinsightHelper.addEvent(Favorite.Event_Register, attributes);
    }

    /**
     * The mirror of FavoriteRegister_addEvent, with the same id splitting and labelling, sent
     * under the removal event.
     */
    public static void FavoriteUnRegister_addEvent(String station, String from) {
        Map<String, Object> attributes = new HashMap<>();
        String[] stations = station.split("_");
        if (stations.length > 1) {
            attributes.put(Favorite.Attribute_Station, getFormatedStationName(stations[0]) + " - " + getFormatedStationName(stations[1]));
        } else {
            attributes.put(Favorite.Attribute_Station, getFormatedStationName(stations[0]));
        }
        attributes.put(Favorite.Attribute_From, from);
        attributes.put(Favorite.Attribute_Type, (stations.length > 1) ? Favorite.Type.VALUE_ROUTERESULT : Favorite.Type.VALUE_STATION);
        KinsightHelper.addEvent(Favorite.Event_Unregister, attributes);
    }

    /**
     * A negative cityIndex marks failure: it is sent as the failure key with a null value, which
     * HashMap allows. Otherwise the key is the city name for that index and the value is the
     * number of favourites exported.
     */
    public static void FavoriteExport_addEvent(int cityIndex, int count) {
        Map<String, Object> attributes = new HashMap<>();
        if (cityIndex < 0) {
            attributes.put(Favorite.Attribute_Fail_Export, null);
        } else {
            // Resolves the city name through DeviceInfoUtil with the application context of
            // MainActivity's instance. The count is autoboxed to an Integer value.
            attributes.put(DeviceInfoUtil.getCityName(MainActivity.getInstance().getApplicationContext(), cityIndex), count);
        }
        KinsightHelper.addEvent(Favorite.Event_Export, attributes);
    }

    /**
     * Same rules as FavoriteExport_addEvent: a negative index reports failure with a null value,
     * otherwise the city name is mapped to the imported count.
     */
    public static void FavoriteImport_addEvent(int cityIndex, int count) {
        Map<String, Object> attributes = new HashMap<>();
        if (cityIndex < 0) {
            attributes.put(Favorite.Attribute_Fail_Import, null);
        } else {
            attributes.put(DeviceInfoUtil.getCityName(MainActivity.getInstance().getApplicationContext(), cityIndex), count);
        }
        KinsightHelper.addEvent(Favorite.Event_Import, attributes);
    }

    /**
     * The login methods each send one pair. Click and success carry a Login.From value; unregister
     * carries a Login.Type value.
     */
    public static void LoginClick_addEvent(String value) {
        KinsightHelper.addEvent(MetroEvent.Login.Event_Click, MetroEvent.Login.Attribute_From, value);
    }
    public static void LoginSuccess_addEvent(String value) {
        KinsightHelper.addEvent(MetroEvent.Login.Event_Success, MetroEvent.Login.Attribute_From, value);
    }
    public static void LoginUnregister_addEvent(String value) {
        KinsightHelper.addEvent(MetroEvent.Login.Event_Unregister, MetroEvent.Login.Attribute_Type, value);
    }

    /**
     * Forwards the caller's map unchanged. Its keys are expected to come from MetroEvent.Snapshot.
     */
    public static void Snapshot_addEvent(Map<String, Object> values) {
        KinsightHelper.addEvent(MetroEvent.Snapshot.Event_Snapshot, values);
    }

    /**
     * Forwards the caller's map unchanged. Its keys are expected to come from
     * MetroEvent.UrlScheme.
     */
    public static void UrlScheme_addEvent(Map<String, Object> values) {
        KinsightHelper.addEvent(MetroEvent.UrlScheme.Event_UrlScheme, values);
    }

    /**
     * Forwards the caller's map unchanged. Its keys are expected to come from MetroEvent.Loading.
     */
    public static void Loading_addEvent(Map<String, Object> values) {
        KinsightHelper.addEvent(MetroEvent.Loading.Event_Loading, values);
    }

    /**
     * Forwards the caller's map unchanged. Its keys are expected to come from
     * MetroEvent.LocalAppTracking.
     */
    public static void LocalApp_Tracking_addEvent(Map<String, Object> values) {
        KinsightHelper.addEvent(MetroEvent.LocalAppTracking.Event_Tracking, values);
    }

    /**
     * A negative MinOrder means there is no door order to report, so only the station label is
     * sent. Otherwise the info joins the label, the order and the door text with " : ". For
     * example, "Central(100) : 3 : 4-2".
     */
    public static void RouteFinderFastExitClick_addEvent(String  Station, int MinOrder, String DoorAlignInfo) {
        Map<String, Object> attributes = new HashMap<>();
        if(MinOrder < 0) {
            attributes.put(MetroEvent.RouteFinder.Attribute_Info, getFormatedStationName(Station));
        } else {
            // %d needs MinOrder as an integer, and DoorAlignInfo is inserted as text, so a null
            // value appears as "null".
            String format = String.format("%s : %d : %s", getFormatedStationName(Station), MinOrder, DoorAlignInfo);
            attributes.put(MetroEvent.RouteFinder.Attribute_Info, format);
        }

        KinsightHelper.addEvent(MetroEvent.RouteFinder.Event_FastExitClick, attributes);
    }

    /**
     * Widget values are sent as given, with no station lookup, unlike most station events here.
     * Emoticon and opacity are autoboxed ints.
     */
    public static void AppWidget_addEvent(String station, String type, String direction, int emoticon, int opacity) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.AppWidget.Attribute_Station, station);
        attributes.put(MetroEvent.AppWidget.Attribute_Type, type);
        attributes.put(MetroEvent.AppWidget.Attribute_Direction, direction);
        attributes.put(MetroEvent.AppWidget.Attribute_Emoticon, emoticon);
        attributes.put(MetroEvent.AppWidget.Attribute_Opacity, opacity);
        KinsightHelper.addEvent(MetroEvent.AppWidget.Event_Add, attributes);
    }

    /**
     * Sends the same station, type and direction keys as widget creation, plus a caller-supplied
     * result string, under the refresh event.
     */
    public static void AppWidgetRefresh_addEvent(String station, String type, String direction, String result) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(MetroEvent.AppWidget.Attribute_Station, station);
        attributes.put(MetroEvent.AppWidget.Attribute_Type, type);
        attributes.put(MetroEvent.AppWidget.Attribute_Direction, direction);
        attributes.put(MetroEvent.AppWidget.Attribute_Result, result);
        KinsightHelper.addEvent(MetroEvent.AppWidget.Event_Refresh, attributes);
    }



}
