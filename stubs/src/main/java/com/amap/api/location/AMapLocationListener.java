// Stand-in for the map SDK's location listener: a framework LocationListener that also takes AMapLocation fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    /** Each fix of a request made through LocationManagerProxy arrives here, on the main thread. */
    void onLocationChanged(AMapLocation location);
}
