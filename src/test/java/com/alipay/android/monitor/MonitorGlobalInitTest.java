/*
 * Checks that MonitorGlobalInit.init reads the debug flag from the DataProvider set on
 * DataProviderFactory: with debug on it logs which log server it uses under the "Monitor" tag, and
 * with debug off it logs nothing there.
 */
package com.alipay.android.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MonitorGlobalInitTest {

    @Test
    public void theDebugFlagSetsTheLogSwitchAndTheServer() {
        DataProvider provider = new DataProvider();
        DataProviderFactory.setDataProvider(provider);
        provider.setAppDebug(true);
        MonitorGlobalInit.init();
        assertEquals("log server http://mdap.daily.example/loggw/logUpload.do",
                ShadowLog.getLogsForTag("Monitor").get(0).msg);

        // Clears the earlier lines so the second init is judged alone; the provider set before is
        // the same object, so changing its flag is enough.
        ShadowLog.clear();
        provider.setAppDebug(false);
        MonitorGlobalInit.init();
        assertTrue(ShadowLog.getLogsForTag("Monitor").isEmpty());
    }
}
