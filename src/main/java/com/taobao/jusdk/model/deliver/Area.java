/*
 * Builds a district record from one JSON object, keeping its division code, name and postal code;
 * City.fromJson calls it once per element of a city's area array.
 */
package com.taobao.jusdk.model.deliver;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行政区域中区县信息类
 */
public class Area implements Serializable {

    private static final long serialVersionUID = 3L;

    /**
     * Returns null for a null object; a missing divisionCode, divisionName or post key makes
     * getString throw JSONException.
     */
    public static Area fromJson(JSONObject o) throws JSONException {
        Area a = null;
        if (o != null) {
            a = new Area();
            a.divisionCode = o.getString("divisionCode");
            a.divisionName = o.getString("divisionName");
            a.postCode = o.getString("post");
        }
        return a;
    }

    public String divisionCode;
    public String divisionName;
    public String postCode;

}
