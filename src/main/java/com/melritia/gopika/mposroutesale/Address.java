/*
 * Reverse-geocodes a latitude/longitude into a five-entry string array: first address line,
 * locality, admin area, postal code and country name. Any failure, such as an empty result list or
 * a geocoder error, yields the fallback array instead.
 */
package com.melritia.gopika.mposroutesale;

import android.content.Context;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

public class Address {

    public String[] GetAddress(Context mContext,double latitude,double longitude){
        Geocoder geocoder;
        geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            // Asks for at most one match, so only index 0 is read below.
            List<android.location.Address> addresses = geocoder.getFromLocation
                    (latitude, longitude, 1);

            String []  sa={addresses.get(0).getAddressLine(0),addresses.get(0).getLocality(),addresses.get(0).getAdminArea(),addresses.get(0).getPostalCode(),addresses.get(0).getCountryName()};
            return sa;
        } catch (Exception e) {
            String []  sa={"Unable to GetLocation","","","",""};
            return sa;
        }

    }

}
