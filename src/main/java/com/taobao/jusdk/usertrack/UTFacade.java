/*
 * Wraps the UT and TBS analytics SDKs behind static calls, so screens record page views, control
 * clicks and custom events without touching the SDKs directly. initUserTrack first points JTrack
 * at its CSV mapping files, then configures UTAnalytics with the context, channel and request
 * signing, and turns off automatic page tracking. Almost every reporting method returns early
 * unless AppConfig.isUserTrackOn is set; the init, exception-handler, Baseline and string helpers
 * are the exceptions. Click and event methods take a UTParamBuilder and flatten it with getKvs
 * into key=value strings for TBS.EasyTrace, TBS.Adv or TBS.Ext. The remaining helpers build label
 * strings for paging, filters and one-based positions.
 */
package com.taobao.jusdk.usertrack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.galileo.baseline.Baseline;
import com.taobao.ju.track.JTrack;
import com.taobao.jusdk.R;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.usertrack.enumtype.UTPageParam;
import com.taobao.jusdk.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;

import java.util.Properties;

public class UTFacade {
	
	public static final int UT_TAG = R.string.ut_name;
	private static final String SPILT = "_";
	/**
	 * Fixed event code under which extEvent commits every custom event; the caller's eventId
	 * travels as a separate argument.
	 */
	private static final int UT_EVENT_DEFAULT = 19999;
	private static final String UT_SEPERATOR = ".";
	
	/**
	 * Not gated on AppConfig.isUserTrackOn, so the SDKs are configured even when reporting is
	 * switched off.
	 */
	public static void initUserTrack(Application app) {
		initJTrack(app);
		
		initForUTMini(app);
	}
	
	private static void initJTrack(Application app) {
		JTrack.init(app);
		// These setters run after JTrack.init on the same application and name the page, control
		// and extension mapping CSVs.
		JTrack.Page.setCsvFileName("ut-page-config.csv");
		JTrack.Ctrl.setCsvFileName("ut-ctrl-config.csv");
		JTrack.Ext.setCsvFileName("ut-ext-config.csv");
	}
	
	private static void initForUTMini(Application app) {
		// 关闭UT自带的崩溃处理
		UTAnalytics.getInstance().turnOffCrashHandler();
		// 开发者自己维护上下文
		// 参数：application Context
		UTAnalytics.getInstance().setContext(app.getApplicationContext());
		// 参数：application 对象
		UTAnalytics.getInstance().setAppApplicationInstance(app);
		// 设置渠道
		UTAnalytics.getInstance().setChannel(AppConfig.TTID);
		
		// 根据环境选择安全SDK签名或appKey/appSecret签名
		if (EnvConfig.useSecurity) {
			UTAnalytics.getInstance().setRequestAuthentication(new UTSecuritySDKRequestAuthentication(EnvConfig.getAppKey()));
		} else {
			UTAnalytics.getInstance().setRequestAuthentication(new UTBaseRequestAuthentication(EnvConfig.getAppKey(), EnvConfig.getAppSecret()));
		}
		
		// 取消Activity的自动打点
		UTPageHitHelper.getInstance().turnOffAutoPageTrack();
		
		UTAnalytics.getInstance().turnOnDebug();
	}
	
	public static void unInitUserTrack() {
		if (AppConfig.isUserTrackOn) {
			TBS.uninit();
		}
	}
	
	/**
	 * Sends a null user id alongside the nick.
	 */
	public static void updateUserAccount(String userNick) {
		if (AppConfig.isUserTrackOn) {
			TBS.updateUserAccount(userNick, null);
		}
	}
	
	public static void updateUserAccount(String userNick, String userId) {
		if (AppConfig.isUserTrackOn) {
			TBS.updateUserAccount(userNick, userId);
		}
	}
	
	/**
	 * Reads the handler of the calling thread, not the JVM-wide default handler.
	 */
	public static Thread.UncaughtExceptionHandler getDefaultExceptionHandler() {
		return Thread.currentThread().getUncaughtExceptionHandler();
	}
	
