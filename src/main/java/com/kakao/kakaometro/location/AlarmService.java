/*
 * A started service that runs one route alarm. onStartCommand copies the route extras into static
 * fields and replaces any earlier WifiRouteTracker with a new one that begins scanning. It then
 * logs an analytics event, shows a toast, speaks the start announcement and takes a CPU wake lock.
 * Static getters let other classes, such as AlarmReceiver, read those values and the tracker
 * without binding, since onBind returns null. onDestroy undoes the start: it stops the timer,
 * stops and clears the tracker and releases the wake lock.
 */
package com.kakao.kakaometro.location;

import app.advertising.AnalyticsEvents;

import core.AppContext;

import app.res.ids.StringResources;

import app.location.WifiRouteTracker;

import app.station.CurrentStationInfo;

import app.route.RouteNode;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import app.routemap.SubwayManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AlarmNotifier;
import app.util.ResourceUtils;
import app.util.WakeLocks;
import app.util.TtsUtil;

import org.greenrobot.eventbus.EventBus;

public class AlarmService extends Service {
    /**
     * Holds RouteNode elements, and onStartCommand reads the first and last as origin and
     * destination, so the list must have at least one element.
     */
    ArrayList routePath;
    ArrayList isUpDirection;
    ArrayList sectionDoorInfo;
    /**
     * Static so the static getters can still return it; 0 is logged as "Fast.Time" and any other
     * value as "Minimum.Transfer".
     */
    static int criteria;
    static String fromId;
    static String toId;
    static String viaId;
    static int depTime;
    static int arrTime;
    /**
     * Set true on every start and cleared by the first isFirstState call.
     */
    static boolean firstState;
    static boolean firstNodeIsLastStation;
    static String excludeLines;
    static String walkingSpeed;

    private static Timer timer;
    private static TimerTask timerTask;
    /**
     * Checked inside run() so that a run already under way when stopTimer is called posts nothing.
     */
    private static boolean timerStopped = false;
    /**
     * The single active tracker, shared with AlarmReceiver; null means no alarm is running.
     */
    static WifiRouteTracker receiver;

    Context context;

    public AlarmService() {
    }

    public static CurrentStationInfo getAlarmInfo() {
        if (receiver != null)
            return receiver.getCachedAlarmInfo();
        return null;
    }

    public static int getArrTime() {
        return arrTime;
    }

    public static int getCriteria() {
        return criteria;
    }

    public static int getDepTime() {
        return depTime;
    }

    public static String getExcludeLines() {
        return excludeLines;
    }

    public static String getFromId() {
        return fromId;
    }

    public static WifiRouteTracker getReceiver() {
        return receiver;
    }

    public static String getToId() {
        return toId;
    }

    public static String getViaId() {
        return viaId;
    }

    public static String getWalkingSpeed() {
        return walkingSpeed;
    }

    /**
     * One-shot test: after each start the first call returns true and clears the flag, and later
     * calls return false until the next start.
     */
    public static boolean isFirstState() {
        if (firstState) {
            firstState = false;
            return true;
        }
        return false;
    }

