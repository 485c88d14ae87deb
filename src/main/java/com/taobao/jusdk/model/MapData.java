/*
 * A concrete String-to-String HashMap type, with a fixed serialVersionUID, that a JSON parser can
 * fill directly.
 */
package com.taobao.jusdk.model;

import java.util.HashMap;

/**
 * The parameters of a banner's action, read from the answer's JSON object.
 */
public class MapData extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;
}
