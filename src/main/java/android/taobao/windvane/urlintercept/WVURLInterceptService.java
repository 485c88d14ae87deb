/*
 * A static registration method that takes an intercepter and stores nothing, so registering
 * changes no behaviour.
 */
package android.taobao.windvane.urlintercept;

/**
 * Where the app registers its URL intercepter. The container in this build consults none (the app's
 * pages call WVURLIntercepterDefault.parse themselves), so it is not kept.
 */
public class WVURLInterceptService {

    public static void registerWVURLIntercepter(WVURLIntercepterDefault intercepter) {
    }
}
