/*
 * Wraps a view's accessibility delegate so that calls to sendAccessibilityEvent are logged by
 * event type. Every callback is forwarded to the wrapped delegate, or to the default
 * View.AccessibilityDelegate behaviour when the view had none. attach reads the view's current
 * delegate from a private View field resolved once by reflection, then installs a tracker around
 * it. A view that already holds a tracker is left as it is, so repeated attach calls never nest
 * trackers. If the field cannot be found, attach returns false and the view is untouched.
 */
package com.taobao.jusdk.usertrack.tracker.app;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.taobao.jusdk.usertrack.tracker.util.LogUtil;

import java.lang.reflect.Field;

/**
 * Wraps a view's existing AccessibilityDelegate so that accessibility events can be logged.
 */
@TargetApi(14)
public class AccessibilityTracker extends View.AccessibilityDelegate {
    /**
     * Name of the private View field that holds the installed delegate; the static block looks it
     * up.
     */
    private static final String FILENAME_ACCESSIBILITY_DELEGATE = "mAccessibilityDelegate";
    /**
     * The delegate the view had before wrapping. It may be null, and then each override below
     * falls back to the superclass default.
     */
    private final View.AccessibilityDelegate mDelegate;
    /**
     * Stays null when the lookup in the static block fails; attach checks it before any reflective
     * read.
     */
    private static final Field sField_mAccessibilityDelegate;

    static {
        Field accessibilityDelegateField = null;
        try {
            // getDeclaredField plus setAccessible(true) lets attach read the private field with
            // Field.get.
            accessibilityDelegateField = View.class.getDeclaredField(FILENAME_ACCESSIBILITY_DELEGATE);
            accessibilityDelegateField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // The field may be missing on some platform versions; attach() then does nothing.
        }
        // Assigned once after the try, so the final static field gets exactly one value whether or
        // not the lookup succeeded.
        sField_mAccessibilityDelegate = accessibilityDelegateField;
    }

    /**
     * Handles an accessibility event.
     */
    @Override
    public void sendAccessibilityEvent(final View host, int eventType) {
        // The event type is logged before forwarding, so the log entry appears even if the
        // delegate throws.
        LogUtil.d("sendAccessibilityEvent", eventType);
        if (mDelegate != null) {
            mDelegate.sendAccessibilityEvent(host, eventType);
        } else {
            super.sendAccessibilityEvent(host, eventType);
        }
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        if (mDelegate != null) {
            mDelegate.sendAccessibilityEventUnchecked(host, event);
        } else {
            super.sendAccessibilityEventUnchecked(host, event);
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // The wrapped delegate's result is returned unchanged, so wrapping does not alter whether
        // the event is dispatched.
        return mDelegate != null ? mDelegate.dispatchPopulateAccessibilityEvent(host, event)
                : super.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        if (mDelegate != null) {
            mDelegate.onPopulateAccessibilityEvent(host, event);
        } else {
            super.onPopulateAccessibilityEvent(host, event);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        if (mDelegate != null) {
            mDelegate.onInitializeAccessibilityEvent(host, event);
        } else {
            super.onInitializeAccessibilityEvent(host, event);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        if (mDelegate != null) {
            mDelegate.onInitializeAccessibilityNodeInfo(host, info);
        } else {
            super.onInitializeAccessibilityNodeInfo(host, info);
        }
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return mDelegate != null ? mDelegate.onRequestSendAccessibilityEvent(host, child, event)
                : super.onRequestSendAccessibilityEvent(host, child, event);
    }

    /**
     * These two callbacks exist only from API 16, hence the narrower target level than the class.
     */
    @TargetApi(16)
    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        return mDelegate != null ? mDelegate.getAccessibilityNodeProvider(host)
                : super.getAccessibilityNodeProvider(host);
    }

    @TargetApi(16)
    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return mDelegate != null ? mDelegate.performAccessibilityAction(host, action, args)
                : super.performAccessibilityAction(host, action, args);
    }

    /**
     * Used by attach with whatever delegate the view currently holds, including null.
     */
    public AccessibilityTracker(View.AccessibilityDelegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * Attaches an AccessibilityTracker on the given view, wrapping its current AccessibilityDelegate.
     *
     * @param view the view that will be traced.
     * @return true if an AccessibilityTracker is set on the view, false otherwise.
     */
    public static boolean attach(View view) {
        if (sField_mAccessibilityDelegate != null) {
            try {
                // The raw field value is read rather than a public getter. Any failure here, such
                // as an IllegalAccessException or a failed cast, is caught below and ends in
                // false.
                View.AccessibilityDelegate accessibilityDelegate = (View.AccessibilityDelegate) sField_mAccessibilityDelegate.get(view);
                // Example: a view holding delegate D gets tracker T(D) on the first call. A second
                // call reads T(D), the instanceof test succeeds, and it returns true without
                // building T(T(D)).
                if (!(accessibilityDelegate instanceof AccessibilityTracker)) {
                    LogUtil.d("attach ", view);
                    view.setAccessibilityDelegate(new AccessibilityTracker(accessibilityDelegate));
                    return true;
                } else {
                    return true;
                }
            } catch (Exception e) {
                // After an exception the method falls through to return false, reporting that no
                // tracker was set.
                e.printStackTrace();
            }
        }
        return false;
    }

}
