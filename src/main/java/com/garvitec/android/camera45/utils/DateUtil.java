/*
 * Date helpers built on a new SimpleDateFormat per call. They cover the current time as seconds or
 * text, and parsing of compact yyyyMMdd and dotted yyyy.MM.dd dates. They also extract year,
 * month, day and weekday, and sort TimeState rows in descending order. The field getters fall back
 * to fixed values on empty input and to 0 on a parse failure, while the two parsers return null on
 * failure. getDayOfWeek builds on the parsers, and getWeekdayName builds on getDayOfWeek.
 */
package com.garvitec.android.camera45.utils;

import android.text.TextUtils;

import com.garvitec.android.camera45.model.TimeState;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {


    private static final String[] WEEKDAY_CN_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] WEEKDAY_EN_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * 获取当前时间的秒数
     * @return
     */
    public static long currentTimeSeconds(){
        // Integer division truncates, so a millisecond count ending in 999 loses that fraction;
        // 1,999 ms would give 1.
        long milsec = System.currentTimeMillis();
        return milsec/1000;
    }

    public static String currentDateCompact(){
        // This is the same compact form that AppConstants.getTypedPath puts after media/.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        Date date = new Date();

        return sdf.format(date);
    }

    /**
     * Parses yyyyMMdd and reformats it as yyyyMM, keeping the first six digits. SimpleDateFormat
     * is lenient by default, so a day of 32 in month 01 rolls over and yields month 02.
     */
    public static String toYearMonth(String inputday){
        String month;
        SimpleDateFormat inputdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat outputdf = new SimpleDateFormat("yyyyMM");

        Date date;
        try {
            date = inputdf.parse(inputday);
            month = outputdf.format(date);

            return month;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String currentDateTime(){
        // The underscore and colons are literal pattern text, giving year-month-day with dashes,
        // an underscore, then HH:mm:ss on a 24-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");

        Date date = new Date();
        return format.format(date);
    }

    /**
     * 获取日期里的月份
     * @param date
     * @return
     */
    public static int getMonthOfDate(String date){
        // Empty or null input returns 1, but unparsable input returns 0 because mon is never
        // updated.
        if(TextUtils.isEmpty(date)){
            return 1;
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");

        Date mdate = null;
        int mon = 0;
        try {
            mdate = sf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mdate);

            // Calendar.MONTH is zero-based, so a March date gives 2 and the +1 makes it 3.
            mon = calendar.get(Calendar.MONTH);

            mon = mon + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mon;
    }

    /**
     * 获取日期里的年份
     * @param date
     * @return
     */
    public static int getYearOfDate(String date){
        if(TextUtils.isEmpty(date)){
            // Empty or null input returns this fixed fallback year, while an unparsable string
            // returns 0.
            return 2018;
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        Date mdate = null;
        int year = 0;
        try {
            mdate = sf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mdate);

            year = calendar.get(Calendar.YEAR);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year;
    }


    /**
     * 获取日期里的日期
     * @param date
     * @return
     */
    public static int getDayOfMonth(String date){
        // Same fallbacks as getMonthOfDate: 1 for empty or null input, 0 when parsing fails.
        if(TextUtils.isEmpty(date)){
            return 1;
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        Date mdate = null;
        int day = 0;
        try {
            mdate = sf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mdate);

            day = calendar.get(Calendar.DAY_OF_MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return day;
    }

    /**
     * Returns null instead of throwing when the text does not match yyyy.MM.dd. A null argument is
     * not caught here and throws NullPointerException.
     */
    public static Date parseDotDate(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

        Date mdate = null;
        try {
            mdate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();

            mdate = null;

        }
        return  mdate;
    }


    public static Date parseCompactDate(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        Date mdate = null;
        try {
            mdate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();

            mdate = null;

        }

        return  mdate;
    }


    /**
     * 获取日期在星期里的位置，dateFormat 为 1 时日期格式为 yyyyMMdd，为 2 时为 yyyy.MM.dd
     * @return
     */
    public static int getDayOfWeek(String date, int dateFormat){
        if(TextUtils.isEmpty(date)){
            return 1;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A dateFormat other than 1
        // or 2 leaves the calendar at the current moment, so today's weekday is returned.
        if(dateFormat == 1){
            Date mdate = parseCompactDate(date);
            if(mdate == null){
                return 1;
            }
            calendar.setTime(mdate);

        }else if(dateFormat == 2){
            Date mdate = parseDotDate(date);
            if(mdate == null){
                return 1;
            }
            calendar.setTime(mdate);
        }
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static String getWeekdayName(String date){
        int wd = getDayOfWeek(date, 1);

        // getDayOfWeek returns 1 to 7, so wd-1 indexes 0 to 6 of the English array. Its fallback
        // of 1 maps to the Sunday entry.
        return WEEKDAY_EN_NAMES[wd-1];
    }

    /**
     * Sorts the given list in place into descending getTime() order and returns the same list. For
     * each slot i, any later element that compares greater is swapped into i, so the largest
     * remaining value ends up there. If a is smaller than b, b ends first. An empty or one-element
     * list is returned unchanged.
     */
    public static ArrayList<TimeState> sortTimeStates(ArrayList<TimeState> time_stats){

        // This fresh instance is overwritten before any swap reads it; it only serves as the swap
        // temporary.
        TimeState timeState = new TimeState();


        /**
         * 冒泡排序
         */
        for(int i=0; i< time_stats.size()-1 ; i++){

            for(int j= i+1; j< time_stats.size(); j++){

                // Compared as yyyyMMdd text, so a year row "yyyy0000" comes right after its year's
                // earliest day (a lenient parse made it 30 November of the year before).
                if(time_stats.get(i).getTime().compareTo(time_stats.get(j).getTime()) < 0){
                    timeState = time_stats.get(i);
                    time_stats.set(i, time_stats.get(j));
                    time_stats.set(j, timeState);
                }
            }
        }


        return time_stats;
    }

    public static String formatTimestamp(long timestamp, String format) {
        // timestamp is in epoch milliseconds, unlike the seconds-based helpers in DateFormatUtil.
        // It is formatted in the default time zone.
        DateFormat dateFormat = new SimpleDateFormat(format);
        Date dateTime = new Date(timestamp);


        return dateFormat.format(dateTime);
    }
}
