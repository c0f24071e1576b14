/*
 * Runs the main screen's offer list against the fake backend's subscribers, always reaching it
 * through the splash except where an activity is started directly. The tests read the RecyclerView
 * through rows, which names each child by its offer title or else its first text, and they wait on
 * conditions because the list fills and changes after requests complete. They cover the premium
 * and basic lists, closing the advertisement, pull-to-refresh restarting the main screen, the club
 * filter with its countdown and finished club offers, a late empty reply after switching filters,
 * a destroyed screen's countdown, row reuse on a small screen, and similar offers from an offer's
 * details.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.activity.OfferDetailsActivity;
import com.pelsarel.apps.ClaroViajes.activity.SplashActivity;
import com.pelsarel.apps.ClaroViajes.adapter.OfferCardViewAdapter;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen tall enough to show the whole list at once. */
@Config(qualifiers = "h4000dp")
public class AllOffersFragmentTest extends AppTestCase {

    /**
     * Row names as rows() reads them: the first three are the first text of a card or header, the
     * destinations are offer titles.
     */
    private static final String ADVERTISEMENT = "Eres socio del Club";
    private static final String CLUB = "Ofertas Club ClaroViajes";
    private static final String BASIC = "Más ofertas";
    private static final String RIVIERA = "Playa del Carmen, Quintana Roo";
    private static final String HUATULCO = "Huatulco, Oaxaca";
    private static final String CANCUN = "Cancún, Quintana Roo";
    private static final String OAXACA = "Oaxaca, Oaxaca";

    @Test
    public void premiumListShowsTheAdvertisementOnceThenClubAndBasicOffersAndRefreshes() throws Exception {
        final MainActivity main = mainOf("5512345678");
        // Seven children: the advertisement, the club header, two club offers, the basic header
        // and two basic offers, all laid out on the tall screen.
        final RecyclerView list = list(main, 7);
        assertEquals(Arrays.asList(ADVERTISEMENT, CLUB, RIVIERA, HUATULCO, BASIC, CANCUN, OAXACA), rows(list));

        // The close button lives inside the first child, the advertisement card; afterwards six
        // rows remain.
        list.getChildAt(0).findViewById(R.id.advertisement_close).performClick();
        waitFor(rowsAre(list, CLUB, RIVIERA, HUATULCO, BASIC, CANCUN, OAXACA));

        // pullDown ends by calling the refresh listener, which starts a new MainActivity and
        // finishes this one.
        pullDown((SwipeRefreshLayout) main.findViewById(R.id.swipe));
        final MainActivity refreshed = next(main, MainActivity.class);
        assertTrue(main.isFinishing());
        // The refreshed list has six rows with no advertisement, so the dismissal outlives the
        // refresh.
        assertEquals(Arrays.asList(CLUB, RIVIERA, HUATULCO, BASIC, CANCUN, OAXACA), rows(list(refreshed, 6)));
    }

    @Test
    public void basicUserGetsTheSubscriptionCardAndNoClubPrices() throws Exception {
        final MainActivity main = mainOf("5587654321");
        final RecyclerView list = list(main, 7);
        // Its free month is used: the card offers the paid subscription.
        final String paid = main.getString(R.string.offer_club_dialog_title_paid_suscription, main.getString(R.string.subscription_price));
        assertEquals(Arrays.asList(paid, CLUB, RIVIERA, HUATULCO, BASIC, CANCUN, OAXACA), rows(list));
        // Child 2 is the first club offer, Riviera, and lacks the club price for a basic user;
        // child 5 is Cancún, a basic offer, and shows its price.
        assertFalse(texts(list.getChildAt(2)).contains("$14,999"));
        assertTrue(texts(list.getChildAt(5)).contains("$8,999"));
    }