	public static void setDefaultExceptionHandler(Thread.UncaughtExceptionHandler handler) {
		// A null handler is ignored, so the current thread's existing handler is never cleared
		// here.
		if (handler != null) {
			Thread.currentThread().setUncaughtExceptionHandler(handler);
		}
	}
	
	/**
	 * Forwards to Baseline's network and cache reports without checking isUserTrackOn.
	 */
	public static void reportSpdn() {
		Baseline.Network.reportPageLoad();
		Baseline.Cache.reportCache();
	}
	
	/**
	 * 开始进入一个页面，此函数直接返回pageKey
	 * @param pageName
	 * @return
	 */
	@Deprecated
	public static String enterPage(String pageName) {
		if (!AppConfig.isUserTrackOn) {
			return null;
		}
		
		// Appending the current millis makes each call's key distinct, e.g. "Home" at 1000 gives
		// "Home1000"; the caller must keep this key for updateEnter and leavePage.
		String pageKey = pageName + System.currentTimeMillis();
		TBS.Page.enterWithPageName(pageKey, pageName);
		return pageKey;
	}
	
	/**
	 * 在一个页面的某个时刻更新此页面impression值
	 * @param pageKey
	 * @param params
	 */
	@Deprecated
	public static void updateEnter(String pageKey, Properties params) {
		// Nothing is sent when the key is empty or the properties are null or empty.
		if (AppConfig.isUserTrackOn && !StringUtil.isEmpty(pageKey) && params != null && params.size() > 0) {
			TBS.Page.updatePageProperties(pageKey, params);
		}
	}
	
	/**
	 * 离开一个页面
	 * @param pageKey
	 */
	@Deprecated
	public static void leavePage(String pageKey) {
		if (AppConfig.isUserTrackOn && !StringUtil.isEmpty(pageKey)) {
			TBS.Page.leave(pageKey);
		}
	}
	
	/**
	 * 离开一个页面，更新离开时刻此页面的impression值
	 * @param pageKey
	 * @param kvs
	 */
	@Deprecated
	public static void leavePage(String pageKey, String... kvs) {
		if (AppConfig.isUserTrackOn && !StringUtil.isEmpty(pageKey)) {
			// The key=value varargs are passed unchanged to TBS.Adv.leave.
			TBS.Adv.leave(pageKey, kvs);
		}
	}
	
	/**
	 * 把参数拼成key=value数组，不再上报
	 * @param pageKey
	 * @param params
	 */
	@Deprecated
	public static void leavePage(String pageKey, Properties params) {
		if (AppConfig.isUserTrackOn && params != null && params.size() > 0) {
			String[] kvs = new String[params.size()];
			int index = 0;
			for (Object key : params.keySet()) {
				kvs[index ++] = key + "=" + params.getProperty((String) key);
			}
		}
	}

	@Deprecated
	public static void destoryPage(String pageKey) {
		if (AppConfig.isUserTrackOn && !StringUtil.isEmpty(pageKey)) {
		}
	}

	@Deprecated
	public static void destoryPage(String pageKey, String... kvs) {
		if (AppConfig.isUserTrackOn && !StringUtil.isEmpty(pageKey)) {
		}
	}

	/**
	 * 手动进入自定义页面
	 * @param activity
	 * @param customPageName
	 */
	public static void enterPage(Activity activity, String customPageName) {
		// Pairs with leavePage(Activity, String); both hand the same activity and custom name to
		// EasyTrace's manual enter and leave.
		if (AppConfig.isUserTrackOn) {
			TBS.EasyTrace.easyTraceEnterManual(activity, customPageName);
		}
	}

	public static void leavePage(Activity activity, String customPageName) {
		if (AppConfig.isUserTrackOn) {
			TBS.EasyTrace.easyTraceLeaveManual(activity, customPageName);
		}
	}
	
