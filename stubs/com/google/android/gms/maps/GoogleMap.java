/*
 * Stand-in for Google Maps' GoogleMap. It draws nothing (the renderer needs Google Play services
 * on a device); it keeps the markers, the camera and the click listener, and turns a tap on the
 * map view into the point under it on a Web Mercator-like grid around the camera target.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2;
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;

    public MarkerOptions addMarker(MarkerOptions markerOptions) {
        markers.add(markerOptions);
        return markerOptions;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public void moveCamera(CameraUpdateFactory.CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * A tap at (x, y) on a view of the given size: at zoom z the world is 256 * 2^z pixels wide.
     */
    void tap(float x, float y, int width, int height) {
        if (onMapClickListener == null) {
            return;
        }
        double degreesPerPixel = 360.0 / (256 * Math.pow(2, cameraZoom));
        onMapClickListener.onMapClick(new LatLng(
                cameraTarget.latitude - (y - height / 2.0) * degreesPerPixel,
                cameraTarget.longitude + (x - width / 2.0) * degreesPerPixel));
    }
}
