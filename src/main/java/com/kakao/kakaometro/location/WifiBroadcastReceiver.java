/*
 * Follows a rider along a planned subway route by repeatedly scanning nearby Wi-Fi access points,
 * sending the filtered list to a server that answers with matching station IDs, and moving a
 * position index forward through the route. When the server call fails, a downloaded per-station
 * list of hashed BSSIDs is used; otherwise GPS is tried for some lines, and scheduled times drive
 * alarm-based moves. startScan sets the route state, splits the route into sections at type 11
 * nodes, starts a repeating Timer and schedules AlarmManager alarms. The detection paths
 * (foundNextStation, foundSameStation, autoMoveStation, ringAlarm) share mPreviousPosition,
 * mWifiScanLock, mIsProcessing and mNotificationAlarmLock, then post an Alarm through EventBus and
 * show notifications and speech. stopScan cancels every alarm and timer and reports access points
 * that kept reappearing across stations.
 */
package com.kakao.kakaometro.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.kakao.kakaometro.analytics.MetroEvent;
import com.kakao.kakaometro.app.MetroConst;
import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.model.alarm.Alarm;
import com.kakao.kakaometro.model.platform.PlatformInfo;
import com.kakao.kakaometro.model.platform.SectionPlatform;
import com.kakao.kakaometro.model.result.RouteNode;
import com.kakao.kakaometro.model.subway.NearSubwayStation;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.AES128Encrypt;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.MD5Hash;
import com.kakao.kakaometro.util.OkHttpSingleton;
import com.kakao.kakaometro.util.TTSUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * One instance is built per owning AlarmService. It registers itself for scan-result broadcasts on
 * each timer tick and unregisters itself in onReceive before reading the results, so each
 * registration normally handles one scan.
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {

    private static final int REQUEST_SCAN_ALWAYS_AVAILABLE = 2;
    private WifiManager wifi = null;
    /**
     * SSID prefixes. An access point is reported to the server, and remembered for duplicate
     * detection, only if its SSID starts with one of these entries. Because matching is by prefix,
     * an entry also matches any longer name that begins with it, including any trailing space it
     * carries.
     */
    static String[] scanSSID = {
            "T wifi"
            , "T Free"
            , "olleh "
            , "ollehWiFi"
            , "5G"
            , "FREE_U+zone"
            , "U+zone"
            , "Public WiFi"
            , "olleh GIGA WiFi"
            , "KT_Free_WiFi"
            , "KT WiFi"
            , "KT GiGA WiFi"
    };

    /**
     * List copy of scanSSID, searched in array order by hasScanSet.
     */
    private static final ArrayList<String> scanSet = new ArrayList<>(Arrays.asList(scanSSID));

    /**
     * Returns true on the first prefix match. For example, an SSID of "5G_home" matches the "5G"
     * entry. A null key throws, because startsWith is called on it.
     */
    public static boolean hasScanSet(String key) {
        for (int i = 0; i < scanSet.size(); i++) {
            if (key.startsWith(scanSet.get(i))) return true;
        }
        return false;
    }

    /**
     * Measured in seconds, because registerAlarm adds it to the clock in seconds. 1200 s is the
     * 20-minute window after departure or after the last detection before the station-not-found
     * alarm fires.
     */
    private static final int EXPIRE_SCAN_TIME = 1200;

    private boolean mIsEnabled = false;
    /**
     * Request body for the current scan. It is rebuilt from scratch in each onReceive, starting
     * with mTestBody, and after encoding it holds the encoded text that is sent.
     */
    private String mBody = "";

    //for debug
    private String mTestBody = "";

    /**
     * Starts as the service's application context and is replaced by the context passed to
     * onReceive.
     */
    private Context mContext;
    private AlarmService mService;
    private Timer mTimer = null;

    /**
     * Station IDs at mPreviousPosition and at the node after it. mNextStation becomes "" at the
     * last node.
     */
    private String mCurrentStation = "";
    private String mNextStation = "";
    /**
     * Route nodes in travel order. Positions used throughout this class are indexes into this
     * list.
     */
    private ArrayList<RouteNode> mRoutePath;
    private ArrayList<Boolean> mIsUpDirection;
    private ArrayList<SectionPlatform> mSectionPlatfromList;
    /**
     * Stations reported two or more positions ahead before any station was confirmed. A later
     * report of the station one position past a remembered one is accepted as a jump.
     */
    private ArrayList<String> mOverStepStations;
    /**
     * Route split into consecutive sections. Each type 11 node starts a new section, so
     * concatenating the sections gives back mRoutePath.
     */
    private ArrayList<ArrayList<RouteNode>> mRouteSections;
    /**
     * Sent to analytics as "Fast.Time" when it is 0 and as "Minimum.Transfer" otherwise.
     */
    private int mCriteria;
    /**
     * Index of the route node the rider was last placed at. It moves forward through movePosition,
     * and ringAlarm sets it directly to mAlarmPosition.
     */
    private int mPreviousPosition;
    /**
     * Results of the latest scan. The response handlers and the duplicate bookkeeping read them
     * later.
     */
    private List<ScanResult> mScanInstantResult;
    /**
     * Set once the final section's end is reached. Timer ticks then do nothing, and
     * requestStopScan switches to the completion path.
     */
    private boolean mComplete = false;
    /**
     * While true, server answers are ignored and foundNextStation and foundSameStation return
     * early. registerAlarm sets it for the two lock alarm types, and unregisterAlarm clears it for
     * the release-lock type.
     */
    private boolean mWifiScanLock = false;

    /**
     * Whether the timed alarm targets the second-to-last node of the current section instead of
     * its last node. Recomputed only when setArriveAlarm is called with checkPreStation.
     */
    private boolean mAlarmPreStation = false;
    private String mAlarmStation;
    private int mAlarmPosition;
    /**
     * Seconds from the start of the computation until the timed alarm, as set by setArriveAlarm.
     */
    private int mCalcurateAlarmNeedTime = 0;
    /**
     * Time the timed alarm is due, on the same clock as DateFormatUtils.getCurrentTimeSecond. It
     * is shown as the expected arrival in notifications.
     */
    private int mCalcurateAlarmTime = 0;
    private Alarm mAlarm;
    /**
     * Set once the one-stop-before alert has fired, so that detection, auto-move and the timed
     * alarm do not repeat it. startScan and a transfer auto-move clear it.
     */
    private boolean mNotificationAlarmLock = false;

    //for debug dialog
    private int mClickCount = 0;

    /**
     * Candidate next stations from the latest server answer. It holds at most one ID, because only
     * a weight of exactly mPreviousPosition + 1 reaches the add.
     */
    private ArrayList<String> mFindList;

    /**
     * BSSIDs with a matching SSID seen while foundSameStation confirmed the current station.
     * foundNextStation compares the next scan against it and then clears it.
     */
    private ArrayList<String> mScanResults;
    /**
     * BSSIDs that were seen at a station and again at the next detected station.
     */
    private ArrayList<String> mDuplicateResult;
    /**
     * BSSIDs that were already in mDuplicateResult and showed up again at a later advance.
     * stopScan sends this list to the server.
     */
    private ArrayList<String> mDuplicateResult2;

    /**
     * States of the start-station lock. It goes from IDLE to LOCK when the current type 10/11 node
     * is re-detected, and from LOCK to AWAY in notFoundStation. A transfer auto-move resets it to
     * IDLE.
     */
    private final int START_STATION_IDLE = 0;
    private final int START_STATION_LOCK = 1;
    private final int START_STATION_AWAY = 2;
    private int mStartStationLockFlag = START_STATION_IDLE;
    /**
     * Twenty-character trip key. It is appended to each scan body and prefixes the duplicate
     * report so the server can group them.
     */
    private String mRandomKey = "";
    /**
     * Running count of characters sent and received. It is only shown in a debug toast at
     * stopScan.
     */
    private int mDataUsage;
    /**
     * End node chosen by the last setArriveAlarm call. Notifications read its station name, so
     * setArriveAlarm must run before any detection path does.
     */
    private RouteNode mEndNodeInSection = null;
    /**
     * Reentrancy guard for the detection paths. Each path that sets it clears it before returning,
     * except where noted.
     */
    private boolean mIsProcessing = false;
    /**
     * Set by the first station confirmed from a server or offline answer. While it is set,
     * stations far ahead are no longer remembered as overstepped. A transfer auto-move clears it.
     */
    private boolean mFoundStation = false;

    /**
     * Keeps the owning service for toasts, notifications and stopService, and takes the Wi-Fi
     * manager from its application context.
     */
    public WifiBroadcastReceiver(AlarmService service) {
        mService = service;
        mContext = mService.getApplicationContext();
        wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Picks each character uniformly from 36 lowercase letters and digits using java.util.Random.
     * A length of 20 gives a 20-character key.
     */
    private static String getRandomString(int length) {
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();

        // Splitting on commas yields 36 one-character strings.
        String[] chars = "a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,0,1,2,3,4,5,6,7,8,9".split(",");

        for (int i = 0; i < length; i++) {
            buffer.append(chars[random.nextInt(chars.length)]);
        }

        return buffer.toString();
    }

    /**
     * Preconditions: routePath has at least two nodes, isUpDirection has an entry for every
     * section index used, and sectionPlatformList has one entry per section. Every route-dependent
     * field is assigned before generateRouteSections and setArriveAlarm run, because both read
     * them.
     */
    public void startScan(ArrayList<RouteNode> routePath, int criteria,
                          ArrayList<Boolean> isUpDirection, ArrayList<SectionPlatform> sectionPlatformList) {

        mComplete = false;

        mCriteria = criteria;
        mPreviousPosition = 0;
        mRoutePath = routePath;
        mIsUpDirection = isUpDirection;
        mSectionPlatfromList = sectionPlatformList;
        mOverStepStations = new ArrayList<>();
        mScanResults = new ArrayList<>();
        mDuplicateResult = new ArrayList<>();
        mDuplicateResult2 = new ArrayList<>();

        // Clears any earlier download so the first tick fetches the AP list again for this route.
        mDownloadedList = null;
        mDataUsage = 0;

        // Debug builds use a fixed key so that server logs line up across runs.
        mRandomKey = MainActivity.IS_DEBUG ? "00000000000000000000" : getRandomString(20);


        // Throws if the route has fewer than two nodes.
        mCurrentStation = routePath.get(0).getStationId();
        mNextStation = routePath.get(1).getStationId();

        // Sections must exist before the timer starts or any alarm is computed, because getIndex,
        // getRouteNode and getDistanceFromSectionEnd all read mRouteSections.
        generateRouteSections();
        // Delay 0, so the first download and scan start at once on the Timer thread.
        initScanTimer();
        // Vibrates, lets the pre-station choice be recomputed, and measures the timed alarm from
        // now rather than from the scheduled departure.
        setArriveAlarm(true, true, true);

        // is station not found from departure time
        int deadTimeFromDepartureTime = mRoutePath.get(0).getDepartureTime() + EXPIRE_SCAN_TIME - DateFormatUtils.getCurrentTimeSecond(true);
        registerAlarm("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE", deadTimeFromDepartureTime);


        // Initial Alarm with empty type and message, returned by getCachedAlarmInfo until a
        // detection path replaces it.
        mAlarm = new Alarm(
                routePath.get(0).getStationId(),
                routePath.get(1).getStationId(),
                routePath.get(0).getType(), "", "", mIsUpDirection.get(0));
        mNotificationAlarmLock = false;
    }

    /**
     * Returns the last Alarm built by any path, including the one still waiting to be posted.
     */
    public Alarm getCachedAlarmInfo() {
        return mAlarm;
    }

    /**
     * Per-position array of JSON objects, each keyed by that position's station ID and holding
     * hashed BSSIDs, as read in the onError fallback. It stays null until a download parses.
     */
    private JSONArray mDownloadedList = null;

    /**
     * Each tick downloads the AP list if it is still missing, then registers this receiver and
     * starts a scan. The period is 30 s on API level 28 and above and 10 s below. Calling this
     * again replaces any running timer.
     */
    public void initScanTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // After completion the task keeps firing but does nothing until the timer is
                // cancelled.
                if (!mComplete) {

                    // The download is retried on every tick until one parses, because onError
                    // leaves the list null.
                    if (mDownloadedList == null) {
                        String route = "";
                        // At most the first 100 station IDs are sent, each followed by a comma.
                        for (int c = 0; c < mRoutePath.size(); c++) {
                            if (c == 100) break;
                            route += mRoutePath.get(c).getStationId() + ",";
                        }

                        // Drops the trailing comma, so "A,B,C," becomes "A,B,C".
                        route = route.substring(0, route.lastIndexOf(","));

                        // get predefined ap list from server
                        if (MainActivity.IS_DEBUG)
                            Log.e("tracer", "## stations:" + route);

                        // Only character counts are tracked, not bytes on the wire.
                        mDataUsage += route.toString().length();
                        OkHttpSingleton.getInstance(mContext).request(1, MetroConst.getApiHost() + "/apis/station/apenc", route, 1, 1000, new OkHttpSingleton.StringResponseListener() {
                            @Override
                            public void onResponse(String arr) {
                                try {
                                    // If parsing fails, the list stays null and the next tick asks
                                    // again.
                                    JSONArray jArr = new JSONArray(arr);

                                    if (MainActivity.IS_DEBUG)
                                        Log.e("Tracer", "#### data usage:" + jArr.toString().length() + "," + jArr.toString());

                                    mDataUsage += jArr.toString().length();

                                    mDownloadedList = jArr;

                                    if (MainActivity.IS_DEBUG) {
                                        Toast.makeText(mContext, "AP list 를 다운받았습니다.", Toast.LENGTH_SHORT).show();
                                        Log.e("tracer", "##" + mDownloadedList.toString());
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
                    }

                    // wifi scan
                    mContext.registerReceiver(WifiBroadcastReceiver.this,
                            new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                    // The receiver is registered before the scan starts so the result broadcast
                    // reaches onReceive.
                    wifi.startScan();



                }
            }
        };

        // Cancels an existing timer so only one scan task is running.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mTimer = new Timer();
        // The first run is immediate; later runs follow the period chosen by API level.
        mTimer.schedule(task, 0, (Build.VERSION.SDK_INT >= 28) ? (30 * 1000) : (10 * 1000));
    }

    /**
     * Before completion this only stops the periodic scans and leaves the alarms and the receiver
     * alone. After completion it shows the arrival notice, logs the analytics event and stops the
     * service.
     */
    public void requestStopScan() {
        if (!mComplete) {
            if (MainActivity.IS_DEBUG)
                Log.e("tracer", "## scanstop");
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } else {
            // Passing false for ignorePause selects the AlertUtil overload that also takes
            // mContext, and vibrate type 0 is used.
            showNotification(stationPostfix(mCurrentStation), mContext.getString(R.string.alarm_arrive), mContext.getString(R.string.alarm_arrive), 0, false);
            MetroEvent.RouteFinderAlarmComplete_addEvent(mRoutePath.get(0).getStationId(), mRoutePath.get(mRoutePath.size() - 1).getStationId(),
                    (mCriteria == 0) ? "Fast.Time" : "Minimum.Transfer");

            // Cleared so a later startScan downloads again.
            mDownloadedList = null;

            Intent intent = new Intent(mContext, AlarmService.class);
            mContext.stopService(intent);
        }
    }

    /**
     * Cancels all six alarm types. Cancelling the release-lock alarm also clears mWifiScanLock. It
     * then stops the timer and the receiver, and finally reports repeated BSSIDs.
     */
    public void stopScan() {
        unregisterAlarm("ALARM_WIFI_RELEASE_LOCK");
        unregisterAlarm("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE");
        unregisterAlarm("ALARM_STATION_NOT_FOUND");
        unregisterAlarm("ALARM_AUTO_MOVE");
        unregisterAlarm("ALARM_AUTO_MOVE_TRANSFER");
        unregisterAlarm("ALARM_TIME_AUTO_CALCURATE");

        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            // Android throws IllegalArgumentException when the receiver is not currently
            // registered, for example between a result and the next tick. The catch keeps the rest
            // of stopScan running.
            mContext.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Joins the BSSIDs that repeated across two station advances into a comma list.
        String duplicateAP = "";
        for (int i = 0; i < mDuplicateResult2.size(); i++) {
            duplicateAP += mDuplicateResult2.get(i) + ",";
        }
        //addDuplicateLog
        if (duplicateAP.length() > 0) {
            duplicateAP = duplicateAP.substring(0, duplicateAP.lastIndexOf(","));

            if (MainActivity.IS_DEBUG)
                Log.e("Tracer", "#### data usage:" + duplicateAP.toString().length() + "," + duplicateAP.toString());
            mDataUsage += duplicateAP.toString().length();

            // The trip key and the list are joined with "-". The null listener means the response
            // is ignored.
            OkHttpSingleton.getInstance(mContext).request(1, MetroConst.getApiHost() + "/apis/train", mRandomKey + "-" + duplicateAP, 1, 2000, null);


            // for debugging
            if (MainActivity.IS_DEBUG) {
                Log.e("tracer", "## duplicateAp:" + duplicateAP);
                Toast.makeText(mContext, "TrainAP:" + duplicateAP, Toast.LENGTH_SHORT).show();

                // Debug only: asks the server which stations the repeated BSSIDs belong to and
                // shows their names.
                OkHttpSingleton.getInstance(mContext).request(1, MetroConst.getApiHost() + "/apis/" + "wifiCheck", duplicateAP, 1, 5000, new OkHttpSingleton.StringResponseListener() {
                    @Override
                    public void onResponse(String arr) {
                        try {
                            JSONArray jArr = new JSONArray(arr);

                            if (jArr != null && jArr.length() != 0) {
                                String errorStation = "";

                                for (int i = 0; i < jArr.length(); i++) {

                                    try {
                                        errorStation += DBManager.getInstance(mContext).getStationName(jArr.getString(i)) + ",";
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                                // Removes the trailing comma from the joined station names.
                                Toast.makeText(mContext, errorStation.substring(0, errorStation.lastIndexOf(",")), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "일치하는 역이 없습니다", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }

        }

        if (MainActivity.IS_DEBUG) {
            Toast.makeText(mContext, "DataUsage:" + mDataUsage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Debug helper. The first four calls append fixed sample entries to mTestBody, and later calls
     * only raise the counter. The samples use "BSSID|SSID," without the signal-level field that
     * real entries carry.
     */
    public void test() {
        Toast.makeText(mContext, "디버깅용 테스트 AP가 설정되었습니다.(" + mClickCount + ")", Toast.LENGTH_SHORT).show();

        if (mClickCount == 0) {
            mTestBody = "" +
                    "00:40:5a:8a:3f:43|FREE_U+zone,00:09:b4:61:08:12|ollehWiFi,00:07:89:10:45:48|ollehWiFi,";

        } else if (mClickCount == 1) {
            mTestBody += "" +
                    "00:07:89:0f:d5:f8|ollehWiFi,00:07:89:0f:24:0f|ollehWiFi,00:07:89:0f:23:1e|ollehWiFi,00:07:89:10:47:22|ollehWiFi,00:09:b4:61:07:52|ollehWiFi,00:07:89:10:51:4c|ollehWiFi,00:09:b4:61:00:16|ollehWiFi,00:07:89:10:49:b1|ollehWiFi,00:07:89:10:55:5b|ollehWiFi,";

        } else if (mClickCount == 2) {

            mTestBody += "00:08:5b:7e:94:f2|ollehWiFi,"
                    + "00:25:a6:a4:a3:8c|ollehWiFi,"

            ;
        } else if (mClickCount == 3) {

            mTestBody += "00:09:b4:74:50:f3|ollehWiFi,"
                    + "00:09:b4:74:3b:53|ollehWiFi,"
                    + "00:09:b4:74:3a:84|ollehWiFi,"
                    + "00:07:89:0f:23:2e|ollehWiFi,"
                    + "00:09:b4:74:54:63|ollehWiFi,"
                    + "00:09:b4:75:69:33|ollehWiFi,"
                    + "00:09:b4:75:69:0b|ollehWiFi,"
            ;
        }

        mClickCount++;
    }

    /**
     * Handles scan results: builds the body, sends it to the server, and maps the answer to a
     * next, same, jumped or missing station. A network error falls back to the downloaded hashes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (MainActivity.IS_DEBUG)
            Toast.makeText(mContext, "wifi scan(" + intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false) + ")", Toast.LENGTH_SHORT).show();

        String action = intent.getAction();

        if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
            // Returns before unregistering, so the receiver stays registered and handles the next
            // broadcast.
            if(mIsProcessing)
                return;

            // Later toasts and string lookups use the broadcast's context.
            this.mContext = context;
            // Unregistered right away, so only the next tick's registration receives another
            // result.
            context.unregisterReceiver(this);

            // Starts from the debug test entries, which are empty unless test() was called.
            mBody = "";
            mBody += mTestBody;
            try {
                // A SecurityException abandons this scan, and the next tick tries again.
                mScanInstantResult = wifi.getScanResults();
            } catch ( SecurityException e ) {
                e.printStackTrace();
                return;
            }


            if (mScanInstantResult != null) {
                // The unfiltered list stays in mScanInstantResult for the offline fallback and the
                // duplicate bookkeeping.
                for (int i = 0; i < mScanInstantResult.size(); i++) {
                    ScanResult result = mScanInstantResult.get(i);

                    // Each kept entry is "BSSID|SSID|level,". The level is the RSSI mapped onto
                    // 0..100 by calculateSignalLevel with 101 levels, for example
                    // "aa:bb:cc:dd:ee:ff|5G_x|73,". Entries with an all-zero BSSID are skipped.
                    if (hasScanSet(result.SSID) && !result.BSSID.equals("00:00:00:00:00:00")) {
                        mBody += result.BSSID + "|" + result.SSID + "|" + WifiManager.calculateSignalLevel(result.level, 101) + ",";
                    }
                }

                // With nothing to send, GPS is tried unless the lock is on. If the body is empty
                // and the lock is on, neither branch runs and the scan is dropped.
                if (mBody != null && mBody.isEmpty() && !mWifiScanLock) {
                    //for gps receiver
                    tryFindGPS();
                } else if (mBody.lastIndexOf(",") >= 0) {
                    // 추적역 추가
                    mBody = mBody.substring(0, mBody.lastIndexOf(",")) + "@-" + mRandomKey + ((mPreviousPosition < mRoutePath.size() - 1) ? ("$" + mRoutePath.get(mPreviousPosition + 1).getStationId()) : "");

                    if (MainActivity.IS_DEBUG)
                        Log.e("KakaoMetro", "##" + mBody.length() + "," + mBody);

                    try {
                        // The same key text is hashed with each BSSID in the offline fallback
                        // below.
                        mBody = AES128Encrypt.AES_Encode(mBody, mContext.getString(R.string.key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (MainActivity.IS_DEBUG)
                        Log.e("Tracer", "#### data usage:" + mBody.length() + "," + mBody);
                    mDataUsage += mBody.length();

                    // The answer is a JSON array of station IDs, as the handler parses it.
                    OkHttpSingleton.getInstance(mContext).request(1, MetroConst.getApiHost() + "/apis/wifi", mBody, 1, 1000, new OkHttpSingleton.StringResponseListener() {
                        @Override
                        public void onResponse(String arr) {
                            try {
                                JSONArray jArr = new JSONArray(arr);

                                if (MainActivity.IS_DEBUG)
                                    Log.e("Tracer", "#### data usage:" + jArr.toString().length() + "," + jArr.toString());
                                mDataUsage += jArr.toString().length();

                                // While the lock alarm is pending, the answer only counts toward
                                // data usage.
                                if (mWifiScanLock) {
                                    if (MainActivity.IS_DEBUG) {
                                        Toast.makeText(mContext, "달리거나 환승이라 판단해서 대기중..", Toast.LENGTH_SHORT).show();
                                    }
                                    return;
                                }

                                // The flags record which kind of match was seen; the checks after
                                // the loop decide between them in a fixed order.
                                boolean isSameStation = false;
                                boolean isJumpStation = false;

                                String expectStation = mCurrentStation;
                                String jumpStation = "";

                                mFindList = new ArrayList<>();
                                // An ID not found at or after mPreviousPosition gets a weight of
                                // mRoutePath.size(), so any station found ahead is lower than this
                                // starting value.
                                int minWeight = getStationWeight("");

                                for (int i = 0; i < jArr.length(); i++) {

                                    String findStation = jArr.getString(i);

                                    // IDs that are not anywhere on the route are ignored.
                                    if (!hasStation(findStation))
                                        continue;

                                    // The weight is the first route index at or after
                                    // mPreviousPosition that holds this ID.
                                    int weight = getStationWeight(findStation);
                                    if (mComplete)
                                        continue;

                                    if (weight < mPreviousPosition)
                                        continue;

                                    // Two or more stops ahead. Before any confirmed station, a
                                    // station whose predecessor was remembered earlier marks a
                                    // jump, and the station itself is remembered. For example,
                                    // with position 0, a report of position 2 is stored, and a
                                    // later report of position 3 jumps to 3.
                                    if (weight > mPreviousPosition + 1) {
                                        if (!mFoundStation) {
                                            for (int j = 0; j < mOverStepStations.size(); j++) {
                                                // Compares against the remembered station's current
                                                // weight, so it must sit exactly one position before
                                                // this one.
                                                if ((getStationWeight(mOverStepStations.get(j)) + 1) == weight) {
                                                    isJumpStation = true;
                                                    if (weight < getStationWeight(jumpStation))
                                                        jumpStation = findStation;
                                                    break;
                                                }
                                            }

                                            // Kept free of duplicates.
                                            if (!mOverStepStations.contains(findStation)) {
                                                mOverStepStations.add(findStation);
                                            }
                                        }

                                        continue;
                                    } else if (weight == mPreviousPosition) {
                                        isSameStation = true;

                                        // The first re-detection of a type 10 or 11 node while the
                                        // lock is idle starts the lock. The method then returns at
                                        // once, skipping the remaining IDs and foundSameStation.
                                        if ((mRoutePath.get(mPreviousPosition).getType() == 10 || mRoutePath.get(mPreviousPosition).getType() == 11) && mStartStationLockFlag == START_STATION_IDLE) {
                                            if (mRoutePath.get(mPreviousPosition).getType() == 10 || mRoutePath.get(mPreviousPosition).getType() == 11) {
                                                // 출발역 LOCK
                                                mStartStationLockFlag = START_STATION_LOCK;
                                                // The lock lasts the scheduled travel time to the
                                                // next node. Departure 36000 and next arrival 36120
                                                // give 120 s, so the release alarm fires after 110
                                                // s.
                                                int depTime = mRoutePath.get(mPreviousPosition).getDepartureTime();
                                                int arrTime = mRoutePath.get(mPreviousPosition + 1).getArrivalTime();
                                                int lockTime = arrTime - depTime;

                                                // Recomputes the timed alarm from the scheduled
                                                // departure, without vibration.
                                                setArriveAlarm(false, false, false);
                                                unregisterAlarm("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE");
                                                // Registering this alarm type turns mWifiScanLock on
                                                // straight away.
                                                registerAlarm("ALARM_WIFI_RELEASE_LOCK", lockTime - 10);
                                                registerAlarm("ALARM_STATION_NOT_FOUND", EXPIRE_SCAN_TIME);
                                                return;
                                            }


                                        }
                                        // Later re-detections of the same node only set the flag.
                                        continue;
                                    } else if (weight < minWeight) {
                                        minWeight = weight;
                                        expectStation = findStation;
                                        mFindList.add(findStation);
                                    }
                                }

                                // Order of precedence: next station, then same station, then a
                                // jump, then GPS.
                                if (mFindList.size() > 0) {
                                    if (MainActivity.IS_DEBUG)
                                        Toast.makeText(mContext, "AP탐색을 통한 역검색 : " + expectStation, Toast.LENGTH_SHORT).show();
                                    mFoundStation = true;
                                    foundNextStation(expectStation);
                                } else if (isSameStation) {
                                    mFoundStation = true;
                                    foundSameStation();
                                } else if (isJumpStation) {
                                    mFoundStation = true;
                                    foundNextStation(jumpStation);
                                } else {
                                    tryFindGPS();
                                }


                            } catch (Exception e) {
                                // Any failure, including a malformed answer or an index error,
                                // drops this scan's result.
                                e.printStackTrace();
                            }
                        }


                        // Offline path: compares the scan against the downloaded hashes for the
                        // current and next stations.
                        @Override
                        public void onError(String error) {

                            if (MainActivity.IS_DEBUG)
                                Toast.makeText(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_SHORT).show();


                            //mDownloadedList 로 1차 탐색
                            if (mDownloadedList != null && mPreviousPosition < mRoutePath.size() - 1) {
                                // Runs only when the list has been downloaded and a next node
                                // exists.
                                try {
                                    // The downloaded array is indexed by route position, and each
                                    // object is keyed by that position's station ID.
                                    JSONArray nextApList = mDownloadedList.getJSONObject(mPreviousPosition + 1).getJSONArray(mRoutePath.get(mPreviousPosition + 1).getStationId());
                                    JSONArray curApList = mDownloadedList.getJSONObject(mPreviousPosition).getJSONArray(mRoutePath.get(mPreviousPosition).getStationId());

                                    int foundStationStatus = 0;

                                    // Checks every scanned BSSID, without SSID filtering. The MD5
                                    // of key plus BSSID is looked for as a substring of the list's
                                    // JSON text. A next-station hit ends the loop; a
                                    // current-station hit is kept while checking continues.
                                    for (int i = 0; i < mScanInstantResult.size(); i++) {
                                        String bssid = mScanInstantResult.get(i).BSSID;

                                        if (nextApList.toString().contains(MD5Hash.getMD5(context.getString(R.string.key) + bssid))) {
                                            foundStationStatus = 1;
                                            break;
                                        } else if (curApList.toString().contains(MD5Hash.getMD5(context.getString(R.string.key) + bssid))) {
                                            foundStationStatus = 2;
                                        }
                                    }

                                    // Status 1 means the next station was found and 2 means the
                                    // current one; 0 falls through to GPS.
                                    if (foundStationStatus == 1) {
                                        String expectStation = mRoutePath.get(mPreviousPosition + 1).getStationId();
                                        if (MainActivity.IS_DEBUG)
                                            Toast.makeText(mContext, "다운로드된 AP탐색을 통한 역검색 : " + expectStation, Toast.LENGTH_SHORT).show();

                                        foundNextStation(expectStation);
                                        return;
                                    } else if (foundStationStatus == 2) {
                                        foundSameStation();
                                        return;
                                    }

                                    // Reached only when neither list matched. A missing key or
                                    // index raises JSONException, which skips GPS as well.
                                    tryFindGPS();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

            }
        }
    }


    /**
     * Uses location only when the current station's line ID is SES36, SES37 or SES38. For any
     * other line it goes straight to notFoundStation.
     */
    public void tryFindGPS() {
        if (!DBManager.getInstance(mContext).getSubwayLineId(mCurrentStation).equals("SES36")
                && !DBManager.getInstance(mContext).getSubwayLineId(mCurrentStation).equals("SES37")
                && !DBManager.getInstance(mContext).getSubwayLineId(mCurrentStation).equals("SES38")
                ) {
            notFoundStation();
        } else {

            // The listener reacts to the station list returned by FusedLocation.
            FusedLocation.getInstance(mContext).startLocationUpdates(new FusedLocation.OnLocationChangedListener() {

                @Override
                public void onLocationChanged(ArrayList<NearSubwayStation> result, Location location) {
                    // No nearby station counts as not found.
                    if (result == null || result.size() == 0) {
                        notFoundStation();
                    }else{

                        // Only the first entry of the result is considered.
                        String station = result.get(0).getStationId();

                        int weight = getStationWeight(station);

                        // Accepts only the current or the next node; anything else counts as not
                        // found.
                        if( weight >= mPreviousPosition && weight <= mPreviousPosition + 1 ){

                            if(weight==mPreviousPosition){
                                foundSameStation();
                            }else{

                                if(MainActivity.IS_DEBUG)
                                    Toast.makeText(mContext, "GPS을 통한 역검색 : "+station, Toast.LENGTH_SHORT).show();

                                foundNextStation(station);
                            }

                        }else{
                            notFoundStation();
                        }
                    }
                }

            }, false, 50, 0);

            return;
        }
    }

    /**
     * Acts only while the start-station lock is on and the current node is type 10 or 11. It moves
     * the lock to AWAY and posts a type 101 Alarm carrying the stops-to-section-end message. In
     * every other case it does nothing.
     */
    public synchronized void notFoundStation() {
        if (mStartStationLockFlag == START_STATION_LOCK) {
            if (mRoutePath.get(mPreviousPosition).getType() == 10 || mRoutePath.get(mPreviousPosition).getType() == 11) {
                mStartStationLockFlag = START_STATION_AWAY;

                // The section index and stops-to-end count are computed for the current position.
                int index = getIndex(mPreviousPosition);
                int distanceWithEnd = getDistanceFromSectionEnd(mPreviousPosition);
                String s;

                if (index == mRouteSections.size() - 1)
                    s = mContext.getString(R.string.arrival_fulltext);
                else
                    s = mContext.getString(R.string.transfer);

                String message = String.format(mContext.getString(R.string.marker_previous_station), distanceWithEnd);

                // The Alarm is built with type 101 and the message giving the stops left to the
                // section end.
                mAlarm = new Alarm(mCurrentStation, mNextStation,
                        101, s, message, mIsUpDirection.get(index));

                // Posting happens after 500 ms. new Handler() binds to the Looper of the calling
                // thread.
                AlarmService.stopTimer(false);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(mAlarm);
                    }
                }, 500);
            }
            return;
        }

    }

    /**
     * Moves the rider to expectStation. It restarts the timeouts and alerts at the section end or
     * one stop before it. It then schedules lock and auto-move alarms, updates the duplicate
     * lists, and posts the new Alarm after 500 ms.
     */
    public synchronized void foundNextStation(String expectStation) {
        if (MainActivity.IS_DEBUG)
            Log.e("KakaoMetro", "## foundNextStation");
        if (mIsProcessing)
            return;
        // Ignored while the lock is on or while the current node is type 21.
        if (mWifiScanLock || mRoutePath.get(mPreviousPosition).getType() == 21)
            return;

        mIsProcessing = true;

        // These timeouts and moves are replaced by this detection.
        unregisterAlarm("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE");
        unregisterAlarm("ALARM_AUTO_MOVE");
        unregisterAlarm("ALARM_TIME_AUTO_CALCURATE");

        mCurrentStation = expectStation;
        // movePosition searches from the node after the current one. If the ID is not found there,
        // the position stays put while mCurrentStation still changes.
        movePosition(mCurrentStation);


        int index = getIndex(mPreviousPosition);
        String type = "";
        String message = "";
        // Number of nodes left after this position in its section. With sections of sizes [4,3],
        // position 2 gives 4 - 2 - 1 = 1.
        int distanceWithEnd = getDistanceFromSectionEnd(mPreviousPosition);

        // Restarts the 20-minute not-found window.
        if (!mComplete) {
            registerAlarm("ALARM_STATION_NOT_FOUND", EXPIRE_SCAN_TIME);
        }

        String stationName = stationPostfix(mCurrentStation);

        // At a section end the rider gets the get-off alert: arrival for the last section,
        // transfer otherwise.
        if (distanceWithEnd == 0) {
            message = "";

            String tts = "";
            int ttsMessageId = 0;
            PlatformInfo platformInfo = mSectionPlatfromList.get(index).getEndPlatformInfo();

            if (index == mRouteSections.size() - 1) {
                //arrival
                type = mContext.getString(R.string.arrival_fulltext);
                tts = mContext.getString(R.string.tts_getoff_station);
                message = mContext.getString(R.string.get_off);

                // Arrival ends tracking: a 30 s not-found alarm is set and mComplete stops the
                // timer work. The mComplete check makes this happen once.
                if (!mComplete) {
                    registerAlarm("ALARM_STATION_NOT_FOUND", 30);
                    mComplete = true;
                }

            } else {
                //transfer
                type = mContext.getString(R.string.transfer);
                tts = mContext.getString(R.string.tts_transfer_station);
                message = mContext.getString(R.string.get_off);
            }


            // for notification
            String msg = "";
            String bigViewMsg = "";

            // Korean puts the type first and other languages put the station first. %s is filled
            // with the station name in showNotification. Outside Korean the speech text is empty
            // and the message ID stays 0.
            if (DeviceInfoUtil.getLanguage().equals("ko")) {
                msg = type + ", %s";
                msg += (platformInfo == null) ? "" : " (" + getDoorDirection(platformInfo.getDoorCode(), false) + ")";

                bigViewMsg = type + ", %s";
                bigViewMsg += (platformInfo == null) ? "" : "\n" + getDoorDirection(platformInfo.getDoorCode(), false);

                tts += " " + String.format(mContext.getString(R.string.tts_getoff_message), getStationSpeechNameWithPostfix(mCurrentStation));
                if (index == mRouteSections.size() - 1) {
                    ttsMessageId = R.raw.tts_getoff_message;
                } else {
                    ttsMessageId = R.raw.tts_transfer_message;
                }
            } else {
                msg = "%s, " + type;
                msg += (platformInfo == null) ? "" : " (" + getDoorDirection(platformInfo.getDoorCode(), false) + ")";

                bigViewMsg = "%s, " + type;
                bigViewMsg += (platformInfo == null) ? "" : "\n" + getDoorDirection(platformInfo.getDoorCode(), false);

                tts = "";
            }

            // Vibrate type 2 is used for the strongest alerts: section ends and one-stop-before.
            TTSUtil.getInstance(mContext).speech(tts, ttsMessageId);
            showNotification(stationName, msg, bigViewMsg, 2, true);

            if (MainActivity.IS_DEBUG)
                Toast.makeText(mContext, "역검색으로 인한 도착 알림입니다.", Toast.LENGTH_SHORT).show();


        } else {


            // At a type 11 node, which opens a section, type and message stay empty.
            if (mRoutePath.get(mPreviousPosition).getType() != 11) {
                if (index == mRouteSections.size() - 1) {
                    //arrival
                    type = mContext.getString(R.string.arrival_fulltext);
                } else {
                    //transfer
                    type = mContext.getString(R.string.transfer);
                }

                message = String.format(mContext.getString(R.string.marker_previous_station), distanceWithEnd);
            }


            // set alarm
            if (!mNotificationAlarmLock && mPreviousPosition < mRoutePath.size() - 2 && distanceWithEnd > 1) {
                setArriveAlarm(false, false, false);
            }

            // Uses the due time that setArriveAlarm may have just refreshed.
            String arriveTime = DateFormatUtils.getTimeStringFromSecond(mContext, mCalcurateAlarmTime, true);
            String endStationName = stationPostfix(mEndNodeInSection.getStationId());



            // for notification
            String msg = "";
            String bigViewMsg = "";

            String tts = "";
            int ttsMessageId = 0;
            PlatformInfo platformInfo = mSectionPlatfromList.get(index).getEndPlatformInfo();

            if (DeviceInfoUtil.getLanguage().equals("ko")) {

                // With more than one stop left, the notice shows the expected time at the section
                // end; otherwise it shows the door side from the platform info.
                msg = type + " " + String.format(mContext.getString(R.string.notification_previous_station), distanceWithEnd) + ", %s";
                msg += (distanceWithEnd > 1) ? (" (" + arriveTime + " " + String.format(mContext.getString(R.string.auto_alarm_description), endStationName) + ")") : ((platformInfo == null) ? "" : " (" + getDoorDirection(platformInfo.getDoorCode(), false)) + ")";

                bigViewMsg = type + " " + String.format(mContext.getString(R.string.notification_previous_station), distanceWithEnd) + ", %s";
                bigViewMsg += (distanceWithEnd > 1) ? ("\n" + arriveTime + " " + String.format(mContext.getString(R.string.auto_alarm_description), endStationName)) : ((platformInfo == null) ? "" : "\n" + getDoorDirection(platformInfo.getDoorCode(), false));

                tts = type + " " + String.format(mContext.getString(R.string.tts_previous_message), getStationSpeechNameWithPostfix(mCurrentStation));
                tts += (platformInfo == null) ? "" : String.format(mContext.getString(R.string.tts_previous_message2), getStationSpeechNameWithPostfix(mNextStation), getDoorDirection(platformInfo.getDoorCode(), true));
                if (index == mRouteSections.size() - 1) {
                    ttsMessageId = R.raw.tts_getoff_previous_message;
                } else {
                    ttsMessageId = R.raw.tts_transfer_previous_message;
                }
                // Door codes "1" and "2" switch to recordings that name the left or right door.
                // Other codes keep the generic one.
                if (platformInfo != null && TextUtils.equals(platformInfo.getDoorCode(), "1")) {
                    if (index == mRouteSections.size() - 1) {
                        ttsMessageId = R.raw.tts_getoff_previous_station_door_left;
                    } else {
                        ttsMessageId = R.raw.tts_transfer_previous_station_door_left;
                    }
                } else if (platformInfo != null && TextUtils.equals(platformInfo.getDoorCode(), "2")) {
                    if (index == mRouteSections.size() - 1) {
                        ttsMessageId = R.raw.tts_getoff_previous_station_door_right;
                    } else {
                        ttsMessageId = R.raw.tts_transfer_previous_station_door_right;
                    }

                }
            } else {
                msg = "%s" + ", " + type + " " + String.format(mContext.getString(R.string.notification_previous_station), distanceWithEnd);
                msg += (distanceWithEnd > 1) ? (" (" + String.format(mContext.getString(R.string.auto_alarm_description), endStationName) + " " + arriveTime + ")") : ((platformInfo == null) ? "" : " (" + getDoorDirection(platformInfo.getDoorCode(), false)) + ")";

                bigViewMsg = "%s" + ", " + type + " " + String.format(mContext.getString(R.string.notification_previous_station), distanceWithEnd);
                bigViewMsg += (distanceWithEnd > 1) ? ("\n" + String.format(mContext.getString(R.string.auto_alarm_description), endStationName) + " " + arriveTime) : ((platformInfo == null) ? "" : "\n" + getDoorDirection(platformInfo.getDoorCode(), false));
            }

            // One stop before the section end, the timed alarm is cancelled and the alert fires
            // once per section. The early return clears mIsProcessing but skips the follow-up
            // alarms and the Alarm post.
            if (distanceWithEnd == 1) {
                unregisterAlarm("ALARM_TIME_AUTO_CALCURATE");
                if (mNotificationAlarmLock) {
                    mIsProcessing = false;
                    return;
                }

                // Blocks ringAlarm and later detections from repeating this alert.
                mNotificationAlarmLock = true;

                if (index == mRouteSections.size() - 1) {
                    MetroEvent.RouteFinderAlarmNotice_addEvent(mCurrentStation, mRoutePath.get(0).getStationId(), mRoutePath.get(mRoutePath.size() - 1).getStationId(), "Arrival");
                    Toast.makeText(mService, String.format(mContext.getString(R.string.alarm_previous_end_station_message), stationName), Toast.LENGTH_SHORT).show();
                } else {
                    MetroEvent.RouteFinderAlarmNotice_addEvent(mCurrentStation, mRoutePath.get(0).getStationId(), mRoutePath.get(mRoutePath.size() - 1).getStationId(), "Transfer");
                    Toast.makeText(mService, String.format(mContext.getString(R.string.alarm_previous_transfer_station_message), stationName), Toast.LENGTH_SHORT).show();
                }

                TTSUtil.getInstance(mContext).speech(tts, ttsMessageId);
                showNotification(stationName, msg, bigViewMsg, 2, true);

                if (MainActivity.IS_DEBUG)
                    Toast.makeText(mContext, "역검색으로 인한 1정거장 전 알림입니다.", Toast.LENGTH_SHORT).show();

            } else {
                // Vibrate type 0: a silent update of the notification.
                showNotification(stationName, msg, bigViewMsg, 0, true);

            }
        }

        // Follow-up alarms apply only to nodes of types other than 10, 11 and 20 that are not the
        // last node.
        if (mRoutePath.get(mPreviousPosition).getType() != 10 && mRoutePath.get(mPreviousPosition).getType() != 11 && mRoutePath.get(mPreviousPosition).getType() != 20 && mPreviousPosition < mRoutePath.size() - 1) {

            // At type 21 a 30 s transfer move is scheduled. Registering it cancels any auto-move
            // and turns the lock on.
            if (mRoutePath.get(mPreviousPosition).getType() == 21) {
                // transfer station alarm 30 seconds
                registerAlarm("ALARM_AUTO_MOVE_TRANSFER", 30);
            } else {
                // The lock lasts until 10 s before the scheduled arrival at the next node. For
                // example, departure 100 and next arrival 220 give 110 s.
                int depTime = mRoutePath.get(mPreviousPosition).getDepartureTime();
                int arrTime = mRoutePath.get(mPreviousPosition + 1).getArrivalTime();
                registerAlarm("ALARM_WIFI_RELEASE_LOCK", arrTime - depTime - 10);

                // Two stops before the end no auto-move is set, so the one-stop alert has to come
                // from a scan or the timed alarm.
                if (distanceWithEnd != 2) {
                    //register auto move alarm
                    depTime = mRoutePath.get(mPreviousPosition).getDepartureTime();
                    // Next departure minus this departure, plus 30. If the next departure is 0 or
                    // less, its arrival plus 20 is used instead. Departure 100 and next departure
                    // 250 give 180 s; with next departure 0 and arrival 220, the result is 170 s.
                    arrTime = mRoutePath.get(mPreviousPosition + 1).getDepartureTime();

                    arrTime = (arrTime > 0) ? arrTime : mRoutePath.get(mPreviousPosition + 1).getArrivalTime() + 20;
                    int autoMoveNeedTime = arrTime - depTime + 30;
                    registerAlarm("ALARM_AUTO_MOVE", autoMoveNeedTime);
                }

                //add duplicate Log
                for (int i = 0; i < mScanInstantResult.size(); i++) {
                    // A BSSID already in mDuplicateResult moves up to mDuplicateResult2; one seen
                    // at the previous station enters mDuplicateResult.
                    String bssid = mScanInstantResult.get(i).BSSID;

                    if (mDuplicateResult.contains(bssid)) {
                        if (!mDuplicateResult2.contains(bssid)) {
                            if (MainActivity.IS_DEBUG)
                                Log.e("KakaoMetro", "## duplicate AP2:" + bssid);
                            mDuplicateResult2.add(bssid);
                        }

                    } else if (mScanResults.contains(bssid)) {
                        if (MainActivity.IS_DEBUG)
                            Log.e("KakaoMetro", "## duplicate AP:" + bssid);
                        mDuplicateResult.add(bssid);
                    }
                }
            }
        } else {
            // For types 10 and 20, and at the last node, only the duplicate bookkeeping runs. Type
            // 11 skips it.
            if (mRoutePath.get(mPreviousPosition).getType() != 11) {
                for (int i = 0; i < mScanInstantResult.size(); i++) {
                    String bssid = mScanInstantResult.get(i).BSSID;

                    if (mDuplicateResult.contains(bssid)) {
                        if (!mDuplicateResult2.contains(bssid)) {
                            if (MainActivity.IS_DEBUG)
                                Log.e("KakaoMetro", "## duplicate AP2:" + bssid);
                            mDuplicateResult2.add(bssid);
                        }

                    } else if (mScanResults.contains(bssid)) {
                        if (MainActivity.IS_DEBUG)
                            Log.e("KakaoMetro", "## duplicate AP:" + bssid);
                        mDuplicateResult.add(bssid);
                    }
                }
            }
        }

        // Cleared so that the next same-station window collects afresh.
        mScanResults.clear();

        // The runnable reads mAlarm when it runs, so an Alarm built by another path within 500 ms
        // is the one that gets posted.
        mAlarm = new Alarm(
                mCurrentStation, mNextStation, mRoutePath.get(mPreviousPosition).getType(), type, message, mIsUpDirection.get(index));

        AlarmService.stopTimer(false);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(mAlarm);
            }
        }, 500);

        // Cleared before the delayed post runs.
        mIsProcessing = false;
    }

    /**
     * Confirms the rider is still at the current node. It restarts the not-found timeout. At type
     * 10 or 11 it recomputes the timed alarm; otherwise it schedules an auto-move and records the
     * SSID-filtered BSSIDs for duplicate detection.
     */
    public synchronized void foundSameStation() {
        if (MainActivity.IS_DEBUG)
            Log.e("KakaoMetro", "## foundSameStation");

        if (mIsProcessing )
            return;

        if (mWifiScanLock)
            return;

        mIsProcessing = true;

        // A detection satisfies the departure deadline.
        unregisterAlarm("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE");
        if (!mComplete) {
            registerAlarm("ALARM_STATION_NOT_FOUND", EXPIRE_SCAN_TIME);
        }

        // At a departure or transfer node the alarm is recomputed from the scheduled departure.
        if (mRoutePath.get(mPreviousPosition).getType() == 11 || mRoutePath.get(mPreviousPosition).getType() == 10) {
            setArriveAlarm(false, false, false);
        } else {
            // Same auto-move timing as foundNextStation: the gap to the next departure, or to the
            // next arrival plus 20, plus 30 s.
            if (getDistanceFromSectionEnd(mPreviousPosition) != 2) {
                //register auto move alarm
                int depTime = mRoutePath.get(mPreviousPosition).getDepartureTime();
                int arrTime = mRoutePath.get(mPreviousPosition + 1).getDepartureTime();

                arrTime = (arrTime > 0) ? arrTime : mRoutePath.get(mPreviousPosition + 1).getArrivalTime() + 20;
                int autoMoveNeedTime = arrTime - depTime + 30;
                registerAlarm("ALARM_AUTO_MOVE", autoMoveNeedTime);

            }

            // Only BSSIDs whose SSID matches a prefix are stored, each once.
            for (int i = 0; i < mScanInstantResult.size(); i++) {
                ScanResult result = mScanInstantResult.get(i);

                if (hasScanSet(result.SSID)) {
                    if (!mScanResults.contains(result.BSSID)) {
                        if (MainActivity.IS_DEBUG)
                            Log.e("KakaoMetro", "## add scan filter AP:" + result.BSSID);
                        mScanResults.add(result.BSSID);
                    }
                }
            }
        }


        // Cleared on every path through this method.
        mIsProcessing = false;
    }


    /**
     * Adds the localized station suffix unless the name already ends with it. An unknown station
     * gives "", and showNotification then shows nothing.
     */
    public String stationPostfix(String stationId) {
        String stationName = DBManager.getInstance(mContext).getStationName(stationId);

        if (stationName == null)
            stationName = "";
        else {
            if (!stationName.endsWith(mContext.getString(R.string.station))) {
                stationName += mContext.getString(R.string.station);
            }
        }

        return stationName;
    }

    /**
     * Same as stationPostfix but runs the name through TTSDictionary first. The suffix check is
     * done on the converted text.
     */
    public String getStationSpeechNameWithPostfix(String stationId) {
        String stationSpeechName = DBManager.getInstance(mContext).getStationName(stationId);

        if (TextUtils.isEmpty(stationSpeechName)) {
            stationSpeechName = "";
        } else {
            stationSpeechName = TTSDictionary.getSpeechString(stationSpeechName);
            if (!stationSpeechName.endsWith(mContext.getString(R.string.station))) {
                stationSpeechName += mContext.getString(R.string.station);
            }
        }

        return stationSpeechName;
    }

    /**
     * Does nothing when the station name is empty. Otherwise both templates have their %s replaced
     * by the station name, and the title is first station name, " - ", last station name.
     * ignorePause chooses between the two AlertUtil overloads.
     */
    public void showNotification(String stationName, String msg, String bigViewMsg, int vibrateType, boolean ignorePause) {

        if (stationName == null || stationName.isEmpty())
            return;

        // Each template must contain exactly one %s for the station name.
        String notiMsg = String.format(msg, stationName);
        String notiMsg2 = String.format(bigViewMsg, stationName);

        if (ignorePause) {
            AlertUtil.getInstance().showNotification(mService, mRoutePath.get(0).getStationName()
                    + " - "
                    + mRoutePath.get(mRoutePath.size() - 1).getStationName(), notiMsg, notiMsg2, vibrateType, mRoutePath.get(0).getStationId());

        } else {

            AlertUtil.getInstance().showNotification(mService, mContext, mRoutePath.get(0).getStationName()
                    + " - "
                    + mRoutePath.get(mRoutePath.size() - 1).getStationName(), notiMsg, notiMsg2, vibrateType, mRoutePath.get(0).getStationId());

        }
    }

    /**
     * Chooses the end node of the current section, or the node before it, and computes the seconds
     * until the train reaches it. It then registers the timed alarm and, at type 10 or 11 nodes,
     * shows the expected time. vibrate selects vibration and the scheduled arrival text;
     * checkPreStation recomputes mAlarmPreStation; isTimeSchedule measures from now.
     */
    public void setArriveAlarm(boolean vibrate, boolean checkPreStation, boolean isTimeSchedule) {
        mAlarmStation = "";
        int index = getIndex(mPreviousPosition);

        if (checkPreStation) {
            // The pre-station is used only when the section has more than two nodes and its
            // second-to-last node has not departed yet. For a section of 5 nodes, that is the node
            // at index 3.
            mAlarmPreStation = mRouteSections.get(index).size() > 2
                    && mRouteSections.get(index).get(mRouteSections.get(index).size() - 2).getDepartureTime() > DateFormatUtils.getCurrentTimeSecond(true);
        }

        // Current node looked up by absolute position within the sections.
        RouteNode curNodeInSection = getRouteNode(mPreviousPosition);
        RouteNode endNodeInSection;

        // The end node is the second-to-last node of the section when the pre-station is used,
        // otherwise its last node.
        if (mAlarmPreStation) {
            endNodeInSection = mRouteSections.get(index).get(mRouteSections.get(index).size() - 2);
        } else {
            endNodeInSection = mRouteSections.get(index).get(mRouteSections.get(index).size() - 1);
        }
        mEndNodeInSection = endNodeInSection;

        int stationType = curNodeInSection.getType();
        // true only for a departure or transfer node whose departure time is still ahead
        boolean pastDepartureTime = (stationType == 10 || stationType == 11)
                && curNodeInSection.getDepartureTime() > DateFormatUtils.getCurrentTimeSecond(true);

        if (MainActivity.IS_DEBUG) {
            Log.e("tracer", "### pastDepartureTime:" + pastDepartureTime);
            Log.e("tracer", "### checkPreStation:" + checkPreStation);
            Log.e("tracer", "### isTimeSchedule:" + isTimeSchedule);
        }

        int depTime;
        // Counts from now when isTimeSchedule is set or the flag above holds; otherwise counts
        // from the node's scheduled departure.
        if (isTimeSchedule || pastDepartureTime) {
            depTime = DateFormatUtils.getCurrentTimeSecond(true);
        } else {
            depTime = curNodeInSection.getDepartureTime();
        }

        // Target: pre-station departure plus 30 s, or end-node arrival plus 50 s. With a start of
        // 1000 and an end arrival of 1500, the wait is 550 s.
        int arrTime = mAlarmPreStation ? endNodeInSection.getDepartureTime() + 30 : endNodeInSection.getArrivalTime() + 50;

        // A target already passed registers nothing and leaves mAlarmStation empty, so ringAlarm
        // will do nothing.
        if (arrTime - depTime > 0) {
            mAlarmStation = endNodeInSection.getStationId();
            // Absolute route index of the target. With sections of sizes [4,3] and index 1, the
            // end is 6, and the pre-station is 5.
            mAlarmPosition = mAlarmPreStation ? getEndPosition(index) - 1 : getEndPosition(index);
            mCalcurateAlarmNeedTime = arrTime - depTime;
            // Due time on the same clock as getCurrentTimeSecond.
            mCalcurateAlarmTime = DateFormatUtils.getCurrentTimeSecond(true) + mCalcurateAlarmNeedTime;

            if (MainActivity.IS_DEBUG) {
                Log.e("tracer", "## alarmStation:" + mAlarmStation + ", position:" + mAlarmPosition);
                if (stationType == 10) {
                    Toast.makeText(mContext, mCalcurateAlarmNeedTime + "초 후에 " + endNodeInSection.getStationName() + " 에서 알림 예정입니다.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "[갱신]" + mCalcurateAlarmNeedTime + "초 후에 " + endNodeInSection.getStationName() + " 에서 알림 예정입니다.", Toast.LENGTH_SHORT).show();
                }
            }

            // When this alarm fires, the flow continues in ringAlarm.
            registerAlarm("ALARM_TIME_AUTO_CALCURATE", mCalcurateAlarmNeedTime);

            // Only departure and transfer nodes show the planned arrival time.
            if (stationType == 10 || stationType == 11) {
                // With vibrate the scheduled arrival is shown; otherwise the computed due time.
                String arriveTime = DateFormatUtils.getTimeStringFromSecond(mContext, vibrate ? endNodeInSection.getArrivalTime() : mCalcurateAlarmTime, true);
                String message;

                if (DeviceInfoUtil.getLanguage().equals("ko")) {
                    message = arriveTime + " " + mContext.getString(R.string.auto_alarm_description);
                } else {
                    message = mContext.getString(R.string.auto_alarm_description) + " " + arriveTime;
                }

                String stationName = stationPostfix(mEndNodeInSection.getStationId());
                showNotification(stationName, message, message, vibrate ? 1 : 0, true);
            }
        }
    }

    /**
     * Searches the whole route, including nodes behind the current position.
     */
    public boolean hasStation(String key) {
        for (int i = 0; i < mRoutePath.size(); i++) {
            if (mRoutePath.get(i).getStationId().equals(key))
                return true;
        }
        return false;
    }

    /**
     * Moves to the first match after the current node and updates mNextStation. If there is no
     * match, nothing changes.
     */
    public void movePosition(String stationId) {
        for (int i = mPreviousPosition + 1; i < mRoutePath.size(); i++) {
            if (mRoutePath.get(i).getStationId().equals(stationId)) {
                mPreviousPosition = i;
                mNextStation = (i < mRoutePath.size() - 1) ? mRoutePath.get(i + 1).getStationId() : "";
                return;
            }
        }
    }

    /**
     * Sums the sizes of sections 0..index and subtracts 1, giving that section's last route index.
     * Sizes [4,3] give 3 for index 0 and 6 for index 1.
     */
    public int getEndPosition(int index) {
        int size = 0;
        for (int i = 0; i <= index; i++) {
            size += mRouteSections.get(i).size();
        }

        return size - 1;
    }

    /**
     * Returns the first index at or after mPreviousPosition whose ID matches, or mRoutePath.size()
     * when none does. Earlier nodes are never matched.
     */
    public int getStationWeight(String key) {
        for (int i = mPreviousPosition; i < mRoutePath.size(); i++) {
            if (mRoutePath.get(i).getStationId().equals(key)) {
                return i;
            }
        }

        return mRoutePath.size();
    }

    /**
     * Splits the route at each type 11 node; that node opens the new section. Types
     * [10,0,0,11,0,20] give sections of nodes 0..2 and 3..5. An empty or null route leaves the
     * sections unchanged.
     */
    public void generateRouteSections() {
        if (mRoutePath == null || mRoutePath.size() == 0)
            return;

        mRouteSections = new ArrayList<>();

        ArrayList<RouteNode> tempList = new ArrayList<>();
        // The first node is always placed in the first section, whatever its type.
        tempList.add(mRoutePath.get(0));

        for (int i = 1; i < mRoutePath.size(); i++) {
            // Closes the current section before adding the type 11 node to a new one.
            if (mRoutePath.get(i).getType() == 11) { // 단순 환승
                mRouteSections.add(tempList);
                tempList = new ArrayList<>();
            }

            tempList.add(mRoutePath.get(i));
        }

        // The last section is added after the loop.
        mRouteSections.add(tempList);
    }

    /**
     * Number of route nodes after position within its section. With sizes [3,3], position 1 gives
     * 1 and position 4 gives 6 - 4 - 1 = 1. A position past the route gives 0.
     */
    public int getDistanceFromSectionEnd(int position) {
        int nowCount = mRouteSections.get(0).size();

        // Later sections are added one by one until their running total passes the position.
        if (position >= nowCount) {
            for (int i = 1; i < mRouteSections.size(); i++) {
                nowCount += mRouteSections.get(i).size();

                if (nowCount - position > 0) {
                    return nowCount - position - 1;
                }
            }

            return 0;
        } else {
            return nowCount - position - 1;
        }
    }

    /**
     * Section index that contains the position. A position past the route returns
     * mRouteSections.size(), which is not a valid index.
     */
    public int getIndex(int position) {
        int nowCount = mRouteSections.get(0).size();

        if (position < nowCount) {
            return 0;
        } else {
            for (int i = 1; i < mRouteSections.size(); i++) {
                if (position < nowCount + mRouteSections.get(i).size()) {
                    return i;
                } else {
                    nowCount += mRouteSections.get(i).size();
                }
            }

            // Only a position past the last section reaches this line.
            return mRouteSections.size();
        }
    }

    /**
     * Index of the first section containing the station ID, or 0 when no section does.
     */
    public int getIndex(String stationId) {
        for (int i = 0; i < mRouteSections.size(); i++) {
            for (int j = 0; j < mRouteSections.get(i).size(); j++) {
                if (mRouteSections.get(i).get(j).getStationId().equals(stationId)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Node at an absolute route position, found by walking the sections.
     */
    public RouteNode getRouteNode(int position) {
        int nowCount = mRouteSections.get(0).size();

        if (position < nowCount) {
            return mRouteSections.get(0).get(position);
        } else {
            for (int i = 1; i < mRouteSections.size(); i++) {
                if (position < nowCount + mRouteSections.get(i).size()) {
                    return mRouteSections.get(i).get(position - nowCount);
                } else {
                    nowCount += mRouteSections.get(i).size();
                }
            }


            // 이 경우는 없지만 화살표 경고를 없애기 위한 부분..
            return mRouteSections.get(0).get(position);
        }
    }

    /**
     * Moves the rider one node on without a scan. With isTransfer it completes a transfer: it
     * resets the lock state, restarts the service timer, posts the Alarm at once and recomputes
     * the timed alarm. Otherwise it mirrors foundNextStation, but cancels the lock rather than
     * setting it and posts the Alarm at once.
     */
    public synchronized void autoMoveStation(boolean isTransfer) {
        if (isTransfer) {
            // Expects a next node to exist, and does not check mIsProcessing.
            mCurrentStation = mRoutePath.get(mPreviousPosition + 1).getStationId();
            movePosition(mCurrentStation);
            mStartStationLockFlag = START_STATION_IDLE;

            // The direction comes from the section found by station ID.
            mAlarm = new Alarm(mCurrentStation, mNextStation, mRoutePath.get(mPreviousPosition).getType(), "", "", mIsUpDirection.get(getIndex(mCurrentStation)));
            // Starts the service timer for the new leg.
            AlarmService.startTimer(mAlarm);

            EventBus.getDefault().post(mAlarm);
            // Lets the pre-station choice be recomputed for the new section, measured from now.
            setArriveAlarm(false, true, true);
            mNotificationAlarmLock = false;
            mFoundStation = false;

            // Overstep records from the earlier section would give false jumps on the new one.
            if (mOverStepStations != null)
                mOverStepStations.clear();

        } else {

            // This branch reads mIsProcessing but never sets it.
            if (mIsProcessing)
                return;

            // Does nothing at the last node or at a type 21 node, which waits for the transfer
            // alarm instead.
            if (mPreviousPosition >= mRoutePath.size() - 1 || mRoutePath.get(mPreviousPosition).getType() == 21)
                return;

            // Moves to the next node by station ID, the same way a detection does.
            mCurrentStation = mRoutePath.get(mPreviousPosition + 1).getStationId();
            movePosition(mCurrentStation);


            int index = getIndex(mPreviousPosition);
            String type = "";
            String message = "";
            int distanceWithEnd = getDistanceFromSectionEnd(mPreviousPosition);


            if (!mComplete) {
                registerAlarm("ALARM_STATION_NOT_FOUND", EXPIRE_SCAN_TIME);
            }

            String stationName = stationPostfix(mCurrentStation);
            // Section end: same arrival or transfer alert as foundNextStation, including mComplete
            // on the last section.
            if (distanceWithEnd == 0) {
                message = "";

                String tts = "";
                int ttsMessageId = 0;
                PlatformInfo platformInfo = mSectionPlatfromList.get(index).getEndPlatformInfo();


                if (index == mRouteSections.size() - 1) {
                    //arrival
                    type = mContext.getString(R.string.arrival_fulltext);

                    tts = mContext.getString(R.string.tts_getoff_station);
                    message = mContext.getString(R.string.get_off);

                    if (!mComplete) {
                        registerAlarm("ALARM_STATION_NOT_FOUND", 30);
                        mComplete = true;
                    }

                } else {
                    //transfer
                    type = mContext.getString(R.string.transfer);
                    tts = mContext.getString(R.string.tts_transfer_station);
                    message = mContext.getString(R.string.get_off);
                }


                // for notification
                String msg = "";
                String bigViewMsg = "";

                if (DeviceInfoUtil.getLanguage().equals("ko")) {
                    msg = type + ", %s";
                    msg += (platformInfo == null) ? "" : " (" + getDoorDirection(platformInfo.getDoorCode(), false) + ")";

                    bigViewMsg = type + ", %s";
                    bigViewMsg += (platformInfo == null) ? "" : "\n" + getDoorDirection(platformInfo.getDoorCode(), false);

                    tts += " " + String.format(mContext.getString(R.string.tts_getoff_message), getStationSpeechNameWithPostfix(mCurrentStation));
                    if (index == mRouteSections.size() - 1) {
                        ttsMessageId = R.raw.tts_getoff_message;
                    } else {
                        ttsMessageId = R.raw.tts_transfer_message;
                    }
                } else {
                    msg = "%s, " + type;
                    msg += (platformInfo == null) ? "" : " (" + getDoorDirection(platformInfo.getDoorCode(), false) + ")";

                    bigViewMsg = "%s, " + type;
                    bigViewMsg += (platformInfo == null) ? "" : "\n" + getDoorDirection(platformInfo.getDoorCode(), false);

                    tts = "";
                }

                TTSUtil.getInstance(mContext).speech(tts, ttsMessageId);

                showNotification(stationName, msg, bigViewMsg, 2, true);

                if (MainActivity.IS_DEBUG)
                    Toast.makeText(mContext, "자동개행으로 인한 도착 알림입니다.", Toast.LENGTH_SHORT).show();


            } else {

                // Unlike foundNextStation, a type 11 node still gets a type and message here.
                if (index == mRouteSections.size() - 1) {
                    //arrival
                    type = mContext.getString(R.string.arrival_fulltext);
                } else {
                    //transfer
                    type = mContext.getString(R.string.transfer);
                }

                message = String.format(mContext.getString(R.string.marker_previous_station), distanceWithEnd);

                String endStationName = stationPostfix(mEndNodeInSection.getStationId());



                // for notification
                String msg = "";
                String bigViewMsg = "";

                String arriveTime = DateFormatUtils.getTimeStringFromSecond(mContext, mCalcurateAlarmTime, true);
                String tts = "";
                int ttsMessageId = 0;
                PlatformInfo platformInfo = mSectionPlatfromList.get(index).getEndPlatformInfo();

                if (DeviceInfoUtil.getLanguage().equals("ko")) {

                    msg = type + " " + String.format(mContext.getString(R.string.notification_previous_station), distanceWithEnd) + ", %s";
                    msg += (distanceWithEnd > 1) ? (" (" + arriveTime + " " + String.format(mContext.getString(R.string.auto_alarm_description), endStationName) + ")") : ((platformInfo == null) ? "" : " (" + getDoorDirection(platformInfo.getDoorCode(), false)) + ")";

                    bigViewMsg = type + " " + String.format(mContext.getString(R.string.notification_previous_station), distanceWithEnd) + ", %s";
                    bigViewMsg += (distanceWithEnd > 1) ? ("\n" + arriveTime + " " + String.format(mContext.getString(R.string.auto_alarm_description), endStationName)) : ((platformInfo == null) ? "" : "\n" + getDoorDirection(platformInfo.getDoorCode(), false));

                    tts = type + " " + String.format(mContext.getString(R.string.tts_previous_message), getStationSpeechNameWithPostfix(mCurrentStation));
                    tts += (platformInfo == null) ? "" : String.format(mContext.getString(R.string.tts_previous_message2), getStationSpeechNameWithPostfix(mNextStation), getDoorDirection(platformInfo.getDoorCode(), true));
                    if (index == mRouteSections.size() - 1) {
                        ttsMessageId = R.raw.tts_getoff_previous_message;
                    } else {
                        ttsMessageId = R.raw.tts_transfer_previous_message;
                    }
                    if (platformInfo != null && TextUtils.equals(platformInfo.getDoorCode(), "1")) {
                        if (index == mRouteSections.size() - 1) {
                            ttsMessageId = R.raw.tts_getoff_previous_station_door_left;
                        } else {
                            ttsMessageId = R.raw.tts_transfer_previous_station_door_left;
                        }
                    } else if (platformInfo != null && TextUtils.equals(platformInfo.getDoorCode(), "2")) {
                        if (index == mRouteSections.size() - 1) {
                            ttsMessageId = R.raw.tts_getoff_previous_station_door_right;
                        } else {
                            ttsMessageId = R.raw.tts_transfer_previous_station_door_right;
                        }

                    }
                } else {
                    msg = "%s" + ", " + type + " " + String.format(mContext.getString(R.string.notification_previous_station), distanceWithEnd);
                    msg += (distanceWithEnd > 1) ? (" (" + String.format(mContext.getString(R.string.auto_alarm_description), endStationName) + " " + arriveTime + ")") : ((platformInfo == null) ? "" : " (" + getDoorDirection(platformInfo.getDoorCode(), false)) + ")";

                    bigViewMsg = "%s" + ", " + type + " " + String.format(mContext.getString(R.string.notification_previous_station), distanceWithEnd);
                    bigViewMsg += (distanceWithEnd > 1) ? ("\n" + String.format(mContext.getString(R.string.auto_alarm_description), endStationName) + " " + arriveTime) : ((platformInfo == null) ? "" : "\n" + getDoorDirection(platformInfo.getDoorCode(), false));
                }

                if (distanceWithEnd == 1) {
                    unregisterAlarm("ALARM_TIME_AUTO_CALCURATE");

                    // Returns before the Alarm post and the follow-up alarms once the one-stop
                    // alert has been given.
                    if (mNotificationAlarmLock) {
                        return;
                    }

                    mNotificationAlarmLock = true;

                    if (index == mRouteSections.size() - 1) {
                        MetroEvent.RouteFinderAlarmNotice_addEvent(mCurrentStation, mRoutePath.get(0).getStationId(), mRoutePath.get(mRoutePath.size() - 1).getStationId(), "Arrival");
                        Toast.makeText(mService, String.format(mContext.getString(R.string.alarm_previous_end_station_message), stationName), Toast.LENGTH_SHORT).show();
                    } else {
                        MetroEvent.RouteFinderAlarmNotice_addEvent(mCurrentStation, mRoutePath.get(0).getStationId(), mRoutePath.get(mRoutePath.size() - 1).getStationId(), "Transfer");
                        Toast.makeText(mService, String.format(mContext.getString(R.string.alarm_previous_transfer_station_message), stationName), Toast.LENGTH_SHORT).show();
                    }

                    TTSUtil.getInstance(mContext).speech(tts, ttsMessageId);

                    showNotification(stationName, msg, bigViewMsg, 2, true);
                    if (MainActivity.IS_DEBUG)
                        Toast.makeText(mContext, "자동개행으로 인한 1정거장 전 알림입니다.", Toast.LENGTH_SHORT).show();


                } else {
                    showNotification(stationName, msg, bigViewMsg, 0, true);

                    if (MainActivity.IS_DEBUG)
                        Toast.makeText(mContext, "자동개행되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }

            // Built after the notifications, with the new position's type and the section's
            // direction.
            mAlarm = new Alarm(
                    mCurrentStation, mNextStation, mRoutePath.get(mPreviousPosition).getType(), type, message, mIsUpDirection.get(index));

            AlarmService.stopTimer(false);

            // Posted at once, unlike the 500 ms delay on the detection path.
            EventBus.getDefault().post(mAlarm);

            // Follow-up alarms only while a next node exists.
            if (mPreviousPosition < mRoutePath.size() - 1) {
                if (mRoutePath.get(mPreviousPosition).getType() == 21) {
                    // transfer station alarm 30 seconds
                    int autoMoveNeedTime = 30;
                    registerAlarm("ALARM_AUTO_MOVE_TRANSFER", autoMoveNeedTime);
                } else {
                    // Cancelling this alarm also clears mWifiScanLock, so scans count again right
                    // away.
                    unregisterAlarm("ALARM_WIFI_RELEASE_LOCK");

                    if (distanceWithEnd != 2) {
                        //register auto move alarm
                        int depTime = mRoutePath.get(mPreviousPosition).getDepartureTime();
                        int arrTime = mRoutePath.get(mPreviousPosition + 1).getDepartureTime();

                        arrTime = (arrTime > 0) ? arrTime : mRoutePath.get(mPreviousPosition + 1).getArrivalTime() + 20;
                        // Same gap as the detection paths but without the extra 30 s. Departure
                        // 100 and next departure 250 give 150 s.
                        int autoMoveNeedTime = arrTime - depTime;
                        registerAlarm("ALARM_AUTO_MOVE", autoMoveNeedTime);
                    }
                }
            }
        }
    }

    /**
     * Shared by the alarm registration paths and any caller that releases the lock.
     */
    public synchronized void changeLockFlag(boolean lock) {
        if (MainActivity.IS_DEBUG)
            Log.e("tracer", "## changeLockFlag :" + lock);
        mWifiScanLock = lock;
    }

    /**
     * Runs when the timed alarm fires. It jumps straight to the alarm's target node, then gives
     * the one-stop alert at a pre-station or the get-off alert at a section end. It returns early
     * when busy, when the one-stop alert is already done, or when no target is set.
     */
    public synchronized void ringAlarm() {
        if (MainActivity.IS_DEBUG)
            Log.e("tracer", "## ringAlarm");
        
        if (mIsProcessing)
            return;

        if (mNotificationAlarmLock)
            return;

        // Empty when setArriveAlarm found the target already passed.
        if (mAlarmStation == null || mAlarmStation.isEmpty())
            return;

        mIsProcessing = true;

        mNotificationAlarmLock = true;
        mCurrentStation = mAlarmStation;
        // The jump can skip several nodes. Nothing checks that the target is ahead of the current
        // position.
        mPreviousPosition = mAlarmPosition;
        mNextStation = (mPreviousPosition < mRoutePath.size() - 1) ? mRoutePath.get(mPreviousPosition + 1).getStationId() : "";


        String stationName = stationPostfix(mCurrentStation);
        // The section is found by station ID here, not by position.
        int index = getIndex(mCurrentStation);


        String type = "";
        if (index == mRouteSections.size() - 1) {
            //arrival
            type = mContext.getString(R.string.arrival_fulltext);
        } else {
            //transfer
            type = mContext.getString(R.string.transfer);
        }


        // for notification
        String msg = "";
        String bigViewMsg = "";

        String tts = "";
        int ttsMessageId = 0;

        if (index == mRouteSections.size() - 1) {
            tts = mContext.getString(R.string.tts_getoff_station);
        } else {
            tts = mContext.getString(R.string.tts_transfer_station);
        }

        // Pre-station target: announce one stop before the section end and schedule the move onto
        // it.
        if (mAlarmPreStation) {
            mAlarm = new Alarm(mCurrentStation, mNextStation,
                    mRoutePath.get(mPreviousPosition).getType(), type, String.format(mContext.getString(R.string.marker_previous_station), 1), mIsUpDirection.get(index));

            // The Alarm is posted at once on this path.
            AlarmService.stopTimer(false);
            EventBus.getDefault().post(mAlarm);

            PlatformInfo platformInfo = mSectionPlatfromList.get(index).getEndPlatformInfo();


            if (DeviceInfoUtil.getLanguage().equals("ko")) {

                msg = type + " " + String.format(mContext.getString(R.string.notification_previous_station), 1) + ", %s";
                msg += (platformInfo == null) ? "" : " (" + getDoorDirection(platformInfo.getDoorCode(), false) + ")";

                bigViewMsg = type + " " + String.format(mContext.getString(R.string.notification_previous_station), 1) + ", %s";
                bigViewMsg += (platformInfo == null) ? "" : "\n" + getDoorDirection(platformInfo.getDoorCode(), false);

                tts = type + " " + String.format(mContext.getString(R.string.tts_previous_message), getStationSpeechNameWithPostfix(mCurrentStation));
                tts += (platformInfo == null) ? "" : String.format(mContext.getString(R.string.tts_previous_message2), getStationSpeechNameWithPostfix(mNextStation), getDoorDirection(platformInfo.getDoorCode(), true));

                if (index == mRouteSections.size() - 1) {
                    ttsMessageId = R.raw.tts_getoff_previous_message;
                } else {
                    ttsMessageId = R.raw.tts_transfer_previous_message;
                }
                if (platformInfo != null && TextUtils.equals(platformInfo.getDoorCode(), "1")) {
                    if (index == mRouteSections.size() - 1) {
                        ttsMessageId = R.raw.tts_getoff_previous_station_door_left;
                    } else {
                        ttsMessageId = R.raw.tts_transfer_previous_station_door_left;
                    }
                } else if (platformInfo != null && TextUtils.equals(platformInfo.getDoorCode(), "2")) {
                    if (index == mRouteSections.size() - 1) {
                        ttsMessageId = R.raw.tts_getoff_previous_station_door_right;
                    } else {
                        ttsMessageId = R.raw.tts_transfer_previous_station_door_right;
                    }

                }
            } else {


                msg = "%s" + ", " + type + " " + String.format(mContext.getString(R.string.notification_previous_station), 1);
                msg += (platformInfo == null) ? "" : " (" + getDoorDirection(platformInfo.getDoorCode(), false) + ")";

                bigViewMsg = "%s" + ", " + type + " " + String.format(mContext.getString(R.string.notification_previous_station), 1);
                bigViewMsg += (platformInfo == null) ? "" : "\n" + getDoorDirection(platformInfo.getDoorCode(), false);

                tts = "";
            }

            if (index == mRouteSections.size() - 1) {
                MetroEvent.RouteFinderAlarmNotice_addEvent(mCurrentStation, mRoutePath.get(0).getStationId(), mRoutePath.get(mRoutePath.size() - 1).getStationId(), "Arrival");
                Toast.makeText(mService, String.format(mContext.getString(R.string.alarm_previous_end_station_message), stationName), Toast.LENGTH_SHORT).show();
            } else {
                MetroEvent.RouteFinderAlarmNotice_addEvent(mCurrentStation, mRoutePath.get(0).getStationId(), mRoutePath.get(mRoutePath.size() - 1).getStationId(), "Transfer");
                Toast.makeText(mService, String.format(mContext.getString(R.string.alarm_previous_transfer_station_message), stationName), Toast.LENGTH_SHORT).show();
            }
            TTSUtil.getInstance(mContext).speech(tts, ttsMessageId);

            showNotification(stationName, msg, bigViewMsg, 2, true);

            if (MainActivity.IS_DEBUG)
                Toast.makeText(mContext, "소요시간 계산으로 인한 1정거장 전 알림입니다.", Toast.LENGTH_SHORT).show();

            // The move onto the section end is scheduled for the scheduled gap plus 40 s.
            // Departure 180 and next arrival 300 give 160 s.
            int depTime = mRoutePath.get(mPreviousPosition).getDepartureTime();
            int arrTime = mRoutePath.get(mPreviousPosition + 1).getArrivalTime();
            registerAlarm("ALARM_AUTO_MOVE", arrTime - depTime + 40);
        } else {

            // Section-end target: the get-off alert. Arrival on the last section also ends
            // tracking.
            String message = "";
            if (index == mRouteSections.size() - 1) {
                //arrival
                message = mContext.getString(R.string.get_off);

                if (!mComplete) {
                    registerAlarm("ALARM_STATION_NOT_FOUND", 30);
                    mComplete = true;
                }

            } else {
                //transfer
                message = mContext.getString(R.string.get_off);
            }


            mAlarm = new Alarm(
                    mCurrentStation, mNextStation, mRoutePath.get(mPreviousPosition).getType(), type, message, mIsUpDirection.get(index));

            AlarmService.stopTimer(false);

            EventBus.getDefault().post(mAlarm);

            // A type 21 target schedules the 30 s transfer move.
            if (mRoutePath.get(mPreviousPosition).getType() == 21) {
                // transfer station alarm 30 seconds
                int autoMoveNeedTime = 30;
                registerAlarm("ALARM_AUTO_MOVE_TRANSFER", autoMoveNeedTime);
            }

            PlatformInfo platformInfo = mSectionPlatfromList.get(index).getEndPlatformInfo();

            if (DeviceInfoUtil.getLanguage().equals("ko")) {

                msg = type + ", %s";
                msg += (platformInfo == null) ? "" : " \n" + getDoorDirection(platformInfo.getDoorCode(), false);

            } else {
                msg = "%s" + ", " + type;
                msg += (platformInfo == null) ? "" : " \n" + getDoorDirection(platformInfo.getDoorCode(), false);

            }


            // tts1 carries the spoken text on this path; in languages other than Korean it stays
            // empty.
            String tts1 = "";
            int ttsMessageId1 = 0;

            // for notification
            if (DeviceInfoUtil.getLanguage().equals("ko")) {
                msg = type + ", %s";
                msg += (platformInfo == null) ? "" : " (" + getDoorDirection(platformInfo.getDoorCode(), false) + ")";

                bigViewMsg = type + ", %s";
                bigViewMsg += (platformInfo == null) ? "" : " \n" + getDoorDirection(platformInfo.getDoorCode(), false);

                // Adds the station sentence to the transfer or get-off phrase chosen above.
                tts1 += tts + " " + String.format(mContext.getString(R.string.tts_getoff_message), getStationSpeechNameWithPostfix(mCurrentStation));

                if (index == mRouteSections.size() - 1) {
                    ttsMessageId = R.raw.tts_getoff_message;
                } else {
                    ttsMessageId = R.raw.tts_transfer_message;
                }

            } else {
                msg = "%s, " + type;
                msg += (platformInfo == null) ? "" : " (" + getDoorDirection(platformInfo.getDoorCode(), false) + ")";

                bigViewMsg = "%s, " + type;
                bigViewMsg += (platformInfo == null) ? "" : " \n" + getDoorDirection(platformInfo.getDoorCode(), false);


            }
            // Speaks tts1 with the message ID chosen above; that ID is 0 outside Korean.
            TTSUtil.getInstance(mContext).speech(tts1, ttsMessageId);

            showNotification(stationName, msg, bigViewMsg, 2, true);

            if (MainActivity.IS_DEBUG)
                Toast.makeText(mContext, "소요시간 계산으로 인한 도착 알림입니다.", Toast.LENGTH_SHORT).show();
        }

        mIsProcessing = false;
    }

    /**
     * Maps each action to request code 0..5. Each type except release-lock cancels its own pending
     * alarm first, and the two lock types turn mWifiScanLock on at once. A broadcast to
     * AlarmReceiver carrying the action is then scheduled lockTime seconds from now. An unknown
     * action uses request code -1.
     */
    public void registerAlarm(String alarmType, int lockTime) {
        if (MainActivity.IS_DEBUG)
            Log.e("tracer", "## register alarmType:" + alarmType + "," + lockTime);


        int requestCode = -1;

        // The lock is held from registration until unregisterAlarm or changeLockFlag clears it.
        if (alarmType.equals("ALARM_WIFI_RELEASE_LOCK")) {
            changeLockFlag(true);
            requestCode = 0;
        } else if (alarmType.equals("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE")) {
            unregisterAlarm(alarmType);
            requestCode = 1;
        } else if (alarmType.equals("ALARM_STATION_NOT_FOUND")) {
            unregisterAlarm(alarmType);
            requestCode = 2;
        } else if (alarmType.equals("ALARM_AUTO_MOVE")) {
            unregisterAlarm(alarmType);
            requestCode = 3;
        } else if (alarmType.equals("ALARM_AUTO_MOVE_TRANSFER")) {
            // A transfer move replaces any pending station auto-move.
            unregisterAlarm("ALARM_AUTO_MOVE");
            unregisterAlarm(alarmType);
            changeLockFlag(true);
            requestCode = 4;
        } else if (alarmType.equals("ALARM_TIME_AUTO_CALCURATE")) {
            unregisterAlarm(alarmType);
            requestCode = 5;
        }

        // The intent is rebuilt from the action and request code, so unregisterAlarm can rebuild a
        // matching one to cancel.
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext.getApplicationContext(), AlarmReceiver.class);
        intent.setAction(alarmType);
        // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent before creating a new one.
        PendingIntent pIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The same instant as currentTimeMillis plus lockTime seconds, used on the older API
        // paths.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, lockTime);


        // API 21 and above use setAlarmClock, API 19 and 20 use setExact, and older versions use
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + (lockTime * 1000), pIntent), pIntent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);

        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);

        }

    }

    /**
     * Rebuilds the same action, target and request code and cancels both the alarm and the
     * PendingIntent. For the release-lock type it also clears mWifiScanLock. Cancelling a type
     * with nothing pending has no further effect.
     */
    public void unregisterAlarm(String alarmType) {
        if (MainActivity.IS_DEBUG)
            Log.e("tracer", "## unregisterAlarm alarmType:" + alarmType);
        int requestCode = -1;

        // The request code must match the table in registerAlarm for the cancel to reach the right
        // alarm.
        if (alarmType.equals("ALARM_WIFI_RELEASE_LOCK")) {
            changeLockFlag(false);
            requestCode = 0;
        } else if (alarmType.equals("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE")) {
            requestCode = 1;
        } else if (alarmType.equals("ALARM_STATION_NOT_FOUND")) {
            requestCode = 2;
        } else if (alarmType.equals("ALARM_AUTO_MOVE")) {
            requestCode = 3;
        } else if (alarmType.equals("ALARM_AUTO_MOVE_TRANSFER")) {
            requestCode = 4;
        } else if (alarmType.equals("ALARM_TIME_AUTO_CALCURATE")) {
            requestCode = 5;
        }

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext.getApplicationContext(), AlarmReceiver.class);
        intent.setAction(alarmType);
        // PendingIntent matching ignores extras and flags, so this finds the one created with
        // FLAG_CANCEL_CURRENT.
        PendingIntent pIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancelling both stops the pending alarm and makes the old PendingIntent unusable.
        alarmManager.cancel(pIntent);
        pIntent.cancel();
    }

    /**
     * Maps door codes to text: 1 left, 2 right, 3 both. tts chooses the short spoken word instead
     * of the full phrase, and any other number gives "".
     */
    public String getDoorDirection(String code, boolean tts) {
        String result = "";
        // A code that is not a number throws NumberFormatException; a null code throws as well.
        switch (Integer.parseInt(code)) {
            case 1:
                result = tts ? mContext.getString(R.string.left) : mContext.getString(R.string.getoff_door_left);
                break;
            case 2:
                result = tts ? mContext.getString(R.string.right) : mContext.getString(R.string.getoff_door_right);
                break;
            case 3:
                result = tts ? mContext.getString(R.string.both) : mContext.getString(R.string.getoff_door_both);
                break;
        }

        return result;
    }
}
