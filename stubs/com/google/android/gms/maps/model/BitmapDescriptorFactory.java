/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory: the served
 * Maps library is an AndroidX build without SupportMapFragment.getMap, so the map classes are stood
 * in for; this makes the marker images the app asks for.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The image of a drawable resource. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
