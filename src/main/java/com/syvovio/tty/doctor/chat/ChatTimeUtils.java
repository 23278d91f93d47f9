/*
 * Builds millisecond bounds for today, yesterday and the current year from the default calendar,
 * then uses them to pick a display pattern for chat timestamps. getTimestampString tests today
 * first, then yesterday, then the year, so the first match wins and each later range is computed
 * only when the earlier test fails. handleTimeCalculate instead buckets by whole days elapsed,
 * choosing a yesterday or weekday string resource, a clock time or a short date. isCloseEnough is
 * a standalone 30-second comparison.
 */
package com.syvovio.tty.doctor.chat;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.easemob.util.TimeInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class ChatTimeUtils {
    /**
     * Today runs from 00:00:00.000 to 23:59:59.999.
     */
    public static TimeInfo getTodayStartAndEndTime() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        long beginTime = startCalendar.getTime().getTime();
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MILLISECOND, 999);
        long endTime = endCalendar.getTime().getTime();

        TimeInfo todaySE = new TimeInfo();
        todaySE.setStartTime(beginTime);
        todaySE.setEndTime(endTime);

        return todaySE;
    }

    /**
     * The same bounds as today, moved back one day; the add also rolls across month and year ends.
     */
    public static TimeInfo getYesterdayStartAndEndTime() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.DAY_OF_MONTH, -1);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        long beginTime = startCalendar.getTime().getTime();

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.DAY_OF_MONTH, -1);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MILLISECOND, 999);
        long endTime = endCalendar.getTime().getTime();

        TimeInfo todaySE = new TimeInfo();
        todaySE.setStartTime(beginTime);
        todaySE.setEndTime(endTime);

        return todaySE;
    }

    /**
     * The start is 1 January 00:00 of this year, and the end is 1 January 00:00 of next year.
     */
    public static TimeInfo getYearStartAndEndTime() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.MONTH, 0);
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        long beginTime = startCalendar.getTime().getTime();

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.YEAR, 1);
        endCalendar.set(Calendar.MONTH, 0);
        endCalendar.set(Calendar.DAY_OF_MONTH, 1);
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        long endTime = endCalendar.getTime().getTime();

        TimeInfo todaySE = new TimeInfo();
        todaySE.setStartTime(beginTime);
        todaySE.setEndTime(endTime);

        return todaySE;
    }

    public static String getTimestampString(Date date, Context context) {
        String pattern = "HH:mm";
        Locale currentLocale = context.getResources().getConfiguration().locale;
        // Any language code containing zh selects the Chinese patterns and Locale.CHINA; every
        // other locale formats with Locale.US.
        boolean isChinese = currentLocale.getLanguage().contains("zh");
        long dateTime = date.getTime();

        TimeInfo todaySE = getTodayStartAndEndTime();
        // Both comparisons are strict, so an instant exactly at 00:00:00.000 or 23:59:59.999 does
        // not count as today and falls through to the yesterday and year tests.
        boolean isToday = (dateTime > todaySE.getStartTime()) && (dateTime < todaySE.getEndTime());

        if (isToday) {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Hours split into 18–23, 0–6, 12–17 and 7–11; for example 13:05 lands in the 12–17
            // branch. Chinese patterns switch to 12-hour hh with a prefix, while other locales
            // keep the 24-hour HH:mm set above.
            if (hour > 17) {
                if (isChinese)
                    pattern = "晚上 hh:mm";
            } else if ((hour >= 0) && (hour <= 6)) {
                if (isChinese)
                    pattern = "凌晨 hh:mm";
            } else if ((hour > 11) && (hour <= 17)) {
                if (isChinese)
                    pattern = "下午 hh:mm";
            } else if (isChinese) {
                pattern = "上午 hh:mm";
            }
        } else {
            TimeInfo yesterdaySE = getYesterdayStartAndEndTime();
            boolean isYesterday = (dateTime > yesterdaySE.getStartTime()) && (dateTime < yesterdaySE.getEndTime());

            // A non-Chinese yesterday shares the month-day pattern used for other dates of this
            // year.
            if (isYesterday) {
                if (isChinese)
                    pattern = "昨天 HH:mm";
                else
                    pattern = "MM-dd HH:mm";
            } else {
                TimeInfo yearSE = getYearStartAndEndTime();
                // Dates in any other year, past or future, get the full year in the pattern.
                boolean isCurrentYear = (dateTime > yearSE.getStartTime()) && (dateTime < yearSE.getEndTime());

                if (isCurrentYear) {
                    if (isChinese)
                        pattern = "M月d日 HH:mm";
                    else
                        pattern = "MM-dd HH:mm";
                } else if (isChinese) {
                    pattern = "yyyy年M月d日 HH:mm";
                } else {
                    pattern = "yyyy-MM-dd HH:mm";
                }
            }
        }

        if (isChinese)
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        else
            return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        long diff = time1 - time2;
        if (diff < 0L)
            diff = -diff;

        // The sign is dropped first, so argument order does not matter. The test is strict: times
        // 29999 ms apart count as close, and times 30000 ms apart do not.
        return diff < 30000L;
    }

    public static String handleTimeCalculate(long timeMills, Context context) {
        String time = null;
        // Long division truncates to whole days, and the cast returns that count: 36 hours ago
        // gives 1, and 23 hours ago gives 0. A time in the future yields 0 or a negative count.
        long duration = (long) ((System.currentTimeMillis() - timeMills) / 86400000L + 0.5D);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);

        if ((duration >= 1L) && (duration < 7L)) {
            // One elapsed day shows the yesterday resource; 2 to 6 days show the weekday of
            // timeMills.
            if ((duration >= 1L) && (duration < 2L)) {
                time = context.getString(R.string.yesterday);
            } else {
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one makes
                // Monday 1 and Sunday 0, which the default branch handles; a Wednesday gives 4 - 1
                // = 3.
                int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                switch (day) {
                    case 1:
                        time = context.getString(R.string.monday);
                        break;
                    case 2:
                        time = context.getString(R.string.tusday);
                        break;
                    case 3:
                        time = context.getString(R.string.wesday);
                        break;
                    case 4:
                        time = context.getString(R.string.thursday);
                        break;
                    case 5:
                        time = context.getString(R.string.friday);
                        break;
                    case 6:
                        time = context.getString(R.string.saturday);
                        break;
                    default:
                        time = context.getString(R.string.sunday);
                }
            }
        } else if ((duration == 0L) && (timeMills <= System.currentTimeMillis())) {
            time = new SimpleDateFormat("hh:mm").format(Long.valueOf(timeMills));
        } else {
            time = new SimpleDateFormat("MM-dd").format(Long.valueOf(timeMills));
        }
        return time;
    }
}
