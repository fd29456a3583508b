/*
 * Holds one location snapshot taken in the constructor; the getters only read the stored values
 * and never refresh them.
 */
package com.gallenex.parksplus.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known location once, at creation. Without a location permission, or with no
 * fix from any provider, both coordinates are 0.
 */
public class GPSTracker {

    private double latitude, longitude;

    public GPSTracker(Context context) {
        // It gives up only when both fine and coarse permission are missing; either one is enough
        // to read last known locations.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Enabled providers are tried in the order getProviders returns them and the first with a
        // cached fix wins; no new fix is requested.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                return;
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
