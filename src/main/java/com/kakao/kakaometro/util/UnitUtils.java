/*
 * Formats a duration in seconds as localized hour, minute or second text, formats fares with digit
 * grouping, and builds remaining-time labels. getTime splits the seconds into parts and appends
 * units down to the requested smallest unit. It falls back to minValue in that unit when nothing
 * was appended. The other time methods delegate to getTime.
 */
package com.kakao.kakaometro.util;

import android.content.Context;
import androidx.annotation.IntDef;

import com.kakao.kakaometro.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;

/**
 * 단위를 계산하는
 *
 */

public class UnitUtils {
    /**
     * The TimeUnit value is the smallest unit getTime shows; larger units are still shown.
     */
    public static final int TIME_UNIT_HOUR = 0;
    public static final int TIME_UNIT_MIN = 1;
    public static final int TIME_UNIT_SEC = 2;

    /**
     * 시간 단위
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TIME_UNIT_HOUR, TIME_UNIT_MIN, TIME_UNIT_SEC})
    public @interface TimeUnit {
    }

    /**
     * Shows minutes with a floor of 1: 150 gives 2 minutes (seconds are dropped), and 30 gives 0
     * minutes, so the minValue of 1 minute is shown.
     */
    public static String getTimeDefault(int secTime) {
        return getTime(secTime, TIME_UNIT_MIN, 1);
    }

    public static String getTime(int sec, @TimeUnit int timeUnit) {
        return getTime(sec, timeUnit, 0);
    }

    /**
     * Worked example with 3725 seconds: second=5, temp=62, hours=1. HOUR shows only 1 hour; MIN
     * shows 62 minutes; SEC shows 62 minutes and 5 seconds.
     */
    public static String getTime(int sec, @TimeUnit int timeUnit, int minValue) {
        int secTime = sec;

        int second = secTime % 60;
        int temp = (int) (secTime / 60);
        int minute = temp;
        // Hours are kept only for TIME_UNIT_HOUR; other units fold them into the minute count.
        int hours = temp / 60;

        if (timeUnit == TIME_UNIT_HOUR) {
            minute = temp % 60;
        } else {
            hours = 0;
        }

        StringBuilder sb = new StringBuilder();

        if (hours > 0) {
            sb.append(
                    String.format(ResUtils.getString(R.string.format_time_hour), hours)
            );
        }

        // With TIME_UNIT_HOUR only hours are shown, so a duration under an hour gives minValue
        // hours, or an empty string when minValue is 0.
        if (timeUnit == TIME_UNIT_HOUR) {
            if (sb.length() == 0) {
                if (minValue > 0) {
                    sb.append(
                            String.format(ResUtils.getString(R.string.format_time_hour), minValue)
                    );
                }
            }

            return sb.toString();
        } // Time Unit Hour

        if (minute > 0) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(
                    String.format(ResUtils.getString(R.string.format_time_min), minute)
            );
        }

        if (timeUnit == TIME_UNIT_MIN) {
            if (sb.length() == 0) {
                if (minValue > 0) {
                    sb.append(
                            String.format(ResUtils.getString(R.string.format_time_min), minValue)
                    );
                }
            }
            return sb.toString();
        } // Time Unit Min

        if (second > 0) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(
                    String.format(ResUtils.getString(R.string.format_time_sec), second)
            );
        }

        // Reached only for TIME_UNIT_SEC; zero or negative sec appends nothing, because the
        // remainder and quotient are not positive.
        if (sb.length() == 0) {
            if (minValue > 0) {
                sb.append(
                        String.format(ResUtils.getString(R.string.format_time_sec), minValue)
                );
            }
        }

        return sb.toString();
    }

    /**
     * Groups by thousands in the default locale, for example 1250 becomes 1,250.
     */
    public static String getCost(int nCost) {
        DecimalFormat Commas = new DecimalFormat("#,###");
        return Commas.format(nCost);
    }

    /**
     * Under 60 seconds this gives the soon text; otherwise it gives getTime with minValue 0,
     * followed by the 후 suffix.
     */
    public static String getRemainTime(Context ctxt, int second, @TimeUnit int timeUnit) {

        String strRemainTime;

        if (second < 60) {
            strRemainTime = String.format("%s", ctxt.getString(R.string.soon));
        } else {
            strRemainTime = String.format("%s 후", getTime(second, timeUnit));
        }
        return strRemainTime;
    }

    /**
     * This works like getRemainTime but leaves out the suffix.
     */
    public static String getRemainBusTime(Context ctxt, int second, @TimeUnit int timeUnit) {

        String strRemainTime;

        if (second < 60) {
            strRemainTime = String.format("%s", ctxt.getString(R.string.soon));
        } else {
            strRemainTime = String.format("%s", getTime(second, timeUnit));
        }
        return strRemainTime;
    }
}
