/*
 * Holds settings and flags for the running app in one object, which LadygoApp creates and fills
 * through initAll. Receive-message mode, shortcut status and named switches are read from the
 * "SP_SETTING" preferences file, and their setters write through to it so memory and storage stay
 * in step. Save-traffic mode is only read here. A lazily created map holds keyed values for the
 * session. The remaining fields are plain in-memory flags that start again from their defaults in
 * each new process.
 */
package com.taobao.ladygo.android;

import android.app.Application;

import com.taobao.jusdk.model.CategoryScores;
import com.taobao.ladygo.android.utils.NetworkUtil;
import com.taobao.ladygo.android.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存程序运行期间的各种变量
 */
public class CachedVariables {

    /**
     * Fallback for save-traffic mode when nothing is stored yet, so a first run starts with
     * save-traffic mode on.
     */
    public static final boolean SETTING_DEFAULT_SAVE_TRAFFIC = true;
    /**
     * Preference key for one named switch, read and written through getSwitch and setSwitch.
     */
    public static final String SWITCH_KEY_QING_QU = "qingQuSwitch";

    private static CachedVariables instance;
    private Application context;
    /**
     * 运行期间缓存的变量
     */
    private Map<String, Object> mCachedVariables;
    /**
     * Null means no background time is recorded; initAll resets it to null.
     */
    private Long mLastTimeOfBackground;
    /**
     * initAll sets this field and mLastNetworkType to the same value, so comparing them right
     * after start shows no network change.
     */
    private NetworkUtil.NetworkType mCurrentNetworkType;
    private NetworkUtil.NetworkType mLastNetworkType;
    /**
     * 流量模式
     */
    private boolean inSaveTrafficMode;
    /**
     * 推送模式
     */
    private boolean mReceiveMsgMode;
    /**
     * 是否关闭桌面快捷方式
     */
    private boolean closeShortcutStatus;


    public boolean isMainActivityRunning;

    /**
     * In-memory overlay for switches. getSwitch prefers an entry here over the stored preference.
     */
    private Map<String, Boolean> switchs = new HashMap<String, Boolean>();

    public boolean isSwtichListTypeDialogFirstShow = true;

    public boolean mDoSwitchListType = false;

    public boolean mSwitchListTypeAppStart = true;

    /**
     * 标记是否必买清单页已经展示
     */
    private boolean mMustBuyAnimationShowed = false;

    private boolean homePageLoaded = false;

    private boolean homePageFirstRequestReturned = false;

    private CategoryScores mCategoryScores;

    public CachedVariables() {
    }

    /**
     * Must run before the setting getters are used. Until then the booleans are false and both
     * network types are null.
     */
    public void initAll() {

        mLastTimeOfBackground = null;
        isMainActivityRunning = false;
        mCurrentNetworkType = NetworkUtil.getCurrentType();
        mLastNetworkType = mCurrentNetworkType;
        // Defaults to true when no value has been stored.
        mReceiveMsgMode = SharedPreferencesUtil.getBoolean("SP_SETTING",
                "SETTING_RECEIVE_MSG_MODE", true);
        inSaveTrafficMode = SharedPreferencesUtil.getBoolean("SP_SETTING",
                "SETTING_SAVE_TRAFFIC_MODE", SETTING_DEFAULT_SAVE_TRAFFIC);
        closeShortcutStatus = SharedPreferencesUtil.getBoolean("SP_SETTING",
                "CLOSE_SHORTCUT_STATUS", JuConstants.CLOSE_SHORTCUT_DEFAULT_STATUS);
        mLastTimeOfBackground = null;
    }

    public NetworkUtil.NetworkType getCurrentNetworkType() {
        return mCurrentNetworkType;
    }

    public void setCurrentNetworkType(NetworkUtil.NetworkType mCurrentNetworkType) {
        this.mCurrentNetworkType = mCurrentNetworkType;
    }

