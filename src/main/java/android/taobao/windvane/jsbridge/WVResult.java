/*
 * Wraps a JSONObject that plugins fill with string pairs; toJsonString gives the text that
 * WVCallBackContext puts into the page's event.
 */
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data a plugin answers a page with, as one JSON object.
 */
public class WVResult {

    private final JSONObject mData = new JSONObject();

    public void addData(String key, String value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            // only a null key is refused
        }
    }

    public String toJsonString() {
        return mData.toString();
    }
}
