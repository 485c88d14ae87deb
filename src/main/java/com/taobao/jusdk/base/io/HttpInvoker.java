/*
 * Downloads an image through the degradable network channel and decodes it into a bitmap sampled
 * against 682 by 682, with at most two attempts. A status other than 200, 201 or 202 ends the
 * download with an exception. An empty body or bytes that fail to decode cause a one-second sleep
 * and another try. Running out of memory while decoding returns null at once.
 */
package com.taobao.jusdk.base.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.akita.util.ImageUtil;
import com.taobao.jusdk.base.exception.InvokeException;

import java.net.HttpURLConnection;

public class HttpInvoker {
	private static String TAG = "HttpInvoker";
	private static final int NUM_RETRIES = 2; // 最大重试次数

	private static final int DEFAULT_RETRY_SLEEP_TIME = 1000; // 默认重试休眠时间

	public static Bitmap getBitmapFromUrl(String url, Context context) throws InvokeException {

		Bitmap bitmap = null;
		// A null url throws NullPointerException here, before the try, so that exception is not
		// wrapped.
		url = url.trim();
		// The counter starts at 1 and is incremented before each attempt, so the loop body runs
		// for values 1 and 2, which is two attempts; if both fail, null is returned.
		int timesTried = 1;
		try {
			while (timesTried <= NUM_RETRIES) {
				timesTried++;
				Network network = new DegradableNetwork(context.getApplicationContext());
				Request requestImpl = new RequestImpl(url);
				requestImpl.setConnectTimeout(5000);
				requestImpl.setReadTimeout(10000);
				Response response = network.syncSend(requestImpl, null);
				int statusCode = response.getStatusCode();
				if (statusCode != HttpURLConnection.HTTP_CREATED && statusCode != HttpURLConnection.HTTP_ACCEPTED && statusCode != HttpURLConnection.HTTP_OK) {
					// The outer catch wraps this exception, so the caller gets code 1099 with this
					// exception as the cause.
					throw new InvokeException(statusCode, "download image error");
				} else {
					byte[] imageBytes = response.getBytedata();
					if (null == imageBytes) {
						SystemClock.sleep((DEFAULT_RETRY_SLEEP_TIME));
						continue;
					}
					try {
						bitmap = ImageUtil.decodeSampledBitmapFromByteArray(imageBytes, 0, imageBytes.length, 682, 682);
						if (bitmap != null) {
							break;
						}
					} catch (OutOfMemoryError e) {
						// No retry after OutOfMemoryError; the caller gets null rather than an
						// exception.
						return null;
					}
					SystemClock.sleep((DEFAULT_RETRY_SLEEP_TIME));
				}
			}
		} catch (Exception e) {
			throw new InvokeException(1099, e.toString(), e);
		}
		return bitmap;
	}
}
