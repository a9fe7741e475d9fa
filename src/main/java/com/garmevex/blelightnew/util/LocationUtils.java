/*
 * Wraps location services: reverse geocoding of coordinates to one address, checks on whether the
 * GPS or network provider is on, and opening the system location settings.
 */
package com.garmevex.blelightnew.util;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * The address at the coordinates, or null when the geocoder finds none.
     */
    public static Address getAddress(Context context, double latitude, double longitude) {
        try {
            // Asks for at most one address, and getAddress returns only that first one.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            // An empty or null list falls through to the null return.
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (Exception e) {
            LogUtil.e("getAddress: " + e.getMessage());
        }
        return null;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as disabled.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * true when a location provider (GPS or network) is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void openGpsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Needed because the context may not be an activity, and starting an activity from any
        // other kind of context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Nothing here registers a location listener, so there is nothing to remove.
     */
    public static void unregister(Context context) {
    }
}
