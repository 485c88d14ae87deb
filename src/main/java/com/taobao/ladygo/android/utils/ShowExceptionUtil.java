/*
 * Shows a long Toast for a GenericException, choosing its text by priority. A missing network
 * comes first, then a SocketException cause, then the server message after its last colon. That
 * message is replaced with a fixed fallback when it is empty or made only of ASCII letters, digits
 * and a few punctuation marks. The two show methods differ only in that fallback: a literal string
 * or a string resource.
 */
package com.taobao.ladygo.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.ladygo.android.R;

import java.net.SocketException;

public class ShowExceptionUtil {

    public static void showException(Context context, GenericException exception) {
        if (exception != null) {
            String msg = getContent(exception.getMessage());
            // The order matters: the network check overrides everything, then the socket cause.
            // The regex replaces text made only of Latin letters, digits, spaces and . ! : ' _, so
            // a message with, say, Chinese characters is shown as is.
            if (!NetworkUtil.isNetWorkAvailable()) msg = "亲，没有网络连接，检查下网络吧！";
            else if (exception.getCause() instanceof SocketException) msg = "亲，服务器太忙了，稍等下再试一次吧";
            else if (TextUtils.isEmpty(msg) || msg.matches("[a-zA-Z .!0-9:'_]*")) msg = "亲，这个宝贝暂不支持手机交易哦，我们会尽快改进的！";
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
    
    public static void showScheduleException(Context context, GenericException exception) {
        if (exception != null) {
            String msg = getContent(exception.getMessage());
            if (!NetworkUtil.isNetWorkAvailable()) msg = "亲，没有网络连接，检查下网络吧！";
            else if (exception.getCause() instanceof SocketException) msg = "亲，服务器太忙了，稍等下再试一次吧";
            else if (TextUtils.isEmpty(msg) || msg.matches("[a-zA-Z .!0-9:'_]*")) msg = context
                    .getString(R.string.tip_schedule_fail);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static String getContent(String orgString) {
        if (orgString == null) {
            return "";
        }
        // "ERR:库存不足" gives startCon 4 and returns "库存不足". With no colon, startCon is 0 and the
        // whole string is kept. With a trailing colon, "a:" is clamped to index 1 and returns ":".
        int startCon = orgString.lastIndexOf(":") + 1;
        if (startCon >= orgString.length() && startCon > 0) {
            startCon = orgString.length() - 1;
        }
        String returnString = orgString.substring(startCon);
        return returnString;
    }

}
