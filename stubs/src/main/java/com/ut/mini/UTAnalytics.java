// Stand-in for the UT SDK's entry point: keeps the app's settings and user, and one default tracker whose hits go to the app's log.
package com.ut.mini;

import android.app.Application;
import android.content.Context;

import com.ut.device.UTDevice;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;

import java.util.HashMap;
import java.util.Map;

public class UTAnalytics {

    private static UTAnalytics sInstance;

    private final UTTracker mDefaultTracker = new UTTracker();
    private final Map<String, String> mSessionProperties = new HashMap<String, String>();
    private Context mContext;
    private String mChannel;
    private UTBaseRequestAuthentication mAuthentication;
    private String mUserNick;
    private String mUserId;

    public static synchronized UTAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new UTAnalytics();
        }
        return sInstance;
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }

    /**
     * The stand-in installs no crash handler, so there is nothing to turn off.
     */
    public void turnOffCrashHandler() {
    }

    /**
     * Hits are written to the log whether or not debug is on.
     */
    public void turnOnDebug() {
    }

    public synchronized void setContext(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public synchronized void setAppApplicationInstance(Application application) {
        if (mContext == null) {
            mContext = application;
        }
    }

    public synchronized void setChannel(String channel) {
        mChannel = channel;
    }

    public synchronized void setRequestAuthentication(UTBaseRequestAuthentication authentication) {
        mAuthentication = authentication;
    }

    public void userRegister(String userNick) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("nick", userNick);
        mDefaultTracker.send(new UTHitBuilders.UTCustomHitBuilder("UserRegister").setProperties(properties).build());
    }

    /**
     * Later hits carry this user; an empty nick means nobody is signed in.
     */
    public synchronized void updateUserAccount(String userNick, String userId) {
        mUserNick = userNick;
        mUserId = userId;
    }

    public synchronized void updateSessionProperties(Map<String, String> properties) {
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    mSessionProperties.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /** The fields every hit carries: session properties, app, channel, device and user. */
    synchronized void addCommonFields(Map<String, String> hit) {
        hit.putAll(mSessionProperties);
        putIfSet(hit, "_appkey", mAuthentication != null ? mAuthentication.getAppkey() : null);
        putIfSet(hit, "_channel", mChannel);
        putIfSet(hit, "_utdid", mContext != null ? UTDevice.getUtdid(mContext) : null);
        putIfSet(hit, "_usernick", mUserNick);
        putIfSet(hit, "_userid", mUserId);
    }

    private static void putIfSet(Map<String, String> hit, String key, String value) {
        if (value != null && value.length() > 0) {
            hit.put(key, value);
        }
    }
}
