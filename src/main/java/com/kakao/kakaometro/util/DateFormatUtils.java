/*
 * Parses and formats date strings and converts times of day into a seconds count in which a
 * service day runs from 04:00 to 28:00. getSecond builds that count, the current-time helpers feed
 * it, and getTimeStringFromSecond and getTimeCountStringFromSecond turn such counts back into
 * display text. Several methods add nine hours to parsed or GMT times. getDayTypeForRouteFinder
 * also treats times before 04:00 as belonging to the previous day before asking DBManager whether
 * that date is a holiday. Each call creates its own SimpleDateFormat instances.
 */
package com.kakao.kakaometro.util;

import android.content.Context;

import com.kakao.kakaometro.R;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.main.MainActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public class DateFormatUtils {

    public static final long DAY_MILLISECOND_VALUE = 1000L * 60L * 60L * 24L;
    public static final long HOUR_MILLISECOND_VALUE = 1000L * 60L * 60L;
    public static final String DATE_FORMAT_TIME = "yyyy-MM-dd HH:mm";
    public static final String DATE_FORMAT_DAY = "yyyy-MM-dd";
    public static final String DATE_FORMAT_MONTH = "yyyy-MM";
    public static final String CONVERT_DATE_FORMAT_DAY = "yyyy.MM.dd";
    public static final String CONVERT_DATE_FORMAT_MONTH = "yyyy.MM.";

    /**
     * Reparses rawDate from originFormat into convertFormat; for example '2015-03-01' from
     * DATE_FORMAT_DAY to CONVERT_DATE_FORMAT_DAY gives '2015.03.01'. An unparsable date returns
     * null.
     */
    public static String getConvertDate(final String originFormat, final String convertFormat, final String rawDate) {
        DateFormat format1 = new SimpleDateFormat(originFormat);
        DateFormat format2 = new SimpleDateFormat(convertFormat);
        Date date = null;
        String convertString = null;

        try {
            date = format1.parse(rawDate);
            convertString = format2.format(date);
        } catch (ParseException e) {
        }

        return convertString;
    }

    public static String getCurrentTime() {
        long nowMills = System.currentTimeMillis(); //밀리세컨드 반환
        SimpleDateFormat mSimpleFormat = new SimpleDateFormat ("yyyyMMddHHmmss");
        Date date = new Date(nowMills);
        return mSimpleFormat.format(date);
    }

    /**
     * dateType 0, 1 or 2 picks the pattern. In pattern 1 the '+00:00' suffix is matched literally,
     * so the string is read in the device time zone, and needOffset then adds nine hours. On a
     * ParseException the returned calendar keeps the current time.
     */
    public static Calendar getDateByFormat(String date, int dateType, boolean needOffset) {
        SimpleDateFormat dateFormat;
        String format = "";

        switch (dateType) {
            case 0: //yyyyMMdd
                format = "yyyyMMdd";
                break;
            case 1: //yyyy-MM-dd'T'HH:mm:ss+00:00
                format = "yyyy-MM-dd'T'HH:mm:ss+00:00";
                break;
            case 2: //yyyyMMddHHmmss
                format = "yyyyMMddHHmmss";
                break;
            default:
                break;

        }

        dateFormat = new SimpleDateFormat(format);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(date));
            if(needOffset) c.add(Calendar.HOUR, 9);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return c;
    }

    public static String getDateByFormat(Context context, String date) {
        SimpleDateFormat dateFormat;
        String format = "yyyyMMddHHmm";

        dateFormat = new SimpleDateFormat(format);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(date));
            // Adds nine hours, so '201501010330' becomes 12:30 on the same day.
            c.add(Calendar.HOUR, 9);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // HOUR runs from 0 to 11, with AM_PM separate; for 12:30 above, HOUR is 0 and AM_PM is 1,
        // giving 12:30 in 24-hour mode and PM with hour 12 otherwise.
        int hour = c.get(Calendar.HOUR);
        int minute = c.get(Calendar.MINUTE);
        String timeString = "";
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            int day = c.get(Calendar.AM_PM);
            hour += (day == 0) ? 0 : 12;
        } else {
            int day = c.get(Calendar.AM_PM);
            timeString = (day == 0 ? context.getString(R.string.am) : context.getString(R.string.pm)) + " ";
            if (hour == 0)
                hour = 12;
        }

        // Korean output puts the year, month and day with resource suffixes before the time; other
        // languages use the full month name, day, year, then the time with the AM/PM text at the
        // end.
        if (DeviceInfoUtil.getLanguage().equals("ko")) {
            timeString = c.get(Calendar.YEAR) + context.getString(R.string.year) + " " + (c.get(Calendar.MONTH) + 1) + context.getString(R.string.month) + " " + c.get(Calendar.DATE) + context.getString(R.string.date) + " " + timeString + new String(String.format("%02d:%02d", hour, minute));
        }else {
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
            String month_name = month_date.format(c.getTime());
            timeString = month_name
                    + " "
                    + c.get(Calendar.DATE)
                    + ", "
                    + c.get(Calendar.YEAR)
                    + " "
                    + new String(String.format("%02d:%02d ", hour, minute))
                    + timeString;
        }

        return timeString;
    }

    public static int getCurrentTimeSecond(boolean needSecond) {
        long nowMills = System.currentTimeMillis(); //밀리세컨드 반환
        SimpleDateFormat hourFormat = new SimpleDateFormat ("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat ("mm");
        SimpleDateFormat secondFormat = new SimpleDateFormat ("ss");
        int h = Integer.parseInt(hourFormat.format(nowMills));
        int m = Integer.parseInt(minuteFormat.format(nowMills));
        int s = needSecond ? Integer.parseInt(secondFormat.format(nowMills)) : 0;

        return getSecond(h, m, s);
    }

    /**
     * Takes the current instant in a GMT calendar and adds nine hours, so the hour, minute and
     * second read back follow the KST clock whatever the device zone.
     */
    public static int getCurrentGMTTimeSecond(boolean needSecond) {
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("HHmmss");
        Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
        dateFormatGmt.setCalendar(cal);
        cal.add(Calendar.HOUR, 9); // GMT to KST
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        int s = needSecond ? cal.get(Calendar.SECOND) : 0;
        return getSecond(h, m, s);
    }

    public static int getSecond(int h, int m, int s) {
        // Hour 0 counts as 24, and a total below four hours gains a day. So 01:30 becomes 5400 +
        // 86400 = 91800 (25:30), and 00:10 becomes 87000. Results run from 14400 for 04:00 up to
        // 100799 for 03:59:59.
        int second = (h==0?24:h) * 60 * 60 + m * 60 + s;
        if(second < 4 * 3600) second += 24 * 3600; // 00:00 ~ 04:00
        return second;
    }

    public static String getCurrentGMTTime() {
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyyMMddHHmmss");

        Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
        dateFormatGmt.setCalendar(cal);
        Date localDate = cal.getTime();

        return dateFormatGmt.format(localDate);
    }

    // 길찾기 : 현재시간기준 당일 오전4시 미만은 전일로 판단
    public static int getDayTypeForRouteFinder(long time, int day) {
        int dayType = 2; // 휴일

        // 기준시간을 작업일로 변경
        Calendar cal = Calendar.getInstance();
        // getSecond(4, 0, 0) is 14400, so four hours are subtracted before the day is read: 02:00
        // on a Saturday becomes Friday 22:00 and counts as a weekday. day then shifts the date by
        // whole days.
        Date date = new Date(time - DateFormatUtils.getSecond(4, 0, 0)*1000);
        cal.setTime(date);
        cal.add(Calendar.DATE, day);

        // A holiday from DBManager keeps type 2 whatever the weekday; otherwise Saturday gives 1,
        // Sunday stays 2, and other days give 0.
        if(!DBManager.getInstance(MainActivity.getInstance()).isHoliday(cal.getTime())) {
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SATURDAY:
                    dayType = 1;
                    break;
                case Calendar.SUNDAY:
                    break;
                default:
                    dayType = 0; // 평일
                    break;
            }
        }

        return dayType;
    }

    /**
     * second follows the getSecond scale, so the hour can reach 27: 91800 gives hour 25 and minute
     * 30, shown as 01:30 in 24-hour mode, or as AM 01:30 in 12-hour mode when isAMPM is set.
     */
    public static String getTimeStringFromSecond(Context context, int second, boolean isAMPM) {
        int minute = (second / 60) % 60;
        int hour = second / (60*60);
        String timeString = "";
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            hour = (hour>=24) ? hour - 24 : hour;
        } else {
            // Both midnight forms, 0 and 24, show as 12 with the AM label; 12 stays 12 with the PM
            // label.
            if(hour==0 || hour==24) {
                timeString = isAMPM?context.getString(R.string.am)+" ":"";
                hour = 12;
            } else if(hour==12) {
                timeString = isAMPM?context.getString(R.string.pm)+" ":"";
            } else if(hour>24) {
                timeString = isAMPM?context.getString(R.string.am)+" ":"";
                hour = hour - 24;
            } else if(hour > 12) {
                timeString = isAMPM?context.getString(R.string.pm)+" ":"";
                hour = hour - 12;
            } else {
                timeString = isAMPM?context.getString(R.string.am)+" ":"";
            }
        }

        timeString += String.format("%02d:%02d", hour, minute);

        return timeString;
    }

    public static String getTimeCountStringFromSecond(Context context, int nextTrainTime, int second, boolean isAlarmMarker, boolean isFinalStation) {
        // 막차시 값이 -1로 내려옴
        if(context == null) {
            return "";
        } else if(nextTrainTime == -1) {
            return context.getString(R.string.end_train);
        } else if(second >= nextTrainTime - 20 && second <= nextTrainTime) {
            return isFinalStation ? context.getString(R.string.soon2) : isAlarmMarker ? context.getString(R.string.get_off2) : context.getString(R.string.arrival);
        } else {
            // The countdown targets 20 seconds before nextTrainTime: next 1000 and now 700 give
            // 280, shown as 4 minutes 40 seconds. A negative result, once the train time has
            // passed, falls into the below-60 branch.
            int result = (nextTrainTime - 20) - second;

            int min = (result) / 60;
            int sec = (result) % 60;

            if (result < 60) {
                return isFinalStation ? context.getString(R.string.soon2) : context.getString(R.string.soon);
            }

            // From ten minutes up, only whole minutes are shown.
            if (result >= 600) {
                return min + context.getString(R.string.minute_simple) + (isAlarmMarker?context.getString(R.string.before_arrive):"");
            } else if (result < 600) {

                return (min > 0 ? min + context.getString(R.string.minute_simple) + " " : "") + sec + context.getString(R.string.second_simple) + (isAlarmMarker?context.getString(R.string.before_arrive):"");
            }
        }

        return "";
    }

    public static long getElapsedDay(final String tranTime, final String sysDate)
    {
        // Both strings use the yyyyMMddHHmmss form and must parse, since getDate returns null
        // otherwise. The difference is truncated toward zero, so 36 hours gives 1, and an earlier
        // tranTime gives a negative count.
        final java.util.Date date_1 = getDate(tranTime);
        final java.util.Date date_2 = getDate(sysDate);
        final long elapsedTime = date_1.getTime() - date_2.getTime(); // milliseconds
        final long elapsedDays = elapsedTime / 1000 / 60 / 60 / 24;

        return elapsedDays;
    }

    public static java.util.Date getDate(final String date)
    {
        // Returns null when the string does not match the pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar c = Calendar.getInstance();
        Date time = null;
        try {
            c.setTime(dateFormat.parse(date));
            time = c.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

}
