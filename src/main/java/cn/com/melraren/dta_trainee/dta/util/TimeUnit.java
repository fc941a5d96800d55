package cn.com.melraren.dta_trainee.dta.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers. Stamps from and to the server are Unix seconds; days are calendar days in the
 * default time zone.
 */
public class TimeUnit {

    /**
     * 当前时间戳（秒）
     */
    public static String getNowTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Calendar days from the day of time to the day of timeNow (both in seconds); positive when
     * timeNow is on a later day.
     */
    public static int CompareNowTimeStamp(long time, long timeNow) {
        long from = startOfDay(time * 1000).getTimeInMillis();
        long to = startOfDay(timeNow * 1000).getTimeInMillis();
        // Rounding absorbs the 23- and 25-hour days of a daylight-saving change.
        return (int) Math.round((to - from) / 86400000.0);
    }

    /**
     * Whole years from the stamp (seconds) to now; 0 for a stamp of 0 or in the future.
     */
    public static int convertTimeStampToYears(long secondsStamp) {
        long millis = secondsStamp * 1000;
        long now = System.currentTimeMillis();
        if (secondsStamp <= 0 || millis > now) {
            return 0;
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(millis);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(now);
        int years = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        start.add(Calendar.YEAR, years);
        if (start.after(end)) {
            years--;
        }
        return years;
    }

    /**
     * 今天 00:00
     */
    public static Date getNowShortDateInstance() {
        return startOfDay(System.currentTimeMillis()).getTime();
    }

    /**
     * 商户订单号：当前时间 yyyyMMddHHmmssSSS
     */
    public static long GetNowDateStamp() {
        return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()));
    }

    private static Calendar startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
