/*
 * Turns millisecond timestamps into short chat-style strings relative to the current day, and also
 * builds duration strings and file-name stamps. Most methods pick a form by comparing the
 * timestamp with now: today shows only the time, yesterday shows the localized "yesterday" string,
 * dates in the current year drop the year, and older dates show the full date. The
 * SimpleDateFormat patterns are static instances, built once with the default locale when the
 * class loads.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.yy.iheima.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sg.bigo.R;

/**
 * 聊天模块时间显示的了封装实现
 * 
 */
public class TimeFormatUtil {
    final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    final static SimpleDateFormat monthDayFormat = new SimpleDateFormat("M-d", Locale.getDefault());
    final static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    final static SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    /**
     * @param date
     *            数据库中保持的毫秒数（1970/1/1以来的毫秒数）
     * @return 年月日
     */
    public static String formatDate(long date) {
        Date d = new Date(date);
        String str;
        // A day (864 * 100000 = 86,400,000 ms) later it would be today: the date is yesterday.
        if (DateUtils.isToday(date + 864 * 100000))
            str = MyApplication.getContext().getString(R.string.yesterday);// 显示为“昨天”
        else {
            str = dateFormat.format(d);// 显示为“2012-08-20”
            try {
                // For current-year dates only the part after the year is kept, including its dash,
                // so "2012-08-20" becomes "-08-20".
                String year = str.substring(0, 4);
                Calendar c = Calendar.getInstance();
                if (c.get(Calendar.YEAR) == Integer.parseInt(year))
                    str = str.substring(4);
            } catch (Exception e) {
                // On any parse failure the full yyyy-MM-dd string is restored.
                e.printStackTrace();
                str = dateFormat.format(d);
            }

        }

        return str;
    }
    /**
     * @param date
     *            数据库中保持的毫秒数（1970/1/1以来的毫秒数）
     * @return 返回时分
     */
    public static String formatTime(long date) {
        Date d = new Date(date);
        String str = "";
        try {
            str = timeFormat.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * @param date
     *            毫秒数
     * @return 返回时分
     */
    public static String formatTimeOfDay(long date) {
        Date d = new Date(date);
        return timeFormat.format(d);
    }
    /**
     * @param date
     *            数据库中保持的毫秒数（1970/1/1以来的毫秒数）
     *            <p>
     *            聊天界面时间显示的规则：
     *            <p>
     *            今天：00:00
     *            <p>
     *            昨天：昨天
     *            <p>
     *            前天：12-12
     */
    public static String formatChatDate(long date) {
        Date d = new Date(date);
        String str;
        // Checks run in order: today, then yesterday (now plus 86,400,000 ms falls today), then by
        // year. Dates in this year use M-d without padding, e.g. "3-5", and earlier years keep
        // yyyy-MM-dd.
        if (DateUtils.isToday(date))
            str = timeFormat.format(d);
        else if (DateUtils.isToday(date + 864 * 100000))
            str = MyApplication.getContext().getString(R.string.yesterday);
        else {
            str = dateFormat.format(d); // 显示为"2012-12-12"
            try {
                String year = str.substring(0, 4);
                Calendar c = Calendar.getInstance();
                if (c.get(Calendar.YEAR) == Integer.parseInt(year))
                    str = monthDayFormat.format(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }
    /**
     * @param date
     *            数据库中保持的毫秒数（1970/1/1以来的毫秒数）
     *            <p>
     *            聊天界面时间显示的规则：
     *            <p>
     *            今天：今天 00:00
     *            <p>
     *            不是今天的：12/12 00:00
     *            <p>
     *            非本年：2012-12-12 00:00:00
     */
    public static String formatDateTime(long date) {
        Date d = new Date(date);
        String str;
        // Today gives the localized "today" word plus HH:mm. Other dates in this year become MM/dd
        // HH:mm, and other years keep yyyy-MM-dd HH:mm:ss.
        if (DateUtils.isToday(date)) {
            str = timeFormat.format(d);
            str = MyApplication.getContext().getString(R.string.today) + " " + str;
        } else {
            str = dateTimeFormat.format(d); // 显示为"2012-12-12 00:00:00"
            try {
                String year = str.substring(0, 4);
                Calendar c = Calendar.getInstance();
                if (c.get(Calendar.YEAR) == Integer.parseInt(year))
                    str = monthDayTimeFormat.format(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }


    /**
     * @return 按照00:00 或00:00:00的格式显示时间
     */
    public static String formatDuration(long mMsecs) {
        // Worked example: 3,725,000 ms gives 62 minutes and 5 seconds. Since 62 is not below 60,
        // this becomes hours 1 and minutes 2, formatted "1:02:05". 59,000 ms gives "0:59".
        int minutes = (int) mMsecs / 1000 / 60;
        int seconds = (int) mMsecs / 1000 % 60;
        String durationFormat = null;
        if (minutes < 60) {

            durationFormat = String.format("%d:%02d", minutes, seconds);
        } else {
            int hours = minutes / 60;
            minutes %= 60;
            durationFormat = String.format("%d:%02d:%02d", hours, minutes, seconds);
        }

        return durationFormat;
    }
    
    /*
     * 得到想要月份的总天数
     */
    public static int getDaysInMonth(int year, int month) {
        // month is zero-based as in Calendar, so (2023, 1) means February and yields 28; a leap
        // year yields 29.
        Calendar localCalendar = Calendar.getInstance(Locale.CHINA);
        localCalendar.set(year, month, 1);
        return localCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Function: formatRelativeDate
     * 
     * @param date
     *            by millis
     * @return 返回相对当前时间对应的文本描述，如"8:30"，"昨天 11:12"，"12-12"等
     */
    public static String formatRelativeDate(long date) {
        Calendar past = Calendar.getInstance();
        past.setTimeInMillis(date);
        Date d = new Date(date);
        String str;
        Calendar now = Calendar.getInstance();
        // The same-day test compares year, month and day fields in the device time zone; a
        // matching day shows HH:mm only.
        if (past.get(Calendar.YEAR) == now.get(Calendar.YEAR) && past.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && past.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH))
            str = timeFormat.format(d);
        else {
            // Stepping now back one day lets the same field comparison detect yesterday, including
            // across month and year boundaries.
            now.add(Calendar.DATE, -1);
            if (past.get(Calendar.YEAR) == now.get(Calendar.YEAR) && past.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                    && past.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH))
                str = MyApplication.getContext().getString(R.string.yesterday) + " " + TimeFormatUtil.formatTime(date);
            else if (past.get(Calendar.YEAR) == now.get(Calendar.YEAR))
                str = monthDayFormat.format(d);
            else
                str = dateFormat.format(d);
        }
        return str;
    }

    /**
     * Function: formatSmart
     * 
     * @param millis
     *            by millis
     * @return 返回相对当前时间对应的文本描述，"12:30",昨天 11:30","8-30", "2014-06-01"
     */
    public static String formatSmart(Context ctx, long millis) {
        // Returns null when no Context is given, since the yesterday string needs resources.
        if (ctx == null)
            return null;
        Time past = new Time();
        past.set(millis);
        Time now = new Time();
        now.setToNow();
        // Starts from HH:mm, which is kept for today. A different year gives %Y-%m-%d, the
        // previous yearDay in the same year gets the yesterday word as a prefix, and other days
        // give %m-%d. Because yearDay is only compared within one year, Dec 31 seen on Jan 1 takes
        // the different-year branch.
        String str = past.format("%H:%M");
        if (past.year != now.year) {
            str = past.format("%Y-%m-%d");
        } else if (past.yearDay != now.yearDay) {
            if (past.yearDay == now.yearDay - 1) {
                str = ctx.getString(R.string.yesterday) + " " + str;
            } else {
                str = past.format("%m-%d");
            }
        }
        return str;
    }

    /**
     * Function: formatFullDateTime
     * 
     * @param millis
     *            by millis
     * @return 返回相对当前时间对应的文本描述，如"2014-03-01 12:30"
     */
    public static String formatFullDateTime(long millis) {
        Time past = new Time();
        past.set(millis);
        // Time's strftime-style pattern gives a zero-padded year-month-day followed by
        // hours:minutes.
        String str = past.format("%Y-%m-%d %H:%M");
        return str;
    }

    public static String getFileTimestamp() {
        // Yields a 15-character yyyyMMdd_HHmmss string of the current local time.
        return fileNameFormat.format(new Date());
    }
}
