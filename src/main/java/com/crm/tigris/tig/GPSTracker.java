/*
 * Registers the tracker with the LocationManager for network and GPS updates as soon as it is
 * constructed, and keeps the newest fix in its fields. getLocation seeds those fields from each
 * enabled provider's last known location, network first and then GPS, so a GPS fix overrides a
 * network one. onLocationChanged later overwrites them with each update. Latitude and longitude
 * stay 0.0 until some fix arrives, and canGetLocation only tells whether a provider is enabled.
 */
package com.crm.tigris.tig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The device's location from the LocationManager: the last known fix of the GPS or the network
 * provider, kept up to date while the tracker lives. Callers check the location permissions first.
 */
public class GPSTracker implements LocationListener {

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // meters
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60; // 1 minute

    private final Context mContext;
    /**
     * Becomes true once either provider is enabled, even if no fix has been obtained yet.
     */
    private boolean canGetLocation = false;
    private Location location;
    private double latitude;
    private double longitude;
    protected LocationManager locationManager;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private Location getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off, nothing is registered and canGetLocation stays false.
            // LocationFetchActivity uses that to offer the settings dialog.
            if (!isGPSEnabled && !isNetworkEnabled) {
                return null;
            }
            canGetLocation = true;
            if (isNetworkEnabled) {
                // Registering this tracker as the listener keeps updates flowing into its fields
                // for as long as the registration lasts.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (last != null) setLocation(last);
            }
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                // GPS is read after the network provider, so when both have a last known fix the
                // GPS one is kept.
                Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last != null) setLocation(last);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return location;
    }

    private void setLocation(Location l) {
        location = l;
        latitude = l.getLatitude();
        longitude = l.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /** Asks the user to switch location on in the settings. */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system screen where location sources are switched on.
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
