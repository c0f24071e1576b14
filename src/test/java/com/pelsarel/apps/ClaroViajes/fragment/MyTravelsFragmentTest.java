/*
 * Robolectric tests of the travels screen. Each test stores a subscriber, opens MainActivity
 * through its my-travels intent, and reads the visible texts of the two pages held by the content
 * fragment's child fragment manager. Page 0 holds upcoming travels and page 1 holds previous ones,
 * which are reached by clicking the previous-travels tab. waitFor polls pageShows until the
 * expected text appears, so the tests pass even when the texts show up some time after the screen
 * starts.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyTravelsFragmentTest extends AppTestCase {

    @Test
    public void upcomingAndPreviousTravelsComeFromTheBookings() throws Exception {
        final MainActivity main = myTravelsOf("5512345678");
        waitFor(pageShows(main, 0, "Huatulco, Oaxaca"));
        // The same subscriber's finished booking must not appear on the upcoming page, and the
        // reverse is checked on page 1.
        assertFalse(page(main, 0).contains("Guadalajara, Jalisco"));

        main.findViewById(R.id.previous_travels_container).performClick();
        assertTrue(main.findViewById(R.id.previous_travels).isSelected());
        waitFor(pageShows(main, 1, "Guadalajara, Jalisco"));
        final List<String> previous = page(main, 1);
        assertFalse(previous.contains("Huatulco, Oaxaca"));
        // A finished travel shows its dates instead of a price.
        assertTrue(previous.get(previous.indexOf("Guadalajara, Jalisco") + 2).startsWith("Del "));
    }

    @Test
    public void aSubscriberWithoutBookingsSeesBothEmptyViews() throws Exception {
        // This number is expected to have no bookings, so each page shows its empty message; the
        // second page's message can only be checked after the tab click.
        final MainActivity main = myTravelsOf("5527270903");
        waitFor(pageShows(main, 0, "No tienes viajes próximos"));
        main.findViewById(R.id.previous_travels_container).performClick();
        waitFor(pageShows(main, 1, "No tienes viajes anteriores"));
    }

    private static MainActivity myTravelsOf(String number) {
        storeSubscriber("MEX", number);
        return start(MainActivity.class, MainActivity.getMyTravelsIntent(RuntimeEnvironment.getApplication()));
    }

    /**
     * Wraps page() in a Callable so waitFor can retry it; the Callable answers false while the
     * page or its text is missing, instead of failing.
     */
    private static Callable<Boolean> pageShows(final MainActivity main, final int page, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(main, page).contains(text);
            }
        };
    }

    /** The texts of the upcoming (0) or previous (1) travels page. */
    private static List<String> page(MainActivity main, int page) {
        // Before the pager builds its pages, getFragments may be null or shorter than the index,
        // and a page may not have its view yet. Each of these cases yields an empty list, so
        // contains() gives false instead of throwing.
        final List<Fragment> pages = main.getContentFragment().getChildFragmentManager().getFragments();
        return pages == null || pages.size() <= page || pages.get(page).getView() == null
                ? new ArrayList<String>() : texts(pages.get(page).getView());
    }
}