	/**
	 * 2.2 更新某个页面的名称至到列埋点计划里设计的名称
	 * @param activity
	 * @param customPageName
	 */
	public static void updatePage(Activity activity, String customPageName) {
		if (AppConfig.isUserTrackOn && customPageName != null) {
			// The activity's simple class name is used as the name of the page being renamed, so
			// the rename targets the class-named page.
			TBS.EasyTrace.easyTraceUpdatePageNameManual(activity.getClass().getSimpleName(), customPageName);
		}
	}
	
	/**
	 * 2.3 更新某个页面的名称至到列埋点计划里设计的名称并附带impression值
	 * @param activity
	 * @param customPageName
	 * @param params
	 */
	public static void updatePage(Activity activity, String customPageName, Properties params) {
		// The rename happens only when params is non-empty; with null or empty params the custom
		// name is dropped as well.
		if (AppConfig.isUserTrackOn && params != null && params.size() > 0) {
			TBS.EasyTrace.updateEasyTraceActivityProperties(activity, params);
			updatePage(activity, customPageName);
		}
	}
	
	/**
	 * 2.5 统一以Activity类名+ "." + 后缀 更改页面名称
	 * @param activity
	 * @param postfix
	 */
	public static void updatePageNameWithPostfix(Activity activity, String postfix) {
		if (AppConfig.isUserTrackOn && activity != null && !StringUtil.isEmpty(postfix)) {
			// For MainActivity with postfix "detail" the page name becomes "MainActivity.detail".
			TBS.EasyTrace.easyTraceUpdatePageNameManual(activity.getClass().getSimpleName(), activity.getClass().getSimpleName() + UT_SEPERATOR + postfix);
		}
	}
	
	/**
	 * 2.6 统一以Activity类名+ "." + 后缀 在更改页面名称的同时更新impression值
	 * @param activity
	 * @param postfix
	 * @param params
	 */
	public static void updatePageNameWithPostfix(Activity activity, String postfix, Properties params) {
		if (AppConfig.isUserTrackOn && activity != null && !StringUtil.isEmpty(postfix)) {
			// Unlike the other overloads, params reach EasyTrace without a null or size check; the
			// rename then goes through updatePage, which needs a non-null name.
			TBS.EasyTrace.updateEasyTraceActivityProperties(activity, params);
			updatePage(activity, activity.getClass().getSimpleName() + UT_SEPERATOR + postfix);
		}
	}
	
	/**
	 * 2.7 统一以Fragment类名+ "." + 后缀 更改页面名称
	 * @param fragment
	 * @param postfix
	 */
	public static void updatePageNameWithPostfix(Fragment fragment, String postfix) {
		if (AppConfig.isUserTrackOn && fragment != null && !StringUtil.isEmpty(postfix)) {
			// Same naming rule as the Activity overload, keyed on the fragment's simple class
			// name.
			TBS.EasyTrace.easyTraceUpdatePageNameManual(fragment.getClass().getSimpleName(), fragment.getClass().getSimpleName() + UT_SEPERATOR + postfix);
		}
	}
	
	/**
	 * 2.4 更新某个页面的impression值 以当前Activity名称为目标
	 * @param activity
	 * @param params
	 */
	public static void updatePage(Activity activity, Properties params) {
		if (AppConfig.isUserTrackOn && params != null && params.size() > 0) {
			TBS.EasyTrace.updateEasyTraceActivityProperties(activity, params);
		}
	}
	
	/**
	 * 为v4.Fragment 更新impression值
	 */
	public static void updatePage(Fragment fragment, Properties params) {
		if (AppConfig.isUserTrackOn && params != null && params.size() > 0) {
			TBS.EasyTrace.updateEasyTraceFragmentV4Properties(fragment, params);
		}
	}
	
