/*
 * Handles HTTP status codes 410 through 419 by starting an activity for the given location URI,
 * limited to the app's own package. The activity is launched only when XState does not report the
 * app as in the background. Any failure during the launch is caught and logged rather than thrown.
 */
package mtopsdk.mtop.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.xstate.XState;

/**
 * 41X HttpStatusCode的默认处理
 */
public class AntiAttackHttpStatusCodeHandlerImpl implements HttpStatusCodeHandler {


    private static final String TAG = "mtopsdk.AntiAttackHttpStatusCodeHandlerImpl";

    @Override
    public void redirectUrl(int httpStatusCode, String location) {
        // Both bounds are inclusive: 410 and 419 are handled, while 409 and 420 are ignored.
        if (httpStatusCode < 410 || httpStatusCode > 419)
            return;
        sendIntent(location);
    }

    /**
     * 构造Intent
     */
    private void sendIntent(String location) {
        try {
            // Only a value equal to "true", ignoring case, counts as background; a null or any
            // other value lets the intent go out.
            if (!"true".equalsIgnoreCase(XState.getValue("AppBackground"))) { // APP在前台才发送
                Context context = SDKConfig.getInstance().getGlobalContext().getApplicationContext();

                Intent intent = new Intent();
                // Setting the package means the URI resolves only to activities of this app.
                intent.setPackage(context.getPackageName());
                intent.setData(Uri.parse(location));
                // This flag is needed because the activity is started from the application
                // context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                if (TBSdkLog.isPrintLog()) {
                    TBSdkLog.d(TAG, "[sendIntent] 41X anti-attack send Intent with location=" + location); //$NON-NLS-1$
                }
            }
        } catch (Throwable e) {
            // Catching Throwable means a null context, a missing activity or a bad URI is only
            // logged.
            TBSdkLog.e(TAG, "[sendIntent] send intent error when 41X anti-attack ---" + e.toString()); //$NON-NLS-1$
        }
    }
}
