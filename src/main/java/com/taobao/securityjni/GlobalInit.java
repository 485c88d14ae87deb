/*
 * Both methods only obtain the SecurityGuardManager instance and leave the setup to its
 * getInstance. The async variant lets the caller continue while that setup runs.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

/**
 * Starts the security guard for the app.
 */
public class GlobalInit {

    /**
     * Starts the guard on the calling thread.
     */
    public static void GlobalSecurityInitSyncSDK(ContextWrapper context) {
        SecurityGuardManager.getInstance(context);
    }

    /**
     * Starts the guard on a background thread, so the caller does not wait for it.
     */
    public static void GlobalSecurityInitAsyncSo(final ContextWrapper context) {
        // The named thread appears as SecurityInit, and the caller gets no signal when it
        // finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SecurityGuardManager.getInstance(context);
            }
        }, "SecurityInit").start();
    }
}