    /**
     * Looks for this class name among all running services reported by ActivityManager; it returns
     * false when there is no application context.
     */
    public static boolean isServiceRunning() {
        Context context = AppContext.getApplication().getApplicationContext();
        if (context == null)
            return false;

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (AlarmService.class.getName().equals(info.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * Cancels any earlier task and timer first so that only one timer posts at a time. The same
     * info object is then posted to EventBus at once and every 1000 ms after that.
     */
    public static void startTimer(final CurrentStationInfo info) {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!timerStopped)
                    EventBus.getDefault().post(info);
            }
        };
        // Reset before scheduling because the first run has no delay and would post nothing if a
        // previous stopTimer had left the flag set.
        timerStopped = false;
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    /**
     * Setting timerStopped first silences a run that is already executing; with notify, an empty
     * CurrentStationInfo is posted so that subscribers can clear what they show.
     */
    public static void stopTimer(boolean notify) {
        timerStopped = true;

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (notify) {
            EventBus.getDefault().post(new CurrentStationInfo());
        }
    }

    public static void test() {
        if (receiver != null)
            receiver.test();
    }

    /**
     * Looks up the station name by id, converts it with TTSDictionary and appends the station
     * suffix only if it is not already there, so the suffix is never doubled; an unknown or empty
     * name yields "".
     */
    public String getStationSpeechNameWithPostfix(String stationId) {
        String name = SubwayManager.getInstance().getSubwayInterface().getStationName(stationId);
        if (TextUtils.isEmpty(name))
            return "";

        String speechName = TTSDictionary.getSpeechString(name);
        if (!speechName.endsWith(ResourceUtils.getString(StringResources.station)))
            speechName += ResourceUtils.getString(StringResources.station);
        return speechName;
    }

    @Override
    public void onDestroy() {
        // The timer is stopped, with an empty info posted, before the tracker is cleared, so
        // subscribers are cleared while the service is shutting down.
        stopTimer(true);
        if (receiver != null) {
            receiver.stopScan();
            receiver = null;
        }

        WakeLocks.releaseCpuLock();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; without route extras the service stops
        // itself instead of scanning.
        if (intent == null) {
            stopSelf();
            return START_STICKY;
        }

        // A second start while running overwrites every route field here, and the old tracker is
        // replaced below.
        routePath = intent.getParcelableArrayListExtra("routePath");
        criteria = intent.getIntExtra("routeCriteria", 0);
        Serializable upDirectionExtra = intent.getSerializableExtra("isUpDirection");
        Serializable sectionDoorExtra = intent.getSerializableExtra("sectionDoorInfo");
        isUpDirection = (ArrayList) upDirectionExtra;
        sectionDoorInfo = (ArrayList) sectionDoorExtra;
        firstState = true;
        fromId = intent.getStringExtra("fromId");
        toId = intent.getStringExtra("toId");
        viaId = intent.getStringExtra("viaId");
        depTime = intent.getIntExtra("depTime", 0);
        arrTime = intent.getIntExtra("arrTime", 0);
        firstNodeIsLastStation = intent.getBooleanExtra("firstNodeIsLastStation", false);
        excludeLines = intent.getStringExtra("exclude");
        walkingSpeed = intent.getStringExtra("walkingSpeed");

        context = getApplicationContext();
        // The previous tracker's scan is stopped before it is dropped, so two trackers never scan
        // at once.
        if (receiver != null) {
            receiver.stopScan();
            receiver = null;
        }
        AlarmNotifier.INSTANCE.hideNotification(context);

        receiver = new WifiRouteTracker(this);
        receiver.startScan(routePath, criteria, isUpDirection, sectionDoorInfo, firstNodeIsLastStation);

        // These ids serve both the analytics event and the spoken "from … to …" announcement.
        final String from = ((RouteNode) routePath.get(0)).getStationId();
        final String to = ((RouteNode) routePath.get(routePath.size() - 1)).getStationId();
        String timeOrMint = null;
        if (criteria == 0)
            timeOrMint = "Fast.Time";
        else
            timeOrMint = "Minimum.Transfer";
        AnalyticsEvents.RouteFinderAlarmRegister_addEvent(from, to, timeOrMint);

        Toast.makeText(context, getString(StringResources.alarm_on_message), Toast.LENGTH_SHORT).show();

        TtsUtil.INSTANCE.speak(String.format(ResourceUtils.getString(StringResources.tts_start_alarm),
            getStationSpeechNameWithPostfix(from), getStationSpeechNameWithPostfix(to)), false, false);

        // Held until onDestroy calls WakeLocks.releaseCpuLock.
        WakeLocks.acquireCpuWakeLock(context);
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent){ super.onTaskRemoved(intent);}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
