package com.melritia.gopika.mposroutesale;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known location from the location service passed in.
 */
public class MyLocation {
    private LocationManager locationManager;

    public MyLocation(Object locationService, Context context) {
        locationManager = (LocationManager) locationService;
    }

    /**
     * Returns the newest last known fix among the enabled providers, or null when there is none
     * or location permission is missing.
     */
    public Location GetLocation() {
        Location best = null;
        if (locationManager == null) {
            return null;
        }
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                return null;
            }
        }
        return best;
    }
}
