/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: the served Maps
 * library is an AndroidX build without SupportMapFragment.getMap, so the map classes are stood in
 * for; this names the image a marker shows: a drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource of the image (stand-in getter, so the map view can show it). */
    public int getResourceId() {
        return resourceId;
    }
}
