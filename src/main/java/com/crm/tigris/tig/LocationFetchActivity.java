/*
 * Lets the user capture the device's current position for a customer. onCreate forwards the
 * lifecycle to the MapView, wires the save button and calls fetchLocation if location permission
 * is already held. Otherwise the permission result callback calls it once the user grants
 * permission. fetchLocation reads one fix from a new GPSTracker into the latitude and longitude
 * fields, shows it in the text view and centres a marked map on it. The save button writes
 * whatever those fields hold when it is tapped.
 */
package com.crm.tigris.tig;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the device's current location (GPSTracker) on the map and, on "Use this location", stores
 * it as floats _locationfetchlat/_locationfetchlon in the preferences "User" for the screen that
 * opened it (AddCustomerNew2 reads them in onResume), then finishes.
 */
public class LocationFetchActivity extends AppCompatActivity {

    MapView mMapView;
    TextView locationText;
    Button saveButton;
    GPSTracker gps;
    /**
     * These stay 0.0 until fetchLocation finds a fix. Throughout this screen, the pair (0, 0) is
     * treated as no location.
     */
    double latitude, longitude;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_fetch);
        getSupportActionBar().setTitle("Customer location");
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);

        mMapView = (MapView) findViewById(R.id.locationFetchMap);
        // MapView needs each lifecycle call forwarded. Its onCreate must come before getMapAsync,
        // which is why it runs before fetchLocation.
        mMapView.onCreate(savedInstanceState);
        locationText = (TextView) findViewById(R.id.locationFetchText);
        saveButton = (Button) findViewById(R.id.locationFetchSave);
        locationText.setText("Finding your location...");

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks saving before a fix exists, so (0, 0) is never written as a location.
                if (latitude == 0.0 && longitude == 0.0) {
                    Toast.makeText(getApplicationContext(), "Location not found, switch on GPS and try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences.Editor editor = prefs.edit();
                // Stored as floats, which keep about seven significant digits. For example,
                // 12.9715987 is kept as about 12.971599, an error of roughly 10 cm.
                editor.putFloat("_locationfetchlat", (float) latitude);
                editor.putFloat("_locationfetchlon", (float) longitude);
                // commit writes synchronously, so the values are stored before finish hands
                // control back.
                editor.commit();
                finish();
            }
        });

        if (isLocationPermissionGranted()) {
            fetchLocation();
        }
    }

    private boolean isLocationPermissionGranted() {
        // Before Android 6.0 this returns true without asking. From 6.0 on, both fine and coarse
        // permission must be held; otherwise the request with code 2 is sent, and fetching waits
        // for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, fine location, is checked. A denial leaves the save button
        // reporting that no location was found.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchLocation();
        } else if (requestCode == 2) {
            locationText.setText("Location permission denied");
        }
    }

    private void fetchLocation() {
        // Each call creates a new tracker that registers for updates. The fields of this screen
        // are read from it only here.
        gps = new GPSTracker(LocationFetchActivity.this);
        if (!gps.canGetLocation()) {
            locationText.setText("Location is switched off");
            gps.showSettingsAlert();
            return;
        }
        latitude = gps.getLatitude();
        longitude = gps.getLongitude();
        // The providers are on, but neither has a last known fix yet.
        if (latitude == 0.0 && longitude == 0.0) {
            locationText.setText("Location not found yet");
            return;
        }
        locationText.setText("Latitude: " + latitude + "\nLongitude: " + longitude);
        final LatLng latLng = new LatLng(latitude, longitude);
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Clearing first keeps a single marker if the map was already populated.
                map.clear();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(15).build()));
                map.addMarker(new MarkerOptions().position(latLng).title("Customer location"));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
