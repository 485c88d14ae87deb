/*
 * Adapts the older tracking calls to the UT default tracker, which is fetched anew on every call.
 * Pages keyed by a string go through Page and Adv, while Activity pages go through EasyTrace,
 * which remembers the last entered Activity weakly. Clicks and events become hits built with
 * UTHitBuilders and sent by send, and the extra "key=value" strings are parsed by toMap. The only
 * static state is sH5Url and EasyTrace.sActivity, and uninit clears both.
 */
package com.taobao.statistic;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;

import com.taobao.ju.track.spm.PropUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The older tracking API. Every call is handed on to the UT default tracker, so pages, clicks
 * and events of both APIs are reported in one place.
 */
public class TBS {

    /**
     * Shared by all H5 pages: the last setH5Url call wins, and the value is null after uninit.
     */
    private static String sH5Url;

    /**
     * Reports a tracking call from an H5 page: its parameters as the page sent them, and the
     * page's URL when one was set with setH5Url.
     */
    public static void h5UT(String params, WebView webView) {
        Map<String, String> properties = new HashMap<String, String>();
        // params is sent without parsing, and url may be null before setH5Url or after uninit.
        properties.put("params", params);
        properties.put("url", sH5Url);
        send(new UTHitBuilders.UTCustomHitBuilder("H5"), properties);
    }

    public static void setH5Url(String url) {
        sH5Url = url;
    }

    public static void uninit() {
        sH5Url = null;
        // Dropping the Activity reference means a rename does nothing until the next enter.
        EasyTrace.sActivity = null;
    }

    public static void updateUserAccount(String userNick, String userId) {
        UTAnalytics.getInstance().updateUserAccount(userNick, userId);
    }

    /** Pages named by a key the caller keeps from enter to leave. */
    public static class Page {

        public static void enterWithPageName(String pageKey, String pageName) {
            tracker().pageAppear(pageKey, pageName);
        }

        public static void updatePageProperties(String pageKey, Properties properties) {
            // PropUtil.toMap converts the Properties into the map the tracker takes.
            tracker().updatePageProperties(pageKey, PropUtil.toMap(properties));
        }

        public static void leave(String pageKey) {
            tracker().pageDisAppear(pageKey);
        }
    }

    /** Controls, lists and pages with extra "key=value" parameters. */
    public static class Adv {

        public static void leave(String pageKey, String... kvs) {
            // The properties are updated before pageDisAppear, so they are already on the page
            // when it is left.
            tracker().updatePageProperties(pageKey, toMap(kvs));
            tracker().pageDisAppear(pageKey);
        }

        /** The click is reported on the current page. */
        public static void ctrlClicked(CT ct, String controlName, String... kvs) {
            ctrlClicked(null, ct, controlName, kvs);
        }

        public static void ctrlClicked(String page, CT ct, String controlName, String... kvs) {
            // For example, CT.Button and "buy" give the control name "Button-buy".
            send(new UTHitBuilders.UTControlHitBuilder(page, ct + "-" + controlName), toMap(kvs));
        }

        public static void ctrlLongClicked(CT ct, String controlName, String... kvs) {
            Map<String, String> properties = toMap(kvs);
            // This is set after the caller's pairs, so it overwrites any "_action" the caller
            // passes.
            properties.put("_action", "longClick");
            send(new UTHitBuilders.UTControlHitBuilder(null, ct + "-" + controlName), properties);
        }

        public static void itemSelected(CT ct, String listName, int selectedIndex, String... kvs) {
            Map<String, String> properties = toMap(kvs);
            // The position is sent as decimal text, such as "3", and it overrides any "_index" the
            // caller passes.
            properties.put("_index", String.valueOf(selectedIndex));
            send(new UTHitBuilders.UTControlHitBuilder(null, ct + "-" + listName), properties);
        }
    }

    /** Events the app names itself. */
    public static class Ext {

        /**
         * An event is told apart by arg1; eventId, arg2 and arg3 go with it as properties.
         */
        public static void commitEvent(int eventId, Object arg1, Object arg2, Object arg3, String... kvs) {
            Map<String, String> properties = toMap(kvs);
            // The underscore keys replace any keys of the same name from kvs, and a null arg2 or
            // arg3 is stored as a null value.
            properties.put("_eventId", String.valueOf(eventId));
            properties.put("_arg2", arg2 != null ? arg2.toString() : null);
            properties.put("_arg3", arg3 != null ? arg3.toString() : null);
            // arg1 names the event; a null arg1 becomes the name "null" through String.valueOf.
            send(new UTHitBuilders.UTCustomHitBuilder(String.valueOf(arg1)), properties);
        }

