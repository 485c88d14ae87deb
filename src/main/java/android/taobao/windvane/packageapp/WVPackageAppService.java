package android.taobao.windvane.packageapp;

/**
 * Holds the package-app settings the app registers.
 */
public class WVPackageAppService {

    private static WVPackageAppConfig sConfig;

    public static void registerWvPackageAppConfig(WVPackageAppConfig config) {
        sConfig = config;
    }

    public static WVPackageAppConfig getWvPackageAppConfig() {
        return sConfig;
    }
}
