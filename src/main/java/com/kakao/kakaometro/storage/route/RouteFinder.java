/*
 * Loads one city's subway data files into domain managers and wires them into route,
 * previous/next-train and timetable services. It then offers route searches and timetable queries
 * on top of those services. A single instance holds all of this; getInstance creates it lazily.
 * generateRouteService must finish and set the load flag before findRoute and the timetable
 * queries go ahead, and those methods poll the flag once per second until then. Each route query
 * builds its parameters from a day type, the walking-speed preference and a shared list of
 * excluded line/train-type pairs, which the query clears and refills first. findRoute retries once
 * without exclusions when nothing is found. destroy drops the managers and the timetable service
 * and clears the flag, so the next generateRouteService reloads the files.
 */
package com.kakao.kakaometro.storage.route;

import android.content.Context;
import android.util.Log;

import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.storage.pref.PreferenceManager;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import app.util.Logger2;
import com.kakao.subway.FareCalculator;
import com.kakao.subway.FirstLastTrainDecider;
import com.kakao.subway.MiddleRouteService;
import com.kakao.subway.PrevNextRouteService;
import com.kakao.subway.RouteFinderFactory;
import com.kakao.subway.RouteFormatter;
import com.kakao.subway.RouteParamsConverter;
import com.kakao.subway.RouteParamsValidator;
import com.kakao.subway.RouteService;
import com.kakao.subway.TrainTimeService;
import com.kakao.subway.domain.manager.AdjStationManager;
import com.kakao.subway.domain.manager.DistanceManager;
import com.kakao.subway.domain.manager.FareManager;
import com.kakao.subway.domain.manager.LinkManager;
import com.kakao.subway.domain.manager.NodeManager;
import com.kakao.subway.domain.manager.PathManager;
import com.kakao.subway.domain.manager.SubwayInfoManager;
import com.kakao.subway.domain.manager.TrainTimeManager;
import com.kakao.subway.domain.manager.TransferStationIdManager;
import com.kakao.subway.domain.manager.TransferTimeManager;
import com.kakao.subway.domain.route.DayType;
import com.kakao.subway.domain.route.PrevNextRouteParams;
import com.kakao.subway.domain.route.PrevNextRouteResultSet;
import com.kakao.subway.domain.route.ResultCode;
import com.kakao.subway.domain.route.Route;
import com.kakao.subway.domain.route.RouteCriteria;
import com.kakao.subway.domain.route.RouteNode;
import com.kakao.subway.domain.route.RouteParams;
import com.kakao.subway.domain.route.RouteResult;
import com.kakao.subway.domain.route.RouteSection;
import com.kakao.subway.domain.route.RouteType;
import com.kakao.subway.domain.route.StationPassInfo;
import com.kakao.subway.domain.route.SubwayTrainTypePair;
import com.kakao.subway.domain.route.TrainInfo;
import com.kakao.subway.domain.route.TrainType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 *
 *        RouteFinder는 실질적인 길찾기 처리를 한다.
 *
 */

public class RouteFinder {
    /**
     * Log tag, used only when getTrainTimesbyStationID finds no timetable service.
     */
    private static final String            TAG                         = "SUBWAY_RF";

    /**
     * Used to find the database directory and to reach DBManager for transfer-line lookups in
     * requestExcludeLine.
     */
    private Context                        mContext;

    /**
     * The first getInstance call creates this with the Context it receives; later calls return it
     * and ignore their argument.
     */
    private static RouteFinder            mInstance                     = null;

    /**
     * Rebuilt on every generateRouteService call from the current managers, whether they were
     * newly loaded or reused.
     */
    private RouteService                    mRouteService                 = null;
    /**
     * Built to delegate to mRouteService, so generateRouteService sets both together.
     */
    private PrevNextRouteService            mPrevNextRouteService= null;

    /**
     * Each manager field below is filled from one .dat file in generateRouteService. That method
     * skips any field that is already non-null, so only destroy makes a file load again.
     */
    private TransferStationIdManager        mTransferStationIdManager     = null;

    /**
     * Answers the timetable queries; it is null before the first successful generateRouteService
     * and after destroy.
     */
    private TrainTimeService                mTrainTimeService             = null;
    private SubwayInfoManager                mSubwayInfoManager            = null;

