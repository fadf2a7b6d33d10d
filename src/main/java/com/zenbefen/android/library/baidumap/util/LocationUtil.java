/*
 * Reads the newest last-known fix synchronously on the calling thread, then starts a new thread
 * that looks up its address and posts the outcome to the main thread. There the position and
 * address are written to Variable just before the success callback, so the listener reads them
 * from Variable. Each call starts its own thread.
 */
package com.zenbefen.android.library.baidumap.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;

import java.util.List;

/**
 * Location stand-in (the Baidu location SDK is not served): the newest position that Android's
 * LocationManager knows, and its address from Geocoder, go into Variable.LAT, LNG and
 * LOCATION_ADDRESS before the success callback; no position means the fail callback.
 */
public class LocationUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void getLocation(final Context context, final CurrentLocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // Only enabled providers; with none the location stays null and the fail callback runs.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Newest by fix time: a network fix at time 2000 beats a GPS one at 1000.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                // no location permission: this provider tells nothing
            }
        }
        final Location location = newest;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Geocoder may block on the network, so it runs off the main thread; without a
                // location it is skipped.
                final String address = location == null ? "" : address(context, location);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (location == null) {
                            listener.onReceiveLocationFail();
                            return;
                        }
                        Variable.LAT = String.valueOf(location.getLatitude());
                        Variable.LNG = String.valueOf(location.getLongitude());
                        Variable.LOCATION_ADDRESS = address;
                        // A newly made BDLocation, not filled from location here; the position is
                        // in Variable.
                        listener.onReceiveLocationSuccess(new BDLocation());
                    }
                });
            }
        }).start();
    }

    /**
     * The address lines of the place at location, or "" when Geocoder knows none.
     */
    private static String address(Context context, Location location) {
        try {
            // Asks for at most one address.
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            // Lines are joined with no separator; an address with no lines gives "".
            for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                text.append(addresses.get(0).getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
