/*
 * Base for serializable models, with static helpers that pull the data object, and the result
 * array inside it, out of a JSON response string.
 */
package com.taobao.jusdk.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMO implements Serializable {
    private static final long serialVersionUID = -7950946206282680445L;

    /**
     * Returns null for a null string, unparsable JSON, or a missing or non-object data key,
     * because getJSONObject throws and the exception is ignored.
     */
    public static JSONObject getDataElement(String dataSrc) {
        JSONObject jsonObj = null;
        if (dataSrc == null) {
            return null;
        }
        try {
            JSONObject res = new JSONObject(dataSrc);
            jsonObj = res.getJSONObject("data");
        } catch (JSONException e) {
        }
        return jsonObj;
    }

    /**
     * Built on getDataElement, so {"data":{"result":[...]}} yields the array, and a missing level
     * at either step yields null.
     */
    public static JSONArray getDataResultElement(String dataSrc) {
        JSONArray jsonObj = null;
        JSONObject data = getDataElement(dataSrc);
        if (data == null) {
            return null;
        }
        try {
            jsonObj = data.getJSONArray("result");
        } catch (JSONException e) {
        }

        return jsonObj;
    }

}
