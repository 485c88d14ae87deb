/*
 * Implemented by the app to supply server time and the signed-in session; login outcomes reach the
 * caller later, as messages on the Handler it passes in.
 */
package android.taobao.windvane.extra;

import android.os.Handler;

import java.util.Map;

/**
 * What the app lends the web container: the server time and its signed-in user.
 */
public interface WVIAdapter {

    long getTimestamp();

    /**
     * The session ("sid", "ecode") of the signed-in user, or null; then the handler hears 1 or 0
     * when a login succeeds or fails.
     */
    Map<String, String> getLoginInfo(Handler handler);

    void login(Handler handler);
}
