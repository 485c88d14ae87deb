/*
 * Static, stateless helpers for UI code. They cover checks of points and postage flags on either
 * of two item models, text formatting for points and start times, and small wrappers over platform
 * calls for dialing, toasts, intent resolution, a login popup and the app's signing signature.
 */
package com.taobao.ladygo.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.widget.Toast;

import com.taobao.jusdk.model.ItemMO;
import com.taobao.jusdk.model.detail.DetailItemTO;
import com.taobao.ladygo.android.ui.common.LadygoActivity;
import com.taobao.ladygo.android.ui.common.LoginPopupWindow;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class LadygoUtil {



    /**
     * 判断是不是天猫积分兑换
     */
    public static boolean isTmallPointExchange(ItemMO juItem) {
        // The boxed flag must be non-null and true, and the points value must be non-null; the
        // DetailItemTO overload instead requires points above zero.
        return juItem != null
                && juItem.tmallPointExchange != null
                    && juItem.tmallPointExchange
                		&& juItem.tmallPoint != null;
    }

    public static boolean isTmallPointExchange(DetailItemTO juItem) {
        return juItem != null
                && juItem.isTmallPointExchange
                && juItem.tmallPoint > 0;
    }

    /**
     * The number gets an absolute size of 30 px and the label 16 px; e.g. 500 gives a large "500"
     * followed by the small label.
     */
    public static CharSequence formatTmallPoint(long point) {
        final String numStr = point + "";
        final SpannableStringBuilder builder = new SpannableStringBuilder(numStr);
        final int numTextSize = 30;

        final AbsoluteSizeSpan numSizeSpan = new AbsoluteSizeSpan(numTextSize);
        builder.setSpan(numSizeSpan, 0, numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final String label = "天猫积分";
        final int tipTextSize = 16;
        final SpannableStringBuilder tipBuilder = new SpannableStringBuilder(label);
        final AbsoluteSizeSpan tipSizeSpan = new AbsoluteSizeSpan(tipTextSize);
        tipBuilder.setSpan(tipSizeSpan, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(tipBuilder);

        // The subSequence over the full length is returned as a CharSequence that keeps both size
        // spans.
        return builder.subSequence(0, builder.length());
    }

    /**
     * 是否支持货到收付款(邮费)
     */
    public static boolean isPayPostage(ItemMO item){
        // Accepts exactly the strings "true" or "1", case-sensitively; anything else, including
        // null, gives false.
        return item != null && item.payPostage != null && (item.payPostage.equals("true") || item.payPostage.equals("1"));
    }
    
    /**
     * 是否支持货到收付款(邮费)
     */
    public static boolean isPayPostage(DetailItemTO item){
        return item != null && item.payPostage;
    }

    public static void dial(Context ctx,String phoneNum){
        Uri uri = Uri.parse("tel:"+phoneNum);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent it= new Intent(Intent.ACTION_DIAL, uri);
        ctx.startActivity(it);
    }

    public static void showLoginPopup(LadygoActivity activity,
            LoginPopupWindow.LoginStateListener myLoginStateListener, int loginType) {
        // No popup is attached to a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoginPopupWindow login = new LoginPopupWindow(activity,
                myLoginStateListener, loginType);
        // Anchored to the decor view at the bottom center, with zero offset.
        login.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    /**
     * 判断是否安装了参数的app
     */
    public static boolean isInstalled(Context context, String action) {
        // Returns true when at least one activity handles the action with the default category; it
        // checks for a handler, not for a particular package.
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return (list.size() > 0);
    }


    
    public static void showCanNotOpenToast(Context context){
        Toast toast =  Toast.makeText(context, "未找到打开此链接的应用程序", Toast.LENGTH_SHORT);
        toast.show();
    }
    
    /**
     * 是否是登陆跳转相关URL
     */
    public static boolean isLoginRelatedUrl(String url) {
        return url.startsWith("http://login") || url.startsWith("http://jump")
                || url.startsWith("http://pass")
                || url.startsWith("https://login") || url.startsWith("https://jump")
                || url.startsWith("https://pass");
    }

	/**
	 * 获取
	 * APP签名
	 * 
	 */
	public static String getSign(Context ctx) {
		// Scans every installed package for this app's own entry and returns the char string of
		// its first signature, or null if no entry matches.
		String result = null;
		List<PackageInfo> apps = ctx.getPackageManager()
				.getInstalledPackages(64);
		Iterator<PackageInfo> iter = apps.iterator();
		while (iter.hasNext()) {
			PackageInfo packageinfo = iter.next();
			String packageName = packageinfo.packageName;
			if (packageName.equals(ctx.getPackageName())) {
				result = packageinfo.signatures[0].toCharsString();
				break;
			}
		}

		return result;
	}
	
	/**
     * 格式化开始时间
     */
	public static String formatStartTime(long startTime) {
		// Uses the default time zone, and Calendar months are 0-based, hence the +1; e.g. 9:05 on
		// 3 March gives "3月3日 09:05".
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startTime);
		final int month = cal.get(Calendar.MONTH);
		final int date = cal.get(Calendar.DATE);
		final int hour = cal.get(Calendar.HOUR_OF_DAY);
		final int minute = cal.get(Calendar.MINUTE);
		
		return (month + 1) + "月" + date + "日 " 
				+ formatHourAndMinute(hour) + ":" + formatHourAndMinute(minute);
	}
	
	/**
	 * Pads values below 10 with a leading zero, e.g. 7 gives "07"; values of 10 and above are
	 * unchanged.
	 */
	public static String formatHourAndMinute(int hourOrminute) {
		final String hourOrMinuteStr;
		if (hourOrminute < 10) {
			hourOrMinuteStr = "0" + hourOrminute;
		} else {
			hourOrMinuteStr = "" + hourOrminute;
		}
		return hourOrMinuteStr;
	}
}
