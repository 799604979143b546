/*
 * Tracks a rider along a subway route by matching nearby Wi-Fi access points to stations, and
 * raises arrival and transfer alerts. startScan resets per-trip state, splits routeNodes into
 * sections and starts the ScanTask timer. Each scan broadcast reaches onReceive, which encrypts
 * the matching BSSIDs together with the trip's random tracking key and uploads them. Replies go to
 * onScanResults; errors go to onScanError, which compares cached hashes and otherwise tries a
 * location lookup. Matches advance currentIndex through foundNextStation or foundSameStation,
 * while AlarmManager alarms handle timed moves, lock release, timed alerts and not-found timeouts.
 * The busy and scanLocked flags keep updates from overlapping or running during a locked window.
 */
package app.location;

import app.advertising.AnalyticsEvents;
import app.network.KakaoApi;
import app.res.ids.StringResources;
import app.route.RouteNode;
import app.routemap.SubwayManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.station.CurrentStationInfo;
import app.util.AlarmNotifier;
import app.util.AppUtils;
import app.util.CryptoUtil;
import app.util.DateUtils;
import app.util.Logger2;
import app.util.Md5Util;
import app.util.ResourceUtils;
import app.util.TtsUtil;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.kakao.kakaometro.location.AlarmReceiver;
import com.kakao.kakaometro.location.AlarmService;
import com.kakao.kakaometro.location.TTSDictionary;
import com.kakao.kakaometro.model.netModel.common.Response;
import com.kakao.kakaometro.model.netModel.route.SectionDoorInfo;
import com.kakao.kakaometro.model.netModel.subway.SubwayStation;
import com.kakao.kakaometro.ui.common.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

public class WifiRouteTracker extends BroadcastReceiver {
    /**
     * SSID prefixes whose access points take part in tracking. hasScanSet uses startsWith, so any
     * longer name that shares a prefix also matches.
     */
    static String[] ssidPrefixes = {
            "T wifi", "T Free", "olleh ", "ollehWiFi", "5G", "FREE_U+zone",
            "U+zone", "Public WiFi", "olleh GIGA WiFi", "KT_Free_WiFi",
            "KT WiFi", "KT GiGA WiFi"
    };
    private static final ArrayList ssidPrefixList = new ArrayList<>(Arrays.asList(ssidPrefixes));
    private final AlarmService alarmService;
    /**
     * Re-entry guard set while foundNextStation, foundSameStation or ringAlarm updates state.
     * onReceive and the non-transfer path of autoMoveStation also return early while it is set.
     */
    private boolean busy;
    /**
     * Latest raw list from WifiManager. It is read again by onScanError and by the BSSID
     * bookkeeping in foundNextStation and foundSameStation.
     */
    private List<ScanResult> scanResults;
    WifiManager wifiManager = null;
    /**
     * Node index of the rider in routeNodes. movePosition only moves it forward; ringAlarm sets it
     * directly from pendingIndex.
     */
    private int currentIndex;
    ArrayList<RouteNode> routeNodes;
    private ArrayList<SectionDoorInfo> doorInfos;
    /**
     * Flags passed into CurrentStationInfo, indexed by section number from getIndex; startScan
     * reads entry 0.
     */
    private ArrayList<Boolean> stationFlags;
    /**
     * Random 20-character id made in startScan. It is appended to every uploaded scan and prefixes
     * the BSSID report sent by stopScan.
     */
    private String trackingKey;
    /**
     * Read only by requestStopScan: 0 is logged as the fast-time route and anything else as
     * minimum-transfer.
     */
    private int transferMode;

    /**
     * Node that the timed alert targets, set by setArriveAlarm; its station name fills the
     * auto-alarm part of the notifications.
     */
    private RouteNode lastStationNode;

    private String currentStationId;
    private String nextStationId;
    /**
     * Target of ALARM_TIME_AUTO_CALCURATE, stored by setArriveAlarm and applied by ringAlarm. An
     * empty pendingStationId makes ringAlarm do nothing.
     */
    private int pendingIndex;
    private String pendingStationId;
    /**
     * Start-node state: IDLE until a scan confirms the rider at a type 10 or 11 node, LOCK while
     * waiting there, AWAY once notFoundStation sees them gone.
     */
    private StartState startState;
    /**
     * Last station snapshot posted on the EventBus, also returned by getCachedAlarmInfo.
     */
    private CurrentStationInfo alarmInfo;
    /**
     * Set once any scan match is accepted. After that, onScanResults stops treating far-ahead
     * stations as near candidates. A transfer auto-move clears it.
     */
    private boolean nextStationFound;
    private ArrayList<String> nextStationCandidates;

    /**
     * Intent extra checked on Android Q and later; broadcasts flagged with it are dropped.
     */
    private final String partialScanExtra = "isPartialScan";
    private final boolean usesPartialScan = false;
    /**
     * Upload text rebuilt on each broadcast. It starts from scanResultText, which only test()
     * fills with preset entries.
     */
    private String scanResultBuffer = "";
    private String scanResultText = "";

    private ArrayList<ArrayList<RouteNode>> routeSections;
    Context context;
    private Timer scanTimer = null;
    /**
     * When true, the timed alert targets the second-to-last node of the section, one stop early,
     * and ringAlarm uses the one-stop-before wording.
     */
    private boolean preArrivalAlert;
    private int remainingSeconds;
    private boolean alarmSent;
    private int testApCount;
    /**
     * While true, scan replies and station updates are ignored. Registering
     * ALARM_WIFI_RELEASE_LOCK or ALARM_AUTO_MOVE_TRANSFER sets it; unregistering
     * ALARM_WIFI_RELEASE_LOCK clears it.
     */
    private boolean scanLocked;
    /**
     * Ids of stations seen two or more stops ahead before any match. A later sighting exactly one
     * stop past one of them counts as a near station.
     */
    private ArrayList passedStations;

    /**
     * Hashed AP lists fetched by ScanTask, indexed like routeNodes. Each entry is a map from that
     * node's station id to its hashed BSSIDs.
     */
    List cachedScanList;
    /**
     * filteredBssids holds matching-SSID APs seen while the rider stayed at a station.
     * duplicateBssids holds those still visible after the next move, and reportedBssids those seen
     * again on a later move; stopScan uploads the last list.
     */
    private ArrayList filteredBssids;
    private ArrayList duplicateBssids;
    private ArrayList reportedBssids;

    /**
     * Bound to the constructing thread's looper. ScanTask posts its delayed restart here, and
     * destroyTimer clears all of its callbacks.
     */
    final Handler handler = new Handler();
    /**
     * Set when the destination alert fires. ScanTask then stops scanning, and requestStopScan then
     * finishes the service.
     */
    boolean finalStationAlerted = false;
    private boolean expressMode;
    /**
     * Time at which the timed alert rings, in the unit of DateUtils.getCurrentTimeSecond; it is
     * shown in notifications.
     */
    private int alarmEndTime;
    /**
     * Running character count of tracking traffic, added to by this class and by ScanTask.
     */
    int dataUsageBytes;

    /**
     * Only resets flags and fetches the application context and WifiManager. startScan must run
     * before any scan or station method, because routeNodes, routeSections and the BSSID lists are
     * null until then.
     */
    public WifiRouteTracker(AlarmService service) {
        currentStationId = "";
        nextStationId = "";
        scanLocked = false;
        busy = false;
        preArrivalAlert = false;
        remainingSeconds = 0;
        alarmEndTime = 0;
        startState = StartState.START_STATION_IDLE;
        trackingKey = "";
        lastStationNode = null;
        alarmSent = false;
        testApCount = 0;
        cachedScanList = null;

        alarmService = service;
        context = alarmService.getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
    }

    enum StartState {
        START_STATION_IDLE,
        START_STATION_LOCK,
        START_STATION_AWAY
    }

    /**
     * Outcome of the cached-hash fallback in onScanError.
     */
    enum MatchResult {
        NOT_FOUND,
        NEXT_STATION,
        SAME_STATION
    }

