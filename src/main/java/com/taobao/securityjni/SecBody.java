/*
 * Wraps the security guard's body component to turn cached data into a body string. The
 * constructor fetches the component once, and getSecBodyData returns null whenever that component
 * is missing.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;

/**
 * 通过安全组件生成安全体数据
 *
 */
public class SecBody {
	private ISecurityBodyComponent proxy = null;

	public SecBody(ContextWrapper context) {
		SecurityGuardManager sgm = SecurityGuardManager.getInstance(context);
		if (sgm != null) {
			proxy = sgm.getSecurityBodyComp();
		}
	}

    /**
     * 安全体数据生成方法
     * @param cachedSGData 为空或组件不可用时返回null
     */
	public String getSecBodyData(String cachedSGData) {
		String re = null;
		if (proxy != null && cachedSGData != null && cachedSGData.length() > 0) {
			re = proxy.getSecurityBodyData(cachedSGData);
		}
		return re;
	}
}
