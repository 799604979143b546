/*
 * Formatting helpers for money amounts and remaining time. getTime builds hour, minute and second
 * text from string resources, and the unit constant chooses the smallest unit shown. The
 * remain-time helpers show the "soon" string for anything under a minute and otherwise call
 * getTime.
 */
package app.util;

import app.res.ids.StringResources;

import android.content.Context;

import java.text.DecimalFormat;

public class DurationFormatter {
    public static final int TIME_UNIT_HOUR = 0;
    public static final int TIME_UNIT_MIN = 1;
    public static final int TIME_UNIT_SEC = 2;

    public static String getCost(int cost) {
        // Groups thousands with the default locale's symbols, for example 12500 becomes "12,500".
        return new DecimalFormat("#,###").format(cost);
    }

    public static String getRemainBusTime(Context context, int remainSeconds, int timeUnit) {
        // Any value under 60, including negatives, gives the "soon" text.
        if (remainSeconds < 60) {
            return String.format("%s", context.getString(StringResources.soon));
        }
        return String.format("%s", getTime(remainSeconds, timeUnit));
    }

    public static String getRemainTime(Context context, int remainSeconds, int timeUnit) {
        if (remainSeconds < 60) {
            return String.format("%s", context.getString(StringResources.soon));
        }
        // Unlike getRemainBusTime, appends the fixed suffix " 후" after the time.
        return String.format("%s 후", getTime(remainSeconds, timeUnit));
    }

    public static String getTime(int remainSeconds, int timeUnit) {
        return getTime(remainSeconds, timeUnit, 0);
    }

    /**
     * A default of 1 makes a value with no whole minutes show one minute instead of an empty
     * string.
     */
    public static String getTimeDefault(int remainSeconds) {
        return getTime(remainSeconds, TIME_UNIT_MIN, 1);
    }

    /**
     * Trace for 3725 seconds: seconds 5, minutes 62, hours 1. TIME_UNIT_HOUR shows only the hour
     * part. TIME_UNIT_MIN shows 62 minutes. TIME_UNIT_SEC shows 62 minutes and 5 seconds, because
     * hours are folded back into minutes.
     */
    public static String getTime(int remainSeconds, int timeUnit, int defaultValue) {
        int seconds = remainSeconds % 60;
        int minutes = remainSeconds / 60;
        int hours = minutes / 60;

        if (timeUnit == TIME_UNIT_HOUR) {
            minutes %= 60;
        } else {
            hours = 0;
        }

        StringBuilder builder = new StringBuilder();

        if (hours > 0) {
            builder.append(String.format(ResourceUtils.getString(StringResources.format_time_hour), hours));
        }

        if (timeUnit == TIME_UNIT_HOUR) {
            // defaultValue is used only when nothing was appended. Otherwise, with a default of 0,
            // 1800 seconds in hour units gives an empty string.
            if (builder.length() == 0 && defaultValue > 0) {
                builder.append(String.format(ResourceUtils.getString(StringResources.format_time_hour), defaultValue));
            }
        } else {
            if (minutes > 0) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(String.format(ResourceUtils.getString(StringResources.format_time_min), minutes));
            }

            if (timeUnit == TIME_UNIT_MIN) {
                if (builder.length() == 0 && defaultValue > 0) {
                    builder.append(String.format(ResourceUtils.getString(StringResources.format_time_min), defaultValue));
                }
            } else {
                if (seconds > 0) {
                    if (builder.length() > 0) {
                        builder.append(" ");
                    }
                    builder.append(String.format(ResourceUtils.getString(StringResources.format_time_sec), seconds));
                }

                // With the second unit and a default of 0, an input of 0 gives an empty string.
                if (builder.length() == 0 && defaultValue > 0) {
                    builder.append(String.format(ResourceUtils.getString(StringResources.format_time_sec), defaultValue));
                }
            }
        }
        return builder.toString();
    }
}