	/**
	 * 为Fragment 更新impression值
	 */
	public static void updatePage(android.app.Fragment fragment, Properties params) {
		if (AppConfig.isUserTrackOn && params != null && params.size() > 0) {
			TBS.EasyTrace.updateEasyTraceFragmentProperties(fragment, params);
		}
	}
	/**
	 * 发送一条自定义事件
	 * 
	 * @param eventId
	 * @param params
	 */
	public static void extEvent(String eventId, UTParamBuilder params) {
		// A null builder drops the event; extEvent also needs a non-null array, and getKvs returns
		// null when the builder holds no entries.
		if (params != null) {
			extEvent(eventId, params.getKvs());
		}
	}

	/**
	 * 统计控件点击
	 * 
	 * @param pageName
	 *            控件所在页面，直接填写字符串即可，无需key=value格式
	 * @param view
	 *            控件实例对象
	 * @param params
	 *            UTParamBuilder是统计参数
	 */
	public static void click(String pageName, View view, UTParamBuilder params) {
		click(pageName, view, null, params);
	}

	/**
	 * 统计控件点击
	 * 
	 * @param pageName
	 *            控件所在页面，直接填写字符串即可，无需key=value格式
	 * @param view
	 *            控件实例对象
	 * @param customName
	 *            控件自定义名称，为null时才会上报点击
	 * @param params
	 *            UTParamBuilder是统计参数
	 */
	public static void click(String pageName, View view, Object customName, UTParamBuilder params) {
		// A null view reports nothing; without params the click is still reported, only without
		// the LgPage entry.
		if (view != null) {
			if(params != null) {
				// forceAdd bypasses the builder's configured-key check and overwrites any existing
				// LgPage value.
				params.forceAdd("LgPage", pageName);
				easytrackCtrlClicked(view, customName, params.getKvs());
			} else {
				easytrackCtrlClicked(view, customName);
			}
		}
	}

	/**
	 * 统计控件点击
	 * 
	 * @param context
	 *            控件所在Activity，用于上报页面名
	 * @param view
	 *            控件实例对象
	 * @param params
	 *            UTParamBuilder是统计参数
	 */
	public static void click(Context context, View view, UTParamBuilder params) {
		if (view != null) {
			if(params != null) {
				// A non-Activity context, such as an application context, reports the click
				// without the LgPage entry.
				if(context instanceof Activity) {
					params.forceAdd("LgPage", UTPageParam.getPageNameByClass((Activity) context));
				}
				ctrlClicked(view, params.getKvs());
			} else {
				ctrlClicked(view);
			}
		}
	}
	
	/**
	 * 统计控件点击，页面取自控件的Context
	 * 
	 * @param view
	 *            控件实例对象
	 * @param params
	 *            UTParamBuilder是统计参数
	 */
	public static void click(View view, UTParamBuilder params) {
		if (view != null) {
			// The page is taken from the view's own context, so the Activity rule above applies.
			click(view.getContext(), view, params);
		}
	}
	
	/**
	 * 普通按钮的点击事件，以UTCtrlParam的mapperKey作为按钮标识
	 * 
	 * @param params
	 *            统计参数
	 */
	@Deprecated
	private static void btnClicked(UTParamBuilder params) {
		if (params != null) {
			// The mapper key of the builder's UTCtrlParam serves as the control name for the
			// private button, tab and list overloads.
			btnClicked(params.getUTCtrlParam().getMapperKey(), params.getKvs());
		}
	}
	

	/**
	 * 普通按钮的点击事件
	 * 
	 * @param controlName
	 *            按钮的唯一标识
	 * @param kvs
	 *            其余附加的统计数据，直接填写key=value就可以
	 */
	@Deprecated
	private static void btnClicked(Object controlName, String... kvs) {
		ctrlClicked(CT.Button, controlName, kvs);
	}
	
	/**
	 * 普通按钮的长按事件，以UTCtrlParam的mapperKey作为按钮标识
	 * 
	 * @param params
	 *            统计参数
	 */
	@Deprecated
	private static void btnLongClicked(UTParamBuilder params) {
		if (params != null) {
			btnLongClicked(params.getUTCtrlParam().getMapperKey(), params.getKvs());
		}
	}
	

