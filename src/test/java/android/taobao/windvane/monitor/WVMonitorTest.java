/*
 * Checks that WVMonitor.init turns monitoring on for about samplingRate percent of runs. It writes
 * the rate into the shared config and reads WVMonitor's private static inited and enabled flags
 * through reflection, resetting inited before every init so each call decides afresh.
 */
package android.taobao.windvane.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.config.GlobalConfig;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WVMonitorTest {

    @Test
    public void initTurnsMonitoringOnForTheSamplingRatesShareOfRuns() throws Exception {
        GlobalConfig.context = RuntimeEnvironment.getApplication();
        // The config must be loaded, with GlobalConfig.context set first, before samplingRate can
        // be written into it.
        WVMonitorConfigManager.getInstance().updateConfig();
        assertFalse(enabledAfterInit(0));
        assertTrue(enabledAfterInit(100));
        int on = 0;
        for (int i = 0; i < 1000; i++) {
            if (enabledAfterInit(30)) {
                on++;
            }
        }
        // At rate 30 the expected count is 300 of 1000; the window of 200 to 400 leaves room for
        // random draws so the test does not fail by chance.
        assertTrue(on + " of 1000 runs monitored", on > 200 && on < 400);
    }

    private static boolean enabledAfterInit(int samplingRate) throws Exception {
        WVMonitorConfigManager.getInstance().config.samplingRate = samplingRate;
        // The fields are static, hence null as the target object.
        field("inited").setBoolean(null, false);
        WVMonitor.init();
        return field("enabled").getBoolean(null);
    }

    private static Field field(String name) throws Exception {
        Field field = WVMonitor.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
