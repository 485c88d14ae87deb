/*
 * Checks that JUT turns page visits and clicks into tracking hits carrying the parameters JTrack
 * builds, reading each hit back from the Robolectric log under the tag UT. The test drives its
 * activities through the calls used on resume (enter, then update) and leave when a page goes
 * away. updateNextPage hands the click's spm to the following page, and an activity implementing
 * UTActivityNotTrack produces no hit.
 */
package com.taobao.jusdk.usertrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taobao.ju.track.JTrack;
import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JUTTest {

    /** Named like the app's pages, so their rows in ut-page-config.csv apply. */
    private static class MainActivity extends Activity {
    }

    private static class MinisiteActivity extends Activity {
    }

    /**
     * Implements UTActivityNotTrack, so none of the three expected hits belongs to it.
     */
    private static class NotTrackedActivity extends Activity implements UTActivityNotTrack {
    }

    @Test
    public void pagesAndClicksCarryTheParametersJTrackBuilds() {
        // JUT must be initialised with the application before any page or click call.
        JUT.init(RuntimeEnvironment.getApplication());

        // what the app's activity callbacks do on resume, then a click that opens the next page
        MainActivity home = new MainActivity();
        resume(home);
        // The home page also gets its spm map from JTrack, which is where spm-cnt=lg.home.0.0 in
        // its hit comes from.
        JUT.update(home, JTrack.Page.getSpmAsMap(home));
        JParamBuilder click = JParamBuilder.make(UTCtrlParam.SYP_LIST).add("pos", 2).add("title", "all");
        JUT.click(home, click);
        Map<String, String> next = new HashMap<String, String>();
        // Passing the click's spm as spm-url is what puts spm-url=lg.home.list.0 into the
        // minisite's page hit.
        next.put("spm-url", click.getSpm());
        JUT.updateNextPage(next);
        JUT.leave(home);

        MinisiteActivity minisite = new MinisiteActivity();
        resume(minisite);
        JUT.leave(minisite);

        NotTrackedActivity notTracked = new NotTrackedActivity();
        resume(notTracked);
        JUT.leave(notTracked);

        List<String> hits = hits();
        // The click is logged before the home page's hit, so a page hit is written only when that
        // page is left.
        assertEquals(3, hits.size());
        assertHas(hits.get(0), "_event=control", "_page=Page_Home", "_name=SYP_LIST", "pos=2", "title=all",
                "spm=lg.home.list.0");
        assertHas(hits.get(1), "_event=page", "_page=Page_Home", "spm-cnt=lg.home.0.0");
        assertHas(hits.get(2), "_event=page", "_page=Page_Minisite", "spm-url=lg.home.list.0");

        String values = UTParamBuilder.make(UTCtrlParam.SYP_LIST).add("pos", 2).add("title", "all").toString();
        // The string form must be exactly three parts joined by underscores, with no underscore
        // inside a part.
        assertTrue(values, values.matches("[^_]+_[^_]+_[^_]+"));
    }

    private static void resume(Activity activity) {
        JUT.enter(activity);
        // update names the page after what JTrack gives for the activity, such as Page_Home or
        // Page_Minisite.
        JUT.update(activity, JTrack.Page.getPageName(activity));
    }

    private static List<String> hits() {
        List<String> hits = new ArrayList<String>();
        // Each log message under the UT tag counts as one hit, kept in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UT")) {
            hits.add(item.msg);
        }
        return hits;
    }

    private static void assertHas(String hit, String... fields) {
        for (String field : fields) {
            assertTrue(hit + " lacks " + field, hit.contains(field));
        }
    }
}