	/**
	 * 普通按钮的长按事件
	 * 
	 * @param controlName
	 *            按钮的唯一标识
	 * @param kvs
	 *            其余附加的统计数据，直接填写key=value就可以
	 */
	@Deprecated
	private static void btnLongClicked(Object controlName, String... kvs) {
		ctrlLongClicked(CT.Button, controlName, kvs);
	}

	/**
	 * 普通标签的点击事件，以UTCtrlParam的mapperKey作为标签标识
	 * 
	 * @param params
	 *            统计参数
	 */
	@Deprecated
	private static void tabClicked(UTParamBuilder params) {
		if (params != null) {
			tabClicked(params.getUTCtrlParam().getMapperKey(), params.getKvs());
		}
	}
	
	/**
	 * 普通标签的点击事件
	 * 
	 * @param controlName
	 *            标签的唯一标识
	 * @param kvs
	 *            其余附加的统计数据，直接填写key=value就可以
	 */
	@Deprecated
	private static void tabClicked(Object controlName, String... kvs) {
		ctrlClicked(CT.Tab, controlName, kvs);
	}
	
	/**
	 * 普通标签的长按事件，以UTCtrlParam的mapperKey作为标签标识
	 * 
	 * @param params
	 *            统计参数
	 */
	@Deprecated
	private static void tabLongClicked(UTParamBuilder params) {
		if (params != null) {
			tabLongClicked(params.getUTCtrlParam().getMapperKey(), params.getKvs());
		}
	}
	

	/**
	 * 普通标签的长按事件
	 * 
	 * @param controlName
	 *            控件的唯一标识
	 * @param kvs
	 *            其余附加的统计数据，直接填写key=value就可以
	 */
	@Deprecated
	private static void tabLongClicked(Object controlName, String... kvs) {
		ctrlLongClicked(CT.Tab, controlName, kvs);
	}
	
	/**
	 * 列表点击事件，以UTCtrlParam的mapperKey作为列表标识
	 * 
	 * @param params
	 *            统计参数
	 * @param selectedIndex
	 */
	@Deprecated
	private static void itemSelected(UTParamBuilder params, int selectedIndex) {
		if (params != null) {
			itemSelected(params.getUTCtrlParam().getMapperKey(), selectedIndex, params.getKvs());
		}
	}
	

	/**
	 * 列表点击事件
	 * 
	 * @param controlName
	 *            列表的唯一标识
	 * @param kvs
	 *            其余附加的统计数据，直接填写key=value就可以
	 */
	@Deprecated
	private static void itemSelected(Object controlName, int selectedIndex, String... kvs) {
		itemSelected(CT.List, controlName, selectedIndex, kvs);
	}
	
	/**
	 * H5打点统计
	 * @param url
	 */
	public static void h5Click(WebView webView, String url) {
		if (AppConfig.isUserTrackOn) {
			TBS.h5UT(url, webView);
		}
	}
	
	/**
	 * 统一页码打点。
	 * @param pageIndex
	 * @param limit
	 * @return
	 */
	public static String getPager(int pageIndex, int limit) {
		// getPager(2, 20) returns "P_2_L_20".
		String pager ="P_"+ pageIndex;
		return 	pager+ SPILT + "L_" + limit;
	}
	
	/**
	 * 统一条件打点
	 * @param city
	 * @param cat
	 * @param order
	 * @return
	 */
	public static String getParam(String city,String cat,String order){
		// Empty parts are skipped and "_" is placed only between present parts: ("A", "B", "C")
		// gives "城市_A_类目_B_排序_C", and (null, "B", null) gives "类目_B".
		String p = "";
		if(!StringUtil.isEmpty(city)){
			p += "城市"+ SPILT + city;
		}
		if(!StringUtil.isEmpty(cat)){
			if(!"".equals(p)){
				p += SPILT;
			}
			p += "类目" + SPILT + cat;
		}
		if(!StringUtil.isEmpty(order)){
			if(!"".equals(p)){
				p += SPILT;
			}
			p +="排序" + SPILT + order;
		}
		return p;
	}
	
	
	
