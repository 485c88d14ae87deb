package com.taobao.jusdk.usertrack.tracker.app;

import android.annotation.TargetApi;
import android.view.View;

import com.taobao.jusdk.usertrack.tracker.util.LogUtil;

import java.lang.reflect.Field;

/**
 * Wraps a view's existing AccessibilityDelegate so that accessibility events can be logged.
 */
@TargetApi(14)
public class AccessibilityTracker extends View.AccessibilityDelegate {
    /**
     * Name of the private View field read by reflection to get the current delegate.
     */
    private static final String FILENAME_ACCESSIBILITY_DELEGATE = "mAccessibilityDelegate";
    private final View.AccessibilityDelegate mDelegate;
    /**
     * Null when the field lookup failed; attach() then returns false without touching the view.
     */
    private static final Field sField_mAccessibilityDelegate;

    static {
        Field accessibilityDelegateField = null;
        try {
            accessibilityDelegateField = View.class.getDeclaredField(FILENAME_ACCESSIBILITY_DELEGATE);
            accessibilityDelegateField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // The field may be missing on some platform versions; attach() then does nothing.
        }
        sField_mAccessibilityDelegate = accessibilityDelegateField;
    }

    /**
     * Handles an accessibility event.
     */
    @Override
    public void sendAccessibilityEvent(final View host, int eventType) {
        LogUtil.d("sendAccessibilityEvent", eventType);
        // A null wrapped delegate means the view had none, so the base class's default handling is
        // used.
        if (mDelegate != null) {
            mDelegate.sendAccessibilityEvent(host, eventType);
        } else {
            super.sendAccessibilityEvent(host, eventType);
        }
    }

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
                View.AccessibilityDelegate accessibilityDelegate = (View.AccessibilityDelegate) sField_mAccessibilityDelegate.get(view);
                // An existing tracker is kept, so repeated attach calls never nest wrappers; both
                // branches report success.
                if (!(accessibilityDelegate instanceof AccessibilityTracker)) {
                    LogUtil.d("attach ", view);
                    view.setAccessibilityDelegate(new AccessibilityTracker(accessibilityDelegate));
                    return true;
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
