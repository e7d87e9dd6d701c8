/*
 * Formats dates as yyyy-MM-dd and durations as clock strings. A new SimpleDateFormat is built on
 * each call, so no formatter is shared between calls. isOver7D compares two such date strings. The
 * duration helpers split milliseconds into hours, minutes and seconds, and ms2HMSAutoChange picks
 * the shorter mm:ss form under one hour.
 */
package com.drabefen.fastmeetingcloud.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 日期与时长的格式化工具。
 */
public class FormatUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final long HOUR_MS = TimeUnit.HOURS.toMillis(1);

    /**
     * @return 今天的日期，格式 yyyy-MM-dd
     */
    public static String getCurrDateString() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * 两个 yyyy-MM-dd 日期是否相隔 7 天或以上；日期读不出时当作已超过
     */
    public static boolean isOver7D(String savedDate, String nowDate) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        try {
            long saved = format.parse(savedDate).getTime();
            long now = format.parse(nowDate).getTime();
            // Both dates parse to local midnight, so a saved day and the day seven days later
            // count as over. A saved date later than now gives a negative difference and returns
            // false.
            return now - saved >= TimeUnit.DAYS.toMillis(7);
        } catch (ParseException e) {
            // Unreadable input returns true, the same as an expired date.
            return true;
        }
    }

    /**
     * @return 结束与开始之间的毫秒数
     */
    public static long getTimeDif(long begin, long end) {
        return end - begin;
    }

    public static boolean isMsOverHour(long ms) {
        return ms >= HOUR_MS;
    }

    /**
     * @return hh:mm:ss
     */
    public static String ms2HMS(long ms) {
        long seconds = ms / 1000;
        // For example, 3,725,000 ms is 3725 s: 3725/3600 = 1 hour, 3725%3600/60 = 2 minutes and
        // 3725%60 = 5 seconds, giving 01:02:05. Leftover milliseconds are truncated, and hours do
        // not wrap at 24.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * @return 不足一小时为 mm:ss，否则 hh:mm:ss
     */
    public static String ms2HMSAutoChange(long ms) {
        // The check uses >=, so exactly 3,600,000 ms already takes the hh:mm:ss form.
        if (isMsOverHour(ms)) {
            return ms2HMS(ms);
        }
        long seconds = ms / 1000;
        // Minutes stay below 60 here; for example, 125,000 ms is 125 s, giving 02:05.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
