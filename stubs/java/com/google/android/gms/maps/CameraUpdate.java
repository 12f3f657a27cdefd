// Stand-in for Google Maps (com.google.android.gms.maps.CameraUpdate): a camera move (the map stand-in has no camera).
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
