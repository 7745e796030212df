package com.android.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times for display. Server times are Unix times in seconds; a value past 10^11 is taken as
 * milliseconds.
 */
public class TimeUtil {

    private static final long MINUTE = 60, HOUR = 3600, DAY = 86400;

    private static long toMillis(long time) {
        return time > 100000000000L ? time : time * 1000;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(toMillis(time)));
    }

    /** How long ago: 刚刚, n分钟前, n小时前, n天前 (up to a week), else the date. */
    public static String getBetween(long time) {
        long seconds = (System.currentTimeMillis() - toMillis(time)) / 1000;
        if (seconds < MINUTE) {
            return "刚刚";
        } else if (seconds < HOUR) {
            return seconds / MINUTE + "分钟前";
        } else if (seconds < DAY) {
            return seconds / HOUR + "小时前";
        } else if (seconds < 7 * DAY) {
            return seconds / DAY + "天前";
        }
        return format("yyyy-MM-dd", time);
    }

    /** Seconds left as HH:mm:ss, with n天 in front for a day or more. */
    public static String getCountdown(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % DAY / HOUR, seconds % HOUR / MINUTE,
                seconds % MINUTE);
        return seconds >= DAY ? seconds / DAY + "天" + hms : hms;
    }

    /** Seconds left as 剩余n天n小时 / 剩余n小时n分钟 / 剩余n分钟, or 已结束. */
    public static String getCutBetween(long seconds) {
        if (seconds <= 0) {
            return "已结束";
        } else if (seconds >= DAY) {
            return "剩余" + seconds / DAY + "天" + seconds % DAY / HOUR + "小时";
        } else if (seconds >= HOUR) {
            return "剩余" + seconds / HOUR + "小时" + seconds % HOUR / MINUTE + "分钟";
        }
        return "剩余" + Math.max(1, seconds / MINUTE) + "分钟";
    }

    /** An end time as MM-dd HH:mm. */
    public static String toEndTime(long time) {
        return format("MM-dd HH:mm", time);
    }

    /** A time as yyyy-MM-dd HH:mm. */
    public static String toTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }
}
