/*
 * Callers start the service through startActionGetAddress, which puts the location and a
 * ResultReceiver into the intent. onHandleIntent then runs on the IntentService's worker thread,
 * asks the Geocoder for one address and sends one result back through the receiver.
 */
package com.obrirex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.obrirex.utils.Constants;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a location into its city with the platform's Geocoder and hands it to the receiver:
 * Constants.SUCCESS_RESULT with the city under Constants.RESULT_DATA_KEY, or 1 with the reason.
 */
public class FetchAddressIntentService extends IntentService {

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    public static void startActionGetAddress(Context context, Location location, ResultReceiver receiver) {
        Intent intent = new Intent(context, FetchAddressIntentService.class);
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, location);
        intent.putExtra(Constants.RECEIVER_DATA_EXTRA, receiver);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Location location = intent.getParcelableExtra(Constants.LOCATION_DATA_EXTRA);
        ResultReceiver receiver = intent.getParcelableExtra(Constants.RECEIVER_DATA_EXTRA);
        Bundle result = new Bundle();
        // Stays 1 unless a locality is found, so the failure cases differ only in their message.
        int code = 1;
        try {
            // This lookup blocks, which is allowed here because onHandleIntent runs off the main
            // thread; at most one result is requested.
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // An address without a locality counts as no address, because only the city is sent.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                result.putString(Constants.RESULT_DATA_KEY, addresses.get(0).getLocality());
                code = Constants.SUCCESS_RESULT;
            } else {
                result.putString(Constants.RESULT_DATA_KEY, "No address found");
            }
        } catch (IOException | IllegalArgumentException e) {
            // IOException comes from a failed lookup and IllegalArgumentException from an
            // out-of-range latitude or longitude; both send code 1.
            result.putString(Constants.RESULT_DATA_KEY, "Geocoder unavailable");
        }
        receiver.send(code, result);
    }
}
