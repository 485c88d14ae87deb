/*
 * A plain mutable settings object; WVMonitorConfigManager creates one with these defaults. Its
 * fields are public, so callers read and change them directly.
 */
package android.taobao.windvane.monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The monitor's settings: on or off, the share of runs that monitor (samplingRate, 0 none to 100
 * all), the least times worth keeping, and the rules choosing which errors are reported.
 */
public class WVMonitorConfig {

    public boolean enable = true;
    /**
     * Defaults to 100, so every run is monitored unless the value is lowered.
     */
    public int samplingRate = 100;
    public Stat stat = new Stat();
    /** With no matching rule an error is reported; a matching rule flips that. */
    public boolean isErrorBlacklist = true;
    /**
     * Starts empty, so with the blacklist default no rule matches and every error is reported.
     */
    public List<ErrorRule> errorRule = new ArrayList<ErrorRule>();

    /** Times (ms) below which a page's or resource's figure is not kept. */
    public static class Stat {
        public long onLoad;
        public long onDomLoad;
        public long resTime;
        public boolean netstat;
    }

    /** Patterns for the page URL and message, and an error code; null fields match anything. */
    public static class ErrorRule {
        public String url;
        public Pattern urlPattern;
        public String msg;
        public Pattern msgPattern;
        public String code;
    }
}
