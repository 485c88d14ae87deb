/*
 * A mutable record of one page's figures, filled field by field and flattened by toJsonStringDict
 * into strings for user tracking. Lower-case nested classes group the page timings, the response
 * arguments and the per-resource timings, plus an empty network holder. Both maps start empty, and
 * url is set at construction.
 */
package android.taobao.windvane.monitor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the monitor gathers about one page until it is uploaded.
 */
public class WVMonitorData {

    public String url;
    public stat stat = new stat();
    public args args = new args();

    public WVMonitorData(String url) {
        this.url = url;
    }

    /** The page's times (ms from its start), whether it finished well, and where it came from. */
    public static class stat {
        public long onLoad;
        public long onDomLoad;
        public long firstByteTime;
        public int finish;
        public int fromType;
    }

    public static class args {
        public int statusCode;
        /**
         * Starts out null, and toJsonStringDict never reads it.
         */
        public netStat netStat;
        /** Times the page marks itself, by name. */
        public Map<String, Long> selfDefine = new HashMap<String, Long>();
        /** The page's slow resources, by URL. */
        public Map<String, resStat> resStat = new HashMap<String, resStat>();
    }

    /** Network figures of a request; nothing in this build measures them. */
    public static class netStat {
    }

    public static class resStat {
        public long start;
        public long end;
        public int fromType;
        public int statusCode;
        public String via;
        public netStat netStat;
    }

    /**
     * Returns a fresh resStat whose numbers are zero and whose strings are null.
     */
    public static resStat createNewResStatInstance() {
        return new resStat();
    }

    /**
     * The page's figures as "name=JSON" pairs for user tracking.
     */
    public String[] toJsonStringDict() {
        try {
            JSONObject times = new JSONObject().put("onLoad", stat.onLoad).put("onDomLoad", stat.onDomLoad)
                    .put("firstByteTime", stat.firstByteTime).put("finish", stat.finish).put("fromType", stat.fromType);
            JSONObject resources = new JSONObject();
            // Each resource becomes a nested object under its URL. A null via is left out, because
            // JSONObject.put with a null value removes the key.
            for (Map.Entry<String, resStat> entry : args.resStat.entrySet()) {
                resStat res = entry.getValue();
                resources.put(entry.getKey(), new JSONObject().put("start", res.start).put("end", res.end)
                        .put("fromType", res.fromType).put("statusCode", res.statusCode).put("via", res.via));
            }
            // Four strings come out in a fixed order: statusCode is a plain number and the others
            // are JSON text. With nothing filled in, the last two are selfDefine={} and
            // resStat={}.
            return new String[] {"stat=" + times, "statusCode=" + args.statusCode,
                    "selfDefine=" + new JSONObject(args.selfDefine), "resStat=" + resources};
        } catch (JSONException e) {
            return new String[0];
        }
    }
}
