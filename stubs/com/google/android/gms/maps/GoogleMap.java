/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap: the served Maps library is an
 * AndroidX build without SupportMapFragment.getMap, so the map classes are stood in for; the map
 * renderer is not rebuilt. This map keeps its camera position, its markers, its UI settings and the
 * listeners the app sets; getCameraPosition and getMarkers let a run read them. Its
 * SupportMapFragment shows it as a plain view and turns clicks on it into map and marker clicks.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    /** Called when the map is clicked outside its markers. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Called when a marker is clicked; true means the click was handled. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Told when the map's camera or markers change, so its view can show them. */
    interface OnChangeListener {
        void onMapChanged(GoogleMap map);
    }

    /** The whole world: no target chosen yet. */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnChangeListener onChangeListener;

    GoogleMap() {
    }

    /** Moves the camera at once. */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        changed();
    }

    /** Moves the camera; the stand-in has no animation, so the move is done at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Places a marker with the given options on the map. */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        markers.add(marker);
        changed();
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The markers on the map, in the order they were added (stand-in getter). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** A click on the map at point: goes to the map click listener, if any. */
    void click(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /**
     * A click on a marker: goes to the marker click listener; if there is none, or it does not
     * handle the click, the camera centres on the marker.
     */
    void clickMarker(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    private void changed() {
        if (onChangeListener != null) {
            onChangeListener.onMapChanged(this);
        }
    }
}
