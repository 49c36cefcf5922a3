package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services' fused location: the last location comes from the platform's
 * LocationManager, network first, then GPS.
 */
public class LocationServices {

    public static final GoogleApiClient.Api API = new GoogleApiClient.Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            try {
                Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                return location != null ? location : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException e) {
                // Without location permission this stub gives null, unlike Play services, which
                // throws the SecurityException.
                return null;
            }
        }
    }
}
