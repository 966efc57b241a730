/*
 * A date and time to the millisecond, as a GNSS fix or a record carries it. A new one holds the
 * current local time.
 */
package com.melvilor.nmeaparse;

import java.util.Calendar;
import java.util.Locale;

public class tagDateTime {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int millisecond;

    public tagDateTime() {
        this(System.currentTimeMillis());
    }

    public tagDateTime(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        millisecond = calendar.get(Calendar.MILLISECOND);
    }

    /** The same moment in milliseconds since 1970, read in the local time zone. */
    public long getTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTimeInMillis();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getMillisecond() {
        return millisecond;
    }

    public void copyFrom(tagDateTime other) {
        year = other.year;
        month = other.month;
        day = other.day;
        hour = other.hour;
        minute = other.minute;
        second = other.second;
        millisecond = other.millisecond;
    }

    /** The date as one number, yyyymmdd. */
    public int getDate() {
        return (year * 100 + month) * 100 + day;
    }

    /** The time of day in milliseconds. */
    public int getTime() {
        return ((hour * 60 + minute) * 60 + second) * 1000 + millisecond;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }
}
