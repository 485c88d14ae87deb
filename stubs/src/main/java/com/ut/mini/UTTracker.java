// Stand-in for the UT SDK's tracker: keeps the pages on screen and writes every hit to the app's log (tag "UT") instead of uploading it.
package com.ut.mini;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class UTTracker {

    private static final String TAG = "UT";

    /** A page between pageAppear and pageDisAppear. */
    private static class Page {
        String name;
        long appearTime;
        final Map<String, String> properties = new HashMap<String, String>();
    }

    private final Map<Object, Page> mPages = new HashMap<Object, Page>();
    private final Map<Object, UTPageStatus> mPageStatus = new WeakHashMap<Object, UTPageStatus>();
    private final Map<String, String> mNextPageProperties = new HashMap<String, String>();
    private Object mCurrentPage;

    public UTTracker() {
    }

    public void pageAppear(Object page) {
        pageAppear(page, null);
    }

    /**
     * Starts a page; without a name it is named after the page object's class. The properties
     * set for the next page are given to this one.
     */
    public synchronized void pageAppear(Object page, String pageName) {
        if (page == null) {
            return;
        }
        Page p = new Page();
        p.name = pageName != null ? pageName : page.getClass().getSimpleName();
        p.appearTime = SystemClock.elapsedRealtime();
        p.properties.putAll(mNextPageProperties);
        mNextPageProperties.clear();
        mPages.put(page, p);
        mCurrentPage = page;
    }

    public synchronized void updatePageName(Object page, String pageName) {
        Page p = mPages.get(page);
        if (p != null && pageName != null) {
            p.name = pageName;
        }
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        Page p = mPages.get(page);
        if (p != null && properties != null) {
            p.properties.putAll(properties);
        }
    }

    public synchronized void updatePageUrl(Object page, Uri url) {
        Page p = mPages.get(page);
        if (p != null && url != null) {
            p.properties.put("_url", url.toString());
        }
    }

    /**
     * Marks a page, or the Activity a view sits in, with a status.
     */
    public synchronized void updatePageStatus(Object page, UTPageStatus status) {
        if (page instanceof View && ((View) page).getContext() instanceof Activity) {
            page = ((View) page).getContext();
        }
        if (page != null) {
            mPageStatus.put(page, status);
        }
    }

    /**
     * Ends a page and sends its page hit with the time it was shown. An H5 page sends none: its
     * content reports itself.
     */
    public synchronized void pageDisAppear(Object page) {
        Page p = mPages.remove(page);
        if (page == mCurrentPage) {
            mCurrentPage = null;
        }
        if (p == null || mPageStatus.get(page) == UTPageStatus.UT_H5_IN_WebView) {
            return;
        }
        Map<String, String> hit = new HashMap<String, String>(p.properties);
        hit.put(UTHitBuilders.FIELD_EVENT, "page");
        hit.put(UTHitBuilders.FIELD_PAGE, p.name);
        hit.put("_duration", String.valueOf(SystemClock.elapsedRealtime() - p.appearTime));
        send(hit);
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            mNextPageProperties.putAll(properties);
        }
    }

    /**
     * Writes the hit to the log, with the current page when it names none and the fields
     * UTAnalytics adds to every hit.
     */
    public synchronized void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> log = new TreeMap<String, String>();
        UTAnalytics.getInstance().addCommonFields(log);
        for (Map.Entry<String, String> entry : hit.entrySet()) {
            if (entry.getKey() != null) {
                log.put(entry.getKey(), entry.getValue());
            }
        }
        Page current = mCurrentPage != null ? mPages.get(mCurrentPage) : null;
        if (!log.containsKey(UTHitBuilders.FIELD_PAGE) && current != null) {
            log.put(UTHitBuilders.FIELD_PAGE, current.name);
        }
        Log.i(TAG, log.toString());
    }
}
