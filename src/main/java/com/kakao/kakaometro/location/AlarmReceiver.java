/*
 * Passes alarm broadcasts from AlarmService on to its WifiRouteTracker, and drops them when no
 * tracker is set. Each action string maps to one or two tracker calls. Actions that match none of
 * the constants are ignored.
 */
package com.kakao.kakaometro.location;

import app.location.WifiRouteTracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    public static final String ALARM_AUTO_MOVE = "ALARM_AUTO_MOVE";
    public static final String ALARM_AUTO_MOVE_TRANSFER = "ALARM_AUTO_MOVE_TRANSFER";
    public static final String ALARM_STATION_NOT_FOUND = "ALARM_STATION_NOT_FOUND";
    public static final String ALARM_STATION_NOT_FOUND_FROM_DEPARTURE = "ALARM_STATION_NOT_FOUND_FROM_DEPARTURE";
    public static final String ALARM_TIME_AUTO_CALCURATE = "ALARM_TIME_AUTO_CALCURATE";
    public static final String ALARM_WIFI_RELEASE_LOCK = "ALARM_WIFI_RELEASE_LOCK";

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tracker is null before AlarmService.onStartCommand runs and after onDestroy clears
        // it, so a late alarm becomes a no-op instead of reaching a stopped tracker.
        WifiRouteTracker tracker = AlarmService.getReceiver();
        if (tracker == null)
            return;

        if (intent.getAction().equals(ALARM_WIFI_RELEASE_LOCK)) {
            tracker.changeLockFlag(false);
        } else if (intent.getAction().equals(ALARM_STATION_NOT_FOUND_FROM_DEPARTURE)
            || intent.getAction().equals(ALARM_STATION_NOT_FOUND)) {
            // Both station-not-found variants end the scan the same way.
            tracker.requestStopScan();
        } else if (intent.getAction().equals(ALARM_AUTO_MOVE)) {
            tracker.autoMoveStation(false);
        } else if (intent.getAction().equals(ALARM_AUTO_MOVE_TRANSFER)) {
            // A transfer move also clears the lock flag afterwards, the same step the release-lock
            // alarm takes alone.
            tracker.autoMoveStation(true);
            tracker.changeLockFlag(false);
        } else if (intent.getAction().equals(ALARM_TIME_AUTO_CALCURATE)){
            tracker.ringAlarm();
        }
    }
}
