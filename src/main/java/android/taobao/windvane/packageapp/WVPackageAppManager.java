/*
 * A shared instance whose init accepts a context and an update flag and does nothing, so calling
 * it any number of times has no effect.
 */
package android.taobao.windvane.packageapp;

import android.content.Context;

/**
 * The package apps' manager. The filter that serves their pages stays out of this build (see
 * the README), so no package is installed or served and init has nothing to do.
 */
public class WVPackageAppManager {

    private static final WVPackageAppManager sInstance = new WVPackageAppManager();

    public static WVPackageAppManager getInstance() {
        return sInstance;
    }

    public void init(Context context, boolean updateConfig) {
    }
}
