/*
 * Lazily creates one WVMonitorConfig on the shared instance; config stays null until updateConfig
 * has run once.
 */
package android.taobao.windvane.monitor;

/**
 * Holds the monitor's settings. No config server serves them here, so the defaults stand.
 */
public class WVMonitorConfigManager {

    private static final WVMonitorConfigManager sInstance = new WVMonitorConfigManager();

    public WVMonitorConfig config;

    public static WVMonitorConfigManager getInstance() {
        return sInstance;
    }

    /**
     * Makes the default settings on first use.
     */
    public synchronized void updateConfig() {
        // The check runs under the method's lock, so concurrent first calls still create only one
        // config; later calls keep the existing one.
        if (config == null) {
            config = new WVMonitorConfig();
        }
    }
}
