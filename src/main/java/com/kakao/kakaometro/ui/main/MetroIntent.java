/*
 * Declares host-name constants for launch, station, route finder, timetable and alarm targets, and
 * a callback interface that carries out an action given either as a string or as an Intent.
 */
package com.kakao.kakaometro.ui.main;

import android.content.Intent;

public class MetroIntent {
    public static final String SCHEME_HOST_LAUNCH = "launch";
    public static final String SCHEME_HOST_STATION = "station";
    public static final String SCHEME_HOST_ROUTEFINDER = "routefinder";
    public static final String SCHEME_HOST_TIMETABLE = "timetable";
    public static final String SCHEME_HOST_ALARM = "alarm";

    public interface MetroIntentExecutor {
        void onMetroActionExecuted(String action);
        void onMetroActionExecuted(Intent intent);
    }
}
