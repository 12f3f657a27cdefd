// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker): a marker the map stand-in recorded.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