        public static void commitEvent(String eventName, Properties properties) {
            send(new UTHitBuilders.UTCustomHitBuilder(eventName), PropUtil.toMap(properties));
        }
    }

    /**
     * Pages entered by hand for an Activity. A Fragment's properties belong to the page of the
     * Activity that holds it.
     */
    public static class EasyTrace {

        /**
         * Held weakly, so a finished Activity is not kept alive; only the latest entered Activity
         * is remembered.
         */
        private static WeakReference<Activity> sActivity;

        public static void easyTraceEnterManual(Activity activity, String customPageName) {
            sActivity = new WeakReference<Activity>(activity);
            tracker().pageAppear(activity, customPageName);
        }

        public static void easyTraceLeaveManual(Activity activity, String customPageName) {
            // sActivity is left unchanged here, so a rename after leaving can still reach this
            // Activity while it lives.
            tracker().pageDisAppear(activity);
        }

        /**
         * Renames the entered page if its Activity's simple class name is pageName.
         */
        public static void easyTraceUpdatePageNameManual(String pageName, String newPageName) {
            Activity activity = sActivity != null ? sActivity.get() : null;
            // The check compares the Activity's simple class name, such as "MainActivity", not the
            // custom page name given on enter.
            if (activity != null && activity.getClass().getSimpleName().equals(pageName)) {
                tracker().updatePageName(activity, newPageName);
            }
        }

        public static void updateEasyTraceActivityProperties(Activity activity, Properties properties) {
            tracker().updatePageProperties(activity, PropUtil.toMap(properties));
        }

        public static void updateEasyTraceFragmentV4Properties(android.support.v4.app.Fragment fragment,
                Properties properties) {
            if (fragment != null) {
                // A detached fragment gives a null Activity, and that null is passed to the
                // tracker as is.
                tracker().updatePageProperties(fragment.getActivity(), PropUtil.toMap(properties));
            }
        }

        public static void updateEasyTraceFragmentProperties(android.app.Fragment fragment, Properties properties) {
            if (fragment != null) {
                tracker().updatePageProperties(fragment.getActivity(), PropUtil.toMap(properties));
            }
        }

        /**
         * The control is named after the view's id, or its class when it has none.
         */
        public static void easyTraceCtrlClickManual(View view, String... kvs) {
            if (view == null) {
                return;
            }
            // The class name is the default, for example "Button" for a button with no id.
            String name = view.getClass().getSimpleName();
            if (view.getId() != View.NO_ID) {
                try {
                    // For example, an id declared as buy_btn in resources gives "buy_btn".
                    name = view.getResources().getResourceEntryName(view.getId());
                } catch (Resources.NotFoundException e) {
                    // an id made in code has no name
                }
            }
            send(new UTHitBuilders.UTControlHitBuilder(null, name), toMap(kvs));
        }
    }

    private static UTTracker tracker() {
        // The tracker is looked up on every call instead of being cached, so each call uses
        // whatever default tracker UTAnalytics has at that moment.
        return UTAnalytics.getInstance().getDefaultTracker();
    }

    private static void send(UTHitBuilders.UTHitBuilder builder, Map<String, String> properties) {
        // Every hit is sent at once, with the given map set on its builder just before build.
        tracker().send(builder.setProperties(properties).build());
    }

    /** "key=value" strings as a map; a null slot is skipped, a string without "=" is a key with "". */
    private static Map<String, String> toMap(String... kvs) {
        Map<String, String> map = new HashMap<String, String>();
        if (kvs != null) {
            for (String kv : kvs) {
                if (kv == null) {
                    continue;
                }
                // The string is split at the first '=', so "a=b=c" gives key "a" and value "b=c".
                // A repeated key overwrites the earlier one.
                int i = kv.indexOf('=');
                if (i < 0) {
                    map.put(kv, "");
                } else {
                    map.put(kv.substring(0, i), kv.substring(i + 1));
                }
            }
        }
        return map;
    }
}
