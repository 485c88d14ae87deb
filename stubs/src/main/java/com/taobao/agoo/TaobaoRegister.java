// Stand-in for the push SDK's registration entry: keeps whether the device is registered in preferences and hands registration events to the app's push service; no push server is reached, so the push mode, alias and notification settings are only logged.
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
    }

    public static void setNotificationSound(Context context, boolean sound) {
        log("setNotificationSound " + sound);
    }

    public static void setNotificationVibrate(Context context, boolean vibrate) {
        log("setNotificationVibrate " + vibrate);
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
        prefs(context).edit().putBoolean("registered", true).apply();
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

    public static void unregister(Context context) {
        log("unregister");
        prefs(context).edit().putBoolean("registered", false).apply();
        tell(context, TaobaoBaseIntentService.ACTION_UNREGISTERED);
    }

    /**
     * Binds the user to the registered device (the push server's work; only the checks run
     * here). Fails when the device is not registered or the alias is empty.
     */
    public static void setAlias(Context context, String alias, IBindAlias callback) {
        log("setAlias " + alias);
        if (!isRegistered(context)) {
            callback.onFailure("NOT_REGISTERED", "device is not registered");
        } else if (alias == null || alias.length() == 0) {
            callback.onFailure("ALIAS_EMPTY", "alias is empty");
        } else {
            callback.onSuccess();
        }
    }

    public static void removeAlias(Context context) {
        log("removeAlias");
    }

    /**
     * The daily hours the push server would deliver messages in.
     */
    public static void setAvailableTime(Context context, int beginHour, int beginMin, int endHour, int endMin) {
        log("setAvailableTime " + beginHour + ":" + beginMin + "-" + endHour + ":" + endMin);
    }

    public static boolean isRegistered(Context context) {
        return prefs(context).getBoolean("registered", false);
    }

    private static void log(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}
