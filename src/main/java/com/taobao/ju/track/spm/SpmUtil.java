/*
 * Keeps, in static fields guarded by the class lock, the spm of the last clicked control until the
 * next page takes it as its spm-url.
 */
package com.taobao.ju.track.spm;

/**
 * Hands the spm of a clicked control on to the page that the click opens.
 */
public class SpmUtil {

    private static String sPreSpm;
    private static String sSpmUrl;

    /** Keeps the spm for the next page that calls setUsePreSpm. */
    public static synchronized void setPreSpm(String spm) {
        sPreSpm = spm;
    }

    /**
     * Called as a page shows: the kept spm becomes this page's spm-url and is used up. A page
     * shown without one has no spm-url.
     */
    public static synchronized void setUsePreSpm() {
        // A second page shown before another click gets null, because the kept spm is cleared
        // here.
        sSpmUrl = sPreSpm;
        sPreSpm = null;
    }

    public static synchronized String getSpmUrl() {
        return sSpmUrl;
    }
}
