/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: the served Maps library is an
 * AndroidX build without SupportMapFragment.getMap, so the map classes are stood in for; this is a
 * marker that GoogleMap.addMarker placed on the map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The marker's image, or null for the default marker (stand-in getter). */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