    private LinkManager                        mLinkManager                 = null;
    private NodeManager                        mNodeManager                 = null;
    private TrainTimeManager                mTrainTimeManager             = null;
    private TransferTimeManager                mTransferTimeManager         = null;
    private DistanceManager                    mDistanceManager             = null;
    /**
     * Filled from fare.dat for every city.
     */
    private FareManager                        mBasicFareManager             = null;
    /**
     * Loaded only when the city code is "21"; for other cities it stays null and that null goes to
     * the factory and the fare calculator.
     */
    private FareManager                        mExtraFareManager             = null;
    private PathManager                        mPathManager                 = null;
    private AdjStationManager                mAdjStationManager             = null;

    /**
     * Holds every manager and is handed to each MiddleRouteService, so it must be assigned before
     * getMiddleRouteService runs.
     */
    private RouteFinderFactory                mRouteFinderFactory         = null;
    /**
     * Shared by findRoute and findPrevNextRoute, which each clear and refill it, so it always
     * holds the pairs of the latest query. It is created in generateRouteService, before
     * mLoadComplete becomes true.
     */
    private ArrayList<SubwayTrainTypePair>    mExcludeSubwayIds             = null;

    /** 라이브러리 로드 완료 여부 */
    private boolean                            mLoadComplete                = false;

    /**
     * Busy flag for getTrainTimeAtStationWithTime: set before the timetable call and cleared after
     * it. That method's wait loop also spins while the flag is true.
     */
    private boolean                            mLock                        = false;

    /**
     * Speeds placed into route parameters; getWalkSpeed maps preference 2 to this value.
     */
    private final float    LOW_SPEED                    = 3.5f;
    private final float    NORMAL_SPEED                = 4.5f;
    private final float    FAST_SPEED                    = 6.0f;


    /**
     * Private, so instances come only from getInstance; the load flag starts false so queries wait
     * for generateRouteService.
     */
    private RouteFinder(Context context) {
        mLoadComplete = false;
        mContext = context;
    }

    /**
     * Returns the live shared list, not a copy, so its contents change with every later route
     * query; it is null before the first generateRouteService.
     */
    public ArrayList<SubwayTrainTypePair> getExcludeSubwayIds() {
        return mExcludeSubwayIds;
    }

