/*
 * Three constants; WindVaneSDK.setEnvMode accepts one of them.
 */
package android.taobao.windvane.config;

/**
 * The server environment the web container works against.
 */
public enum EnvEnum {
    ONLINE, PRE, DAILY
}
