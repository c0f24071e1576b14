/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: the served Maps library is an
 * AndroidX build without SupportMapFragment.getMap, so the map classes are stood in for; this is a
 * camera move made by CameraUpdateFactory: a new target, a new zoom, or both.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /** The new target, or null to keep the camera's. */
    private final LatLng target;
    /** The new zoom, or null to keep the camera's. */
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Where the camera looks after this move from the given position. */
    CameraPosition applyTo(CameraPosition position) {
        return new CameraPosition(target != null ? target : position.target,
                zoom != null ? zoom : position.zoom);
    }
}
