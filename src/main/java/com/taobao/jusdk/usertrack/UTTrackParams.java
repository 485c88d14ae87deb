/*
 * Holds the expose parameters a list page gets from the server and hands them out as a copy, so a
 * caller's additions never reach the shared object. A null object or a null map gives an empty
 * map.
 */
package com.taobao.jusdk.usertrack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracking parameters the server sends with a page of a list, reported when the page is shown.
 */
public class UTTrackParams implements Serializable {

    public HashMap<String, String> exposeParams;

    /** A copy of the expose parameters; empty when there are none. */
    public static Map<String, String> getExposeParams(UTTrackParams params) {
        Map<String, String> map = new HashMap<String, String>();
        if (params != null && params.exposeParams != null) {
            map.putAll(params.exposeParams);
        }
        return map;
    }
}
