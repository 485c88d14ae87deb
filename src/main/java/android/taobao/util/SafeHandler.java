/*
 * Wraps Handler dispatch so that a RuntimeException from a message's callback or handleMessage is
 * caught. A process-wide debug flag decides whether the exception is rethrown or logged with the
 * message's what code.
 */
package android.taobao.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * A Handler whose message handling cannot crash the app: an exception thrown while a message is
 * handled is logged and dropped, except in debug mode, where it is thrown on so it gets seen.
 */
public class SafeHandler extends Handler {

    private static final String TAG = "SafeHandler";

    /**
     * Volatile, so a switch made on one thread is seen by handlers dispatching on others.
     */
    private static volatile boolean debugMode = false;

    public SafeHandler(Handler.Callback callback) {
        super(callback);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (RuntimeException e) {
            if (debugMode) {
                throw e;
            }
            Log.e(TAG, "message " + msg.what + " failed", e);
        }
    }
}
