/*
 * Produces signatures and tokens for TOP and MTOP requests, through the securityjni components or,
 * when EnvConfig.useSecurity is false, computed locally from the app key and secret. initGuard
 * should run once to start the security library and store device identifiers. The public
 * constructor creates the store and signer objects only when security is on, so they stay null
 * otherwise. Each public method branches on useSecurity, then on EnvConfig.runMode, passing 1 for
 * DAILY and 0 otherwise as the first DataContext argument.
 */
package com.taobao.jusdk;

import android.content.ContextWrapper;

import com.alibaba.akita.util.Log;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.util.DataEncoder;
import com.taobao.jusdk.util.TOPUtils;
import com.taobao.securityjni.DynamicDataStore;
import com.taobao.securityjni.GlobalInit;
import com.taobao.securityjni.SecBody;
import com.taobao.securityjni.SecretUtil;
import com.taobao.securityjni.StaticDataStore;
import com.taobao.securityjni.tools.DataContext;
import com.taobao.statistic.core.Device;
import com.taobao.statistic.core.DeviceInfo;
import com.ut.device.UTDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Guard {

	/**
	 * Null unless useSecurity was true when this instance was built.
	 */
	private StaticDataStore store;
	private SecretUtil su;
	private SecBody sb;

	private final String SPLIT_STR = "&";

	private Guard() {
	}

	/**
	 * 初始化Security
	 */
	public static void initGuard(ContextWrapper cw) {
		if (EnvConfig.useSecurity) {
			// Initialisation is started asynchronously; this method does not wait for it.
			GlobalInit.GlobalSecurityInitAsyncSo(cw);
			DynamicDataStore dym = new DynamicDataStore(cw);
			dym.putString("sutdid", UTDevice.getUtdid(cw));
			Device device = null;
			// Device lookup failures are swallowed and an empty id is stored instead.
			try {
				device = DeviceInfo.getDevice(cw);
			} catch (Exception e) {
			}
			dym.putString("sdeviceid", device != null ? device.getUdid() : "");
		}
	}

	public Guard(ContextWrapper cw) {
		if (EnvConfig.useSecurity) {
			store = new StaticDataStore(cw);
			su = new SecretUtil(cw);
			sb = new SecBody(cw);
		}
	}

	private String getAppKey() {
		String appKey = null;
		if (!EnvConfig.useSecurity) {
			appKey = null;
		} else {
			switch (EnvConfig.runMode) {
			case DAILY:
				// The branches differ only in the first DataContext argument; the app key bytes go
				// into extData.
				DataContext datasCenter = new DataContext(1, null);
				datasCenter.extData = EnvConfig.getAppKey().getBytes();
				appKey = store.getAppKey(datasCenter);
				break;
			default:
				datasCenter = new DataContext(0, null);
				datasCenter.extData = EnvConfig.getAppKey().getBytes();
				appKey = store.getAppKey(datasCenter);
				break;
			}
		}

		return appKey;
	}

	public String getTopToken(String data, String time) {
		String token;
		if (!EnvConfig.useSecurity) {
			token = TOPUtils.genTopToken(data, time);
		} else {
			switch (EnvConfig.runMode) {
			case DAILY:
				DataContext datasCenter = new DataContext(1,
						EnvConfig.getAppKey().getBytes());
				token = su.getLoginTopToken(data, time, datasCenter);
				break;
			default:
				datasCenter = new DataContext(0, EnvConfig.getAppKey().getBytes());
				token = su.getLoginTopToken(data, time, datasCenter);
				break;
			}
		}
		return token;
	}

	public String getTopSign(TreeMap<String, String> params) {
		String sign;
		if (!EnvConfig.useSecurity) {
			sign = getTopSignWithSecret(params);
		} else {
			switch (EnvConfig.runMode) {
			case DAILY:
				DataContext datasCenter = new DataContext(1,
						EnvConfig.getAppKey().getBytes());
				sign = su.getTopSign(params, datasCenter);
				break;
			default:
				datasCenter = new DataContext(0, EnvConfig.getAppKey().getBytes());
				sign = su.getTopSign(params, datasCenter);
				break;
			}
		}
		return sign;
	}
	
	public String getMTopSign(HashMap<String, String> paramsMap) {
		String mTopSign;
		
		if (!EnvConfig.useSecurity) {
			mTopSign = getMTopSignWithSecret(paramsMap);
		} else {
			switch (EnvConfig.runMode) {
			case DAILY:
				DataContext datasCenter = new DataContext(1, EnvConfig.getAppKey().getBytes());
				mTopSign = su.getSign(paramsMap, datasCenter);
				break;
			default:
				datasCenter = new DataContext(0, EnvConfig.getAppKey().getBytes());
				mTopSign = su.getSign(paramsMap, datasCenter);
				break;
			}
		}
		
		return mTopSign;
	}

	/**
	 * TreeMap iteration is in ascending key order, so {a=1, b=2} gives secret + "a1b2" + secret
	 * before encoding; the result is upper-cased.
	 */
	private String getTopSignWithSecret(TreeMap<String, String> params) {
		StringBuilder p = new StringBuilder();
		p.append(EnvConfig.getAppSecret());
		Set<Map.Entry<String, String>> entryset = params.entrySet();

		for (Map.Entry<String, String> en : entryset) {
			p.append(en.getKey() + en.getValue());
		}

		p.append(EnvConfig.getAppSecret());

		return DataEncoder.encode(p.toString()).toUpperCase();
	}

	/**
	 * Missing keys yield null; data and ecode handle null, but the other fields append the text
	 * "null".
	 */
	public String getMTopSignWithSecret(HashMap<String, String> params){
		String appKey = EnvConfig.getAppKey();
		String secret = EnvConfig.getAppSecret();

		String v = params.get("V");
		String api = params.get("API");
		String imsi = params.get("IMSI");
		String imei = params.get("IMEI");
		String data = params.get("DATA");
		String time = params.get("TIME");
		String ecode = params.get("ECODE");
		return getMtopSign(appKey, secret, api, v, imei, imsi, data, time,
				ecode);
	}

	public final String getMtopSign(String appKey, String secretKey,
			String api, String version, String imei, String imsi, String data,
			String time, String ecode) {
		String sign = null;
		try {
			String appkeySign = md5ToHex(new ByteArrayInputStream(
					appKey.getBytes("UTF-8")));
			StringBuffer sb = new StringBuffer();
			// The ecode prefix and its separator appear only when ecode is present.
			if (ecode != null) {
				sb.append(ecode);
				sb.append(SPLIT_STR);
			}
			// Final layout: [ecode&]secret&md5(appKey)&api&version&imei&imsi&md5(data)&time, then
			// hashed once more.
			sb.append(secretKey);
			sb.append(SPLIT_STR);
			sb.append(appkeySign);
			sb.append(SPLIT_STR);
			sb.append(api);
			sb.append(SPLIT_STR);
			sb.append(version);
			sb.append(SPLIT_STR);
			sb.append(imei);
			sb.append(SPLIT_STR);
			sb.append(imsi);
			sb.append(SPLIT_STR);

			// Null data is hashed as the empty string, so the data field is always present.
			data = (data == null) ? "" : data;
			String dataSign = md5ToHex(new ByteArrayInputStream(
					data.getBytes("UTF-8")));
			sb.append(dataSign);
			sb.append(SPLIT_STR);
			sb.append(time);
			sign = md5ToHex(new ByteArrayInputStream(sb.toString()
					.getBytes("UTF-8")));
		} catch (Exception e) {
			Log.e("SecretUtil", "generate sign fail." + e);
		}
		return sign;
	}

	private String md5ToHex(InputStream input) throws IOException {
		return digest(input, "md5");
	}

	/**
	 * Reads 1024-byte chunks until read returns -1 and feeds each chunk to the digest.
	 */
	private static String digest(InputStream input, String algorithm) throws IOException {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			int STREAM_BUFFER_LENGTH = 1024;
			byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
			int read = input.read(buffer, 0, STREAM_BUFFER_LENGTH);
			while (read > -1) {
				messageDigest.update(buffer, 0, read);
				read = input.read(buffer, 0, STREAM_BUFFER_LENGTH);
			}
			return bytesToHexString(messageDigest.digest());
		} catch (GeneralSecurityException e) {
			// An unsupported algorithm name is rethrown as an unchecked exception.
			throw new IllegalStateException("Security exception", e);
		}
	}

	/**
	 * 字节数组转为两位一组的十六进制字符串，空数组返回null
	 */
	private static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking maps signed bytes to 0-255, so byte -1 becomes 255 and "ff"; one-digit
			// values get a leading zero, so 10 becomes "0a".
			int v = src[i] & 0xff;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
}
