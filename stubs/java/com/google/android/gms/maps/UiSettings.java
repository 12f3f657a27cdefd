// Stand-in for Google Maps (com.google.android.gms.maps.UiSettings): accepts the settings; the map stand-in shows no controls.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
