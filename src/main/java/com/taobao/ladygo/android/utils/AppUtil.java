/*
 * Static helpers for process and app state, screen-density naming, WebView cookie storage and a
 * single sign-on login flow. Most methods reach the Application through LadygoApp.getApp(), so
 * that object must exist before they are called. The public alipaySsoLogin either calls the
 * private overload directly or first shows a dialog where the user picks a stored local account.
 * The private overload sends the login request and reports the outcome with a toast after
 * LoginBusiness.doWithNewUser has updated the current user.
 */
package com.taobao.ladygo.android.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import api.mtop.ju.business.LoginBusiness;

import com.alibaba.akita.util.Log;
import com.taobao.jusdk.base.mtopWrapper.INetEventAdapter;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.model.JuUser;
import com.taobao.jusdk.model.LocalUser;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.ui.common.DialogCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class AppUtil {

    /**
     * check whether is ui application base on process name
     * 
     * @return
     */
    public static boolean isUIApplication() {
        String currentProcessName;
        String pkg = LadygoApp.getApp().getPackageName();
        currentProcessName = getCurrProcessName();

        // The main process is named after the package, so equality means the UI process; an empty
        // name (pid not found) returns false.
        boolean isUIApp = currentProcessName.equalsIgnoreCase(pkg);
        return isUIApp;
    }

    private static String getCurrProcessName() {
        ActivityManager activityManager = (ActivityManager) LadygoApp.getApp().getSystemService(
                Context.ACTIVITY_SERVICE);
        int myPid = android.os.Process.myPid();
        // Stays empty when the process list is null or does not contain this pid.
        String currentProcessName = "";
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list != null) {
            // Scans every entry; if more than one matched, the last match would win.
            for (ActivityManager.RunningAppProcessInfo procInfo : list) {
                if (myPid == procInfo.pid) {
                    currentProcessName = procInfo.processName;
                    Log.i("JuApp", "current process is ---> " + currentProcessName);
                }
            }
        }

        return currentProcessName;
    }

    /**
     * 安装指定路径的应用
     * 
     * @param context
     *            上下文
     * @param filePath
     *            文件名
     */
    public static void installApp(Context context, String filePath) {
        // 安装应用，必须指定一个用于接收的Activity
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 为Intent设置DATA和TYPE属性
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        // 在非Activity中，必须加这句，否则无法启动新的Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Hands the APK file URI to whichever activity handles the package-archive MIME type,
        // normally the system installer.
        context.startActivity(intent);
    }

    /**
     * 当前app是否处于前台
     * 
     * @param context
     * @return
     */
    public static boolean isForegroudApp(Context context) {
        boolean isForegroud = false;
        String pkgName = context.getPackageName();
        ActivityManager actMngr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested; the app counts as foreground when that task's top
        // activity belongs to this package.
        List<ActivityManager.RunningTaskInfo> tasksInfo = actMngr.getRunningTasks(1);
        if (tasksInfo != null && tasksInfo.size() > 0) {
            String topPkgName = tasksInfo.get(0).topActivity.getPackageName();
            if (pkgName.equals(topPkgName)) {
                isForegroud = true;
            }
        }
        return isForegroud;
    }

    /**
     * 获取屏幕分辨率类型
     * 
     * @return
     */
    public static String getResolutionType() {
        String type = "";

        // Only four density buckets are mapped, and any other DPI value returns an empty string;
        // DENSITY_XHIGH maps to the string xdpi as written.
        switch (AppConfig.DENSITY_DPI) {
        case DisplayMetrics.DENSITY_LOW:
            type = "ldpi";
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            type = "mdpi";
            break;
        case DisplayMetrics.DENSITY_HIGH:
            type = "hdpi";
            break;
        case DisplayMetrics.DENSITY_XHIGH:
            type = "xdpi";
            break;
        }

        return type;
    }
    
    /**
     * 获取android sdk版本
     * 
     * @return
     */
    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 写入登入信息到cookie
     *
     * @param domainDoc
     * @param cookies
     */
    public static void saveCookies(String domainDoc, ArrayList<String> cookies) {
        // A null or empty list does nothing, not even the CookieSyncManager setup.
        if (cookies != null && cookies.size() > 0) {
            // createInstance must run before the CookieSyncManager.getInstance() call used for the
            // sync below.
            CookieSyncManager.createInstance(LadygoApp.getApp());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (String item : cookies) {
                String doamin = domainDoc;
                // A cookie's own Domain attribute, if present, overrides domainDoc: 'a=b;
                // Domain=.example.com; Path=/' gives '.example.com'. The lazy match stops at the
                // first semicolon, so a Domain attribute at the very end without a trailing
                // semicolon is not picked up.
                Matcher m = Pattern.compile("Domain=(.+?);").matcher(item);
                if (m.find() && m.groupCount() > 0 && m.group(1) != null) {
                    doamin = m.group(1);
                }

                // On API levels below 11 a leading dot is stripped, so '.example.com' becomes
                // 'example.com' before setCookie.
                if(Build.VERSION.SDK_INT < 11 && doamin.startsWith(".")) {
                    doamin = doamin.substring(1);
                }
                
                cookieManager.setCookie(doamin, item);
            }
            // Writes the cookies to persistent storage once, after all items are set.
            CookieSyncManager.getInstance().sync();
        }
    }

    public static void clearCookies() {
        CookieSyncManager.createInstance(LadygoApp.getApp());
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every WebView cookie, not only the ones set by saveCookies.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    private static void alipaySsoLogin(
            final String appId,
            final String authCode) {
        // No activity context is passed, so results are shown as toasts on the application
        // context.
        final LoginBusiness business = new LoginBusiness(LadygoApp.getApp(), null);
        business.aliPaySsoLogin(
                appId,
                authCode,
                new INetEventAdapter() {
                    @Override
                    public void onSuccess(int requestType,
                            MtopResponse response, BaseOutDo pojo,
                            Object context) {
                        // Only a JuUser payload is handled; any other success payload produces no
                        // message, and no error callback is overridden here.
                        if (pojo != null
                                && pojo.getData() != null
                                && pojo.getData() instanceof JuUser) {
                            JuUser user = (JuUser) pojo.getData();

                            LoginBusiness.doWithNewUser(user, LadygoApp.getApp());

                            // 判断是否登陆成功
                            user = LadygoApp.getJu().getJuUser();
                            // After doWithNewUser the current user is read back from the app;
                            // login counts as successful only if it is flagged logged in and has a
                            // non-empty topSession.
                            if (user.isLogin && !TextUtils.isEmpty(user.topSession)) {// 必须检查topSession是否为空。
                                Toast.makeText(LadygoApp.getApp(), "登录成功！",
                                        Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(LadygoApp.getApp(), "登录失败！",
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                });
    }

    public static void alipaySsoLogin(
            final Context context,
            final String appId,
            final String authCode) {
        // A null argument of any kind makes the call a no-op.
        if (context == null || appId == null || authCode == null) {
            return;
        }

        try {
            LocalUser user = LocalUser.loadLocalData(context);
            // Without both a stored username and password the chooser is skipped and the sign-on
            // request is sent at once.
            if (TextUtils.isEmpty(user.username)
                    || TextUtils.isEmpty(user.password)) {
                alipaySsoLogin(appId, authCode);
            } else {
                // 本地存在一个登录过的账号
                AlertDialog.Builder b = DialogCreator.createDialogBuilder(context,
                        "选择一个账号登录");
                // Item 0 logs in again with the stored account; item 1 uses the sign-on appId and
                // authCode.
                b.setItems(
                        new String[] {
                                user.username, "支付宝关联账号"
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                if (index == 0) {
                                    LoginBusiness business = new LoginBusiness(
                                            LadygoApp.getApp(), null);
                                    business.loginWithLocalData();
                                } else {
                                    alipaySsoLogin(appId, authCode);
                                }
                            }
                        });
                b.setCancelable(true);
                // The dialog needs a window, so context here has to be an Activity rather than the
                // application context.
                b.create().show();
            }

        } catch (Exception e) {
            // Failures while loading local data or building the dialog are only printed.
            e.printStackTrace();
        }

    }

}