    @Test
    public void clubOffersShowTheCountdownAndTheFinishedClubOffersUntilAllOffersAgain() throws Exception {
        final MainActivity main = mainOf("5512345678");
        final RecyclerView list = list(main, 7);
        // Navigation item 1 is the club filter; item 0, selected further down, is all offers.
        main.getSupportActionBar().setSelectedNavigationItem(1);
        // Only club offers are left, between the countdown and the finished club offers button.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                final List<String> rows = rows(list);
                return !rows.isEmpty() && rows.get(0).equals("La próxima oferta Club se publica en")
                        && rows.containsAll(Arrays.asList(RIVIERA, HUATULCO, "Ver ofertas Club finalizadas"))
                        && !rows.contains(BASIC) && !rows.contains(CANCUN) && !rows.contains(OAXACA);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Hours must be 00 to 06, so the next club publication is less than seven hours
                // away.
                return ((TextView) list.getChildAt(0).findViewById(R.id.countdown_time)).getText().toString()
                        .matches("0[0-6]:\\d\\d:\\d\\d");
            }
        });

        // Every child is laid out, so the index in rows is also the child's position in the
        // RecyclerView.
        list.getChildAt(rows(list).indexOf("Ver ofertas Club finalizadas"))
                .findViewById(R.id.finished_club_offers_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // texts is given the RecyclerView itself, so it searches every row for the
                // finished offer's name.
                return texts(list).contains("Puerto Vallarta Club");
            }
        });

        main.getSupportActionBar().setSelectedNavigationItem(0);
        // Back on all offers, the advertisement returns too, since this test never closed it.
        waitFor(rowsAre(list, ADVERTISEMENT, CLUB, RIVIERA, HUATULCO, BASIC, CANCUN, OAXACA));
    }

    @Test
    public void allOffersAgainBeforeAnEmptyFinishedClubOffersReplyKeepsTheList() throws Exception {
        storeSubscriber("COL", "3004100018");
        final MainActivity main = next(start(SplashActivity.class, intent(SplashActivity.class)), MainActivity.class);
        // Five rows for this COL subscriber, snapshotted before the filter changes.
        final RecyclerView list = list(main, 5);
        final List<String> rows = rows(list);
        ((OfferCardViewAdapter) list.getAdapter()).setFilter(AllOffersFragment.DropdownOptions.CLUB_OFFER);
        ((OfferCardViewAdapter) list.getAdapter()).setFilter(AllOffersFragment.DropdownOptions.ALL_OFFERS);
        // COL has no finished club offers: their empty reply comes after the filter went back.
        finishRequests();
        // Equality with the snapshot shows the late empty reply did not replace the all-offers
        // rows.
        assertEquals(rows, rows(list));
    }

    @Test
    public void theCountdownOfAClosedScreenOpensNothingWhenItEnds() throws Exception {
        storeSubscriber("MEX", "5512345678");
        final SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        // Peeking keeps the splash's intent queued so buildActivity can take it next.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // A controller built from the splash's intent lets the test pause, stop and destroy the
        // main screen itself; getNextStartedActivity here also empties the splash's queue.
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        final RecyclerView list = list(main.get(), 7);
        main.get().getSupportActionBar().setSelectedNavigationItem(1);
        waitFor(() -> rows(list).contains("La próxima oferta Club se publica en"));
        // With the screen destroyed, seven hours of looper time outlast the countdown of at most
        // six hours seen above, so any callback it posted has run; null means nothing was started
        // since the queue was emptied.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(7));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** A phone's screen: rows scrolled off come back bound to other offers. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aReusedRowShowsTheRingOnlyForAClubOfferEndingWithinNinetyMinutes() throws Exception {
        final MainActivity main = mainOf("5512345678");
        // On this small screen not every row fits, so the child count never reaches a fixed total
        // and list() cannot be used.
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        // Each unsuccessful check scrolls 150 pixels further until the Riviera row is laid out.
        waitFor(scrolledTo(list, RIVIERA));
        main.getSupportActionBar().setSelectedNavigationItem(1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).contains("La próxima oferta Club se publica en");
            }
        });
        // Scrolling the club list to its end moves earlier rows off screen, so their views are
        // reused when all offers return.
        waitFor(scrolledTo(list, "Ver ofertas Club finalizadas"));
        main.getSupportActionBar().setSelectedNavigationItem(0);
        // The basic header comes into view just below the Huatulco row.
        waitFor(scrolledTo(list, BASIC));
        // Whatever the reused view showed before, the Huatulco row's ring container must be GONE.
        assertEquals(View.GONE, list.getChildAt(rows(list).indexOf(HUATULCO)).findViewById(R.id.circularProgressBarContainer).getVisibility());
    }

    @Test
    public void seeMoreOnTheDetailsListsTheSimilarOffers() throws Exception {
        storeSubscriber("MEX", "5512345678");
        // Opens the details of offer 1 directly with ProductType.NORMAL, without the splash.
        final OfferDetailsActivity details = start(OfferDetailsActivity.class,
                OfferDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), ProductType.NORMAL, 1));
        final View seeMore = details.findViewById(R.id.see_more);
        // see_more becomes visible only once the details have loaded, so the click waits for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seeMore.getVisibility() == View.VISIBLE;
            }
        });
        seeMore.performClick();

        final MainActivity similar = next(details, MainActivity.class);
        assertEquals(Arrays.asList(OAXACA, HUATULCO, RIVIERA), rows(list(similar, 3)));
        // The main screen opened for similar offers is in standard navigation mode, without the
        // list dropdown the other tests select from.
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, similar.getSupportActionBar().getNavigationMode());
    }

    private static MainActivity mainOf(String number) throws Exception {
        // Every subscriber made here is in MEX; other countries are stored inline by their tests.
        storeSubscriber("MEX", number);
        return next(start(SplashActivity.class, intent(SplashActivity.class)), MainActivity.class);
    }

    private static RecyclerView list(MainActivity main, final int rows) throws Exception {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        // Waits for an exact child count, which on the tall screen equals the total number of
        // rows.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == rows;
            }
        });
        return list;
    }

    private static Callable<Boolean> rowsAre(final RecyclerView list, final String... rows) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // List equality is ordered, so both the rows and their order must match.
                return rows(list).equals(Arrays.asList(rows));
            }
        };
    }

    /** Scrolls the list down a little at a time until the row shows. */
    private static Callable<Boolean> scrolledTo(final RecyclerView list, final String row) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns true at once when the row is laid out; otherwise it scrolls 150 pixels
                // and returns false, so repeated calls walk down the list.
                if (rows(list).contains(row)) {
                    return true;
                }
                list.scrollBy(0, 150);
                return false;
            }
        };
    }

    /** Each row as a person names it: the offer's destination, else the row's first text. */
    private static List<String> rows(RecyclerView list) {
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView title = (TextView) list.getChildAt(i).findViewById(R.id.offer_title);
            final List<String> texts = texts(list.getChildAt(i));
            // Rows without an offer_title fall back to their first text, and a row with no text at
            // all becomes "".
            rows.add(title != null ? title.getText().toString() : texts.isEmpty() ? "" : texts.get(0));
        }
        return rows;
    }

    /**
     * A finger pulling the top of the list well down and letting go. The layout calls its refresh
     * listener when its spinner animation ends, and nothing draws (so animates views) here: once the
     * pull is taken as a refresh, the listener is told as the animation's end would.
     */
    private static void pullDown(SwipeRefreshLayout view) throws Exception {
        final long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves from y 150 to 900 in 50-pixel steps, with event times of time + y / 10, that is 15
        // to 90 ms after the down.
        for (int y = 150; y <= 900; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The up comes 100 ms after the down and 800 pixels below it.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, 900, 0));
        // isRefreshing shows the layout accepted the pull as a refresh before its listener is
        // reached by hand.
        assertTrue(view.isRefreshing());
        // The listener is SwipeRefreshLayout's private field, read by reflection; if the field
        // were renamed, getDeclaredField would throw NoSuchFieldException.
        final Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }
}
