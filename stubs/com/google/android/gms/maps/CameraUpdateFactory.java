/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory: the served Maps
 * library is an AndroidX build without SupportMapFragment.getMap, so the map classes are stood in
 * for; this makes the camera moves that GoogleMap.moveCamera and animateCamera take.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on latLng, keeping its zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    /** Sets the zoom level, keeping the camera's target. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
