/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.CameraPosition: the served Maps
 * library is an AndroidX build without SupportMapFragment.getMap, so the map classes are stood in
 * for; this is where the map's camera looks: its target point and zoom level.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
