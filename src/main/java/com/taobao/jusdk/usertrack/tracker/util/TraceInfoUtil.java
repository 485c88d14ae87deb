/*
 * Logcat, toast and alert detail hooks whose bodies are empty, so calling them does nothing.
 */
package com.taobao.jusdk.usertrack.tracker.util;

import android.content.Context;
import android.view.View;

public class TraceInfoUtil {

	public static void showLogcat(Context context) {
	}

	public static void showDetailToast(View v) {
	}

	public static void showDetailAlert(View v) {
		showDetailToast(v);
	}
}
