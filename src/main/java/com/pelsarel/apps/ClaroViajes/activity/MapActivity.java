/*
 * Shows an offer's location on a map. The serialized Offer passed through the intent extra
 * provides the action bar title and subtitle, and a plain marker at the offer's coordinates that
 * the camera centers and zooms on. Each attached TripAdvisor location with both coordinates
 * non-zero adds a titled marker whose icon comes from its type. The home button acts as back.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.base.ClaroviajesActionBarActivity;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.TripAdvisorLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends ClaroviajesActionBarActivity {
    private static final String OFFER = "OFFER";
    private static final int MAP_ZOOM = 15;

    /**
     * The only shown way to build this activity's intent; onCreate needs the OFFER extra and its
     * location.
     */
    public static Intent getIntent(Context context, Offer offer) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(OFFER, offer);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);

        // Comes from the OFFER extra, so an intent built without it leaves this null and the title
        // lookup just below fails.
        final Offer offer = (Offer) getIntent().getSerializableExtra(OFFER);
        final GoogleMap map =
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

        getSupportActionBar().setTitle(offer.getTitle());
        getSupportActionBar().setSubtitle(offer.getHotel());

        final LatLng latLng =
            new LatLng(offer.getLocation().getLatitude(), offer.getLocation().getLongitude());

        // The camera is centered first, then zoomed to MAP_ZOOM around that center, so the
        // animation zooms in place rather than panning.
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        map.animateCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM));
        map.addMarker(new MarkerOptions().position(latLng));
        if (offer.getTripAdvisorLocations() != null) {
            for (TripAdvisorLocation tripAdvisorLocation : offer.getTripAdvisorLocations()) {
                // Skips a location if either coordinate is exactly zero; for example (0.0, -58.4)
                // gets no marker.
                if (tripAdvisorLocation.getLatitude() != 0 && tripAdvisorLocation.getLongitude() != 0) {
                    LatLng atractionLatLng =
                        new LatLng(tripAdvisorLocation.getLatitude(), tripAdvisorLocation.getLongitude());
                    // The marker's title is the location name and its icon is the drawable
                    // resource of the location's type.
                    MarkerOptions atraction = new MarkerOptions().position(atractionLatLng).title(tripAdvisorLocation.getName()).icon(BitmapDescriptorFactory
                        .fromResource(tripAdvisorLocation.getType().getDrawableResId()));
                    map.addMarker(atraction);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }
}
