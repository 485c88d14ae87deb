/*
 * A single shared instance holds mutable public switches, which callers read and write directly
 * through getInstance.
 */
package android.taobao.windvane.config;

/**
 * Switches of the web container's modules.
 */
public class ModuleConfig {

    private static final ModuleConfig sInstance = new ModuleConfig();

    /** Whether the URL intercept rules may be updated from the config. */
    public boolean url_updateConfig = false;

    public static ModuleConfig getInstance() {
        return sInstance;
    }
}
