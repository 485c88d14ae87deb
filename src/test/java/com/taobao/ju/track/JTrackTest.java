/*
 * Tests JTrack's CSV-driven tracking. setUp names the page and control CSVs before each test.
 * JParamBuilder is checked to keep only the keys its control row lists, plus the control's spm.
 * Page lookups are checked for name and spm, including the spm carried over from a preceding
 * click. Lookups key on the enum or class simple name, which is why the nested types copy the
 * app's names.
 */
package com.taobao.ju.track;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.ju.track.spm.SpmUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JTrackTest {

    /** Named like the app's control constants, so their rows in the asset CSVs apply. */
    private enum Ctrl { SYP_LIST }

    /** Named like the app's home Activity. */
    private static class MainActivity extends Activity {
    }

    private static class OtherActivity extends Activity {
    }

    @Before
    public void setUp() {
        // init comes first, then the CSV names for the page and control lookups.
        JTrack.init(RuntimeEnvironment.getApplication());
        JTrack.Page.setCsvFileName("ut-page-config.csv");
        JTrack.Ctrl.setCsvFileName("ut-ctrl-config.csv");
    }

    @Test
    public void controlTakesOnlyTheKeysItsCsvRowListsAndItsSpm() {
        JParamBuilder builder = JParamBuilder.make(Ctrl.SYP_LIST)
                .add("pos", 3).add("item_id", "42").add("title", null);

        Map<String, String> expected = new HashMap<String, String>();
        expected.put("pos", "3");
        expected.put("spm", "lg.home.list.0");
        assertEquals(expected, builder.getParams());
    }

    @Test
    public void pageNameAndSpmComeFromCsvAndTheClickThatOpenedIt() {
        assertEquals("Page_Home", JTrack.Page.getPageName(new MainActivity()));
        // A class with no CSV row falls back to its simple class name as the page name.
        assertEquals("OtherActivity", JTrack.Page.getPageName(new OtherActivity()));

        // setAsPreSpm records the click's spm, and setUsePreSpm makes the next page lookup report
        // it as spm-url.
        JParamBuilder.make(Ctrl.SYP_LIST).setAsPreSpm();
        SpmUtil.setUsePreSpm();
        Map<String, String> spm = JTrack.Page.getSpmAsMap(new MainActivity());
        assertEquals("lg.home.0.0", spm.get("spm-cnt"));
        assertEquals("lg.home.list.0", spm.get("spm-url"));

        // No new click is recorded before this lookup, and it expects SPM_DEFAULT, so the earlier
        // click's spm does not carry over to it.
        SpmUtil.setUsePreSpm();
        assertEquals(JTrack.SPM_DEFAULT, JTrack.Page.getSpmAsMap(new OtherActivity()).get("spm-url"));
    }
}