    /**
     * Returns true when ssid begins with any prefix in the list, checked in list order.
     */
    public static boolean hasScanSet(String ssid) {
        for (int i = 0; i < ssidPrefixList.size(); i++) {
            if (ssid.startsWith((String) ssidPrefixList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a string of length characters, each drawn with java.util.Random from the 36 lowercase
     * letters and digits.
     */
    private static String randomKey(int length) {
        StringBuffer tmp = new StringBuffer();
        Random rand = new Random();

        String[] chars = "a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,0,1,2,3,4,5,6,7,8,9".split(",");
        for (int i = 0; i < length; i++) {
            tmp.append(chars[rand.nextInt(chars.length)]);
        }
        return tmp.toString();
    }

    /**
     * Posts the current snapshot on the default EventBus. foundNextStation calls it 500 ms later
     * through a Handler; postAlarmInfoDelayed does the same for notFoundStation.
     */
    private void postAlarmInfo() {
        org.greenrobot.eventbus.EventBus.getDefault().post(alarmInfo);
    }

    private void postAlarmInfoDelayed() {
        org.greenrobot.eventbus.EventBus.getDefault().post(alarmInfo);
    }

    /**
     * Picks one outcome from the station ids the server matched to the uploaded scan. Each id on
     * the route is ranked by getStationWeight, its index at or after currentIndex. An id behind
     * the rider is skipped, two or more ahead may count as near, the current index means the same
     * station, and the next index is a candidate. The order of preference is next station, same
     * station, then near station; otherwise a location lookup runs.
     */
    private void onScanResults(List foundStations) {
        if (ListUtils.isEmpty(foundStations)) {
            return;
        }
        dataUsageBytes += foundStations.toString().length();
        Logger2.debug("data usage:" + foundStations.toString().length() + "," + foundStations.toString());

        // Usage is counted before the lock check, so replies that arrive while locked are still
        // counted.
        if (scanLocked) {
            return;
        }
        nextStationCandidates = new ArrayList();
        String nextStationId = this.currentStationId;
        boolean currentStationFound = false;
        boolean nearStationFound = false;
        String nearStationId = "";
        int currentWeight = getStationWeight("");

        for (int i = 0; i < foundStations.size(); i++) {

            String stationId = (String) foundStations.get(i);

            if (!hasStation(stationId)) {
                continue;
            }

            int weight = getStationWeight(stationId);

            // After the destination alert every id is skipped, so the method always ends in
            // tryFindGPS.
            if (!finalStationAlerted) {
                if (weight < currentIndex) {
                    continue;
                } else if (weight > currentIndex + 1) {

                    if (nextStationFound) {
                        continue;
                    }

                    boolean isNearStation = false;

                    for (int k = 0; k < passedStations.size(); k++) {
                        if ((getStationWeight((String) passedStations.get(k)) + 1) != weight) {
                            continue;
                        } else {
                            isNearStation = true;
                            break;
                        }
                    }

                    if (isNearStation) {
                        // Keeps the lowest-index near station found in this reply.
                        if (weight < getStationWeight(nearStationId)) {
                            nearStationId = stationId;
                        }
                        nearStationFound = true;
                    }

                    if (!passedStations.contains(stationId)) {
                        passedStations.add(stationId);
                    }
                    continue;
                } else if (weight == currentIndex) {
                    // The first sighting at a type 10 or 11 start node locks the rider there. The
                    // timed alert is armed from the scheduled departure, and the 20-minute
                    // not-found timer replaces the from-departure one. Registering the
                    // lock-release alarm sets scanLocked until 10 s before the next node's
                    // arrival. Example: departure 1000 and next arrival 1180 give 180, so the lock
                    // lifts after 170 s. The early return skips the same-station handling.
                    if (routeNodes.get(currentIndex).getType() == 10 || routeNodes.get(currentIndex).getType() == 11) {

                        if (startState == StartState.START_STATION_IDLE) {
                            if (routeNodes.get(currentIndex).getType() == 10 ||
                                    routeNodes.get(currentIndex).getType() == 11) {
                                startState = StartState.START_STATION_LOCK;
                                int departureTime = routeNodes.get(currentIndex).getDepartureTime();
                                int arrvialTime = routeNodes.get(currentIndex + 1).getArrivalTime();
                                int remaining = arrvialTime - departureTime;

                                setArriveAlarm(false, false, false);

                                unregisterAlarm("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE");
                                registerAlarm("ALARM_WIFI_RELEASE_LOCK", remaining - 10);
                                registerAlarm("ALARM_STATION_NOT_FOUND", 20 * 60);
                                return;
                            }
                        }
                    }
                    currentStationFound = true;
                    continue;
                } else if (weight < currentWeight) {
                    nextStationCandidates.add(stationId);
                    currentWeight = weight;
                    nextStationId = stationId;
                    continue;
                }
            } else
                continue;
        }

        // A next-station candidate wins over the current station, which wins over a near station;
        // only if none of them exists does the location lookup run.
        if (nextStationCandidates.size() > 0) {
            nextStationFound = true;
            foundNextStation(nextStationId);
        } else if (currentStationFound) {
            nextStationFound = true;
            foundSameStation();
        } else if (nearStationFound) {
            nextStationFound = true;
            foundNextStation(nearStationId);
        } else {
            tryFindGPS();
        }
    }

    // Fallback: match the scanned BSSIDs against the cached hashed AP lists
    private void onScanError(Throwable throwable) {

        // Without the hashed lists from ScanTask there is nothing to compare against, so the
        // failure ends here without a location lookup.
        if (cachedScanList == null) {
            return;
        }

        // At the last node there is no next station to test.
        if (this.currentIndex >= this.routeNodes.size() - 1) {
            return;
        }

        Map stationMap = (Map) cachedScanList.get(this.currentIndex + 1);
        List bssidList = (List) stationMap.get(this.routeNodes.get(this.currentIndex + 1).getStationId());

        stationMap = (Map) cachedScanList.get(this.currentIndex);
        List currentBssidList = (List) stationMap.get(this.routeNodes.get(this.currentIndex).getStationId());

        MatchResult result = MatchResult.NOT_FOUND;

        // Each visible BSSID is hashed as MD5 of the key resource followed by the BSSID. The next
        // station's list is checked first, and a hit there ends the loop. A current-station hit is
        // kept, but the loop goes on in case a later AP belongs to the next station.
        for (int i = 0; i < scanResults.size(); i++) {
            String bssid = ((ScanResult) scanResults.get(i)).BSSID;
            if (bssidList.contains(Md5Util.getMD5(ResourceUtils.getString(StringResources.key) + bssid)) == true) {
                result = MatchResult.NEXT_STATION;
                break;
            }

            if (currentBssidList.contains(Md5Util.getMD5(ResourceUtils.getString(StringResources.key) + bssid)) == true) {
                result = MatchResult.SAME_STATION;
            }
        }

        if (result == MatchResult.NEXT_STATION) {
            foundNextStation(this.routeNodes.get(this.currentIndex + 1).getStationId());
        } else if (result == MatchResult.SAME_STATION) {
            foundSameStation();
        } else {
            tryFindGPS();
        }

    }

    private static void onTrainReported(Response foundLocation) {
        Logger2.debug("train reported");
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Only the first returned station is used. An empty list, or a station other than the current
     * or next node, goes to notFoundStation.
     */
    private void onLocationFound(ArrayList stations, Location location) {
        if (stations != null && stations.size() != 0) {
            String stationId = ((SubwayStation) stations.get(0)).getStationId();
            int weight = getStationWeight(stationId);
            if (weight < currentIndex || weight > currentIndex + 1) {
                notFoundStation();
            } else{
                if (weight == currentIndex) {
                    foundSameStation();
                } else {
                    foundNextStation(stationId);
                }
            }
        } else {
            notFoundStation();
        }
    }

    /**
     * Moves the rider one stop forward without a scan match. With transfer true, it steps onto the
     * next node and resets startState to IDLE. It then hands a snapshot with the node's departure
     * time to AlarmService.startTimer and re-arms the timed alert from the current time. It also
     * clears the one-stop and per-section match state; busy is not checked on this path. With
     * transfer false, it repeats foundNextStation's alert logic for the next node.
     */
    public synchronized void autoMoveStation(boolean transfer) {
        if (transfer) {
            this.currentStationId = this.routeNodes.get(currentIndex + 1).getStationId();

            movePosition(this.currentStationId);
            this.startState = StartState.START_STATION_IDLE;

            this.alarmInfo = new CurrentStationInfo(this.currentStationId, this.nextStationId, this.routeNodes.get(this.currentIndex).getType(), "", "", this.stationFlags.get(getIndex(this.currentStationId)), this.routeNodes.get(this.currentIndex).getDepartureTime(), expressMode);
            AlarmService.startTimer(alarmInfo);
            org.greenrobot.eventbus.EventBus.getDefault().post(this.alarmInfo);

            setArriveAlarm(false, true, true);
            alarmSent = false;
            nextStationFound = false;
            if (passedStations != null) passedStations.clear();
            return;
        }

        if (busy) {
            return;
        }

        // There is nothing to move to at the last node, and a type 21 node waits for the transfer
        // auto-move instead.
        if (this.currentIndex >= this.routeNodes.size() - 1) {
            return;
        }

        if (this.routeNodes.get(this.currentIndex).getType() == 21) {
            return;
        }

        this.currentStationId = this.routeNodes.get(currentIndex + 1).getStationId();
        movePosition(this.currentStationId);
        // This local shadows the field: from here currentIndex is the section number, while
        // this.currentIndex is the node index.
        int currentIndex = getIndex(this.currentIndex);
        int distance = getDistanceFromSectionEnd(this.currentIndex);
        String stationName = null;
        String stateDesc = null;
        String markerDesc = null;

        // Every move restarts the 20-minute not-found timeout, unless the destination alert has
        // already cut it to 30 seconds.
        if (!finalStationAlerted) {
            registerAlarm("ALARM_STATION_NOT_FOUND", 20 * 60);
        }

        stationName = stationPostfix(this.currentStationId);

        // A distance of 0 means the rider is at the section's last node, so the alert says to get
        // off: either at the destination (last section) or for a transfer. At the destination, the
        // not-found timeout drops to 30 seconds and finalStationAlerted stops further scans.
        if (distance == 0) {
            String ttsString = null;
            String notificationTitle = null;
            String notificationBody = null;
            if (currentIndex == routeSections.size() - 1) {
                stateDesc = ResourceUtils.getString(StringResources.arrival_fulltext);
                ttsString = ResourceUtils.getString(StringResources.tts_getoff_station);
                markerDesc = ResourceUtils.getString(StringResources.get_off);
                if (!finalStationAlerted) {
                    registerAlarm("ALARM_STATION_NOT_FOUND", 30);
                    finalStationAlerted = true;
                }
            } else {
                stateDesc = ResourceUtils.getString(StringResources.transfer);
                ttsString = ResourceUtils.getString(StringResources.tts_transfer_station);
                markerDesc = ResourceUtils.getString(StringResources.get_off);
            }
            String ttsMessage = "";
            SectionDoorInfo doorInfo = (SectionDoorInfo) ListUtils.getItem(doorInfos, currentIndex);
            // The texts keep a %s for showNotification to fill with the station name. Only Korean
            // builds a spoken message; other languages pass an empty string to TTS.
            if (AppUtils.getLanguage().equals("ko")) {
                notificationTitle = stateDesc + ", %s" + (doorInfo == null ? "" : (" (" + getDoorDirection(doorInfo.getDoorCode(), false) + ")"));
                notificationBody = stateDesc + ", %s" + (doorInfo == null ? "" : ("\n" + getDoorDirection(doorInfo.getDoorCode(), false)));
                ttsMessage = ttsString + " " + String.format(ResourceUtils.getString(StringResources.tts_getoff_message), this.getStationSpeechNameWithPostfix(this.currentStationId));
            } else {
                notificationTitle = "%s, " + stateDesc + (doorInfo == null ? "" : (" (" + getDoorDirection(doorInfo.getDoorCode(), false) + ")"));
                notificationBody = "%s, " + stateDesc + (doorInfo == null ? "" : ("\n" + getDoorDirection(doorInfo.getDoorCode(), false)));
            }

            TtsUtil.INSTANCE.speak(ttsMessage, false, false);
            showNotification(stationName, notificationTitle, notificationBody, Notification.PRIORITY_MAX, true);
        } else {
            if (currentIndex == this.routeSections.size() - 1) {
                stateDesc = ResourceUtils.getString(StringResources.arrival_fulltext);
            } else {
                stateDesc = ResourceUtils.getString(StringResources.transfer);
            }
            markerDesc = String.format(ResourceUtils.getString(StringResources.marker_previous_station), distance);
            String autoAlarmDayString = "";
            String notificationTitle = null;
            String notificationBody = null;

            SectionDoorInfo doorInfo = (SectionDoorInfo) ListUtils.getItem(doorInfos, currentIndex);
            String doorDesc = "";

            String stationName2 = stationPostfix(lastStationNode.getStationId());
            autoAlarmDayString = DateUtils.getTimeStringFromSecond(context, alarmEndTime, true);

            String ttsMessage = "";
            if (AppUtils.getLanguage().equals("ko")) {
                notificationTitle = stateDesc + " " + String.format(ResourceUtils.getString(StringResources.notification_previous_station), distance) + ", %s" + ((distance > 1) ? (" (" + autoAlarmDayString + " " + String.format(ResourceUtils.getString(StringResources.auto_alarm_description), stationName2) + ")") : ((doorInfo == null ? "" : (" (" + getDoorDirection(doorInfo.getDoorCode(), false))) + ")"));
                notificationBody = stateDesc + " " + String.format(ResourceUtils.getString(StringResources.notification_previous_station), distance) + ", %s" + ((distance > 1) ? ("\n" + autoAlarmDayString + " " + String.format(ResourceUtils.getString(StringResources.auto_alarm_description), stationName2)) : (doorInfo == null ? "" : ("\n" + getDoorDirection(doorInfo.getDoorCode(), false))));
                ttsMessage = stateDesc + " " + String.format(ResourceUtils.getString(StringResources.tts_previous_message), this.getStationSpeechNameWithPostfix(this.currentStationId)) + (doorInfo == null ? "" : String.format(ResourceUtils.getString(StringResources.tts_previous_message2), this.getStationSpeechNameWithPostfix(this.nextStationId), getDoorDirection(doorInfo.getDoorCode(), true)));
                if (doorInfo != null) {
                    if (TextUtils.equals(doorInfo.getDoorCode(), "1")) {
                        doorDesc = "";
                    } else if (TextUtils.equals(doorInfo.getDoorCode(), "2")) {
                        doorDesc = "";
                    }
                }
            } else {
                notificationTitle = "%s, " + stateDesc + " " + String.format(ResourceUtils.getString(StringResources.notification_previous_station), distance) + ((distance > 1) ? (" (" + String.format(ResourceUtils.getString(StringResources.auto_alarm_description), stationName2) + " " + autoAlarmDayString + ")") : ((doorInfo == null ? "" : (" (" + getDoorDirection(doorInfo.getDoorCode(), false))) + ")"));
                notificationBody = "%s, " + stateDesc + " " + String.format(ResourceUtils.getString(StringResources.notification_previous_station), distance) + ((distance > 1) ? ("\n" + String.format(ResourceUtils.getString(StringResources.auto_alarm_description), stationName2) + " " + autoAlarmDayString) : (doorInfo == null ? "" : ("\n" + getDoorDirection(doorInfo.getDoorCode(), false))));
            }
            // One stop before the end, the strong alert (toast, speech, max-priority notification)
            // fires once per section, guarded by alarmSent. The timed alert is cancelled first
            // because this alert replaces it. A repeat returns before the snapshot is posted.
            if (distance == 1) {

                unregisterAlarm("ALARM_TIME_AUTO_CALCURATE");

                if (alarmSent) {
                    return;
                } else {
                    alarmSent = true;
                }

                if (currentIndex == routeSections.size() - 1) {
                    AnalyticsEvents.RouteFinderAlarmNotice_addEvent(currentStationId, routeNodes.get(0).getStationId(), routeNodes.get(routeNodes.size() - 1).getStationId(), "Arrival");
                    Toast.makeText(alarmService, String.format(ResourceUtils.getString(StringResources.alarm_previous_end_station_message), stationName), Toast.LENGTH_SHORT).show();
                } else {
                    AnalyticsEvents.RouteFinderAlarmNotice_addEvent(currentStationId, routeNodes.get(0).getStationId(), routeNodes.get(routeNodes.size() - 1).getStationId(), "Transfer");
                    Toast.makeText(alarmService, String.format(ResourceUtils.getString(StringResources.alarm_previous_transfer_station_message), stationName), Toast.LENGTH_SHORT).show();
                }

                TtsUtil.INSTANCE.speak(ttsMessage, false, false);
                showNotification(stationName, notificationTitle, notificationBody, Notification.PRIORITY_MAX, true);
            } else {
                showNotification(stationName, notificationTitle, notificationBody, Notification.PRIORITY_DEFAULT, true);
            }
        }

        // The departure time is passed as -1 here, while startScan and the transfer branch pass a
        // real departure time.
        this.alarmInfo = new CurrentStationInfo(this.currentStationId, this.nextStationId, this.routeNodes.get(this.currentIndex).getType(), stateDesc, markerDesc, this.stationFlags.get(currentIndex), -1, expressMode);
        AlarmService.stopTimer(false);
        org.greenrobot.eventbus.EventBus.getDefault().post(this.alarmInfo);

        if (this.currentIndex >= this.routeNodes.size() - 1) {
            return;
        }

        // A type 21 node arms the 30-second transfer auto-move, which also sets scanLocked. Other
        // nodes release the lock and, unless two stops remain, arm ALARM_AUTO_MOVE for the
        // scheduled gap. Example: departures 600 and 720 give 120 s. If the next node has no
        // departure (≤ 0), its arrival plus 20 s is used instead.
        if (this.routeNodes.get(this.currentIndex).getType() == 21) {
            registerAlarm("ALARM_AUTO_MOVE_TRANSFER", 30);
        } else {
            unregisterAlarm("ALARM_WIFI_RELEASE_LOCK");

            if (distance == 2) {
                return;
            }

            int departureTime = this.routeNodes.get(this.currentIndex).getDepartureTime();
            int arrivalTime = this.routeNodes.get(this.currentIndex + 1).getDepartureTime();
            if (arrivalTime <= 0) {
                arrivalTime = this.routeNodes.get(this.currentIndex + 1).getArrivalTime() + 20;
            }

            registerAlarm("ALARM_AUTO_MOVE", arrivalTime - departureTime);
        }

    }

    /**
     * Synchronized with the station-update methods. registerAlarm and unregisterAlarm call this
     * for the lock-holding alarm keys.
     */
    public synchronized void changeLockFlag(boolean flag) {
        Logger2.debug("changeLockFlag :" + flag);
        this.scanLocked = flag;
    }

    /**
     * Cancels the periodic ScanTask and removes every pending callback on the shared handler,
     * including ScanTask's delayed restart. With no timer left, a second call only clears the
     * handler.
     */
    public void destroyTimer() {

        if (this.scanTimer != null) {
            this.scanTimer.cancel();
            this.scanTimer = null;
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Advances to stationId after a scan or location match and raises the alerts for the new
     * position. It does nothing while busy, while scanLocked, or at a type 21 node. Otherwise it
     * cancels the departure, auto-move and timed-alert alarms, moves currentIndex, and builds the
     * same texts as autoMoveStation. It then re-arms the timers for the new node and updates the
     * BSSID duplicate lists.
     */
    public synchronized void foundNextStation(String stationId) {
        Logger2.debug("foundNextStation");

        if (busy) {
            return;
        }

        if (this.scanLocked) {
            return;
        }

        if (this.routeNodes.get(this.currentIndex).getType() == 21) {
            return;
        }

        busy = true;
        unregisterAlarm("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE");
        unregisterAlarm("ALARM_AUTO_MOVE");
        unregisterAlarm("ALARM_TIME_AUTO_CALCURATE");

        this.currentStationId = stationId;
        movePosition(stationId);
        // This local shadows the field with the section number; this.currentIndex stays the node
        // index.
        int currentIndex = getIndex(this.currentIndex);
        int distance = getDistanceFromSectionEnd(this.currentIndex);
        String stateDesc = "";
        String markerDesc = "";
        String stationName = null;

        if (!finalStationAlerted) {
            registerAlarm("ALARM_STATION_NOT_FOUND", 20 * 60);
        }

        stationName = stationPostfix(this.currentStationId);

        if (distance == 0) {
            String ttsString = null;
            String notificationTitle = null;
            String notificationBody = null;
            if (currentIndex == routeSections.size() - 1) {
                stateDesc = ResourceUtils.getString(StringResources.arrival_fulltext);
                ttsString = ResourceUtils.getString(StringResources.tts_getoff_station);
                markerDesc = ResourceUtils.getString(StringResources.get_off);
                if (!finalStationAlerted) {
                    registerAlarm("ALARM_STATION_NOT_FOUND", 30);
                    finalStationAlerted = true;
                }
            } else {
                stateDesc = ResourceUtils.getString(StringResources.transfer);
                ttsString = ResourceUtils.getString(StringResources.tts_transfer_station);
                markerDesc = ResourceUtils.getString(StringResources.get_off);
            }
            String ttsMessage = "";
            SectionDoorInfo doorInfo = (SectionDoorInfo) ListUtils.getItem(doorInfos, currentIndex);
            if (AppUtils.getLanguage().equals("ko")) {
                notificationTitle = stateDesc + ", %s" + (doorInfo == null ? "" : (" (" + getDoorDirection(doorInfo.getDoorCode(), false) + ")"));
                notificationBody = stateDesc + ", %s" + (doorInfo == null ? "" : ("\n" + getDoorDirection(doorInfo.getDoorCode(), false)));
                ttsMessage = ttsString + " " + String.format(ResourceUtils.getString(StringResources.tts_getoff_message), this.getStationSpeechNameWithPostfix(this.currentStationId));
            } else {
                notificationTitle = "%s, " + stateDesc + (doorInfo == null ? "" : (" (" + getDoorDirection(doorInfo.getDoorCode(), false) + ")"));
                notificationBody = "%s, " + stateDesc + (doorInfo == null ? "" : ("\n" + getDoorDirection(doorInfo.getDoorCode(), false)));
            }

            TtsUtil.INSTANCE.speak(ttsMessage, false, false);
            showNotification(stationName, notificationTitle, notificationBody, Notification.PRIORITY_MAX, true);
        } else {
            String notificationTitle = null;
            String notificationBody = null;
            String autoAlarmDayString = "";
            String stationName2 = "";

            // At a type 11 node, the state and marker texts stay empty.
            if (this.routeNodes.get(this.currentIndex).getType() != 11) {
                if (currentIndex == routeSections.size() - 1) {
                    stateDesc = ResourceUtils.getString(StringResources.arrival_fulltext);
                } else {
                    stateDesc = ResourceUtils.getString(StringResources.transfer);
                }
                markerDesc = String.format(ResourceUtils.getString(StringResources.marker_previous_station), distance);
            }

            // The timed alert is recomputed from the schedule only when the one-stop alert has not
            // yet fired, more than one stop remains in the section, and at least two nodes follow
            // this one on the route.
            if (!alarmSent) {
                if (this.currentIndex < this.routeNodes.size() - 2 && distance > 1) {
                    setArriveAlarm(false, false, false);
                }
            }

            SectionDoorInfo doorInfo = (SectionDoorInfo) ListUtils.getItem(doorInfos, currentIndex);
            String doorDesc = "";

            autoAlarmDayString = DateUtils.getTimeStringFromSecond(context, alarmEndTime, true);
            stationName2 = stationPostfix(lastStationNode.getStationId());

            String ttsMessage = "";
            if (AppUtils.getLanguage().equals("ko")) {
                notificationTitle = stateDesc + " " + String.format(ResourceUtils.getString(StringResources.notification_previous_station), distance) + ", %s" + ((distance > 1) ? (" (" + autoAlarmDayString + " " + String.format(ResourceUtils.getString(StringResources.auto_alarm_description), stationName2) + ")") : ((doorInfo == null ? "" : (" (" + getDoorDirection(doorInfo.getDoorCode(), false))) + ")"));
                notificationBody = stateDesc + " " + String.format(ResourceUtils.getString(StringResources.notification_previous_station), distance) + ", %s" + ((distance > 1) ? ("\n" + autoAlarmDayString + " " + String.format(ResourceUtils.getString(StringResources.auto_alarm_description), stationName2)) : (doorInfo == null ? "" : ("\n" + getDoorDirection(doorInfo.getDoorCode(), false))));
                ttsMessage = stateDesc + " " + String.format(ResourceUtils.getString(StringResources.tts_previous_message), this.getStationSpeechNameWithPostfix(this.currentStationId)) + (doorInfo == null ? "" : String.format(ResourceUtils.getString(StringResources.tts_previous_message2), this.getStationSpeechNameWithPostfix(this.nextStationId), getDoorDirection(doorInfo.getDoorCode(), true)));
                if (doorInfo != null) {
                    if (TextUtils.equals(doorInfo.getDoorCode(), "1")) {
                        doorDesc = "";
                    } else if (TextUtils.equals(doorInfo.getDoorCode(), "2")) {
                        doorDesc = "";
                    }
                }
            } else {
                notificationTitle = "%s, " + stateDesc + " " + String.format(ResourceUtils.getString(StringResources.notification_previous_station), distance) + ((distance > 1) ? (" (" + String.format(ResourceUtils.getString(StringResources.auto_alarm_description), stationName2) + " " + autoAlarmDayString + ")") : ((doorInfo == null ? "" : (" (" + getDoorDirection(doorInfo.getDoorCode(), false))) + ")"));
                notificationBody = "%s, " + stateDesc + " " + String.format(ResourceUtils.getString(StringResources.notification_previous_station), distance) + ((distance > 1) ? ("\n" + String.format(ResourceUtils.getString(StringResources.auto_alarm_description), stationName2) + " " + autoAlarmDayString) : (doorInfo == null ? "" : ("\n" + getDoorDirection(doorInfo.getDoorCode(), false))));
            }
            if (distance == 1) {
                unregisterAlarm("ALARM_TIME_AUTO_CALCURATE");
                // A repeat one-stop match has to clear busy itself, because this return skips the
                // reset at the end.
                if (alarmSent) {
                    busy = false;
                    return;
                } else {
                    alarmSent = true;
                }
                if (currentIndex == routeSections.size() - 1) {
                    AnalyticsEvents.RouteFinderAlarmNotice_addEvent(currentStationId, routeNodes.get(0).getStationId(), routeNodes.get(routeNodes.size() - 1).getStationId(), "Arrival");
                    Toast.makeText(alarmService, String.format(ResourceUtils.getString(StringResources.alarm_previous_end_station_message), stationName), Toast.LENGTH_SHORT).show();
                } else {
                    AnalyticsEvents.RouteFinderAlarmNotice_addEvent(currentStationId, routeNodes.get(0).getStationId(), routeNodes.get(routeNodes.size() - 1).getStationId(), "Transfer");

                    Toast.makeText(alarmService, String.format(ResourceUtils.getString(StringResources.alarm_previous_transfer_station_message), stationName), Toast.LENGTH_SHORT).show();
                }

                TtsUtil.INSTANCE.speak(ttsMessage, false, false);
                showNotification(stationName, notificationTitle, notificationBody, Notification.PRIORITY_MAX, true);
            } else {
                showNotification(stationName, notificationTitle, notificationBody, Notification.PRIORITY_DEFAULT, true);
            }
        }

        // For regular nodes (not type 10, 11 or 20, and not the last), the lock-release alarm is
        // set 10 s before the next scheduled arrival. The auto-move gets a 30-second margin unless
        // two stops remain. Example: departure 600 and next departure 720 give an auto-move in 150
        // s.
        if (this.routeNodes.get(this.currentIndex).getType() != 10 &&
                this.routeNodes.get(this.currentIndex).getType() != 11 &&
                this.routeNodes.get(this.currentIndex).getType() != 20 &&
                this.currentIndex < this.routeNodes.size() - 1) {
            if (this.routeNodes.get(this.currentIndex).getType() == 21) {
                registerAlarm("ALARM_AUTO_MOVE_TRANSFER", 30);
            } else {
                int departureTime = this.routeNodes.get(this.currentIndex).getDepartureTime();
                int arrvialTime = this.routeNodes.get(this.currentIndex + 1).getArrivalTime();
                int remaining = arrvialTime - departureTime;

                registerAlarm("ALARM_WIFI_RELEASE_LOCK", remaining - 10);

                if (distance != 2) {
                    departureTime = this.routeNodes.get(this.currentIndex).getDepartureTime();
                    arrvialTime = this.routeNodes.get(this.currentIndex + 1).getDepartureTime();
                    if (arrvialTime <= 0) {
                        arrvialTime = this.routeNodes.get(this.currentIndex + 1).getArrivalTime() + 20;
                    }
                    registerAlarm("ALARM_AUTO_MOVE", arrvialTime - departureTime + 30);
                }

                // APs remembered at the previous station that are still visible move to
                // duplicateBssids. Ones already duplicated that show up again go to reportedBssids
                // once, for stopScan's report.
                for (int i = 0; i < scanResults.size(); i++) {
                    String bssid = ((ScanResult) scanResults.get(i)).BSSID;
                    if (duplicateBssids.contains(bssid)) {
                        if (!reportedBssids.contains(bssid)) {
                            Logger2.debug("duplicate AP2:" + bssid);
                            reportedBssids.add(bssid);
                        }
                    } else if (this.filteredBssids.contains(bssid)) {
                        Logger2.debug("duplicate AP:" + bssid);
                        duplicateBssids.add(bssid);
                    }
                }
            }
        } else if (this.routeNodes.get(this.currentIndex).getType() != 11) {
            for (int i = 0; i < scanResults.size(); i++) {
                String bssid = ((ScanResult) scanResults.get(i)).BSSID;
                if (duplicateBssids.contains(bssid)) {
                    if (!reportedBssids.contains(bssid)) {
                        Logger2.debug("duplicate AP2:" + bssid);
                        reportedBssids.add(bssid);
                    }
                } else if (this.filteredBssids.contains(bssid)) {
                    Logger2.debug("duplicate AP:" + bssid);
                    duplicateBssids.add(bssid);
                }
            }
        }

        // The filter list belongs to one station, so it is emptied for foundSameStation to refill
        // at the new one.
        this.filteredBssids.clear();

        this.alarmInfo = new CurrentStationInfo(this.currentStationId, this.nextStationId, this.routeNodes.get(this.currentIndex).getType(), stateDesc, markerDesc, this.stationFlags.get(currentIndex), -1, expressMode);
        AlarmService.stopTimer(false);
        // The snapshot is posted 500 ms later through a new Handler on the calling thread's
        // looper, not through the shared handler.
        new Handler().postDelayed(() -> {
            postAlarmInfo();
        }, 500);

        busy = false;
    }

    /**
     * Handles a match that places the rider still at the current station. Under the same busy and
     * lock guards, it restarts the 20-minute not-found timeout. At a type 10 or 11 start node it
     * re-arms the timed alert. Elsewhere it may arm an auto-move and record visible matching-SSID
     * BSSIDs into filteredBssids.
     */
    public synchronized void foundSameStation() {
        Logger2.debug("foundSameStation");

        if (busy) {
            return;
        }

        if (this.scanLocked) {
            return;
        }

        busy = true;

        unregisterAlarm("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE");

        if (!finalStationAlerted) {
            registerAlarm("ALARM_STATION_NOT_FOUND", 20 * 60);
        }

        if (this.routeNodes.get(this.currentIndex).getType() == 11 ||
                this.routeNodes.get(this.currentIndex).getType() == 10) {
            setArriveAlarm(false, false, false);
        } else {
            // An auto-move is set only with more than two stops to the section end, using the same
            // gap as foundNextStation plus 30 s.
            if (getDistanceFromSectionEnd(this.currentIndex) > 2) {
                int departureTime = this.routeNodes.get(this.currentIndex).getDepartureTime();
                int arrivalTime = this.routeNodes.get(this.currentIndex + 1).getDepartureTime();
                if (arrivalTime <= 0) {
                    arrivalTime = this.routeNodes.get(this.currentIndex + 1).getArrivalTime() + 20;
                }
                registerAlarm("ALARM_AUTO_MOVE", arrivalTime - departureTime + 30);
            }

            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult result = (ScanResult) scanResults.get(i);
                if (hasScanSet(result.SSID) && !filteredBssids.contains(result.BSSID)) {
                    Logger2.debug("add scan filter AP:" + result.BSSID);
                    filteredBssids.add(result.BSSID);
                }
            }
        }
        busy = false;
    }

    // Splits the route into sections; a node of type 11 starts a new section
    public void generateRouteSections() {
        if (this.routeNodes == null || this.routeNodes.size() == 0) {
            return;
        }
        this.routeSections = new ArrayList<>();

        ArrayList<RouteNode> section = new ArrayList<RouteNode>();
        section.add(this.routeNodes.get(0));
        // Example: types [10,0,0,11,0] give sections [n0,n1,n2] and [n3,n4]. Node 0 always opens
        // the first section, whatever its type.
        for (int i = 1; i < this.routeNodes.size(); i++) {
            if (this.routeNodes.get(i).getType() == 11) {
                this.routeSections.add(section);
                section = new ArrayList<RouteNode>();
            }
            section.add(this.routeNodes.get(i));
        }
        this.routeSections.add(section);
    }

    public CurrentStationInfo getCachedAlarmInfo() {
        return alarmInfo;
    }

    /**
     * Counts the nodes after currentIndex in its section by adding section sizes until the running
     * total passes the index. Example with sizes [3,2]: index 2 gives 3-2-1 = 0, the section end,
     * and index 3 gives 5-3-1 = 1. An index past the route gives 0.
     */
    public int getDistanceFromSectionEnd(int currentIndex) {

        int firstSize = this.routeSections.get(0).size();
        if (currentIndex < firstSize) {
            return firstSize - currentIndex - 1;
        }

        for (int i = 1; i < this.routeSections.size(); i++) {
            firstSize += this.routeSections.get(i).size();
            int distance = firstSize - currentIndex;
            if (distance > 0) {
                return distance - 1;
            }
        }
        return 0;
    }

    /**
     * Maps door code 1, 2 or 3 to left, right or both, using the spoken form when tts is true; any
     * other number gives an empty string. A non-numeric code makes Integer.parseInt throw
     * NumberFormatException.
     */
    public String getDoorDirection(String doorCode, boolean tts) {

        switch (Integer.parseInt(doorCode)) {
            case 1:
                return ResourceUtils.getString(tts ? StringResources.left : StringResources.getoff_door_left);
            case 2:
                return ResourceUtils.getString(tts ? StringResources.right : StringResources.getoff_door_right);
            case 3:
                return ResourceUtils.getString(tts ? StringResources.both : StringResources.getoff_door_both);
            default:
                return "";
        }
    }

    /**
     * Returns the route-wide index of the last node in the given section. Example: sizes [3,2]
     * give 2 for section 0 and 4 for section 1.
     */
    public int getEndPosition(int index) {
        int result = 0;
        for (int i = 0; i <= index; i++) {
            result += this.routeSections.get(i).size();
        }
        result--;
        return result;
    }

    /**
     * Returns the section number holding the node at position by accumulating section sizes.
     * Example with sizes [3,2]: positions 0–2 give 0 and 3–4 give 1. A position past the end gives
     * routeSections.size().
     */
    public int getIndex(int position) {
        int firstSize = this.routeSections.get(0).size();
        if (position < firstSize) {
            return 0;
        }

        for (int i = 1; i < this.routeSections.size(); i++) {
            if (position >= firstSize + this.routeSections.get(i).size()) {
                firstSize += this.routeSections.get(i).size();
            } else {
                return i;
            }
        }
        return this.routeSections.size();
    }

    /**
     * Uses the same walk as getIndex but returns the node at its offset within the section.
     * Example with sizes [3,2]: position 4 is section 1, offset 1.
     */
    public RouteNode getRouteNode(int position) {
        int firstSize = this.routeSections.get(0).size();
        if (position < firstSize) {
            return (RouteNode) this.routeSections.get(0).get(position);
        }

        for (int i = 1; i < this.routeSections.size(); i++) {
            if (position >= firstSize + this.routeSections.get(i).size()) {
                firstSize += this.routeSections.get(i).size();
                continue;
            } else {
                return (RouteNode) this.routeSections.get(i).get(position - firstSize);
            }
        }
        return (RouteNode) this.routeSections.get(this.routeSections.size() - 1).get(position);
    }

    /**
     * Returns the spoken form from TTSDictionary with the station suffix resource added when
     * missing; an unknown or empty name gives an empty string.
     */
    public String getStationSpeechNameWithPostfix(String stationId) {
        String stationName = SubwayManager.getInstance().getSubwayInterface().getStationName(stationId);
        if (TextUtils.isEmpty(stationName)) {
            return "";
        }

        String speechName = TTSDictionary.getSpeechString(stationName);
        String stationPostfix = ResourceUtils.getString(StringResources.station);
        if (!speechName.endsWith(stationPostfix)) {
            return speechName + stationPostfix;
        }
        return speechName;
    }

    /**
     * Returns the index of stationId, searching only from currentIndex onward, so earlier
     * occurrences are ignored. routeNodes.size() means it was not found at or ahead. Example: at
     * index 4, with the id at 2 and at 7, the result is 7.
     */
    public int getStationWeight(String stationId) {
        for (int i = this.currentIndex; i < routeNodes.size(); i++) {
            if (routeNodes.get(i).getStationId().equals(stationId)) {
                return i;
            }
        }
        return routeNodes.size();
    }

    /**
     * Unlike getStationWeight, this searches the whole route, including stations already passed.
     */
    public boolean hasStation(String stationId) {
        for (int i = 0; i < routeNodes.size(); i++) {
            if (routeNodes.get(i).getStationId().equals(stationId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces any running timer with a new one that runs a fresh ScanTask at once. It then
     * repeats every 30 s on Android P and later, or every 10 s before that. Android 9 limits
     * foreground apps to four scans in two minutes, and a 30 s period stays within that.
     */
    public void initScanTimer() {
        ScanTask task = new ScanTask(this);

        destroyTimer();
        this.scanTimer = new Timer();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            this.scanTimer.schedule(task, 0, 30000);
        } else {
            this.scanTimer.schedule(task, 0, 10000);
        }
    }

    /**
     * Jumps to the first node after currentIndex whose id is stationId and updates nextStationId,
     * which is empty at the last node. Example: at index 2 with the id at 5, it moves to 5 and
     * skips 3 and 4. An id not found ahead changes nothing.
     */
    public void movePosition(String stationId) {

        for (int i = this.currentIndex + 1; i < this.routeNodes.size(); i++) {
            if (this.routeNodes.get(i).getStationId().equals(stationId)) {
                this.currentIndex = i;
                this.nextStationId = (this.currentIndex < this.routeNodes.size() - 1) ? this.routeNodes.get(this.currentIndex + 1).getStationId() : "";
                return;
            }
        }
    }

    /**
     * Acts only when the rider was locked at a type 10 or 11 start node (startState LOCK). It then
     * switches to AWAY and posts a snapshot with type value 101 and the stop count to the section
     * end, leaving currentIndex unchanged. In every other case a missed match is ignored.
     */
    public synchronized void notFoundStation() {

        if (this.startState != StartState.START_STATION_LOCK ||
                (this.routeNodes.get(this.currentIndex).getType() != 10
                && this.routeNodes.get(this.currentIndex).getType() != 11)) {
            return;
        }

        this.startState = StartState.START_STATION_AWAY;

        int currentIndex = getIndex(this.currentIndex);
        int distance = getDistanceFromSectionEnd(this.currentIndex);
        String stateDesc = ResourceUtils.getString(currentIndex == routeSections.size() - 1 ? StringResources.arrival_fulltext : StringResources.transfer);
        String markerDesc = String.format(ResourceUtils.getString(StringResources.marker_previous_station), distance);

        this.alarmInfo = new CurrentStationInfo(this.currentStationId, this.nextStationId, 101, stateDesc, markerDesc, this.stationFlags.get(currentIndex), -1, expressMode);
        AlarmService.stopTimer(false);
        new Handler().postDelayed(() -> {
            postAlarmInfoDelayed();
        }, 500);
    }

    /**
     * Handles one scan-results broadcast; it is ignored while busy and, on Android Q and later,
     * when flagged as partial. Otherwise the receiver unregisters itself, because ScanTask
     * registers it again each cycle. It then collects matching-SSID APs as "BSSID|SSID|level,"
     * with level scaled to 0–100. Finally it adds the tracking key and next station id,
     * AES-encodes the text with the key resource, and uploads it.
     */
    @Override
    public void onReceive(Context c, Intent intent) {
        if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            if (busy) {
                return;
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                if (intent.getBooleanExtra(partialScanExtra, false)) {
                    Logger2.debug("TransitApp", "parital scanned!!");
                    return;
                }
            }

            // The broadcast's context is kept for the later alarm and receiver calls.
            context = c;
            c.unregisterReceiver(this);

            scanResultBuffer = "";

            scanResultBuffer += scanResultText;

            try {
                // getScanResults can throw SecurityException without location permission; the
                // cycle then ends with the receiver already unregistered.
                scanResults = wifiManager.getScanResults();
            } catch (SecurityException e) {
                e.printStackTrace();
                return;
            }

            if (scanResults == null) {
                return;
            }

            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult scanResult = (ScanResult) scanResults.get(i);
                if (hasScanSet(scanResult.SSID)) {
                    if (!scanResult.BSSID.equals("00:00:00:00:00:00")) {
                        scanResultBuffer += scanResult.BSSID + "|" + scanResult.SSID + "|" + WifiManager.calculateSignalLevel(scanResult.level, 101) + ",";
                    }
                }
            }

            // With nothing to send and scans not locked, a location lookup is tried instead.
            if (scanResultBuffer.isEmpty() && !scanLocked) {
                tryFindGPS();
                return;
            }

            if (scanResultBuffer.lastIndexOf(",") < 0) {
                return;
            }

            // Example: "aa|X|70,bb|Y|55," loses its last comma and becomes "aa|X|70,bb|Y|55@-" +
            // trackingKey + "$" + the next node's station id. The "$" part is left out at the last
            // node.
            scanResultBuffer = scanResultBuffer.substring(0, scanResultBuffer.lastIndexOf(",")) + "@-" + trackingKey + ((this.currentIndex < this.routeNodes.size() - 1) ? "$" + this.routeNodes.get(this.currentIndex + 1).getStationId() : "");

            Logger2.debug(scanResultBuffer.length() + "," + scanResultBuffer);

            try {
                scanResultBuffer = CryptoUtil.AES_Encode(scanResultBuffer, ResourceUtils.getString(StringResources.key));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger2.debug("data usage:" + scanResultBuffer.length() + "," + scanResultBuffer);
            dataUsageBytes += scanResultBuffer.length();

            // Replies are handled on the main thread: a list goes to onScanResults, and an error
            // goes to onScanError.
            KakaoApi.trackingStation(scanResultBuffer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> this.onScanResults((List) response), error -> this.onScanError((Throwable) error));

        }
    }

    /**
     * Schedules alarmKey to reach AlarmReceiver after second seconds through setAlarmClock. Each
     * known key has its own request code 0–5, and FLAG_CANCEL_CURRENT replaces an earlier alarm
     * with the same key. The two lock-holding keys set scanLocked, and the transfer auto-move also
     * cancels the plain auto-move. An unknown key uses request code -1. Example:
     * ("ALARM_AUTO_MOVE", 150) fires 150 000 ms from now.
     */
    public void registerAlarm(String alarmKey, int second) {
        int typeValue = -1;
        Logger2.debug("register alarmType:" + alarmKey + "," + second);
        if (alarmKey.equals("ALARM_WIFI_RELEASE_LOCK")) {
            changeLockFlag(true);
            typeValue = 0;
        } else if (alarmKey.equals("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE")) {
            unregisterAlarm(alarmKey);
            typeValue = 1;
        } else if (alarmKey.equals("ALARM_STATION_NOT_FOUND")) {
            unregisterAlarm(alarmKey);
            typeValue = 2;
        } else if (alarmKey.equals("ALARM_AUTO_MOVE")) {
            unregisterAlarm(alarmKey);
            typeValue = 3;
        } else if (alarmKey.equals("ALARM_AUTO_MOVE_TRANSFER")) {
            unregisterAlarm("ALARM_AUTO_MOVE");
            unregisterAlarm(alarmKey);
            changeLockFlag(true);
            typeValue = 4;
        } else if (alarmKey.equals("ALARM_TIME_AUTO_CALCURATE")) {
            unregisterAlarm(alarmKey);
            typeValue = 5;
        }
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i2 = new Intent(context.getApplicationContext(), AlarmReceiver.class);
        i2.setAction(alarmKey);
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), typeValue, i2, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.SECOND, second);
        mgr.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + (second * 1000), pi), pi);
    }

    /**
     * Before the destination alert, this only stops the scan timer. After it, it shows the arrival
     * notification, logs the finished trip with its route mode, clears the cached AP lists and
     * stops AlarmService.
     */
    public void requestStopScan() {
        if (!finalStationAlerted) {
            Logger2.debug("scanstop");
            destroyTimer();
            return;
        }

        String stationName = null;
        stationName = stationPostfix(this.currentStationId);
        String message = ResourceUtils.getString(StringResources.alarm_arrive);
        showNotification(stationName, message, message, Notification.PRIORITY_DEFAULT, false);

        AnalyticsEvents.RouteFinderAlarmComplete_addEvent(routeNodes.get(0).getStationId(), routeNodes.get(routeNodes.size() - 1).getStationId(), transferMode == 0 ? "Fast.Time" : "Minimum.Transfer");

        cachedScanList = null;
        Intent serviceIntent = new Intent(context, AlarmService.class);
        context.stopService(serviceIntent);
    }

    /**
     * Fires the timed alert armed by setArriveAlarm by jumping currentIndex to pendingIndex. It is
     * skipped while busy, after a one-stop alert (alarmSent), or with no pending target. With
     * preArrivalAlert it gives the one-stop-before alert and arms an auto-move for the scheduled
     * gap plus 40 s. Otherwise it gives the get-off alert, and at the destination it also shortens
     * the not-found timeout and sets finalStationAlerted.
     */
    public synchronized void ringAlarm() {
        String notificationTitle = null;
        String notificationBody = null;
        String stateDesc = null;
        String ttsString = null;

        Logger2.debug("ringAlarm");

        if (busy || alarmSent) {
            return;
        }

        if (this.pendingStationId == null || this.pendingStationId.isEmpty()) {
            return;
        }
        busy = true;
        alarmSent = true;

        this.currentStationId = this.pendingStationId;
        this.currentIndex = this.pendingIndex;
        this.nextStationId = (this.currentIndex < this.routeNodes.size() - 1) ? this.routeNodes.get(this.currentIndex + 1).getStationId() : "";

        String stationName = stationPostfix(this.currentStationId);
        // Fixed at 1, because the pre-arrival target is the node one stop before the section end.
        int distance = 1;
        // Here the section is looked up by station id; an id in no section gives section 0.
        int currentIndex = getIndex(this.currentStationId);
        stateDesc = ResourceUtils.getString(currentIndex == routeSections.size() - 1 ? StringResources.arrival_fulltext : StringResources.transfer);
        ttsString = ResourceUtils.getString(currentIndex == routeSections.size() - 1 ? StringResources.tts_getoff_station : StringResources.tts_transfer_station);

        if (this.preArrivalAlert) {
            this.alarmInfo = new CurrentStationInfo(this.currentStationId, this.nextStationId, this.routeNodes.get(this.currentIndex).getType(), stateDesc, String.format(ResourceUtils.getString(StringResources.marker_previous_station), distance), this.stationFlags.get(currentIndex), -1, expressMode);
            AlarmService.stopTimer(false);
            org.greenrobot.eventbus.EventBus.getDefault().post(this.alarmInfo);

            String ttsMessage = "";

            SectionDoorInfo doorInfo = (SectionDoorInfo) ListUtils.getItem(doorInfos, currentIndex);
            String doorDesc = "";
            if (AppUtils.getLanguage().equals("ko")) {
                notificationTitle = stateDesc + " " + String.format(ResourceUtils.getString(StringResources.notification_previous_station), distance) + ", %s" + (doorInfo == null ? "" : (" (" + getDoorDirection(doorInfo.getDoorCode(), false) + ")"));
                notificationBody = stateDesc + " " + String.format(ResourceUtils.getString(StringResources.notification_previous_station), distance) + ", %s" + (doorInfo == null ? "" : ("\n" + getDoorDirection(doorInfo.getDoorCode(), false)));
                ttsMessage = stateDesc + " " + String.format(ResourceUtils.getString(StringResources.tts_previous_message), this.getStationSpeechNameWithPostfix(this.currentStationId)) + (doorInfo == null ? "" : String.format(ResourceUtils.getString(StringResources.tts_previous_message2), this.getStationSpeechNameWithPostfix(this.nextStationId), getDoorDirection(doorInfo.getDoorCode(), true)));
                if (doorInfo != null) {
                    if (TextUtils.equals(doorInfo.getDoorCode(), "1")) {
                        doorDesc = "";
                    } else if (TextUtils.equals(doorInfo.getDoorCode(), "2")) {
                        doorDesc = "";
                    }
                }
            } else {
                notificationTitle = "%s, " + stateDesc + " " + String.format(ResourceUtils.getString(StringResources.notification_previous_station), distance) + (doorInfo == null ? "" : (" (" + getDoorDirection(doorInfo.getDoorCode(), false) + ")"));
                notificationBody = "%s, " + stateDesc + " " + String.format(ResourceUtils.getString(StringResources.notification_previous_station), distance) + (doorInfo == null ? "" : ("\n" + getDoorDirection(doorInfo.getDoorCode(), false)));
            }

            if (currentIndex == routeSections.size() - 1) {
                AnalyticsEvents.RouteFinderAlarmNotice_addEvent(currentStationId, routeNodes.get(0).getStationId(), routeNodes.get(routeNodes.size() - 1).getStationId(), "Arrival");
                Toast.makeText(alarmService, String.format(ResourceUtils.getString(StringResources.alarm_previous_end_station_message), stationName), Toast.LENGTH_SHORT).show();
            } else {
                AnalyticsEvents.RouteFinderAlarmNotice_addEvent(currentStationId, routeNodes.get(0).getStationId(), routeNodes.get(routeNodes.size() - 1).getStationId(), "Transfer");
                Toast.makeText(alarmService, String.format(ResourceUtils.getString(StringResources.alarm_previous_transfer_station_message), stationName), Toast.LENGTH_SHORT).show();
            }
            TtsUtil.INSTANCE.speak(ttsMessage, false, false);
            showNotification(stationName, notificationTitle, notificationBody, Notification.PRIORITY_MAX, true);

            int departureTime = this.routeNodes.get(this.currentIndex).getDepartureTime();
            int arrivalTime = this.routeNodes.get(this.currentIndex + 1).getArrivalTime();
            registerAlarm("ALARM_AUTO_MOVE", arrivalTime - departureTime + 40);
        } else {
            String markerDesc = null;
            if (currentIndex == routeSections.size() - 1) {
                markerDesc = ResourceUtils.getString(StringResources.get_off);
                if (!finalStationAlerted) {
                    registerAlarm("ALARM_STATION_NOT_FOUND", 30);
                    finalStationAlerted = true;
                }
            } else {
                markerDesc = ResourceUtils.getString(StringResources.get_off);
            }
            this.alarmInfo = new CurrentStationInfo(this.currentStationId, this.nextStationId, this.routeNodes.get(this.currentIndex).getType(), stateDesc, markerDesc, this.stationFlags.get(currentIndex), -1, expressMode);
            AlarmService.stopTimer(false);
            org.greenrobot.eventbus.EventBus.getDefault().post(this.alarmInfo);

            // A type 21 node also arms the 30-second transfer auto-move, which sets scanLocked.
            if (this.routeNodes.get(this.currentIndex).getType() == 21) {
                registerAlarm("ALARM_AUTO_MOVE_TRANSFER", 30);
            }

            SectionDoorInfo doorInfo = (SectionDoorInfo) ListUtils.getItem(doorInfos, currentIndex);
            String doorDesc = "";
            if (AppUtils.getLanguage().equals("ko")) {
                if (doorInfo != null) {
                    doorDesc = " \n" + getDoorDirection(doorInfo.getDoorCode(), false);
                }
            } else {
                if (doorInfo != null) {
                    doorDesc = " \n" + getDoorDirection(doorInfo.getDoorCode(), false);
                }
            }
            String ttsMessage = "";
            if (AppUtils.getLanguage().equals("ko")) {
                notificationTitle = stateDesc + ", %s" + (doorInfo == null ? "" : (" (" + getDoorDirection(doorInfo.getDoorCode(), false) + ")"));
                notificationBody = stateDesc + ", %s" + doorDesc;
                ttsMessage = ttsString + " " + String.format(ResourceUtils.getString(StringResources.tts_getoff_message), this.getStationSpeechNameWithPostfix(this.currentStationId));
            } else {
                notificationTitle = "%s, " + stateDesc + (doorInfo == null ? "" : (" (" + getDoorDirection(doorInfo.getDoorCode(), false) + ")"));
                notificationBody = "%s, " + stateDesc + doorDesc;
            }

            TtsUtil.INSTANCE.speak(ttsMessage, false, false);
            showNotification(stationName, notificationTitle, notificationBody, Notification.PRIORITY_MAX, true);
        }

        busy = false;
    }

    /**
     * Arms ALARM_TIME_AUTO_CALCURATE for the section's last node, or for the node before it when
     * preArrivalAlert is set. A preArrival call recomputes that flag: true when the section has
     * more than two nodes and its second-to-last node departs in the future. The start is now if
     * autoMove is set or a start node has not departed yet, and otherwise the node's scheduled
     * departure. The end is the target's departure + 30 s, or the last node's arrival + 50 s.
     * Example: arrival 1300 and start 1000 give 350 s.
     */
    public void setArriveAlarm(boolean init, boolean preArrival, boolean autoMove) {
        // Cleared first, so when the duration below is zero or less, ringAlarm finds no target and
        // does nothing.
        this.pendingStationId = "";
        int currentSection = getIndex(this.currentIndex);

        if (preArrival) {
            this.preArrivalAlert = this.routeSections.get(currentSection).size() > 2 && (this.routeSections.get(currentSection).get(this.routeSections.get(currentSection).size() - 2).getDepartureTime() > DateUtils.getCurrentTimeSecond(true));
        }

        RouteNode currentNode = this.getRouteNode(this.currentIndex);
        RouteNode lastNode = preArrivalAlert ? this.routeSections.get(currentSection).get(this.routeSections.get(currentSection).size() - 2) : this.routeSections.get(currentSection).get(this.routeSections.get(currentSection).size() - 1);
        this.lastStationNode = lastNode;

        boolean isDeparture = false;

        int type = currentNode.getType();
        if ((10 == type) || (11 == type)) {
            if (currentNode.getDepartureTime() > DateUtils.getCurrentTimeSecond(true)) {
                isDeparture = true;
            }
        }
        Logger2.debug("pastDepartureTime:" + isDeparture);
        Logger2.debug("checkPreStation:" + preArrival);
        Logger2.debug("isTimeSchedule:" + autoMove);
        int currentTime = autoMove || isDeparture ? DateUtils.getCurrentTimeSecond(true) : currentNode.getDepartureTime();
        int duration = ((preArrivalAlert ? lastNode.getDepartureTime() + 30 : lastNode.getArrivalTime() + 50) - currentTime);
        if (duration <= 0) {
            return;
        }
        this.pendingStationId = lastNode.getStationId();
        // Example: with sizes [3,2] in section 1, the end is 4 and the pre-arrival target is 3.
        this.pendingIndex = preArrivalAlert ? getEndPosition(currentSection) - 1 : getEndPosition(currentSection);
        this.remainingSeconds = duration;
        this.alarmEndTime = DateUtils.getCurrentTimeSecond(true) + remainingSeconds;
        registerAlarm("ALARM_TIME_AUTO_CALCURATE", remainingSeconds);

        // Start nodes also show the alert time: the last node's scheduled arrival on the initial
        // call, and the computed end time otherwise.
        if ((10 == type) || (11 == type)) {
            String autoAlarmDayString = "";
            if (init) {
                autoAlarmDayString = DateUtils.getTimeStringFromSecond(context, lastNode.getArrivalTime(), true);
            } else {
                autoAlarmDayString = DateUtils.getTimeStringFromSecond(context, this.alarmEndTime, true);
            }

            String notificationTitle = AppUtils.getLanguage().equals("ko") ? autoAlarmDayString + " " + ResourceUtils.getString(StringResources.auto_alarm_description) : ResourceUtils.getString(StringResources.auto_alarm_description) + " " + autoAlarmDayString;
            String stationName2 = stationPostfix(lastStationNode.getStationId());
            showNotification(stationName2, notificationTitle, notificationTitle, init ? Notification.PRIORITY_HIGH : Notification.PRIORITY_DEFAULT, true);
        }
    }

    /**
     * Fills the %s in both formats with stationName and shows the result under a heading made from
     * the route's first and last station names. A null or empty name shows nothing. The
     * notification flag picks the AlarmNotifier overload; the false one also passes context.
     */
    public void showNotification(String stationName, String titleFormat, String bodyFormat, int priority, boolean notification) {
        if ((stationName == null) || (stationName.isEmpty())) {
            return;
        }

        String notificationTitle = String.format(titleFormat, stationName);
        String notificationBody = String.format(bodyFormat, stationName);

        if (notification) {
            AlarmNotifier.INSTANCE.showNotification(alarmService, routeNodes.get(0).getStationName() + " - " + routeNodes.get(routeNodes.size() - 1).getStationName(), notificationTitle, notificationBody, priority, routeNodes.get(0).getStationId());
        } else {
            AlarmNotifier.INSTANCE.showNotification(alarmService, context, routeNodes.get(0).getStationName() + " - " + routeNodes.get(routeNodes.size() - 1).getStationName(), notificationTitle, notificationBody, priority, routeNodes.get(0).getStationId());
        }
    }

    /**
     * Starts a trip: it resets the per-trip lists and counters, makes the tracking key, builds
     * sections, starts the scan timer and arms the timed alert. routeNodes needs at least two
     * nodes, because index 1 is read. generateRouteSections has to run before setArriveAlarm,
     * which reads routeSections.
     */
    public void startScan(ArrayList<RouteNode> routeNodes, int transferMode, ArrayList<Boolean> stationFlags, ArrayList<SectionDoorInfo> doorInfos, boolean expressMode) {
        this.finalStationAlerted = false;
        this.transferMode = transferMode;
        this.currentIndex = 0;
        this.routeNodes = routeNodes;
        this.stationFlags = stationFlags;
        this.doorInfos = doorInfos;
        this.passedStations = new ArrayList();
        this.filteredBssids = new ArrayList();
        this.duplicateBssids = new ArrayList();
        this.reportedBssids = new ArrayList();

        cachedScanList = null;
        dataUsageBytes = 0;

        this.expressMode = expressMode;
        this.trackingKey = randomKey(20);
        this.currentStationId = routeNodes.get(0).getStationId();
        this.nextStationId = routeNodes.get(1).getStationId();
        generateRouteSections();
        initScanTimer();
        setArriveAlarm(true, true, true);
        // Fires 20 minutes after the first node's scheduled departure. Example: departure 30000
        // and now 29800 give 1400 s.
        registerAlarm("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE", (this.routeNodes.get(0).getDepartureTime() + 20 * 60) - DateUtils.getCurrentTimeSecond(true));
        this.alarmInfo = new CurrentStationInfo(routeNodes.get(0).getStationId(), routeNodes.get(1).getStationId(), routeNodes.get(0).getType(), "", "", this.stationFlags.get(0), routeNodes.get(0).getDepartureTime(), expressMode);
        this.alarmSent = false;
    }

    /**
     * Returns the display name with the station suffix resource added unless already present. A
     * null name gives an empty string, which makes showNotification skip the alert.
     */
    public String stationPostfix(String stationId) {
        String stationName = SubwayManager.getInstance().getSubwayInterface().getStationName(stationId);
        if (stationName == null) {
            return "";
        }

        String stationPostfix = ResourceUtils.getString(StringResources.station);
        if (!stationName.endsWith(stationPostfix)) {
            return stationName + stationPostfix;
        }
        return stationName;
    }

    /**
     * Cancels all six alarm keys, which also clears scanLocked, then stops the timer and drops the
     * receiver registration. An IllegalArgumentException from a receiver that was not registered
     * is caught. If any BSSIDs were reported, they are sent as trackingKey + "-" + a comma list;
     * for example, ["aa","bb"] becomes key-aa,bb.
     */
    public void stopScan() {
        unregisterAlarm("ALARM_WIFI_RELEASE_LOCK");
        unregisterAlarm("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE");
        unregisterAlarm("ALARM_STATION_NOT_FOUND");
        unregisterAlarm("ALARM_AUTO_MOVE");
        unregisterAlarm("ALARM_AUTO_MOVE_TRANSFER");
        unregisterAlarm("ALARM_TIME_AUTO_CALCURATE");

        try {
            destroyTimer();
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        String result = "";

        for (int i = 0; i < reportedBssids.size(); i++) {
            result += ((String) reportedBssids.get(i)) + ",";
        }

        if (result.length() > 0) {
            result = result.substring(0, result.lastIndexOf(","));
            Logger2.debug("data usage:" + result.length() + "," + result);
            dataUsageBytes += result.length();
            KakaoApi.reportTrain(trackingKey + "-" + result)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onTrainReported((Response) response), error -> logError((Throwable) error));
        }
    }

    /**
     * Debug helper: each call shows a toast with the call count and adds a fixed batch of preset
     * AP entries to scanResultText, which onReceive puts in front of every upload. The first call
     * replaces the text, calls two to four append to it, and later calls only count.
     */
    public void test() {
        Toast.makeText(context, "디버깅용 테스트 AP가 설정되었습니다.(" + testApCount + ")", Toast.LENGTH_SHORT).show();

        if (testApCount == 0) {
            scanResultText = "00:40:5a:8a:3f:43|FREE_U+zone,00:09:b4:61:08:12|ollehWiFi,00:07:89:10:45:48|ollehWiFi,";
        } else if (testApCount == 1) {
            scanResultText += "00:07:89:0f:d5:f8|ollehWiFi,00:07:89:0f:24:0f|ollehWiFi,00:07:89:0f:23:1e|ollehWiFi,00:07:89:10:47:22|ollehWiFi,00:09:b4:61:07:52|ollehWiFi,00:07:89:10:51:4c|ollehWiFi,00:09:b4:61:00:16|ollehWiFi,00:07:89:10:49:b1|ollehWiFi,00:07:89:10:55:5b|ollehWiFi,";
        } else if (testApCount == 2) {
            scanResultText += "00:08:5b:7e:94:f2|ollehWiFi,00:25:a6:a4:a3:8c|ollehWiFi,";
        } else if (testApCount == 3) {
            scanResultText += "00:09:b4:74:50:f3|ollehWiFi,00:09:b4:74:3b:53|ollehWiFi,00:09:b4:74:3a:84|ollehWiFi,00:07:89:0f:23:2e|ollehWiFi,00:09:b4:74:54:63|ollehWiFi,00:09:b4:75:69:33|ollehWiFi,00:09:b4:75:69:0b|ollehWiFi,";
        }

        testApCount++;
    }

    /**
     * Starts location updates through StationLocator; each result is resolved into a station
     * outcome by onLocationFound.
     */
    public void tryFindGPS() {
        StationLocator.getInstance(this.context)
                .startLocationUpdates((stations, location) -> this.onLocationFound(stations, location), false, 50, 0);
    }

    /**
     * Cancels the alarm for alarmKey by rebuilding a PendingIntent with the same action, component
     * and request code that registerAlarm used. PendingIntent matching compares those values, not
     * the creating context, so the same alarm is found. It then cancels the PendingIntent itself.
     * Unregistering ALARM_WIFI_RELEASE_LOCK clears scanLocked.
     */
    public void unregisterAlarm(String alarmKey) {
        int typeValue = -1;
        Logger2.debug("unregisterAlarm alarmType:" + alarmKey);

        if (alarmKey.equals("ALARM_WIFI_RELEASE_LOCK")) {
            changeLockFlag(false);
            typeValue = 0;
        } else if (alarmKey.equals("ALARM_STATION_NOT_FOUND_FROM_DEPARTURE")) {
            typeValue = 1;
        } else if (alarmKey.equals("ALARM_STATION_NOT_FOUND")) {
            typeValue = 2;
        } else if (alarmKey.equals("ALARM_AUTO_MOVE")) {
            typeValue = 3;
        } else if (alarmKey.equals("ALARM_AUTO_MOVE_TRANSFER")) {
            typeValue = 4;
        } else if (alarmKey.equals("ALARM_TIME_AUTO_CALCURATE")) {
            typeValue = 5;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i2 = new Intent(context.getApplicationContext(), AlarmReceiver.class);
        i2.setAction(alarmKey);

        PendingIntent sentIntent = PendingIntent.getBroadcast(context, typeValue, i2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(sentIntent);
        sentIntent.cancel();
    }

    /**
     * Returns the number of the first section containing stationId; an id in no section gives 0.
     */
    public int getIndex(String stationId) {

        for (int i = 0; i < routeSections.size(); i++) {
            for (int j = 0; j < routeSections.get(i).size(); j++) {
                if (routeSections.get(i).get(j).getStationId().equals(stationId)) {
                    return i;
                }
            }
        }

        return 0;
    }
}
