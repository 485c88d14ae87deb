/*
 * Assembles a link from a UrlType prefix plus query parameters, and turns it into an Android
 * Intent or Fragment through that type. The UrlType constructor starts with no parameters. The
 * String constructor parses an existing link with UrlType.parse and parseAllParams. Appended
 * values are kept only when the type lists their name, and build, buildIntent and buildFragment
 * all read the same params map.
 */
package com.taobao.ladygo.android.global;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.taobao.jusdk.usertrack.ParamType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlBuilder {
	private UrlType				urlType;
	/**
	 * Stays null after the UrlType constructor until the first append; its keys are parameter
	 * names.
	 */
	private Map<String, Object>	params;

	public UrlBuilder(UrlType urlType) {
		super();
		this.urlType = urlType;
	}

	public UrlBuilder(String url) {
		urlType = UrlType.parse(url);
		params = urlType.parseAllParams(url);
		// For http and https links the whole original link is stored under the url parameter name,
		// replacing any value parsed from the query, so the web types can read it back.
		if (urlType == UrlType.URL_WEBVIEW || urlType == UrlType.URL_WEBVIEW_HTTPS) {
			params.put(ParamType.PARAM_URL.getName(), url);
		}
	}

	public UrlBuilder append(Map<ParamType, Object> params) {
		if (params != null) {
			Set<ParamType> set = params.keySet();
			for (ParamType type : set) {
				append(type, params.get(type));
			}
		}
		return this;
	}

	public UrlBuilder append(ParamType name, Object value) {
		return append(name.getName(), value);
	}

	private UrlBuilder append(String name, Object value) {
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		List<String> paramTypeList = urlType.getParamTypes();
		// Names missing from the type's list are dropped silently; types declared without
		// ParamType arguments have an empty list, so every append to them is ignored.
		if (paramTypeList != null && paramTypeList.contains(name)) {
			params.put(name, value);
		}
		return this;
	}

	public String build() {
		StringBuffer sb = new StringBuffer();
		sb.append(urlType.toString());
		if (params != null && params.size() > 0) {
			boolean isFirst = true;
			for (String key : params.keySet()) {
				if (isFirst) {
					isFirst = false;
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(key).append("=");
				if (params.get(key) != null) {
					sb.append(params.get(key).toString());
				}
			}
		}
		return sb.toString();
	}

	public Intent buildIntent(Context activity) {
		return urlType.buildIntent(activity, params);
	}

	public Fragment buildFragment(Context activity) {
		return urlType.buildFragment(activity, params);
	}

	public UrlType getUrlType() {
		return urlType;
	}
}
