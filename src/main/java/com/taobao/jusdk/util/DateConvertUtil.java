/*
 * Static helpers that turn countdown milliseconds, strings and dates into each other. Every method
 * builds its own SimpleDateFormat per call. Failures are absorbed, never thrown: a bad parse
 * yields the current time, and a null date yields an empty string.
 */
package com.taobao.jusdk.util;

import com.alibaba.akita.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述：日期时间转换工具类
 */
public class DateConvertUtil {
    
    private static final String TAG = "DateConvertUtil";
    
    public static final String FORMAT_YYMMDDHHMMSS = "yyyyMMddHHmmss";
    
    public static String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
    
    /**
     * <p>Description:格式化显示</p>
     * @param remainT
     * @return String
     */
    public static String formatCounterTime (long remainT) {
        
        // Splits milliseconds into zero-padded H:M:S. For example, 3725000 ms is 3725 s, giving
        // hours 1 with 125 s left, minutes 2 with 5 s left, so "01:02:05". Sub-second remainders
        // are truncated, and hours are not capped at two digits.
        StringBuilder sb = new StringBuilder();
        long remains = remainT/1000;
        long hours = (remains)/3600;
        if(hours<10)
            sb.append("0");
        sb.append(hours).append(":");
        remains = remains - hours*3600;
        long mius = remains/60;
        if (mius<10 )
            sb.append("0");
        sb.append(mius).append(":");
        remains = remains-mius*60;
        if(remains<10)
            sb.append("0");
        sb.append(remains);
        return sb.toString();
    }
    
    /**
     * 将字符串转换为日期
     * @param date
     * @return Date
     */
    public static Date convertStringToDate(String date) {
        Date ret = null;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ret = sdf.parse(date);
        }catch(Exception e){
            Log.e(TAG, e.toString(), e);
            // An unparsable or null string yields the current time instead of null, so callers
            // cannot tell a failure from "now".
            ret = new Date();
        }
        
        return ret;
    }
    
    /**
     * 将字符串转换为日期
     * @param date
     * @param format
     * @return Date
     */
    public static Date convertStringToDate(String date, String format) {
        Date ret = null;
        try {
            // A null format falls back to the same pattern the one-argument overload uses.
            SimpleDateFormat sdf = new SimpleDateFormat(format==null?"yyyy-MM-dd HH:mm:ss":format);
            // 注意：SimpleDateFormat构造函数的样式与strDate的样式必须相符
            ret = sdf.parse(date);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            ret = new Date();
        }
        
        return ret;
    }
    
    /**
     * 将日期转换为固定格式字符串
     * @param date
     * @param fomat
     * @return String
     */
    public static String convertDateToString(Date date, String fomat) {
        String strdate = "";
        if(date!=null){
            SimpleDateFormat sdf = new SimpleDateFormat(fomat==null?"yyyy-MM-dd HH:mm:ss":fomat);
            strdate = sdf.format(date);
        }
        
        return strdate;
    }
    
    /**
     * 格式化时间
     * @param time
     * @param format
     * @return String
     */
    public static String longToStr(long time, String format) {
        String str = "";
        // A null format returns "" here, unlike convertDateToString, which defaults the pattern.
        if (format != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            str = convertDateToString(cal.getTime(), format);
        }
        return str;
    }
}
