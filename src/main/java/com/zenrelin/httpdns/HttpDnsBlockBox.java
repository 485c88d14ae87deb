/*
 * Produces a 32-character checksum for a string by having the security library's signing component
 * sign it. The manager is static and process-wide, and setBlackContext must install it before any
 * signing can happen. getInstance always returns the one holder-created instance. Until a manager
 * exists, getCheckSum logs the fact and returns an empty string.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HttpDnsBlockBox {
	/**
	 * Static, so every caller shares it. setBlackContext keeps the first manager it stores and
	 * ignores any later context.
	 */
	private static SecurityGuardManager sgManager = null;
	private final ReadWriteLock lock = new ReentrantReadWriteLock();

	private HttpDnsBlockBox() {
	}

	public static HttpDnsBlockBox getInstance() {
		return Singleton.instance;
	}

	private static class Singleton {
		static HttpDnsBlockBox instance = new HttpDnsBlockBox();
	}

	public void setBlackContext(Context context) {
		lock.writeLock().lock();
		if (sgManager == null) {
			sgManager = SecurityGuardManager.getInstance(context);
		}
		lock.writeLock().unlock();
	}

	/**
	 * Returns "" in these cases: the manager or data is null, no signing component is available,
	 * or the signature is null or shorter than 32 characters. Otherwise it returns the first 32
	 * characters of the signature. For example, a 40-character signature yields its first 32
	 * characters, and a 20-character one yields "".
	 */
	public String getCheckSum(String data) {
		SecurityGuardParamContext sgc = null;
		ISecureSignatureComponent ssComp = null;
		String ssStr = "";
		if (sgManager != null && data != null) {
			ssComp = sgManager.getSecureSignatureComp();
			if (ssComp != null) {
				sgc = new SecurityGuardParamContext();
				if (sgc == null) {
					HttpDnsLog.Loge("httpdns",
							"#######################sgc=null==========");
					return ssStr;
				}
			} else {
				return ssStr;
			}
		} else {
			if (sgManager == null)
				HttpDnsLog.Loge("httpdns",
						"#######################sgMgr:null");
			else {
				HttpDnsLog.Loge("httpdns",
						"#######################data:null");
			}
			return ssStr;
		}

		sgc.appKey = "HTTPDNS";
		sgc.paramMap.put("INPUT", data);
		sgc.requestType = 0;

		ssStr = ssComp.signRequest(sgc);
		if (ssStr == null) {
			HttpDnsLog.Loge("httpdns",
					"#####################ssStr=null");
			ssStr = "";
		} else {
			HttpDnsLog.Logd("httpdns",
					"#######################black mc=" + ssStr);
			if (ssStr.length() >= 32) {
				ssStr = ssStr.substring(0, 32);
			} else {
				ssStr = "";
			}
		}
		return ssStr;
	}
}
