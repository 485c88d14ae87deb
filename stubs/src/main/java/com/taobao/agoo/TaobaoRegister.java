// Stand-in for the push SDK's registration entry: keeps the device's registration, push mode, alias and notification settings in preferences and hands registration events to the app's push service; no push server is reached.
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.android.agoo.client.Mode;

public class TaobaoRegister {

    private static final String TAG = "agoo";
    private static final String PREFS = "agoo_register";
    private static boolean sDebug;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Turns the log of every call on or off.
     */
    public static void setDebug(Context context, boolean debug, boolean debugToFile) {
        sDebug = debug;
    }

    public static void setAgooMode(Context context, Mode mode) {
        log("setAgooMode " + mode);
        prefs(context).edit().putString("mode", mode.name()).apply();
    }

    public static void setNotificationSound(Context context, boolean sound) {
        prefs(context).edit().putBoolean("sound", sound).apply();
    }

    public static void setNotificationVibrate(Context context, boolean vibrate) {
        prefs(context).edit().putBoolean("vibrate", vibrate).apply();
    }

    /**
     * Registers the device for the app key, signed by the security guard.
     */
    public static void register(Context context, String appKey, String ttid, int authCode, int envIndex) {
        register(context, appKey, ttid);
    }

    /**
     * Registers the device for the app key, signed with the app secret.
     */
    public static void register(Context context, String appKey, String appSecret, String ttid) {
        register(context, appKey, ttid);
    }

    private static void register(Context context, String appKey, String ttid) {
        log("register " + appKey + " " + ttid);
        prefs(context).edit().putString("appKey", appKey).putString("ttid", ttid).putBoolean("registered", true).apply();
        tell(context, TaobaoBaseIntentService.ACTION_REGISTRATION);
    }

    /**
     * Hands the event to the app's push service (the one declared for the action), with the
     * device's token.
     */
    private static void tell(Context context, String action) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        context.startService(new Intent(action).setPackage(context.getPackageName())
                .putExtra(TaobaoBaseIntentService.EXTRA_REGISTRATION_ID, token));
    }

    /**
     * Ends the registration; the alias goes with it.
     */
    public static void unregister(Context context) {
        log("unregister");
        prefs(context).edit().putBoolean("registered", false).remove("alias").apply();
        tell(context, TaobaoBaseIntentService.ACTION_UNREGISTERED);
    }

    /**
     * Binds the user to the registered device. Fails when the device is not registered or the
     * alias is empty.
     */
    public static void setAlias(Context context, String alias, IBindAlias callback) {
        log("setAlias " + alias);
        if (!isRegistered(context)) {
            callback.onFailure("NOT_REGISTERED", "device is not registered");
        } else if (alias == null || alias.length() == 0) {
            callback.onFailure("ALIAS_EMPTY", "alias is empty");
        } else {
            prefs(context).edit().putString("alias", alias).apply();
            callback.onSuccess();
        }
    }

    public static void removeAlias(Context context) {
        log("removeAlias");
        prefs(context).edit().remove("alias").apply();
    }

    /**
     * Messages are shown only between the begin and end time of each day.
     */
    public static void setAvailableTime(Context context, int beginHour, int beginMin, int endHour, int endMin) {
        prefs(context).edit().putInt("beginTime", beginHour * 60 + beginMin).putInt("endTime", endHour * 60 + endMin).apply();
    }

    public static boolean isRegistered(Context context) {
        return prefs(context).getBoolean("registered", false);
    }

    /**
     * The user bound to the device, or null.
     */
    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    private static void log(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}
