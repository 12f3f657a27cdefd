// Stand-in for Google Maps (com.google.android.gms.maps.UiSettings): records the settings.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControls = true;
    boolean myLocationButton = true;
    boolean mapToolbar = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }
}
