/*
 * Builds a province record from JSON and, through City.fromJson and Area.fromJson, its whole tree
 * of cities and districts.
 */
package com.taobao.jusdk.model.deliver;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行政区域中的省市信息类
 */
public class Province implements Serializable {

    private static final long serialVersionUID = 1L;

    public static Province fromJson(JSONObject json) throws JSONException {
        Province p = null;
        if (json != null) {
            p = new Province();
            p.divisionCode = json.getString("divisionCode");
            p.divisionName = json.getString("divisionName");
            // parse cities
            JSONArray array = json.getJSONArray("city");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                City c = City.fromJson(o);
                if (c != null) {
                    p.cities.add(c);
                }
            }
        }
        return p;
    }

    public String divisionCode;
    public String divisionName;
    public ArrayList<City> cities = new ArrayList<City>();

}
