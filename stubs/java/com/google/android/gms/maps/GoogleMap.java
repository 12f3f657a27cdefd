// Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap): draws nothing; it records the
// markers it is given. With the my-location layer on, it reports the device's last known location
// (LocationManager) to the my-location listener, as the real map does once it has a fix.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener myLocationListener;

    GoogleMap(Context context) {
        this.context = context;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        reportMyLocation();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
        reportMyLocation();
    }

    private void reportMyLocation() {
        if (!myLocationEnabled || myLocationListener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Location location = null;
                try {
                    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location == null) location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission or no such provider: no fix
                }
                if (location != null && myLocationEnabled && myLocationListener != null) {
                    myLocationListener.onMyLocationChange(location);
                }
            }
        });
    }

    public void clear() {
        markers.clear();
    }

    public void animateCamera(CameraUpdate update) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Stand-in only: the markers on the map, for tests. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }
}