	/**
	 * 统一条件打点
	 * @param city
	 * @param area
	 * @param cat
	 * @param order
	 * @return
	 */
	public static String getParam(String city,String area,String cat,String order){
		// City and area are merged into the city slot; area is dropped when city is empty. ("A",
		// "X", "B", null) gives "城市_A_X_类目_B".
		String p = "";
		 if(!StringUtil.isEmpty(city)){
			 p += city;
			 if(!StringUtil.isEmpty(area)){
				 p += SPILT + area;
			 }
		 }
		return getParam(p,cat,order);
	}
	
	/**
	 * Turns a zero-based index into a one-based position: 0 gives 1.
	 */
	public static int getPos(int pos){
		++pos;
		return pos;
	}
	
	public static String getPos(String str,int pos){
		++pos;
		// getPos("item", 0) returns "item-1".
		return str + "-" + pos;
	}

	/**
	 * 完全交给摇树来管理。不指定页面id。
	 * @param view
	 * @param kvs
	 */
	private static void ctrlClicked(View view, String... kvs) {
		// No page id is passed, so EasyTrace works out the page from the view itself.
		if (AppConfig.isUserTrackOn && view != null) {
			TBS.EasyTrace.easyTraceCtrlClickManual(view, kvs);
		}
	}
	
	/**
	 * 统计控件点击
	 * 
	 * @param ct
	 * @param controlName
	 * @param kvs
	 * 
	 */
	private static void ctrlClicked(CT ct, Object controlName, String... kvs) {
		// A null control name drops the event; any other object is reported through its toString.
		if (AppConfig.isUserTrackOn && controlName != null) {
			TBS.Adv.ctrlClicked(ct, controlName.toString(), kvs);
		}
	}
	
	/**
	 * 统计控件长按
	 * 
	 * @param ct
	 * @param controlName
	 * @param kvs
	 * 
	 */
	private static void ctrlLongClicked(CT ct, Object controlName, String... kvs) {
		if (AppConfig.isUserTrackOn && controlName != null) {
			TBS.Adv.ctrlLongClicked(ct, controlName.toString(), kvs);
		}
	}

	/**
	 * 用于点击list时的统计
	 * 
	 * @param ct
	 * @param listName
	 * @param selectedIndex
	 * @param kvs
	 */
	private static void itemSelected(CT ct, Object listName, int selectedIndex, String... kvs) {
		if (AppConfig.isUserTrackOn && listName != null) {
			TBS.Adv.itemSelected(ct, listName.toString(), selectedIndex, kvs);
		}
	}
	
	/**
	 * 以19999事件上报自定义事件
	 * 
	 * @param eventId
	 *            事件id
	 * @param kvs
	 *            key-value数组
	 */
	private static void extEvent(String eventId, String[] kvs) {
		if (AppConfig.isUserTrackOn && kvs != null) {
			// The fixed code UT_EVENT_DEFAULT goes first and eventId second, with the two fields
			// between eventId and kvs left null.
			TBS.Ext.commitEvent(UT_EVENT_DEFAULT, eventId, null, null, kvs);
		}
	}

	/**
	 * 通过easyTrace上报控件点击，仅在未指定自定义名称时上报
	 * 
	 * @param view
	 *            控件实例对象
	 * @param customName
	 *            控件自定义名称
	 * @param kvs
	 *            其余附加的统计数据，直接填写key=value就可以
	 */
	private static void easytrackCtrlClicked(View view, Object customName, String... kvs) {
		if (AppConfig.isUserTrackOn) {
			// A non-null custom name means nothing is sent at all, per this method's doc comment.
			if (customName == null) {
				TBS.EasyTrace.easyTraceCtrlClickManual(view, kvs);
			}
		}
	}
}
