// Stand-in for the map SDK's location manager: hands the requests on to the framework's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The map SDK's provider "lbs" (network positioning) is the framework's network provider; other
 * names pass on as they are. Each fix is looked up with the framework's geocoder on a worker thread
 * and then handed to the listener on the main thread as an AMapLocation.
 */
public class LocationManagerProxy {
    private static final String LBS = "lbs";
    private static LocationManagerProxy instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, LocationListener> relays = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** One proxy until destory() drops it. */
    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    /**
     * Throws as LocationManager does when the provider is unknown or the location permission is
     * missing.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        String name = LBS.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        LocationListener relay = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                geocode(new AMapLocation(location), listener);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        locationManager.requestLocationUpdates(name, minTime, minDistance, relay, Looper.getMainLooper());
        relays.put(listener, relay);
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener relay = relays.remove(listener);
        if (relay != null) {
            locationManager.removeUpdates(relay);
        }
    }

    /** Stops every request; the next getInstance makes a new proxy. */
    public void destory() {
        for (LocationListener relay : relays.values()) {
            locationManager.removeUpdates(relay);
        }
        relays.clear();
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Without a geocoder, or when it finds nothing, the fix goes on without place names. */
    private void geocode(final AMapLocation location, final AMapLocationListener listener) {
        new Thread("LocationManagerProxy-geocode") {
            @Override
            public void run() {
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> addresses = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            location.setAddress(addresses.get(0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocationChanged(location);
                    }
                });
            }
        }.start();
    }
}
