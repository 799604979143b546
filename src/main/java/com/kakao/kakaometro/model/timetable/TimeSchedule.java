/*
 * Holds a schedule type, today's and tomorrow's day type and a time of day, with that time also
 * kept as a total number of seconds.
 */
package com.kakao.kakaometro.model.timetable;

import app.route.TimeBound;

public class TimeSchedule {
    private TimeBound scheduleType;
    private int dayType;

    private int hour;
    private int min;
    private int totalSecond;

    private int tomorrowDayType;

    public TimeSchedule(TimeBound scheduleType, int dayType, int tomorrowDayType, int hour, int min) {
        this.scheduleType = scheduleType;
        this.dayType = dayType;
        // The stored hour is one more than the argument, and totalSecond is computed from it. Hour
        // 7 and min 30 give getHour() 8 and totalSecond 8 * 3600 + 30 * 60 = 30600.
        this.hour = hour+1;
        this.min = min;
        this.tomorrowDayType = tomorrowDayType;

        totalSecond = (this.hour * 60 * 60) + (this.min * 60);
    }

    public TimeBound getScheduleType() {
        return scheduleType;
    }

    public int getDayType() {
        return dayType;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public int getTotalSecond() {
        return totalSecond;
    }

    public int getTomorrowDayType() {
        return tomorrowDayType;
    }
}
