/*
 * A single static registration method that accepts a WVPackageAppConfig and stores nothing.
 */
package android.taobao.windvane.packageapp;

/**
 * Where the app registers its package-app settings. No package is installed or served in this
 * build (see WVPackageAppManager), so nothing reads them.
 */
public class WVPackageAppService {

    public static void registerWvPackageAppConfig(WVPackageAppConfig config) {
    }
}