    public NetworkUtil.NetworkType getLastNetworkType() {
        return mLastNetworkType;
    }

    public void setLastNetworkType(NetworkUtil.NetworkType mLastNetworkType) {
        this.mLastNetworkType = mLastNetworkType;
    }

    public boolean isInSaveTrafficMode() {
        return inSaveTrafficMode;
    }

    public boolean isReceiveMsgMode() {
        return mReceiveMsgMode;
    }

    /**
     * Updates the field and persists it, so the next initAll in a new process restores the same
     * mode.
     */
    public void setReceiveMsgMode(boolean mode) {
        mReceiveMsgMode = mode;
        SharedPreferencesUtil.save("SP_SETTING", "SETTING_RECEIVE_MSG_MODE", mode);
    }


    public void setLastTimeOfBackground(Long time) {
        mLastTimeOfBackground = time;
    }

    public Long getLastTimeOfBackground() {
        return mLastTimeOfBackground;
    }

    public boolean isMainActivityRunning() {
        return isMainActivityRunning;
    }

    public void setMainActivityRunning(boolean isRunning) {
        isMainActivityRunning = isRunning;
    }

    /**
     * The cast is unchecked: the caller's expected type decides it, and a wrong type fails as a
     * ClassCastException at the caller. Returns null when the map was never created, has been
     * cleared, or holds nothing for the key.
     */
    public <T> T get(String cacheKey) {
        if (mCachedVariables != null) {
            Object obj = mCachedVariables.get(cacheKey);
            if (obj != null) {
                return (T) obj;
            }
        }
        return null;
    }

    /**
     * The map is created on the first put, which is why get and clear both allow it to be null.
     */
    public void put(String cacheKey, Object object) {
        if (mCachedVariables == null) {
            mCachedVariables = new HashMap<String, Object>();
        }
        mCachedVariables.put(cacheKey, object);
    }

    /**
     * Drops the whole map, not just its entries; the next put creates a new one.
     */
    public void clear() {
        if (mCachedVariables != null) {
            mCachedVariables.clear();
            mCachedVariables = null;
        }
    }

    public void saveAll() {

    }

    public boolean isHomePageLoaded() {
        return homePageLoaded;
    }

    public boolean isHomePageFirstRequestReturned() {
        return homePageFirstRequestReturned;
    }

    public void setHomePageLoaded(boolean state) {
        this.homePageLoaded = state;
    }

    public void setHomePageFirstRequestReturned(boolean state) {
        this.homePageFirstRequestReturned = state;
    }

    public boolean getCloseShortcutStatus() {
        return closeShortcutStatus;
    }

    public void setCloseShortcutStatus(boolean isClose) {
        this.closeShortcutStatus = isClose;
        SharedPreferencesUtil.save("SP_SETTING", "CLOSE_SHORTCUT_STATUS", isClose);
    }

    /**
     * Writes to memory and to preferences, so later getSwitch calls in this process answer from
     * memory.
     */
    public void setSwitch(String switchKey, boolean isSwitchOn) {
        switchs.put(switchKey, isSwitchOn);
        SharedPreferencesUtil.save("SP_SETTING", switchKey, isSwitchOn);
    }

    /**
     * Example: if setSwitch was never called for "qingQuSwitch" in this process, the stored value
     * is read with defl as fallback. After setSwitch("qingQuSwitch", false) it returns false
     * whatever defl is. Values read from preferences are not copied into the map.
     */
    public boolean getSwitch(String switchKey, boolean defl) {
        return switchs.get(switchKey) == null ? SharedPreferencesUtil.getBoolean("SP_SETTING",
                switchKey, defl) : switchs.get(switchKey);
    }

    public boolean isMustBuyAnimationShowed() {
        return mMustBuyAnimationShowed;
    }

    public void setMustBuyAnimationShowed(boolean mMustBuyAnimationShowed) {
        this.mMustBuyAnimationShowed = mMustBuyAnimationShowed;
    }


}
