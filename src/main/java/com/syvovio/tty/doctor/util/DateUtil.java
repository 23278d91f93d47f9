package com.syvovio.tty.doctor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds and durations for display.
 */
public final class DateUtil {

    /**
     * "yyyy-MM-dd"
     */
    public static String msecToDate(long msec) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(msec));
    }

    /**
     * "yyyy-MM-dd HH:mm"
     */
    public static String msecToDateTime(long msec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(msec));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String msecToFullDateTime(long msec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(msec));
    }

    /**
     * A duration in seconds as "mm:ss", e.g. 65 gives "01:05".
     */
    public static String getTimeDuration(long seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A playback position as "mm:ss". Both callers pass MediaPlayer positions, which are in
     * milliseconds, e.g. 65000 gives "01:05".
     */
    public static String secondsToTime(long msec) {
        return getTimeDuration(msec / 1000);
    }
}
