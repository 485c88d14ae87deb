/*
 * Static hooks that report page enter and leave events for activities, fragments and H5 URLs to
 * the TBS easy-trace pipeline. Every public entry first asks isDisableTraceConfig whether tracing
 * is switched off, then asks EasyTraceClickUtil whether the page key is collected. Enter calls
 * only send TBS.Adv.easyTraceEnter, while leave calls also emit a debug xpath event and pass the
 * page data gathered by EasyTraceClickUtil to TBS.Adv.easyTraceLeave. Activities and fragments are
 * keyed by their simple class name and H5 pages by their URL, so enter and leave see the same key.
 * Failures are caught and logged, so no call throws into lifecycle code.
 */
package com.taobao.statistic.easytrace;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.LogUtil;
import com.taobao.statistic.core.UserTrackRuntime;
import com.taobao.statistic.module.trace.PageTraceConfig;
import com.taobao.statistic.util.TextUtil;

import org.garnevio.android.utils.XpathUtils;

import java.util.Properties;

public class EasyTraceIntegrator {

    private static final String TAG = "EasyTraceIntegrator";

    /**
     * 进入activity，h5只需要传入String就ok
     * */
    public static void enterPage(Activity activity){
        try {
            // A disabled config ends the call before any page lookup or event is made.
            if(isDisableTraceConfig()){
                return;
            }
            // The simple class name, e.g. "MainActivity" for com.example.MainActivity, is the page
            // key for both the collection check and the event.
            String pageName = activity.getClass().getSimpleName();
            if(EasyTraceClickUtil.isCollect(pageName)){
                // Activity entries pass true here, while fragment entries pass false.
                TBS.Adv.easyTraceEnter(pageName,true, (String[])null);
            }
        }catch (Throwable throwable){
            // Catching Throwable keeps any tracing failure, including one from a null activity,
            // out of the caller's lifecycle callback.
            LogUtil.logError(1,TAG,"enterPage has error:",throwable);
        }
    }

    /**
     * 离开activity，h5只需要传入String就ok
     * */
    public static void leavePage(Activity activity){
        try {
            if(isDisableTraceConfig()){
                return;
            }
            String pageName = activity.getClass().getSimpleName();
            if(EasyTraceClickUtil.isCollect(pageName)){
                // Runs before the leave event and only emits anything when the runtime config is
                // in debug mode.
                outputXpathForDebug(pageName);
                // For an activity the page name given to pvDataAllCollect is null, whereas
                // fragments pass their own name, so the data here is gathered by activity alone.
                TBS.Adv.easyTraceLeave(pageName,true,EasyTraceClickUtil.getInstance().pvDataAllCollect(null,activity));
            }
        }catch (Throwable throwable){
            LogUtil.logError(1,TAG,"leavePage has error:",throwable);
        }
    }

    /**
     * 测试时使用，尝试计算页面对应xpth并记录日志
     * */
    public static void outputXpathForDebug(String pageName){
        // Has no try block of its own, so a direct call sees any failure from a null runtime or
        // the event commit; the enter and leave methods call it inside their own try.
        UserTrackRuntime userTrackRuntime = TBS.EasyTrace.getUserTrackRuntime();
        if(userTrackRuntime.getRuntimeConfig()!=null){
            if(userTrackRuntime.getRuntimeConfig().isDebugMode()){
                Properties properties = new Properties();
                properties.put("_xPath",pageName);
                // The xpath id is computed from the page name and turned into text; for
                // "MainActivity" the event carries "_xPath=MainActivity" and "_xp=" followed by
                // that id.
                String xpath = String.valueOf(XpathUtils.getXpathId(pageName));
                properties.put("_xp",xpath);
                // Commits one custom event per debug leave, with the page name and its xpath id as
                // key=value arguments.
                TBS.Ext.commitEvent(6688,"xPathForEasyTrace", "-", "-", new String[]{"_xPath="+ pageName,"_xp="+xpath});
            }
        }
    }


    /**
     * 进入fragment显示
     * */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void enterFragmentPage(Fragment fragment){
        // The framework Fragment needs API 11, hence the TargetApi marker; both fragment overloads
        // reduce to the name-based method.
        enterFragmentPage(fragment.getClass().getSimpleName());
    }

