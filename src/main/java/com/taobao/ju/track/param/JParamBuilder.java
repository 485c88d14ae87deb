/*
 * Turns a control's CSV row into the parameters of a click on it. The constructor reads the row's
 * ';'-separated key list and its spm, add lets through only those keys, and getParams hands out a
 * copy with the spm added. setAsPreSpm passes the spm to SpmUtil, so the next page shown can take
 * it as its spm-url.
 */
package com.taobao.ju.track.param;

import android.util.Log;

import com.taobao.ju.track.csv.CsvConfig;
import com.taobao.ju.track.spm.SpmUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The parameters of one control click, by the control's row in the control CSV: only the keys
 * the row lists are taken, and the row's spm goes with them as "spm".
 */
public class JParamBuilder {

    public static final String PARAM_SPM = "spm";

    private static final String TAG = "JTrack";

    private final String mCtrlName;
    private final Set<String> mKeys = new HashSet<String>();
    private final String mSpm;
    protected final Map<String, String> mParams = new HashMap<String, String>();

    protected JParamBuilder(String ctrlName, Map<String, String> row) {
        mCtrlName = ctrlName;
        String spm = null;
        if (row != null) {
            String keys = row.get("params");
            if (keys != null) {
                // Splits on ';', trims each key and skips blank ones; e.g. "a; b;;c" gives the
                // keys {a, b, c}.
                for (String key : keys.split(";")) {
                    if (key.trim().length() > 0) {
                        mKeys.add(key.trim());
                    }
                }
            }
            spm = row.get("spm");
        }
        // An empty spm counts as none, so getParams never adds an empty "spm" and setAsPreSpm
        // passes null.
        mSpm = spm != null && spm.length() > 0 ? spm : null;
    }

    /**
     * A builder for the control the constant names; a control with no row takes no keys.
     */
    public static JParamBuilder make(Enum<?> ctrl) {
        return new JParamBuilder(ctrl.name(), CsvConfig.CTRL.getRow(ctrl.name()));
    }

    /**
     * Sets a key the control's row lists, as a string; other keys and null values are left out.
     */
    public JParamBuilder add(String key, Object value) {
        if (value == null) {
            return this;
        }
        if (mKeys.contains(key)) {
            mParams.put(key, String.valueOf(value));
        } else {
            Log.w(TAG, mCtrlName + " takes no parameter " + key);
        }
        return this;
    }

    /**
     * Adds parameters the server sent for tracking as they are; the row's keys do not limit them.
     */
    public JParamBuilder add(Map<String, String> params) {
        if (params != null) {
            // Server keys go straight into mParams, so they overwrite any value that add set under
            // the same key, and a later add overwrites them in turn.
            mParams.putAll(params);
        }
        return this;
    }

    /**
     * The page that this click opens gets the control's spm as its spm-url.
     */
    public JParamBuilder setAsPreSpm() {
        SpmUtil.setPreSpm(mSpm);
        return this;
    }

    /** The control's spm, or null when its row has none. */
    public String getSpm() {
        return mSpm;
    }

    public String getCtrlName() {
        return mCtrlName;
    }

    public Map<String, String> getParams() {
        // Returns a copy, so callers can change it without touching the builder; the row's spm is
        // put last and overrides any "spm" key that the server parameters brought.
        Map<String, String> params = new HashMap<String, String>(mParams);
        if (mSpm != null) {
            params.put(PARAM_SPM, mSpm);
        }
        return params;
    }

    @Override
    public String toString() {
        return mCtrlName + getParams();
    }
}
