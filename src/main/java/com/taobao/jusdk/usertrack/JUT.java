/*
 * Routes the app's user-tracking calls to the UT analytics tracker. Static entry points for page
 * enter, update and leave, clicks and custom events log the call and forward it to one lazily
 * created JUTImpl. JUTImpl picks the tracker through getDefaultTracker and builds the page or
 * control hits it sends. A static map of click-status keys lets callers suppress or limit click
 * events between calls. init is expected before other calls, because it loads the JTrack
 * configuration CSV files.
 */
package com.taobao.jusdk.usertrack;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;

import com.taobao.ju.track.JTrack;
import com.taobao.ju.track.interfaces.IJActivityNotTrack;
import com.taobao.ju.track.interfaces.IJUt;
import com.taobao.ju.track.param.JExtParamBuilder;
import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.ju.track.server.JTrackParams;
import com.taobao.ju.track.spm.PropUtil;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.jusdk.usertrack.tracker.util.LogUtil;
import com.taobao.jusdk.util.StringUtil;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageStatus;
import com.ut.mini.UTTracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class JUT {

    private static final String TAG = JUT.class.getSimpleName();
    private static final String SPILT = "_";
    private static final int UT_EVENT_DEFAULT = 19999;
    private static JUTImpl sJUTImpl;
    /**
     * Click-status flags shared by all click helpers, keyed by a caller key or a control name. A
     * key that is present marks a click as already seen. It is cleared by unInit and by the
     * clearClickStatus overloads.
     */
    private static final Map<String, Object> mClickStatus = new HashMap<String, Object>();

    /**
     * Creates the single JUTImpl on first use, so every static method, including those called
     * before init, shares one instance.
     */
    private static JUTImpl getJUT(){
        if(sJUTImpl == null){
            sJUTImpl = new JUTImpl();
        }
        return sJUTImpl;
    }

    /**
     * init
     */
    public static void init(Application application){
        LogUtil.d(TAG, "init");
        getJUT().init(application);
    }

    /**
     * unInit
     */
    public static void unInit(){
        LogUtil.d(TAG, "uninit");
        // The click-status map is emptied after the tracker is uninitialised, so no flag survives
        // into a later init.
        getJUT().unInit();
        clearClickStatus();
    }

    /**
     * activityResume
     * @param activity
     */
    public static void enter(Activity activity){
        LogUtil.d(TAG, "enter", activity.getClass().getSimpleName());
        getJUT().enter(activity);
    }

    /**
     * LuaView 页面 enter
     * @param o
     */
    public static void enterForLuaView(Object o) {
        LogUtil.d(TAG, "enterForLuaView", o.getClass().getSimpleName());
        // Calls enterPage directly, so, unlike enter, it never checks for IJActivityNotTrack and
        // works for any object type.
        getJUT().enterPage(o);
    }

    /**
     *
     * @param activity
     * @param args
     */
    public static void update(Activity activity, String args){
        LogUtil.d(TAG, "update", activity.getClass().getSimpleName(), args);
        // Java picks the JUTImpl.update(Activity, String) overload, so args is used as the new
        // page name rather than as page properties.
        getJUT().update(activity, args);
    }

    /**
     *
     * @param activity
     * @param pageName
     * @param args
     */
    public static void update(Activity activity, String pageName, Map<String, String> args){
        LogUtil.d(TAG, "update", activity.getClass().getSimpleName(), pageName, args);
        getJUT().update(activity, pageName, args);
    }

    /**
     * LuaView 页面 update
     * @param o
     * @param name
     * @param params
     */
    public static void updateForLuaView(Object o, String name, HashMap<String,String> params){
        LogUtil.d(TAG, "updatePage", o.getClass().getSimpleName(), name, params);
        getJUT().updatePage(o, name, params);
    }

    public static void update(Activity activity, Map<String, String> args){
        LogUtil.d(TAG, "update", activity.getClass().getSimpleName(), args);
        // Any Map type is accepted here, but JUTImpl.updatePage sends the properties only when the
        // object is a HashMap or Properties. A TreeMap, for example, is silently dropped.
        getJUT().update(activity, args);
    }

    /**
     * 更新fragment页面数据。
     * @param fragment
     * @param args
     */
    public static void update(Fragment fragment, Map<String, String> args){
        Activity activity = fragment.getActivity();
        // Logging copes with a detached fragment; JUTImpl.update then receives a null activity and
        // returns without tracking.
        LogUtil.d(TAG, "update", activity == null ? null : activity.getClass().getSimpleName(), args);
        getJUT().update(fragment, args);
    }

    /**
     * 更新fragment页面数据。原生fragment
     * @param fragment
     * @param args
     */
    public static void update(android.app.Fragment fragment, Map<String, String> args){
        LogUtil.d(TAG, "update", fragment.getActivity().getClass().getSimpleName(), args);
        getJUT().update(fragment, args);
    }

    /**
     * activityPause
     * @param activity
     */
    public static void leave(Activity activity){
        LogUtil.d(TAG, "leave", activity.getClass().getSimpleName());
        getJUT().leave(activity);
    }

    /**
     * LuaView 页面 leave
     * @param o
     */
    public static void leaveForLuaView(Object o){
        LogUtil.d(TAG, "leave", o.getClass().getSimpleName());
        getJUT().leavePage(o);
    }

    /**
     * 设置即将跳转的新页面的自动曝光参数
     * @param args
     */
    public static void updateNextPage(Map<String, String> args) {
        // The map is applied only if it is a HashMap or Properties (see JUTImpl.updateNextPage).
        getJUT().updateNextPage(args);
    }

    /**
     * 设置即将跳转的新页面的自动曝光参数
     * @param key
     * @param value
     */
    public static void updateNextPage(String key, String value) {
        Map<String, String> args = new HashMap<>();
        args.put(key, value);
        getJUT().updateNextPage(args);
    }

    public static void updatePageUrl(Object o,String url){
        // A null url is ignored and parse or tracker errors are swallowed inside updateUrl.
        getJUT().updateUrl(o, url);
    }

    /**
     * 初始化控件点击状态
     * @param key
     * @param value
     */
    public static void initClickStatus(String key, Object value){
        if(mClickStatus!=null){
            mClickStatus.put(key, value);
        }
    }

    /**
     * 清空所有点击状态
     */
    public static void clearClickStatus(){
        if(mClickStatus!=null){
            mClickStatus.clear();
        }
    }

    /**
     * 清空某个点击状态
     */
    public static void clearClickStatus(String key){
        if(mClickStatus!=null && mClickStatus.containsKey(key)){
            mClickStatus.remove(key);
        }
    }

    /**
     * 控件点击，使用JParamBuilder做点击埋点
     * @param actParams
     */
    public static void click(JParamBuilder actParams){
        LogUtil.d(TAG, "click", actParams);
        if(actParams != null){
            // A null context means no page can be resolved, so these clicks are always recorded
            // under the default page name.
            getJUT().click((Context)null,actParams.getCtrlName(),actParams.getParams());
        }
    }

    /**
     * 控件点击，直接使用JTrack的相关实体类
     * @param source
     * @param actParams
     */
    public static void click(View source, JParamBuilder actParams){
        LogUtil.d(TAG, "click", actParams);
        if(actParams != null){
            getJUT().click(source, actParams.getCtrlName(), actParams.getParams());
        }
    }

    public static void click(Context source,JParamBuilder actParams){
        LogUtil.d(TAG, "click", actParams);
        if(actParams != null){
        	getJUT().click(source, actParams.getCtrlName(), actParams.getParams());
        }
    }

    /**
     * 点击事件快捷方法，无需在 ut-ctrl-config.csv 中配置规则
     * 注意：调用此接口不依赖 ut-ctrl-config.csv 中的规则，即使规则中有命中也不会生效！
     * @param page 当前所在页面
     * @param control 点击 control
     * @param args
     */
    public static void clickWithoutRule(String page, String control, Map<String, String> args){
        // Sends the control hit under the given page, or the default page name when page is empty,
        // without resolving a page from a context.
        getJUT().click(page, control, args);
    }

    /**
     * 同一个 key 的点击仅触发一次埋点，直到该点击状态被清除
     * @param clickStatusKey
     * @param source
     * @param actParams
     */
    public static void clickOnlyOnce(String clickStatusKey, View source, JParamBuilder actParams){
        // Sends the click only when the key is absent or mapped to null, then stores true under
        // the key. Repeated calls with the same key send nothing until clearClickStatus(key) or
        // unInit runs.
        Object clickStatus = null;
        if(mClickStatus!=null && mClickStatus.containsKey(clickStatusKey)){
            clickStatus = mClickStatus.get(clickStatusKey);
        }
        if(clickStatus==null){
            click(source, actParams);
            if(mClickStatus!=null){
                mClickStatus.put(clickStatusKey, true);
            }
        }
    }

    public static void initClickStatusAndClick(View source, JParamBuilder actParams){
        String name = getClickStatusName(actParams);
        initClickStatus(name, true);
        click(source, actParams);
    }

    /**
     * 初始化点击状态并点击
     * @param source
     * @param clickStatusKey
     * @param actParams
     */
    public static void initClickStatusAndClick(View source, String clickStatusKey, JParamBuilder actParams){
        // A null key falls back to the DEFAULT_CLICK_PARAMS name, so all null-key callers share
        // one flag.
        String name = clickStatusKey == null ? DEFAULT_CLICK_PARAMS.name() : clickStatusKey;
        initClickStatus(name, true);
        click(source, actParams);
    }

    public static void initClickStatusAndClick(String page, String clickStatusKey, View source, JParamBuilder actParams) {
        String name = clickStatusKey == null ? DEFAULT_CLICK_PARAMS.name() : clickStatusKey;
        initClickStatus(name, true);
        click(source, actParams);
    }

    public static void initClickStatusAndClick(String page, View source, JParamBuilder actParams){
        String name = getClickStatusName(actParams);
        initClickStatus(name, true);
        click(source, actParams);
    }

    /**
     * 没有点击事件才进行点击
     * @param source
     * @param actParams
     */
    public static void hasNoClickStatusThenClick(View source, JParamBuilder actParams){
        // Clicks only when no flag exists for the control name, and always removes the flag
        // afterwards. For example, initClickStatusAndClick with control "Buy" stores the flag, so
        // the next call here for "Buy" sends nothing and clears it, and the call after that sends.
        String name = getClickStatusName(actParams);
        if(mClickStatus==null || !mClickStatus.containsKey(name)){
            click(source, actParams);
        }
        clearClickStatus(name);
    }

    private static String getClickStatusName(JParamBuilder actParams){
        // Falls back to DEFAULT_CLICK_PARAMS when there is no builder or no control name. Note
        // that this uses toString, while the keyed overloads use name().
        String name = DEFAULT_CLICK_PARAMS.toString();
        if(actParams!=null && actParams.getCtrlName()!=null){
            name = actParams.getCtrlName();
        }
        return name;
    }

    public static void h5Click(WebView view, String key) {
        TBS.h5UT(key, view);
    }

    /**
     * 设置H5地址，供H5页面打点使用，用于将显式传递的 url，解析出来自动设置一次进入
     * @param url
     */
    public static void setH5Url(String url){
        // The URL is handed to TBS first. It is then parsed so its query parameters become
        // next-page exposure properties.
        TBS.setH5Url(url);
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri.isHierarchical()) {
                    // url 的查询参数作为下一页面的曝光参数
                    Set<String> names = uri.getQueryParameterNames();
                    if (names != null && names.size() > 0) {
                        Map<String, String> args = new HashMap<>();
                        for (String name : names) {
                            if (name != null) {
                                args.put(name, uri.getQueryParameter(name));
                            }
                        }
                        updateNextPage(args);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse failure, a custom event carrying the raw URL under the "url" key is
                // sent instead of the next-page update.
                ext(JExtParamBuilder.make(UTCtrlParam.EVENT).add(ParamType.PARAM_URL.getName(), url));
            }
        }
    }

    /**
     * 强制标记指定页面为 UT 的 H5 页面
     * @param activity 容纳 WebView 的 Activity
     */
    public static void setIsH5(Activity activity) {
        // Marks the page through the tracker from getDefaultTracker, which is never null (see
        // below).
        UTTracker tracker = getDefaultTracker();
        tracker.updatePageStatus(activity, UTPageStatus.UT_H5_IN_WebView);
    }

    /**
     * 强制标记指定页面为 UT 的 H5 页面，
     * 与 setIsH5(Activity activity) 使用其一
     * @param webview 对应的 WebView
     */
    public static void setIsH5(WebView webview) {
        UTTracker tracker = getDefaultTracker();
        tracker.updatePageStatus(webview, UTPageStatus.UT_H5_IN_WebView);
    }

    /**
     * UT自定义事件接口
     * @param params
     */
    public static void ext(JExtParamBuilder params){
        LogUtil.d(TAG, "ext", params);

        if(params != null){
            // The builder's control name is used as the UT event id.
            getJUT().ext(params.getCtrlName(), params.getParams());
        }
    }

    /**
     * UT自定义事件接口
     * @param eventId
     * @param params
     */
    public static void ext(String eventId, JExtParamBuilder params){
        LogUtil.d(TAG, "ext", eventId, params);
        if(params != null){
            getJUT().ext(eventId, params.getParams());
        }
    }


    /**
     * UT自定义事件接口，调用此接口不依赖配置规则，即使规则中有命中也不会生效！！
     *
     * @param eventId
     * @param params
     */
    public static void extWithoutRule(String eventId, Map<String, String> params){
        getJUT().ext(eventId, params);
    }

    /**
     * UT 用户注册接口
     * @param userNick
     */
    public static void userRegister(String userNick){
        UTAnalytics.getInstance().userRegister(userNick);
    }

    /**
     * 用户登录事件埋点接口
     * @param userNick
     */
    public static void updateUserAccount(String userNick) {
        // An empty string is passed as the user id when only a nickname is known.
        updateUserAccount(userNick, "");
    }

    /**
     * 用户登录事件埋点接口
     * @param usernick
     * @param userid
     */
    public static void updateUserAccount(String usernick, String userid) {
        UTAnalytics.getInstance().updateUserAccount(usernick, userid);
    }

    /**
     * SPDN 上报接口，空实现
     */
    public static void reportSpdn(){}

    /**
     * 设置用户属性接口
     * @param prop
     */
    public static void updateSessionProperties(HashMap prop){
        // A null map is skipped, so the session properties are left unchanged.
        if(prop!=null){
            UTAnalytics.getInstance().updateSessionProperties(prop);
        }
    }

    /**
     * 获取Param
     */
    public static String getParam(String scene, String area, String category, String orderType){
        // Joins four parts with "_", each empty part replaced by its fixed default. For example,
        // ("home", "", "12", "hot") gives "home_-1_12_hot", and empty scene and orderType give the
        // fixed default label.
        StringBuffer text = new StringBuffer();
        text.append(StringUtil.isEmpty(scene)?"默认":scene)
        .append(SPILT)
        .append(StringUtil.isEmpty(area)?"-1":area)
        .append(SPILT)
        .append(StringUtil.isEmpty(category)?"-1":category)
        .append(SPILT)
        .append(StringUtil.isEmpty(orderType)?"默认":orderType);

        return text.toString();
    }

    /**
     * 获取Pager
     */
    public static String getPager(int start, int length){
        // Builds a "P_<start>_L_<length>" string; for example, (0, 20) gives "P_0_L_20".
        String text = "P_" + start;
        text = text + "_L_" + length;

        return text;
    }

    /**
     * updateNextPage ClickParams
     * @param params
     * @return
     */
    public static Map<String, String> updateNextAndGetClickParams(JTrackParams params){
        // Sets the next page's exposure parameters before returning the click parameters, so the
        // caller can send the click and then navigate.
        updateNextPage(JTrackParams.getDetailExposeParams(params));
        return JTrackParams.getClickParams(params);
    }

    /**
     * updateNextPage Serializable DetailExposeParams
     * @param params
     * @return
     */
    public static Serializable updateNextAndGetSerializableDetailExposeParams(JTrackParams params){
        updateNextPage(JTrackParams.getDetailExposeParams(params));
        return JTrackParams.getSerializableDetailExposeParams(params);
    }

    public final static UTCtrlParam DEFAULT_CLICK_PARAMS = UTCtrlParam.BTN;
    /**
     * Returns UT's default tracker, or a new UTTracker when that is null or the lookup throws, so
     * callers never get null.
     */
    private static UTTracker getDefaultTracker(){
        UTTracker utTracker;

        try{
            utTracker = UTAnalytics.getInstance().getDefaultTracker();
            if(utTracker==null){
                utTracker = new UTTracker();
            }
        }catch (Exception e){
            utTracker = new UTTracker();
        }

        return utTracker;
    }


    /**
     * Holds the tracking logic behind JUT's static facade. Activity entry points skip any
     * IJActivityNotTrack activity, while the *Page variants accept any object and never skip.
     */
    static class JUTImpl implements IJUt {

        /**
         * Page name used for control hits when no page name can be resolved from the context.
         */
        private static final String DEFAULT_PAGE_NAME = "JuMain";

        @Override
        public void init(Application application) {
            initJTrack(application);
        }

        private void initJTrack(Application application) {
            // 初始化 JTrack 参数
            JTrack.init(application);

            // 设置csv配置文件名称(包含后缀名)
            JTrack.Page.setCsvFileName("ut-page-config.csv");
            // The CSV names are set after JTrack.init. They name the page, control and
            // custom-event rule files that JTrack loads.
            JTrack.Ctrl.setCsvFileName("ut-ctrl-config.csv");
            JTrack.Ext.setCsvFileName("ut-ext-config.csv");
        }

        @Override
        public void unInit() {
        }

        @Override
        public void enter(Activity activity) {
            // An activity that implements IJActivityNotTrack is never reported as appearing.
            if(!(activity instanceof IJActivityNotTrack)){
                enterPage(activity);
            }
        }

        public void enterPage(Object activity) {
            getDefaultTracker().pageAppear(activity);
        }

        @Override
        public void enter(Activity activity, String pageName) {
            if(!(activity instanceof IJActivityNotTrack)){
                enterPage(activity, pageName);
            }
        }

        public void enterPage(Object activity, String pageName) {
            getDefaultTracker().pageAppear(activity, pageName);
        }

        @Override
        public void enter(Activity activity, String pageName, Object args) {
            if(!(activity instanceof IJActivityNotTrack)){
                enterPage(activity, pageName, args);
            }
        }

        public void enterPage(Object object, String pageName, Object args) {
            getDefaultTracker().pageAppear(object, pageName);
            // A null name is passed so that the page name given to pageAppear is not overwritten,
            // and only the args are applied.
            updatePage(object, null, args);
        }

        @Override
        public void update(Activity activity, String pageName) {
            update(activity, pageName, null);
        }

        @Override
        public void update(Activity activity, Object args) {
            update(activity, null, args);
        }

        public void update(Fragment fragment, Object args){
            if(fragment != null){
                update(fragment.getActivity(), null, args);
            }
        }

        @TargetApi(11)
        public void update(android.app.Fragment fragment, Object args) {
            if(fragment != null){
                update(fragment.getActivity(), null, args);
            }
        }

        @Override
        public void update(Activity activity, String pageName, Object args) {
            // A null activity, for example from a detached fragment, is ignored without any
            // tracker call.
            if(activity == null){
                return;
            }
            if(!(activity instanceof IJActivityNotTrack)){
                updatePage(activity, pageName, args);
            }
        }

        public void updatePage(Object object,String name,Object params){
            // An empty or null name keeps the current page name.
            if (!TextUtils.isEmpty(name)) {
                getDefaultTracker().updatePageName(object, name);
            }
            //增加条件判断params是不是HashMap类型防止程序因为类型转换失败而crash
            if (params instanceof HashMap) {
                // Maps of other types, and other objects such as Strings, fall through both checks
                // and are silently ignored.
                getDefaultTracker().updatePageProperties(object, (HashMap<String, String>) params);
            } else if (params instanceof Properties) {
                getDefaultTracker().updatePageProperties(object, PropUtil.toMap((Properties) params));
            }

        }

        public void updateUrl(Object activity,String url){
            try{
                // A null URL is skipped, and any exception from parsing or the tracker is
                // discarded.
                if(url!=null){
                    getDefaultTracker().updatePageUrl(activity, Uri.parse(url));
                }
            }catch (Exception e){
            }
        }

        @Override
        public void leave(Activity activity) {
            // Mirrors enter: opted-out activities send no disappear.
            if(!(activity instanceof IJActivityNotTrack)){
                leavePage(activity);
            }
        }

        public void leavePage(Object activity) {
            getDefaultTracker().pageDisAppear(activity);
        }

        public void updateNextPage(Object params) {
            //增加条件判断params是不是HashMap类型防止程序因为类型转换失败而crash
            if (params instanceof HashMap) {
                // Only a HashMap or Properties object is forwarded to the tracker; anything else
                // is ignored.
                getDefaultTracker().updateNextPageProperties((HashMap<String, String>) params);
            } else if (params instanceof Properties) {
                getDefaultTracker().updateNextPageProperties(PropUtil.toMap((Properties) params));
            }
        }

        @Override
        public void click(View source, Object control, Map<String, String> args) {
            Context context = null;
            if(source != null){
                context = source.getContext();
            }
            click(context, control, args);
        }

        public void click(Context context, Object controlName, Map<String, String> ctrlArgs) {
            String page = null;
            // Resolves the page name from an Activity, or from a ContextThemeWrapper whose direct
            // base context is an Activity. Only one level of wrapping is unwrapped, so any other
            // context falls back to DEFAULT_PAGE_NAME.
            if(context instanceof Activity) {
                page = JTrack.Page.getPageName((Activity) context);
            }else if(context instanceof ContextThemeWrapper){
                Context tmp = ((ContextThemeWrapper) context).getBaseContext();
                if(tmp instanceof Activity) {
                    page = JTrack.Page.getPageName((Activity) tmp);
                }
            }
            if(TextUtils.isEmpty(page)){
                page = DEFAULT_PAGE_NAME;
            }
            // String.valueOf turns a null control name into the text "null" instead of throwing.
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, String.valueOf(controlName));
            builder.setProperties(ctrlArgs);
            getDefaultTracker().send(builder.build());
        }

        /**
         * 点击事件快捷方法，无需在 ut-ctrl-config.csv 中配置规则
         * @param page
         * @param controlName
         * @param ctrlArgs
         */
        public void click(String page, Object controlName, Map<String, String> ctrlArgs) {
            if (TextUtils.isEmpty(page)) {
                page = DEFAULT_PAGE_NAME;
            }
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, String.valueOf(controlName));
            builder.setProperties(ctrlArgs);
            getDefaultTracker().send(builder.build());
        }

        @Override
        public void ext(String eventId, Map<String,String> params){
            // Builds a custom hit with the event id, attaches the params unchanged and sends it
            // through the default tracker.
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventId);
            builder.setProperties(params);
            getDefaultTracker().send(builder.build());
        }
    }
}
