/*
 * Sets up the WebView cookie sync manager and, on a separate named thread, enables cookie
 * acceptance and purges expired cookies.
 */
package anetwork.channel.cookie;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieMgr {
	public static void onCreate(Context context) {
		if (context != null) {
			CookieSyncManager.createInstance(context);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Any failure on the background thread is swallowed, so cookie setup problems
					// never reach the caller.
					try {
						CookieManager.getInstance().setAcceptCookie(true);
						CookieManager.getInstance().removeExpiredCookie();
					} catch (Throwable tr) {
						/* Do nothing */
					}
				}
			}, "COOKIEMGR_INIT_THREAD").start();
		}
	}
}
