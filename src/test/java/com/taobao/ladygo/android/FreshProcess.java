/*
 * Returns the app's process-wide singletons to their unbuilt state ahead of each test, because
 * Robolectric reuses one class loader and static fields would otherwise carry one test's image
 * loader, watchers, databases and receivers into the next. All the work happens in
 * onSetupApplicationState, which Robolectric calls for each test as it prepares the application.
 * Every step writes a field by reflection, so a renamed field breaks it at run time, not at
 * compile time.
 */
package com.taobao.ladygo.android;

import android.support.v4.content.LocalBroadcastManager;

import com.taobao.jusdk.Ju;
import com.taobao.jusdk.base.mtopExt.MtopExt;
import com.taobao.jusdk.base.mtopWrapper.MtopExtWrapper;
import com.taobao.jusdk.miscdata.MiscDataManager;
import com.taobao.ladygo.android.collect.LgDataBaseManager;
import com.taobao.ladygo.android.update.UpdateManager;
import com.taobao.phenix.intf.Phenix;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test's application starts as in a new process: Robolectric keeps one class loader for many
 * tests, so the process-wide singletons that the app's start builds once per process (the image
 * loader, the foreground watch, the misc data loader, the reminder database, the local broadcasts'
 * receivers) are set back to unbuilt before each application is created.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // The image loader keeps a cache and a dispatcher on both the instance and its builder, so
        // both objects are cleared or the next app start would reuse the old ones.
        for (Object singleton : new Object[] {Phenix.instance(), Phenix.Builder.instance()}) {
            ReflectionHelpers.setField(singleton, "memCache", null);
            ReflectionHelpers.setField(singleton, "taskDispatcher", null);
        }
        ReflectionHelpers.setField(Phenix.instance(), "context", null);
        // With hasBuilder back to false the builder looks as if it had never been built.
        ReflectionHelpers.setField(Phenix.Builder.instance(), "hasBuilder", false);
        ReflectionHelpers.setStaticField(AppForeground.class, "instance", null);
        ReflectionHelpers.setStaticField(LgDataBaseManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(MiscDataManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Checked against the configured class, so a test that sets another application in @Config
        // skips this block.
        if (RuntimeEnvironment.getConfiguredApplicationClass() == LadygoApp.class) {
            // Ju (its user and context), the request layer's and the update manager's context and
            // the session Mtop sends; the SDK pieces' tests share one Ju on their plain application.
            ReflectionHelpers.setStaticField(Ju.class, "cachedJu", null);
            ReflectionHelpers.setStaticField(MtopExt.class, "sAppContext", null);
            ReflectionHelpers.setStaticField(UpdateManager.class, "instance", null);
            // Drops the session registered by an earlier test's login, so it is not sent on behalf
            // of the next test.
            MtopExtWrapper.unRegisterSessionInfo();
        }
    }
}
