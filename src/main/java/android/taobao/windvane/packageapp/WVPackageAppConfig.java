package android.taobao.windvane.packageapp;

/**
 * The settings of the package apps (web apps kept on the device); the defaults stand.
 */
public class WVPackageAppConfig {
}
