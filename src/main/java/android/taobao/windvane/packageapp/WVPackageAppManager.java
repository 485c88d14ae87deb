package android.taobao.windvane.packageapp;

import android.content.Context;

/**
 * Keeps the package apps' state. The filter that serves their pages stays out of this build (see
 * the README), so no package is installed or served.
 */
public class WVPackageAppManager {

    private static final WVPackageAppManager sInstance = new WVPackageAppManager();

    private Context mContext;
    private WVPackageAppConfig mConfig;
    private boolean mUpdateConfig;

    public static WVPackageAppManager getInstance() {
        return sInstance;
    }

    /**
     * Takes the settings registered with WVPackageAppService.
     */
    public synchronized void init(Context context, boolean updateConfig) {
        mContext = context.getApplicationContext();
        mConfig = WVPackageAppService.getWvPackageAppConfig();
        mUpdateConfig = updateConfig;
    }
}
