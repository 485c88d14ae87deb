/*
 * Maps link prefixes to app screens: each constant holds a scheme, host, path and urn, and
 * overrides buildIntent and buildFragment to open its screen. parse picks the first constant whose
 * prefix starts the link, and parseAllParams turns the link's query into a map that buildIntent
 * later reads. getParamTypes lists the names UrlBuilder may append for a type.
 */
package com.taobao.ladygo.android.global;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.util.StringUtil;
import com.taobao.ladygo.android.ui.main.MainActivity;
import com.taobao.ladygo.android.ui.minisite.MinisiteActivity;
import com.taobao.ladygo.android.ui.settings.CollectActivity;
import com.taobao.ladygo.android.ui.settings.MyActivity;
import com.taobao.ladygo.android.ui.settings.SettingActivity;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum UrlType implements Serializable {

	// 占位，无实际URL
	NONE("none", "none", "none", "none") {
		@Override
		public Intent buildIntent(Context cxt, Map<String, Object> uriParams) {
			return null;
		}

		@Override
		public Fragment buildFragment(Context cxt, Map<String, Object> uriParams) {
			return null;
		}
	}

	// ladygo://go/lg/home
	, URL_HOME("home") {
		@Override
		public Intent buildIntent(Context cxt, Map<String, Object> uriParams) {
			return new Intent(cxt, MainActivity.class);
		}

		@Override
		public Fragment buildFragment(Context cxt, Map<String, Object> uriParams) {
			return null;
		}

		@Override
		public Class[] getActivityOrFragmentClasses() {
			Class mainActivityClazz = null;
			return new Class[] { mainActivityClazz };
		}

	}

	// ladygo://go/lg/my_profile
	, URL_MY_PROFILE("my_profile") {
		@Override
		public Intent buildIntent(Context cxt, Map<String, Object> uriParams) {
			Intent intent = new Intent(cxt, MyActivity.class);
			return intent;
		}

		@Override
		public Fragment buildFragment(Context cxt, Map<String, Object> uriParams) {
			return null;
		}

		@Override
		public Class[] getActivityOrFragmentClasses() {
			Class mySettingActivityClazz = null;
			return new Class[] { mySettingActivityClazz };
		}
	}

	// 我的设置
	, URL_SETTINGS("settings") {
		@Override
		public Intent buildIntent(Context cxt, Map<String, Object> uriParams) {
			Intent intent = new Intent(cxt, SettingActivity.class);
			return intent;
		}

		@Override
		public Fragment buildFragment(Context cxt, Map<String, Object> uriParams) {
			return null;
		}
	}

	// URL_WEBVIEW -- http://...
	// URL_WEBVIEW_HTTPS -- https://...
	, URL_WEBVIEW("http", "", "", "", ParamType.PARAM_URL, ParamType.PARAM_TITLE) {
		// Returns null when the context is null or when url and htmlbody are both empty; a
		// non-empty minisiteId takes precedence and opens the minisite screen instead of the web
		// view.
		@Override
		public Intent buildIntent(Context cxt, Map<String, Object> uriParams) {
			Intent intent = null;

			// uriParams must be non-null. wideviewport and isLoadWithOverviewMode may be Boolean
			// or a String parsed from a URL.
			String url = (String) uriParams.get("url");
			// Each of these values must be a String or absent, otherwise the cast throws
			// ClassCastException.
			String htmlbody = (String) uriParams.get("htmlbody");
			String title = (String) uriParams.get("title");
			Boolean wideviewport = UrlType.toBoolean(uriParams.get("wideviewport"));
			Boolean isLoadWithOverviewMode = UrlType.toBoolean(uriParams.get("isLoadWithOverviewMode"));
			String minisiteId = (String) uriParams.get("minisiteId");

			if (cxt == null) {

			} else if (!TextUtils.isEmpty(minisiteId)) {
				intent = new Intent(cxt, MinisiteActivity.class);
				intent.putExtra("minisiteId", minisiteId);
			} else {
				if ((!StringUtil.isEmpty(url)) || (!StringUtil.isEmpty(htmlbody)) ) {
					intent = new Intent(cxt, LadygoWindVaneActivity.class);
					intent.putExtra("entry_url", url);
					intent.putExtra("html_content", htmlbody);
					intent.putExtra("title", title);
					intent.putExtra("isUseWideViewPort", wideviewport);
					intent.putExtra("isLoadWithOverviewMode", isLoadWithOverviewMode);
				} 
			}
			return intent;
		}

		@Override
		public Fragment buildFragment(Context cxt, Map<String, Object> uriParams) {
			return null;
		}
	}

	, URL_WEBVIEW_HTTPS("https", "", "", "", ParamType.PARAM_URL, ParamType.PARAM_TITLE) {
		// Same selection rules as URL_WEBVIEW; only the https prefix differs.
		@Override
		public Intent buildIntent(Context cxt, Map<String, Object> uriParams) {
			Intent intent = null;

			String url = (String) uriParams.get("url");
			String htmlbody = (String) uriParams.get("htmlbody");
			String title = (String) uriParams.get("title");
			Boolean wideviewport = UrlType.toBoolean(uriParams.get("wideviewport"));
			Boolean isLoadWithOverviewMode = UrlType.toBoolean(uriParams.get("isLoadWithOverviewMode"));
			String minisiteId = (String) uriParams.get("minisiteId");

			if (cxt == null) {

			} else if (!TextUtils.isEmpty(minisiteId)) {
				intent = new Intent(cxt, MinisiteActivity.class);
				intent.putExtra("minisiteId", minisiteId);
			} else {
				if ((!StringUtil.isEmpty(url)) || (!StringUtil.isEmpty(htmlbody)) ) {
					intent = new Intent(cxt, LadygoWindVaneActivity.class);
					intent.putExtra("entry_url", url);
					intent.putExtra("html_content", htmlbody);
					intent.putExtra("title", title);
					intent.putExtra("isUseWideViewPort", wideviewport);
					intent.putExtra("isLoadWithOverviewMode", isLoadWithOverviewMode);
				} 
			}
			return intent;
		}

		@Override
		public Fragment buildFragment(Context cxt, Map<String, Object> uriParams) {
			return null;
		}
	}

	// ladygo://go/lg/tabbar
	, URL_TABBAR("tabbar") {
		// The tab bar type matches links but builds nothing.
		@Override
		public Intent buildIntent(Context cxt, Map<String, Object> uriParams) {
			return null;
		}

		@Override
		public Fragment buildFragment(Context cxt, Map<String, Object> uriParams) {
			return null;
		}
	}

	// ladygo://go/lg/minisite
	, URL_MINISITE("minisite") {
		@Override
		public Intent buildIntent(Context cxt, Map<String, Object> uriParams) {
			// The minisiteId extra is null when the link carried no such parameter; uriParams must
			// be non-null here as well.
			Intent intent = new Intent(cxt, MinisiteActivity.class);
			intent.putExtra("minisiteId", (String) uriParams.get("minisiteId"));
			return intent;
		}

		@Override
		public Fragment buildFragment(Context cxt, Map<String, Object> uriParams) {
			return null;
		}
	
	}
	
	// ladygo://go/lg/collect
	, URL_COLLECT("collect") {
		@Override
		public Intent buildIntent(Context cxt, Map<String, Object> uriParams) {
			Intent intent = new Intent(cxt, CollectActivity.class);
			return intent;
		}

		@Override
		public Fragment buildFragment(Context cxt, Map<String, Object> uriParams) {
			return null;
		}
	
	}

	;

	private static final String HOST_DEFAULT = "go";
	private static final String PATH_DEFAULT = "lg";
	private static final String SCHEMA_DEFAULT = "ladygo";

	/**
	 * Prefix parts joined by getPrefix; empty parts are skipped there.
	 */
	private String urn;
	private String scheme;
	private String host;
	private String path;
	/**
	 * Names that UrlBuilder.append accepts for this type.
	 */
	private List<String> paramTypes;

	private UrlType(String urn, ParamType... paramTypes) {
		this("ladygo", "go", "lg", urn, paramTypes);
	}

	private UrlType(String path, String urn, ParamType... paramTypes) {
		this("ladygo", "go", path, urn, paramTypes);
	}

	private UrlType(String host, String path, String urn, ParamType... paramTypes) {
		this("ladygo", host, path, urn, paramTypes);
	}

	private UrlType(String schema, String host, String path, String type, ParamType... paramTypes) {
		this.scheme = schema;
		this.host = host;
		this.path = path;
		this.urn = type;
		// Java passes an empty array for omitted varargs, so the list is normally empty rather
		// than null.
		if (paramTypes != null) {
			this.paramTypes = new ArrayList<String>();
			for (ParamType paramType : paramTypes) {
				this.paramTypes.add(paramType.getName());
			}
		}
	}

	public String getUrn() {
		return urn;
	}

	/**
	 * String values parse case-insensitively, so "true" or "TRUE" give true and any other text
	 * gives false; null passes through as null, and any other non-Boolean type throws
	 * ClassCastException.
	 */
	private static Boolean toBoolean(Object value) {
		if (value instanceof String) {
			return Boolean.valueOf((String) value);
		}
		return (Boolean) value;
	}

	/**
	 * 获取 给定的Intent过滤的类
	 * 
	 * @return Class[]  
	 */
	public Class[] getActivityOrFragmentClasses() {
		return null;
	}

	/**
	 * The type prints as its link prefix, which UrlBuilder.build uses as the start of every link.
	 */
	@Override
	public String toString() {
		return getPrefix();
	}

	public boolean match(String url) {
		boolean rst = false;
		if (url != null) {
			String prefix = getPrefix();
			if (url.startsWith(prefix)) {
				rst = true;
			}
		}
		return rst;
	}

	public String getPrefix() {
		StringBuffer sb = new StringBuffer();

		if (!StringUtil.isEmpty(scheme)) {
			sb.append(scheme).append("://");
		}

		if (!StringUtil.isEmpty(host)) {
			sb.append(host).append("/");
		}

		if (!StringUtil.isEmpty(path)) {
			sb.append(path).append("/");
		}

		if (!StringUtil.isEmpty(urn)) {
			sb.append(urn);
		}
		return sb.toString();
	}

	public List<String> getParamTypes() {
		return paramTypes;
	}

	/**
	 * Builds a name-to-value map from the query of a link; every value is a String, and a null or
	 * empty link yields an empty map.
	 */
	public Map<String, Object> parseAllParams(String url) {

		Map<String, Object> params = new HashMap<String, Object>();
		if (!StringUtil.isEmpty(url)) {
			try {
				// Decoding runs before splitting, so an encoded & or = inside a value acts as a
				// separator. A malformed escape throws IllegalArgumentException, which is logged,
				// and the raw link is used instead.
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Everything after the first ? is the query; a link without one yields an empty map.
			if (url.indexOf("?") != -1) {
				int i = url.indexOf("?");
				i += 1;
				String paramStr = url.substring(i);
				if (!StringUtil.isEmpty(paramStr)) {
					String[] params_arr = paramStr.split("&");
					for (String temp : params_arr) {
						// Pieces without a value, such as a or a=, are dropped. A value containing
						// = keeps only the text before it, so a=b=c stores b. A repeated name
						// keeps its last value.
						String[] t = temp.split("=");
						if (t.length > 1) {
							
							// 因为这里会截断部分ladygo url 中的参数，所以进行特殊处理
							if (ParamType.PARAM_URL.getName().equals(t[0])) {

								int valueIndex = paramStr.indexOf(temp);
								valueIndex = valueIndex + ParamType.PARAM_URL.getName().length();
								valueIndex = valueIndex + 1;
								params.put(t[0], paramStr.substring(valueIndex));
								
							} else {
								
								params.put(t[0], t[1]);
								
							}
						}
					}
				}
			}
		}
		return params;
	}

	/**
	 * Each constant supplies both; a null result means the type opens nothing.
	 */
	public abstract Intent buildIntent(Context cxt, Map<String, Object> uriParams);

	public abstract Fragment buildFragment(Context cxt, Map<String, Object> uriParams);

	/**
	 * Constants are tried in declaration order and the first matching prefix wins, so a type whose
	 * prefix starts another's must be declared after that other. Null, empty or unmatched links
	 * give NONE, never null.
	 */
	public static UrlType parse(String url) {
		UrlType rst = null;
		if (!StringUtil.isEmpty(url)) {
			UrlType[] types = UrlType.values();
			if (types != null) {
				for (UrlType type : types) {
					if (type.match(url)) {
						return type;
					}
				}
			}
		}
		if (rst == null) {
			rst = NONE;
		}
		return rst;
	}
}
