/*
 * Opens the details of normal offer 1, waits until its title is set and its embedded map preview
 * has a view, then clicks the preview and checks the map screen it opens. That screen must carry
 * the offer name and hotel as action bar title and subtitle and show five markers: the offer's own
 * position first, with no title, followed by four nearby places whose names and category icons
 * assertPlace checks in order.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.support.v4.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MapActivityTest extends AppTestCase {

    @Test
    public void theMapPreviewOpensTheMapWithTheOfferAndItsTripAdvisorPlaces() throws Exception {
        storeSubscriber("MEX", "5512345678");
        final OfferDetailsActivity details = start(OfferDetailsActivity.class,
                OfferDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), ProductType.NORMAL, 1));
        // The preview is a child of the fragment in the main placeholder, so it is looked up in
        // that fragment's child manager on every poll, not in the activity's manager.
        final Fragment offerDetails = details.getSupportFragmentManager().findFragmentById(R.id.main_content_placeholder);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                final Fragment preview = offerDetails.getChildFragmentManager().findFragmentById(R.id.map);
                // Requiring the title as well means the offer data has arrived, not only the
                // preview layout.
                return preview != null && preview.getView() != null
                        && "Cancún todo incluido".equals(details.getSupportActionBar().getTitle());
            }
        });
        offerDetails.getChildFragmentManager().findFragmentById(R.id.map).getView().performClick();

        final MapActivity map = next(details, MapActivity.class);
        assertEquals("Cancún todo incluido", map.getSupportActionBar().getTitle());
        assertEquals("Hotel Playa Azul", map.getSupportActionBar().getSubtitle());
        final List<Marker> markers =
                ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
        // The 0 delta demands the exact latitude for the offer's own marker.
        assertEquals(5, markers.size());
        assertEquals(21.1356, markers.get(0).getPosition().latitude, 0);
        assertNull(markers.get(0).getTitle());
        assertPlace("Museo Maya de Cancún", R.drawable.trip_museos, markers.get(1));
        assertPlace("La Isla Shopping Village", R.drawable.trip_shooping, markers.get(2));
        assertPlace("Restaurante Lorenzillo's", R.drawable.trip_restaurant, markers.get(3));
        assertPlace("Acuario Interactivo", R.drawable.trip_zoo, markers.get(4));
    }

    /**
     * Checks a marker's title and that its icon was built from the given drawable resource;
     * callers pass markers by index, so marker order matters.
     */
    private static void assertPlace(String name, int icon, Marker marker) {
        assertEquals(name, marker.getTitle());
        assertEquals(icon, marker.getIcon().getResourceId());
    }
}
