/*
 * Static entry point to the tracking config: init gives CsvConfig the application context, and the
 * nested classes name the three CSV files. Page looks up a page's tracked name and spm by the
 * Activity's simple class name. Lookups load a file on first use, so init and the file name must
 * be set before them; otherwise the lookups return the fallbacks below.
 */
package com.taobao.ju.track;

import android.app.Activity;
import android.app.Application;

import com.taobao.ju.track.csv.CsvConfig;
import com.taobao.ju.track.spm.SpmUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Ju tracking: page names, spm and control parameters come from CSV files in the app's assets,
 * one for pages, one for controls and one for custom events.
 */
public class JTrack {

    /** The spm of a page or control that has none configured. */
    public static final String SPM_DEFAULT = "0.0.0.0";

    public static void init(Application application) {
        CsvConfig.setContext(application);
    }

    /**
     * Pages, one row each: column "name" holds the Activity's simple class name, "pageName" the
     * name it is tracked under and "spm" its spm.
     */
    public static class Page {

        public static void setCsvFileName(String fileName) {
            // Setting a name drops any rows already loaded, so the next lookup reads the new file.
            CsvConfig.PAGE.setFileName(fileName);
        }

        /**
         * The configured page name; an Activity without one is tracked under its simple class
         * name.
         */
        public static String getPageName(Activity activity) {
            // Rows are found by simple class name, so two Activities with the same name in
            // different packages share one row.
            String className = activity.getClass().getSimpleName();
            Map<String, String> row = CsvConfig.PAGE.getRow(className);
            String pageName = row != null ? row.get("pageName") : null;
            // An empty cell falls back just as a missing row does; for example, an unlisted
            // HomeActivity is tracked as 'HomeActivity'.
            return pageName != null && pageName.length() > 0 ? pageName : className;
        }

        /**
         * "spm-cnt" is the page's own spm, "spm-url" the spm of the control that led here; each
         * is SPM_DEFAULT when not known.
         */
        public static Map<String, String> getSpmAsMap(Activity activity) {
            Map<String, String> row = CsvConfig.PAGE.getRow(activity.getClass().getSimpleName());
            String spm = row != null ? row.get("spm") : null;
            // Example: a page with no row, while SpmUtil gives no spm-url, gets SPM_DEFAULT for
            // both spm-cnt and spm-url.
            String spmUrl = SpmUtil.getSpmUrl();
            Map<String, String> map = new HashMap<String, String>();
            map.put("spm-cnt", spm != null && spm.length() > 0 ? spm : SPM_DEFAULT);
            map.put("spm-url", spmUrl != null ? spmUrl : SPM_DEFAULT);
            return map;
        }
    }

    /**
     * Controls, one row each: column "name" holds the control's name, "spm" its spm and
     * "params" the parameter keys it takes, separated by ";".
     */
    public static class Ctrl {

        public static void setCsvFileName(String fileName) {
            CsvConfig.CTRL.setFileName(fileName);
        }
    }

    /**
     * Custom events, one row each: column "name" holds the event's name and "params" the
     * parameter keys it takes, separated by ";".
     */
    public static class Ext {

        public static void setCsvFileName(String fileName) {
            CsvConfig.EXT.setFileName(fileName);
        }
    }
}
