// Stand-in for the map SDK's location fix: a framework Location with the place names a geocoder gave it.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * Province, city and district come from the framework's geocoder; it gives no city or area codes,
 * so those are null here.
 */
public class AMapLocation extends Location {
    private String province;
    private String city;
    private String district;

    public AMapLocation(Location location) {
        super(location);
    }

    /** Takes the names of the address the fix lies in (admin area, locality, sub-locality). */
    void setAddress(Address address) {
        province = address.getAdminArea();
        city = address.getLocality();
        district = address.getSubLocality();
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return null;
    }

    public String getAdCode() {
        return null;
    }
}
