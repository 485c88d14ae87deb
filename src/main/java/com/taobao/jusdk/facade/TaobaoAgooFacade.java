/*
 * Static wrapper around TaobaoRegister push setup. registAgooService chooses the push mode from
 * EnvConfig.runMode, sets sound and vibration, and registers with the app key. bindUser and
 * unbindUser set or remove the user alias, and updateReceiveTime sets the delivery time window.
 * Every call except registration takes its context from Ju.getInstance(), so Ju must already hold
 * one. The two formatTime helpers convert between hour/minute pairs and seconds since midnight.
 */
package com.taobao.jusdk.facade;

import android.content.Context;

import com.alibaba.akita.util.Log;
import com.taobao.agoo.IBindAlias;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.jusdk.Ju;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.config.EnvConfig;

import org.android.agoo.client.Mode;

public class TaobaoAgooFacade {

    public static final String FOREGROUND = "0";
    public static final String BACKGROUND = "1";

    protected static final String TAG = "agoo_user";

    /**
     * reTry is static and never reset, so bindUser gets at most three retries in total over the
     * life of the process, not three per call or per user.
     */
    private static int reTry = 0;
    private static final int RETRY_TIME = 3;

    public static void registAgooService(Context context) {
        // Registration uses the application context, which lives as long as the process.
        Context applicationContext = context.getApplicationContext();
        TaobaoRegister.setDebug(applicationContext, true, false);
        // DAILY maps to TEST, PREDEPLOY to PREVIEW, and USERTRACK, PRODUCTION and any other mode
        // to TAOBAO.
        switch (EnvConfig.runMode) {
            case DAILY:// 测试模式
                TaobaoRegister.setAgooMode(applicationContext, Mode.TEST);
                break;
            case PREDEPLOY:// 预览模式
                TaobaoRegister.setAgooMode(applicationContext, Mode.PREVIEW);
                break;
            case USERTRACK:// 灰度运行
            case PRODUCTION:// 生产模式
                TaobaoRegister.setAgooMode(applicationContext, Mode.TAOBAO);
                break;
            default:
                TaobaoRegister.setAgooMode(applicationContext, Mode.TAOBAO);
                break;
        }

        TaobaoRegister.setNotificationSound(applicationContext, true);
        TaobaoRegister.setNotificationVibrate(applicationContext, true);
        // With useSecurity set, no app secret is passed and the register overload that takes two
        // trailing ints is used instead.
        if (EnvConfig.useSecurity) {
            TaobaoRegister.register(applicationContext, EnvConfig.getAppKey(), AppConfig.TTID, 0, 1);
        } else {
            TaobaoRegister.register(applicationContext, EnvConfig.getAppKey(), EnvConfig.getAppSecret(), AppConfig.TTID);
        }
    }

    public static void unregistAgooService() {
        TaobaoRegister.unregister(Ju.getInstance().getContext());
    }

    public static void bindUser(final String userID) {
        TaobaoRegister.setAlias(Ju.getInstance().getContext(), userID, new IBindAlias() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "bindUser---->[success]");
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                // On failure it retries by calling bindUser again with the same userID. The error
                // is logged on every failure, including those that trigger a retry.
                if (reTry < RETRY_TIME) {
                    reTry++;
                    bindUser(userID);
                }
                Log.e(TAG, "bindUser failed ---->[" + errCode + "][" + errDesc + "]");
            }
        });
    }

    public static void unbindUser() {
        Log.d(TAG, "unbindUser--------");
        TaobaoRegister.removeAlias(Ju.getInstance().getContext());
    }

    /**
     * Returns -1 for null or non-numeric input. For example, "08" gives 8 and "8:00" gives -1.
     */
    public static int convertToInt(String time) {
        int value = -1;
        try {
            value = Integer.parseInt(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 更新接收消息的时间段
     * 
     * @param beginHour 开始时间 小时
     * @param beginMin 开始时间 分钟
     * @param endHour 结束时间 小时
     * @param endMin 结束时间 分钟
     * @return 始终返回 true
     */
    public static boolean updateReceiveTime(int beginHour, int beginMin, int endHour, int endMin) {
        Log.i("TaobaoAgooFacade", "依次为 : " + beginHour + "," + beginMin + "," + endHour + "," + endMin);
        TaobaoRegister.setAvailableTime(Ju.getInstance().getContext(), beginHour, beginMin, endHour, endMin);
        return true;
    }

    /**
     * 将 时-分格式化成 秒
     * 
     * @param hour1 开始 小时 (24小时制)
     * @param min1 开始 分钟
     * @param hour2 结束 小时(24小时制)
     * @param min2 结束 分钟
     * @return 返回start1 start2
     */
    public static int[] formatTimeH2S(int hour1, int min1, int hour2, int min2) {
        // Example: 8:30 to 22:00 gives 510*60 = 30600 and 1320*60 = 79200. There is no range
        // check, so out-of-range hours or minutes pass straight through.
        int start1 = 0, start2 = 0;
        int startMin1 = hour1 * 60 + min1;
        int startMin2 = hour2 * 60 + min2;
        start1 = startMin1 * 60;
        start2 = startMin2 * 60;
        return new int[] { start1, start2 };
    }

    /**
     * 将秒 格式化成 时 - 分 (24小时制)
     * 
     * @param start1 秒1
     * @param start2 秒2
     * @return int[]{hour1,minute1,hour2,minute2}
     */
    public static int[] formatTimeS2H(int start1, int start2) {
        // Inverse of formatTimeH2S using integer division, so spare seconds are dropped: 30600 and
        // 30659 both give 8 and 30.
        int hourTmp = 0;
        int hour1 = 0, minute1 = 0, hour2 = 0, minute2 = 0;
        hourTmp = start1 / 60;
        hour1 = hourTmp / 60;
        minute1 = hourTmp % 60;
        hourTmp = start2 / 60;
        hour2 = hourTmp / 60;
        minute2 = hourTmp % 60;
        return new int[] { hour1, minute1, hour2, minute2 };
    }
}
