/*
 * Builds a city record from JSON, copying its code, name and postal code, then turning each object
 * in the optional area array into an Area kept in array order in districtes; Province.fromJson
 * calls it for each city.
 */
package com.taobao.jusdk.model.deliver;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行政编码中的城市信息类
 */
public class City implements Serializable {

    private static final long serialVersionUID = 2L;

    public static City fromJson(JSONObject o) throws JSONException {
        City c = null;
        if (o != null) {
            c = new City();
            c.divisionCode = o.getString("divisionCode");
            c.divisionName = o.getString("divisionName");
            c.postCode = o.getString("post");
            // 填充区县
            JSONArray array = o.optJSONArray("area");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    Area a = Area.fromJson(array.getJSONObject(i));
                    if (a != null) {
                        c.districtes.add(a);
                    }
                }
            }
        }
        return c;
    }

    public String divisionCode;
    public String divisionName;
    public String postCode;
    public ArrayList<Area> districtes = new ArrayList<Area>();

}
