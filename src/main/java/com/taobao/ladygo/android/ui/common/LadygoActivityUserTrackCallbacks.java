/*
 * Feeds activity lifecycle events to user tracking. On create it sets up easy-trace in the
 * USERTRACK run mode. On resume it enters the page and updates its name and spm parameters, and on
 * pause it marks the page as gone and reports. Start, stop, save-state and destroy do nothing.
 */
package com.taobao.ladygo.android.ui.common;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.akita.util.Log;
import com.taobao.ju.track.JTrack;
import com.taobao.ju.track.spm.SpmUtil;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.UTActivityNotTrack;
import com.taobao.jusdk.usertrack.tracker.app.EasyTraceUtil;
import com.taobao.ladygo.android.LadygoApplicationBase;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class LadygoActivityUserTrackCallbacks implements LadygoApplicationBase.LadygoActivityLifecycleCallbacks {

    private static final String TAG = LadygoActivityUserTrackCallbacks.class.getSimpleName();

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Setup failures are printed and do not stop the activity's creation.
        try {
            if (EnvConfig.runMode == AppConfig.RunMode.USERTRACK) {
                EasyTraceUtil.initInCurrentActivity(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    /**
     * Runs for every resumed activity; unlike onActivityPaused, there is no UTActivityNotTrack
     * check here.
     */
    @Override public void onActivityResumed(Activity activity) {
        SpmUtil.setUsePreSpm();
        JUT.enter(activity);
        JUT.update(activity, JTrack.Page.getPageName(activity));
        updatePageParams(activity);
    }

    @Override public void onActivityPaused(Activity activity) {
        try {
            // Activities marked UTActivityNotTrack skip pageDisAppear but still reach reportSpdn.
            if (!(activity instanceof UTActivityNotTrack)) {
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
            }
            JUT.reportSpdn();
        } catch (Throwable e) {
            Log.e(TAG, "onActivityPaused(): easytrace don't work!");
        }
    }

    private void updatePageParams(Activity activity) {
        Map<String, String> spmMap = JTrack.Page.getSpmAsMap(activity);
        Map<String, String> pp = new HashMap<String, String>();

        if (spmMap != null) {
            for (String key : spmMap.keySet()) {
                String value = spmMap.get(key);
                if (!"0.0.0.0".equals(value)) {
                    pp.put(key, value);
                }
            }
        }

        JUT.update(activity, pp);
    }

    @Override public void onActivityStopped(Activity activity) {

    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityDestroyed(Activity activity) {

    }
}
