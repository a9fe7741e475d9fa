/*
 * Stand-in for the phone's geocoder (a system service) on the host: it knows one place, the one TestEnv gives
 * the phone, and names its country for positions within 0.1° of it; elsewhere it finds nothing. Robolectric's
 * own Geocoder shadow keeps its answers per instance, and the app makes a new Geocoder for each lookup.
 */
package com.garmevex.blelightnew;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class HostGeocoder {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (maxResults > 0 && Math.abs(latitude - TestEnv.LATITUDE) < 0.1 && Math.abs(longitude - TestEnv.LONGITUDE) < 0.1) {
            Address place = new Address(Locale.getDefault());
            place.setLatitude(TestEnv.LATITUDE);
            place.setLongitude(TestEnv.LONGITUDE);
            place.setCountryCode(TestEnv.COUNTRY);
            found.add(place);
        }
        return found;
    }
}