    /**
     * 进入fragment显示
     * */
    public static void enterFragmentPage(android.support.v4.app.Fragment fragment){
        enterFragmentPage(fragment.getClass().getSimpleName());
    }


    /**
     * 按页面名进入fragment
     * */
    public static void enterFragmentPage(String pageName) {
        try {
            if(isDisableTraceConfig()){
                return;
            }
            // Fragments are checked with their own rule, isCollectFragment, not the activity rule
            // isCollect.
            if(EasyTraceClickUtil.isCollectFragment(pageName)){
                TBS.Adv.easyTraceEnter(pageName,false, (String[])null);
            }
        }catch (Throwable throwable){
            LogUtil.logError(1,TAG,"enterFragmentPage has error:",throwable);
        }
    }

    /**
     * 离开fragment
     * */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void leaveFragmentPage(Fragment fragment) {
        // getActivity supplies the host activity used when gathering the leave data.
        leaveFragmentPage(fragment.getClass().getSimpleName(),fragment.getActivity());
    }

    /**
     * 离开fragment
     * */
    public static void leaveFragmentPage(android.support.v4.app.Fragment fragment) {
        leaveFragmentPage(fragment.getClass().getSimpleName(),fragment.getActivity());
    }

    /**
     * 按页面名离开fragment
     * */
    public static void leaveFragmentPage(String pageName,Activity activity) {
        try {
            if(isDisableTraceConfig()){
                return;
            }
            if(EasyTraceClickUtil.isCollectFragment(pageName)){
                outputXpathForDebug(pageName);
                // Passing the fragment name along with its host activity lets pvDataAllCollect
                // gather data for that fragment within the host.
                TBS.Adv.easyTraceLeave(pageName,false,EasyTraceClickUtil.getInstance().pvDataAllCollect(pageName,activity));
            }
        }catch (Throwable throwable){
            LogUtil.logError(1,TAG,"leaveFragmentPage has error:",throwable);
        }
    }

    /**
     * 检测easytrace是否关闭
     *
     * True，easytrace关闭
     * */
    private static boolean isDisableTraceConfig(){
        // Defaults to tracing enabled: if TBS is not yet initialised and any link of the config
        // chain fails, the catch logs a warning and false is returned, so callers go on to trace.
        boolean  isDisable = false;
        try{
            isDisable = TBS.EasyTrace.getUserTrackRuntime().getRuntimeConfig().getEasyTraceSettings().isDisableTraceConfig();
        }catch (Throwable e){
            LogUtil.logWarn(1,TAG, "TBS still hasn't been initialed:" + e.getLocalizedMessage());
        }
        return isDisable;
    }

    /**
     * h5页面采集进入方法
     * */
    public static void easyTraceEnterPageMaual(Activity activity, String currentUrl) {
        try {
            if(isDisableTraceConfig()){
                return;
            }
            // A null or empty URL gives no page key, so nothing is traced; the activity argument
            // is not used on entry.
            if(!TextUtil.isEmpty(currentUrl)){
                // H5 pages are matched by URL against a PageTraceConfig, and tracing needs one
                // that exists and is enabled.
                PageTraceConfig configPage = EasyTraceClickUtil.getInstance().getTraceConfig(currentUrl);
                if (configPage != null && configPage.isEnabled()) {
                    TBS.Adv.easyTraceEnter(currentUrl,true, (String[])null);
                }
            }
        }catch (Throwable throwable){
            LogUtil.logError(1,TAG,"enterPage has error:",throwable);
        }
    }

    public static void easyTraceLeavePageMaual(Activity activity, String currentUrl) {
        try {
            if(isDisableTraceConfig()){
                return;
            }
            if(!TextUtil.isEmpty(currentUrl)){
                PageTraceConfig configPage = EasyTraceClickUtil.getInstance().getTraceConfig(currentUrl);
                if (configPage != null && configPage.isEnabled()) {
                    outputXpathForDebug(currentUrl);
                    // The URL goes to the manual collector along with the activity, and the same
                    // URL is the page key of the leave event.
                    TBS.Adv.easyTraceLeave(currentUrl,true, EasyTraceClickUtil.getInstance().pvDataAllCollectEasyTraceManul(null,activity,currentUrl));
                }
            }
        }catch (Throwable throwable){
            LogUtil.logError(1,TAG,"leavePage has error:",throwable);
        }
    }

}
