/*
 * Carries the server's tracking parameters for a list item and hands them out as fresh copies, so
 * callers can add to them without changing the item's own maps. A null object or a null map gives
 * an empty map.
 */
package com.taobao.ju.track.server;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracking parameters the server sends with a list item: those for a click on it and those
 * for the detail page it opens.
 */
public class JTrackParams implements Serializable {

    public HashMap<String, String> clickParams;
    public HashMap<String, String> detailExposeParams;

    /** A copy of the click parameters; empty when there are none. */
    public static Map<String, String> getClickParams(JTrackParams params) {
        return copy(params != null ? params.clickParams : null);
    }

    /** A copy of the detail page parameters; empty when there are none. */
    public static Map<String, String> getDetailExposeParams(JTrackParams params) {
        return copy(params != null ? params.detailExposeParams : null);
    }

    /** The detail page parameters in a form an Intent can carry. */
    public static Serializable getSerializableDetailExposeParams(JTrackParams params) {
        // The same copy as getDetailExposeParams, typed as Serializable; HashMap is Serializable,
        // so the result can go into an Intent extra as it is.
        return copy(params != null ? params.detailExposeParams : null);
    }

    private static HashMap<String, String> copy(Map<String, String> map) {
        return map != null ? new HashMap<String, String>(map) : new HashMap<String, String>();
    }
}