    /**
     * The null check and the creation are not guarded, so the Context passed on the first call is
     * the one kept.
     */
    public static RouteFinder getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RouteFinder(context);
        }

        return mInstance;
    }

    /**
     * 라이브러리 로드 완료 여부
     */
    public boolean getLoadingState() {
        // True only after generateRouteService has built every service. It goes false at the start
        // of the next generateRouteService or in destroy, and stays false if a data file was
        // missing.
        return mLoadComplete;
    }

    /**
     * 리소스 해제
     */
    public synchronized void destroy() {

        // generateRouteService builds only the managers that are null, so nulling them here forces
        // every data file to be read again on the next load.
        mTransferStationIdManager = null;

        mTrainTimeService = null;

        mSubwayInfoManager  = null;
        mLinkManager             = null;
        mNodeManager             = null;
        mTrainTimeManager     = null;
        mTransferTimeManager = null;
        mDistanceManager     = null;

        mBasicFareManager    = null;
        mExtraFareManager= null;

        mPathManager         = null;
        mAdjStationManager= null;

        // With the flag false, findRoute and the timetable queries sleep in their wait loops until
        // generateRouteService runs again.
        mLoadComplete        = false;
    }

    /**
     * 각 Service에 대한 설정 값들을 셋팅한다.
     */
    public void generateRouteService() {

            // Cleared first so queries that arrive during the rebuild wait instead of using
            // half-built services.
            mLoadComplete = false;
            // The directory is the parent of the app's database path plus a folder named by the
            // city code, with a trailing slash, such as <databases>/<cityCode>/;
            // getDatabasePath("a") is used only for its parent.
            String db_path = mContext.getDatabasePath("a").getParent() + "/" + DeviceInfoUtil.getCityCode() + "/";
            // t1 is reset before each load; each elapsed time in milliseconds is logged at the end
            // when Logger2 is enabled.
            long t1 = System.currentTimeMillis();
            try {
                // Built only when null, so repeated calls reuse loaded data and open a file only
                // for a missing manager.
                if (mTransferStationIdManager == null) {
                    mTransferStationIdManager = new TransferStationIdManager(new FileInputStream(db_path + "transstationid.dat"));
                }
                int transferStationIdTime = (int) (System.currentTimeMillis() - t1);

                t1 = System.currentTimeMillis();
                if (mSubwayInfoManager == null) {
                    mSubwayInfoManager = new SubwayInfoManager(new FileInputStream(db_path + "subwayinfo.dat"));
                }
                int subwayInfoTime = (int) (System.currentTimeMillis() - t1);

                t1 = System.currentTimeMillis();
                if (mLinkManager == null) {
                    mLinkManager = new LinkManager(new FileInputStream(db_path + "link.dat"));
                }
                int linkTime = (int) (System.currentTimeMillis() - t1);

                t1 = System.currentTimeMillis();
                if (mNodeManager == null) {
                    mNodeManager = new NodeManager(new FileInputStream(db_path + "node.dat"));
                }
                int nodeTime = (int) (System.currentTimeMillis() - t1);

                t1 = System.currentTimeMillis();
                if (mTrainTimeManager == null) {
                    mTrainTimeManager = new TrainTimeManager(new FileInputStream(db_path + "traintime.dat"));
                }
                int trainTimeTime = (int) (System.currentTimeMillis() - t1);

                t1 = System.currentTimeMillis();
                if (mTransferTimeManager == null) {
                    mTransferTimeManager = new TransferTimeManager(new FileInputStream(db_path + "transtime.dat"));
                }
                int transferTimeTime = (int) (System.currentTimeMillis() - t1);

                t1 = System.currentTimeMillis();
                if (mDistanceManager == null) {
                    mDistanceManager = new DistanceManager(new FileInputStream(db_path + "distance.dat"));
                }
                int distanceTime = (int) (System.currentTimeMillis() - t1);


                t1 = System.currentTimeMillis();
                if (mBasicFareManager == null) {
                    mBasicFareManager = new FareManager(new FileInputStream(db_path + "fare.dat"));
                }
                int basicFareTime = (int) (System.currentTimeMillis() - t1);

                t1 = System.currentTimeMillis();
                if (mExtraFareManager == null) {
                    // The extra fare file is opened only for city code "21", so other cities need
                    // no fare-ex.dat.
                    if (DeviceInfoUtil.getCityCode().equals("21"))
                        mExtraFareManager = new FareManager(new FileInputStream(db_path + "fare-ex.dat"));
                }
                int extraFareTime = (int) (System.currentTimeMillis() - t1);

                t1 = System.currentTimeMillis();
                if (mAdjStationManager == null) {
                    mAdjStationManager = new AdjStationManager(new FileInputStream(db_path + "adjstation.dat"));
                }
                int adjStationTime = (int) (System.currentTimeMillis() - t1);

                t1 = System.currentTimeMillis();
                if (mPathManager == null) {
                    mPathManager = new PathManager(new FileInputStream(db_path + "path.dat"));
                }
                int pathTime = (int) (System.currentTimeMillis() - t1);

                // The factory and all services below are rebuilt on every call. This keeps them
                // pointing at the current manager fields even when every manager was reused.
                mRouteFinderFactory = new RouteFinderFactory();
                mRouteFinderFactory.setSubwayInfoManager(mSubwayInfoManager);
                mRouteFinderFactory.setTransferStationIdManager(mTransferStationIdManager);
                mRouteFinderFactory.setTransferTimeManager(mTransferTimeManager);
                mRouteFinderFactory.setAdjStationManager(mAdjStationManager);
                mRouteFinderFactory.setDistanceManager(mDistanceManager);

                mRouteFinderFactory.setBasicFareManager(mBasicFareManager);
                mRouteFinderFactory.setExtraFareManager(mExtraFareManager);

                mRouteFinderFactory.setTrainTimeManager(mTrainTimeManager);

                mRouteFinderFactory.setLinkManager(mLinkManager);
                mRouteFinderFactory.setNodeManager(mNodeManager);
                mRouteFinderFactory.setPathManager(mPathManager);

                // getMiddleRouteService reads mRouteFinderFactory, so the factory above must
                // already be set when this runs.
                mRouteService = new RouteService();
                mRouteService.setMiddleRouteService(getMiddleRouteService());
                mRouteService.setSubwayInfoManager(mSubwayInfoManager);
                mRouteService.setTrainTimeManager(mTrainTimeManager);
                mRouteService.setRouteParamsValidator(getRouteParamsValidator());

                // Wraps the route service built just above, which must exist first.
                mPrevNextRouteService = new PrevNextRouteService();
                mPrevNextRouteService.setSubwayInfoManager(mSubwayInfoManager);
                mPrevNextRouteService.setTransferStationIdManager(mTransferStationIdManager);
                mPrevNextRouteService.setRouteService(mRouteService);

                mTrainTimeService = new TrainTimeService();
                mTrainTimeService.setSubwayInfoManager(mSubwayInfoManager);
                mTrainTimeService.setLinkManager(mLinkManager);
                mTrainTimeService.setPathManager(mPathManager);
                mTrainTimeService.setTrainTimeManager(mTrainTimeManager);


                // 어떤 선을 제외할 지에 대한 변수 초기화
                mExcludeSubwayIds = new ArrayList<SubwayTrainTypePair>();

                // Set only after every service and the exclusion list exist. A
                // FileNotFoundException from any load above skips this line, so the flag stays
                // false.
                mLoadComplete = true;

                // Prints each load time in milliseconds, in the same order as the loads except
                // that the path time comes before the adjacent-station time.
                if (Logger2.isEnabled()) {
                    Log.e("Dean", "## mTransferStationIdManager:" + transferStationIdTime);
                    Log.e("Dean", "## mSubwayInfoManager:" + subwayInfoTime);
                    Log.e("Dean", "## mLinkManager:" + linkTime);
                    Log.e("Dean", "## mNodeManager:" + nodeTime);
                    Log.e("Dean", "## mTrainTimeManager:" + trainTimeTime);
                    Log.e("Dean", "## mTransferTimeManager:" + transferTimeTime);
                    Log.e("Dean", "## mDistanceManager:" + distanceTime);
                    Log.e("Dean", "## mBasicFareManager:" + basicFareTime);
                    Log.e("Dean", "## mExtraFareManager:" + extraFareTime);
                    Log.e("Dean", "## mPathManager:" + pathTime);
                    Log.e("Dean", "## mAdjStationManagerTime:" + adjStationTime);
                }


            } catch (FileNotFoundException e) {
                // Managers loaded before the missing file keep their values, so a later call opens
                // only the files still absent.
                e.printStackTrace();
                // Stores "1" under a key ending in the city code, then asks the main activity to
                // recreate its fragment with a null argument.
                PreferenceManager.putString("station_route_search.jet_" + DeviceInfoUtil.getCityCode(), "1");

                MainActivity.getInstance().recreateFragment(null);
            }

    }

    /**
     * RouteParamsValidator 개체를 반환한다.
     *
     * @return RouteParamsValidator
     */
    private RouteParamsValidator getRouteParamsValidator() {
        // A new validator is built on each call, wired to the subway info and transfer-station
        // managers currently held.
        RouteParamsValidator routeParamsValidator = new RouteParamsValidator();
        routeParamsValidator.setSubwayInfoManager(mSubwayInfoManager);
        routeParamsValidator.setTransferStationIdManager(mTransferStationIdManager);
        return routeParamsValidator;
    }

    /**
     * routing에 필요한 설정 값들을 모아 MiddleRouteService를 생성한다.
     *
     * @return MiddleRouteService
     */
    public MiddleRouteService getMiddleRouteService() {
        // Each call builds a new chain (converter, fare calculator, first/last train decider and
        // formatter) from the current manager fields. Calling it before generateRouteService gives
        // objects holding null managers and a null factory.
        RouteParamsConverter conveter           = new RouteParamsConverter();
        conveter.setSubwayInfoManager(mSubwayInfoManager);

        FareCalculator fareCalculator           = new FareCalculator();
        fareCalculator.setSubwayInfoManager(mSubwayInfoManager);
        fareCalculator.setBasicFareManager(mBasicFareManager);
        fareCalculator.setExtraFareManager(mExtraFareManager);

        FirstLastTrainDecider firstLastTrainDecider = new FirstLastTrainDecider();
        firstLastTrainDecider.setLinkManager(mLinkManager);
        firstLastTrainDecider.setPathManager(mPathManager);
        firstLastTrainDecider.setTrainTimeManager(mTrainTimeManager);

        // The formatter takes the decider and the fare calculator, so both are built before it.
        RouteFormatter routeFormatter           = new RouteFormatter();
        routeFormatter.setSubwayInfoManager(mSubwayInfoManager);
        routeFormatter.setTrainTimeManager(mTrainTimeManager);
        routeFormatter.setTransferTimeManager(mTransferTimeManager);
        routeFormatter.setTransferStationIdManager(mTransferStationIdManager);
        routeFormatter.setFirstLastTrainDecider(firstLastTrainDecider);
        routeFormatter.setAdjStationInfoManager(mAdjStationManager);
        routeFormatter.setFareCalculator(fareCalculator);

        MiddleRouteService middleRouteService = new MiddleRouteService();
        middleRouteService.setRouteFinderFactory(mRouteFinderFactory);
        middleRouteService.setRouteParamsConverter(conveter);
        middleRouteService.setRouteFormatter(routeFormatter);
        return middleRouteService;
    }

    /**
     * 요일에 따른 DayType을 반환한다.
     *
     * @param type [0:평일 1:토요일, 2:휴일]
     * @return [DayType]
     */
    public DayType getDayType(int type) {
        // Any value other than 1 or 2, including 0, negatives and 3 or more, gives WEEKDAY; for
        // example 5 maps to WEEKDAY.
        DayType daytype = DayType.WEEKDAY;
        switch (type) {
            case 1:
                daytype = DayType.SATURDAY;
                break;
            case 2:
                daytype = DayType.HOLIDAY;
                break;
        }

        return daytype;
    }

    /**
     * 길찾기를 위한 보행 속도 수치를 반환한다.
     * 보행 속도 설정에 따른 길찾기 결과에 영향을 주게되는 변수
     *
     * @param speedType [보행속도 지정값 0:빠름, 1:보통, 2:느림]
     * @return [보행 속도. 빠름 : 6.0, 보통 : 4.5, 느림 : 3.5]
     */
    public float getWalkSpeed(int speedType) {
        // Any value other than 0 or 2 gives NORMAL_SPEED; the "transfer_walk" default of 1
        // therefore yields 4.5.
        float walkSpeed = NORMAL_SPEED;
        switch (speedType) {
            case 0:
                walkSpeed = FAST_SPEED;
                break;
            case 2:
                walkSpeed = LOW_SPEED;
                break;
            default:
                break;
        }

        return walkSpeed;
    }

    /**
     * 환승역의 제외환승 설정을 검사한다.
     *
     * @param transLines [환승하는데 사용되는 노선 리스트]
     * @return [true:모두 제외, false:포함]
     */
    public boolean checkAllExclude(ArrayList<String> transLines) {
        // Returns false on the first line whose "include" preference is true; lines never set
        // default to true and count as included. An empty list returns true.
        for (int i = 0; i < transLines.size(); i++)
            if (PreferenceManager.getBoolean("include" + transLines.get(i), true))
                return false;

        return true;
    }

    /**
     * 중간 역 제외 노선 자동 설정 로직.
     *
     * @param subwayId [제외 가능한 subwayId]
     * @param passStations [출발역, 경유역, 도착역 정보]
     * @return [중간 역에서 제외된 노선정보가 있는지 true, false로 알려준다.]
     */
    private boolean requestExcludeLine(String subwayId, ArrayList<StationPassInfo> passStations) {
        // Returns true only when the line is excluded by preference but some pass station has all
        // of its transfer lines excluded, which cancels the full exclusion.
        boolean mTmpRequest = false;
        // The line is a candidate only when its "include" preference is explicitly false; an unset
        // key counts as included.
        boolean exclude = !PreferenceManager.getBoolean("include" + subwayId, true);

        if (exclude) {
            // Each pass station is mapped to its master station id and that station's transfer
            // lines are checked. If one station has every line excluded, the loop stops and this
            // line is not fully excluded.
            for (int j = 0; j < passStations.size(); j++) {

                ArrayList<String> allTransStations = DBManager.getInstance(mContext).getTransferLines(DBManager.getInstance(mContext).getMasterStationId(passStations.get(j).getPassStationId()));
                boolean allExcluded = checkAllExclude(allTransStations);
                if (allExcluded) {
                    mTmpRequest = true;
                    exclude = false;
                    break;
                }
            }
        }
        // A full exclusion adds both GENERAL and EXPRESS pairs. Otherwise, including after a
        // cancellation, an "include_exp" preference of false still excludes only the line's
        // express trains.
        if (exclude) {
            mExcludeSubwayIds.add(new SubwayTrainTypePair(
                    subwayId, TrainType.GENERAL));
            mExcludeSubwayIds.add(new SubwayTrainTypePair(
                    subwayId, TrainType.EXPRESS));
        } else if (!PreferenceManager.getBoolean("include_exp" + subwayId, true)) {
            mExcludeSubwayIds.add(new SubwayTrainTypePair(
                    subwayId, TrainType.EXPRESS));
        }

        return mTmpRequest;
    }

    /**
     * 길찾기 시 입력 값을 Routing에 필요한 데이터 모델로 변환하고 유효성 체크 후 길찾기 수행
     *
     * @param routeType    [NORMAL, QN - 순환선]
     * @param  stationPassinfos    [출발역, 경유역(다중), 도착역]
     * @param dayType      [해당 일자 요일-0:평일, 1:토, 2:휴일]
     * @param tomorrowDayType  [다음날 요일-0:평일, 1:토, 2:휴일]
     * @param isClickedFromAlarm [알람영역에서 길찾기 통해서 왔는지 여부]
     * @return routeResult [길찾기 결과]
     */
    public RouteResult findRoute(RouteType routeType, ArrayList<StationPassInfo> stationPassinfos, int dayType, int tomorrowDayType,
                                 boolean isClickedFromAlarm) {
        // Passes a null exclusion list, so exclusions come from the alarm or, failing that, from
        // the per-line preferences.
        return findRoute(routeType, stationPassinfos, dayType, tomorrowDayType, null, isClickedFromAlarm);
    }

    /**
     * 길찾기를 시작한다.
     * 결과가 없으면 제외노선 설정 없이 다시 검색한다.
     *
     * @param routeType          routeType
     * @param stationPassinfos   출발, 경유, 도착역정보
     * @param dayType            dayType 요일판별
     * @param tomorrowDayType    tomorrowDayType 익일구분 값
     * @param excludeLines       excludeLines 제외노선 string 값
     * @param isClickedFromAlarm 알람에서 눌렸는지 길찾기 화면에서 눌렸는지 여부
     * @return 길찾기 결과
     */
    public RouteResult findRoute(RouteType routeType, ArrayList<StationPassInfo> stationPassinfos, int dayType, int tomorrowDayType, ArrayList<String> excludeLines,
                                 boolean isClickedFromAlarm) {
        // Blocks the calling thread, checking once per second until loading completes. An
        // interrupt is printed and the loop goes on, and after a failed load it keeps waiting.
        while (mLoadComplete == false) {
            try {
                Thread.sleep(1000);
                Log.e("KakaoMetro", "wait route lib loading");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /** 경로 세팅 - 출발역, 경유역(다중), 도착역 **/
        RouteParams routeParams = new RouteParams();
        // Stations keep the list's order: departure, then any via stations, then arrival.
        routeParams.setStationPassInfos(stationPassinfos.toArray(new StationPassInfo[0]));

        // Cleared so that exclusions from an earlier query do not carry into this one.
        mExcludeSubwayIds.clear();

        // Exactly one source fills the exclusions: the alarm's stored lines when called from the
        // alarm, else the caller's list, else the per-line preferences.
        if (isClickedFromAlarm) {
            // 알람영역의 길찾기를 통해서 넘어온 경우.
            // The alarm keeps its lines as "SES26,SES1|E": "|E" excludes the express trains only.
            String alarmExcludeLines = AlarmService.getExcludeLines();
            if (alarmExcludeLines != null && !alarmExcludeLines.isEmpty())
                for (String line : alarmExcludeLines.split(",")) {
                    // For "SES26,SES1|E", "SES26" splits to one element and gets GENERAL and
                    // EXPRESS pairs. "SES1|E" splits to two elements and gets only EXPRESS; only
                    // the element count is checked, not the text after "|".
                    String[] lineType = line.split("\\|");
                    if (lineType.length == 1) mExcludeSubwayIds.add(new SubwayTrainTypePair(lineType[0], TrainType.GENERAL));
                    mExcludeSubwayIds.add(new SubwayTrainTypePair(lineType[0], TrainType.EXPRESS));
                }
        } else if (excludeLines != null && !excludeLines.isEmpty()) {
            // Caller-supplied lines are excluded for both train types, with no preference or
            // pass-station check.
            for (int i = 0; i < excludeLines.size(); i++) {
                mExcludeSubwayIds.add(new SubwayTrainTypePair(excludeLines.get(i), TrainType.GENERAL));
                mExcludeSubwayIds.add(new SubwayTrainTypePair(excludeLines.get(i), TrainType.EXPRESS));
            }
        } else {

            // Six line ids are checked in a fixed order, and each check may add zero, one or two
            // pairs.
            requestExcludeLine("SES1", stationPassinfos);

            requestExcludeLine("SES9", stationPassinfos);
            requestExcludeLine("SES26", stationPassinfos);
            requestExcludeLine("SES33", stationPassinfos);

            requestExcludeLine("SES27", stationPassinfos);
            requestExcludeLine("SES34", stationPassinfos);
        }

        // Exclusions are set only when some exist; otherwise the params keep whatever default they
        // carry.
        if(mExcludeSubwayIds.size() > 0) {
            routeParams.setExcludeSubwayTrainTypePairs(mExcludeSubwayIds.toArray(new SubwayTrainTypePair[mExcludeSubwayIds.size()]));
        }

        /** 기준 날짜 세팅 - DayType **/
        routeParams.setDayType(getDayType(dayType));
        // Mapped the same way as dayType, so any value other than 1 or 2 becomes WEEKDAY.
        routeParams.setTomorrowDayType(getDayType(tomorrowDayType));

        /** 보행속도 세팅 - 설정/길찾기옵션 변경에 맞추어 변경 **/
        routeParams.setWalkingSpeed(getWalkSpeed(PreferenceManager.getInt("transfer_walk", 1)));

        /**  경로 타입 세팅 **/
        routeParams.setRouteType(routeType);

        long t1 = System.currentTimeMillis();

        /** 길찾기 수행 **/
        RouteResult routeResult = mRouteService.find(routeParams,
                RouteCriteria.SHORTEST_TIME, RouteCriteria.MIN_TRANSFER);

        boolean retryRequest = false;

        // A null or not-found result triggers exactly one retry with the exclusions removed from
        // the params. The retry's result is returned as is, while mExcludeSubwayIds keeps its
        // pairs.
        if(routeResult == null || routeResult.getResultCode() == ResultCode.RESULT_NOT_FOUND) {
            routeParams.setExcludeSubwayTrainTypePairs(null);
            routeResult = mRouteService.find(routeParams,
                    RouteCriteria.SHORTEST_TIME, RouteCriteria.MIN_TRANSFER);

            retryRequest = true;
        }
        // Written on every call, so the flag reflects only the most recent findRoute.
        PreferenceManager.putBoolean("retryRequest", retryRequest);

        return routeResult;
    }

    /**
     * 노선별 이전/다음 열차 시간 설정
     *
     * @param passStationInfos [출발역, 경유역, 도착역 정보]
     * @param targetStationId	   targetStationId
     * @param dayType		   dayType [요일 타입 0 평일, 1 토요일, 2 휴일]
     * @param tomorrowDayType  tomorrowDayType [다음날 요일 타입 0 평일, 1 토요일, 2 휴일]
     * @return Train Time Result Set
     */
    public PrevNextRouteResultSet findPrevNextRoute(ArrayList<StationPassInfo> passStationInfos,String targetStationId, int dayType, int tomorrowDayType){
        // Unlike findRoute, this method does not wait for the load flag. It must run after
        // generateRouteService has created mExcludeSubwayIds and mPrevNextRouteService.
        PrevNextRouteParams params = new PrevNextRouteParams();
        params.setStationPassInfos(passStationInfos.toArray(new StationPassInfo[0]));
        params.setDayType(getDayType(dayType));
        params.setTomorrowDayType(getDayType(tomorrowDayType));
        // The route type is always NORMAL here, whatever findRoute was given.
        params.setRouteType(RouteType.NORMAL);
        /** 보행속도 세팅 - 설정/길찾기옵션 변경에 맞추어 변경 **/
        params.setWalkingSpeed(getWalkSpeed(PreferenceManager.getInt("transfer_walk", 1)));

        // Exclusions here come only from the per-line preferences, and there is no retry without
        // them.
        mExcludeSubwayIds.clear();
        requestExcludeLine("SES1", passStationInfos);

        requestExcludeLine("SES9", passStationInfos);
        requestExcludeLine("SES26", passStationInfos);
        requestExcludeLine("SES33", passStationInfos);

        requestExcludeLine("SES27", passStationInfos);
        requestExcludeLine("SES34", passStationInfos);

        if(mExcludeSubwayIds.size() > 0) {
            params.setExcludeSubwayTrainTypePairs(mExcludeSubwayIds.toArray(new SubwayTrainTypePair[mExcludeSubwayIds.size()]));
        }

        long t1 = System.currentTimeMillis();

        PrevNextRouteResultSet result = mPrevNextRouteService.findPrevNext(params);

        long t2 = System.currentTimeMillis();

        return result;
    }

    /**
     * Builds text with one summary line (seconds, transfers, metres, seconds including waits, card
     * fare), then one line per section with its subway id and train id, and one line per node with
     * station, platform, arrival and departure.
     */
    private String toStringRoute(Route route) {
        StringBuffer buf = new StringBuffer();
        buf.append(route.getSeconds() + " sec, " + route.getTransferCount()
                + " transfer, " + route.getDistance() + " m, "
                + route.getSecondsIncludeWait() + " include-wait seconds, fare "
                + route.getCardFare());
        for (RouteSection routeSection : route.getRouteSections()) {
            buf.append("\n" + routeSection.getSubwayid() + "호선의 "
                    + routeSection.getTrainId() + "열차 탑승");

            for (RouteNode routeNode : routeSection.getRouteNodes()) {
                buf.append("\n" + routeNode.getStationId() + ","
                        + routeNode.getPlatformId() + ","
                        + routeNode.getArrivalTimeString() + ","
                        + routeNode.getDepartureTimeString());
            }
        }
        return buf.toString();
    }


    /**
     *
     * 역의 노선별 시간표 검색
     * @param stationId
     * @return TrainTimeService가 설정되지 않았으면 null
     */
    public Set<TrainInfo>[][] getTrainTimesbyStationID(String stationId) {
        // Same one-second polling as findRoute; the method returns only after loading completes.
        while (mLoadComplete == false) {
            try {
                Thread.sleep(1000);
                Log.e("KakaoMetro", "wait route lib loading");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Set<TrainInfo>[][] trains = null;
        // The result is null when the timetable service is absent; otherwise it comes straight
        // from the service.
        if (mTrainTimeService == null) {
            Logger2.d(TAG, "TrainTimeService가 설정되지 않았습니다");
        } else {
            /* 각 노선별 시간표 */
            trains = mTrainTimeService.getTrainTimesAtStation(stationId);
        }

        return trains;
    }

    /**
     * @param stationId	 stationId [기준역]
     * @param dayType	 dayType [기준 요일            0 weekday 1 saturday 2 holiday]
     * @param time		 int time [time = HMS ex)120000]
     * @param prevCount	 prevCount [설정 호선 이전 열차 갯수]
     * @param nextCount	 nextCount [설정 호선 다음 열차 갯수]
     * @return 일정 시간 이전/이후 열차 제공
     */
    public synchronized List<TrainInfo>[][] getTrainTimeAtStationWithTime(String stationId,
                                                                   int dayType, int time, int prevCount, int nextCount) {
        // The method is synchronized, so this sleep keeps the object's monitor and other
        // synchronized calls such as destroy wait until it returns.
        while (mLoadComplete == false || mLock == true) {
            try {
                Thread.sleep(1000);
                Log.e("KakaoMetro", "wait route lib loading");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Set before the call and cleared after it, so the wait loop above also waits for a call
        // in progress.
        mLock = true;
        List<TrainInfo>[][][] tmpTrains = null;

        try {
            // The result is indexed first by day type. An ArrayIndexOutOfBoundsException from the
            // service is printed and leaves the result null.
            tmpTrains = mTrainTimeService.getTrainTimesAtStationWithTime(stationId, time, prevCount, nextCount);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        mLock = false;
        if (tmpTrains == null) {
            return null;
        } else {
            // Picks the tables for the requested day, using 0 weekday, 1 Saturday and 2 holiday as
            // documented; for example 1 returns the Saturday tables.
            return tmpTrains[dayType];
        }

    }
}
