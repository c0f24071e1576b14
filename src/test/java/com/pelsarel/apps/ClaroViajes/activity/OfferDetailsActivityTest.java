/*
 * Exercises the offer details screen against the test backend: a club offer opened from the main
 * list, a normal offer opened by type and id with its reviews, the reserve, call-me and notify-me
 * actions, the join-the-club flow for a basic subscriber, a short review list, and offers whose
 * loading outlives their screen. Each test stores a subscriber, starts the screen and hands
 * waitFor one of the Callable helpers at the bottom, which turn true once a view is visible, a
 * fragment sits in the main placeholder or a list has enough rows. Effects on the backend are then
 * read back through backend.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.fragment.ReviewDetailsFragment;
import com.pelsarel.apps.ClaroViajes.fragment.SeeReviewsFragment;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.ui.component.PINSubscriptionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfferDetailsActivityTest extends AppTestCase {

    @Test
    public void clubOfferFromTheListShowsItsDetailsAndActions() throws Exception {
        storeSubscriber("MEX", "5512345678");
        final MainActivity main = next(start(SplashActivity.class, intent(SplashActivity.class)), MainActivity.class);
        // The advertisement, the club header, then the first club offer.
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        waitFor(rows(list, 3));
        list.getChildAt(2).performClick();
        final OfferDetailsActivity details = next(main, OfferDetailsActivity.class);
        // see_more turning visible is taken as the sign that the details are filled in.
        waitFor(visible(details, R.id.see_more));

        assertEquals("Riviera Maya Club", details.getSupportActionBar().getTitle());
        assertEquals("Gran Resort Riviera", text(details, R.id.hotel_name));
        // Only VISIBLE children count, so hidden star views in the container do not add to the
        // five.
        assertEquals(5, visibleChildren((ViewGroup) details.findViewById(R.id.stars_container)));
        assertEquals("$14,999", text(details, R.id.price));
        assertEquals("$24,999", text(details, R.id.old_price));
        // The old price must be drawn struck through; the mask isolates that one flag from the
        // other paint flags.
        assertTrue((((TextView) details.findViewById(R.id.old_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("-40% de descuento", text(details, R.id.discount));
        assertEquals("Junior suite", text(details, R.id.room_type));
        assertEquals("Capacidad para 3 personas", text(details, R.id.room_capacity));
        assertEquals(3, ((ViewGroup) details.findViewById(R.id.conditions)).getChildCount());
        // The countdown changes with time, so only its shape is checked, for example Termina en
        // 2:05:09.
        assertTrue(text(details, R.id.counter).matches("Termina en \\d+:\\d+:\\d+"));
        assertEquals("5.0", text(details, R.id.hotel_rating));
        assertEquals("85 opiniones", text(details, R.id.reviews));

        // Nine services: as many icons as fit, then "+n" opens the popup with all of them.
        final TextView moreServices = (TextView) details.findViewById(R.id.more_service);
        assertTrue(moreServices.getText().toString().startsWith("+"));
        moreServices.performClick();
        final Dialog services = ShadowDialog.getLatestDialog();
        // The popup's list must hold all nine services, including those already shown as icons.
        assertEquals(9, ((ListView) services.findViewById(R.id.serviceList)).getAdapter().getCount());
        services.dismiss();

        shadowOf(details).clickMenuItem(R.id.action_share);
        // getNextStartedActivity removes the share intent it returns, so the help check below
        // reads the intent started after it.
        final Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the club path and id of offer 3.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/club/3"));
        shadowOf(details).clickMenuItem(R.id.help_icon);
        // Only the key sets of the extras are compared, so the help click passes when it starts an
        // intent carrying the same keys as getHelpIntent.
        assertEquals(MainActivity.getHelpIntent(details).getExtras().keySet(),
                shadowOf(details).getNextStartedActivity().getExtras().keySet());
    }

    @Test
    public void offerFetchedByTypeAndIdShowsItsReviewsAndAReview() throws Exception {
        storeSubscriber("MEX", "5512345678");
        final OfferDetailsActivity details = start(OfferDetailsActivity.class,
                OfferDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), ProductType.NORMAL, 1));
        // offer_container turning visible marks that a normal offer has loaded.
        waitFor(visible(details, R.id.offer_container));

        assertEquals("Cancún todo incluido", details.getSupportActionBar().getTitle());
        // No toast may appear while this offer loads.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("$8,999", text(details, R.id.price));
        // This offer has no discount; its label is INVISIBLE rather than GONE, so it keeps its
        // place in the layout.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.discount).getVisibility());
        assertEquals("120 opiniones", text(details, R.id.reviews));

        details.findViewById(R.id.see_reviews).performClick();
        // The reviews screen replaces the fragment in the main placeholder, which is what
        // fragmentShown checks.
        waitFor(fragmentShown(details, SeeReviewsFragment.class));
        assertEquals("120 opiniones", text(details, R.id.num_reviews));
        assertEquals("70", text(details, R.id.count_5));
        final RecyclerView reviews = (RecyclerView) details.findViewById(R.id.rv_reviews);
        // At least one row must be laid out before its child views can be read.
        waitFor(rows(reviews, 1));
        assertEquals("\"Excelente servicio\"", ((TextView) reviews.getChildAt(0).findViewById(R.id.review_title)).getText().toString());

        // more_details in the first row opens that single review in place of the list.
        reviews.getChildAt(0).findViewById(R.id.more_details).performClick();
        waitFor(fragmentShown(details, ReviewDetailsFragment.class));
        assertEquals("\"Excelente servicio\"", text(details, R.id.review_title));
        assertEquals("2025-11-03", text(details, R.id.review_date));
    }

    @Test
    public void reserveCallMeAndNotifyMeReachTheBackend() throws Exception {
        final String number = "5527270901";
        storeSubscriber("MEX", number);
        final OfferDetailsActivity details = start(OfferDetailsActivity.class,
                OfferDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), ProductType.NORMAL, 1));
        waitFor(visible(details, R.id.offer_container));

        details.findViewById(R.id.reserve).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs both a latest dialog and a call_me view inside it.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.call_me) != null;
            }
        });
        assertEquals(View.GONE, details.findViewById(R.id.reserve).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.call_me).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The backend records actions per country and number as type/id/action, so
                // normal/1/call shows up once the request lands.
                return backend.getOfferActions("MEX", number).contains("normal/1/call");
            }
        });

        // The booking is the subscriber's upcoming travel.
        final MainActivity travels = start(MainActivity.class, MainActivity.getMyTravelsIntent(details));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is looked up on every poll, since it may not exist until the travels
                // content has loaded.
                final View upcoming = travels.findViewById(R.id.my_recycler_view);
                return upcoming != null && ((RecyclerView) upcoming).getChildCount() > 0;
            }
        });
        final RecyclerView upcoming = (RecyclerView) travels.findViewById(R.id.my_recycler_view);
        assertEquals("Cancún, Quintana Roo", ((TextView) upcoming.getChildAt(0).findViewById(R.id.offer_title)).getText().toString());

        // A finished offer asks to be told when it is published again.
        final OfferDetailsActivity finished = start(OfferDetailsActivity.class,
                OfferDetailsActivity.getIntent(details, ProductType.NORMAL, 6));
        // Offer 6 has ended, so the finished-offer container shows instead of the offer.
        waitFor(visible(finished, R.id.finish_offer_container));
        finished.findViewById(R.id.finish_offer_button).performClick();
        // since_day turning visible marks that the notify request finished; only then are the
        // toast and the recorded subscriptor action checked.
        waitFor(visible(finished, R.id.since_day));
        assertEquals("Te avisaremos si esta oferta se vuelve a publicar.", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getOfferActions("MEX", number).contains("normal/6/subscriptor"));
    }

    @Test
    public void clubOfferAsksABasicUserToJoinTheClub() throws Exception {
        storeSubscriber("MEX", "5527270902");
        final OfferDetailsActivity details = start(OfferDetailsActivity.class,
                OfferDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), ProductType.CLUB, 3));
        // A basic subscriber gets the club invitation container, not the offer.
        waitFor(visible(details, R.id.offer_club_container));

        assertEquals(View.GONE, details.findViewById(R.id.offer_container).getVisibility());
        assertEquals("PLAYA DEL CARMEN, QUINTANA ROO", text(details, R.id.offer_club_detail_title));

        // Accepting before ticking the terms only toasts a reminder; after the tick the same
        // button goes on to the PIN screen.
        details.findViewById(R.id.positive_response).performClick();
        assertEquals(details.getString(R.string.accept_terms_conditions), ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.term_conditions).performClick();
        details.findViewById(R.id.positive_response).performClick();
        // MEX subscribes by PIN: the PIN was asked for and its screen opens; once joined, the offer shows.
        final PINSubscriptionDialog pin = next(details, PINSubscriptionDialog.class);
        ((TextView) pin.findViewById(R.id.pin)).setText(backend.getPin("MEX", "5527270902"));
        // The PIN typed is the one the backend issued for this number, so the send is accepted and
        // the PIN screen finishes.
        pin.findViewById(R.id.send_pin).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pin.isFinishing();
            }
        });
        // Delivers the PIN screen's OK result to details by hand; receiving it is what makes
        // details show the offer.
        shadowOf(details).receiveResult(new Intent(details, PINSubscriptionDialog.class), Activity.RESULT_OK, null);
        waitFor(visible(details, R.id.offer_container));
        assertEquals(View.GONE, details.findViewById(R.id.offer_club_container).getVisibility());
    }

    /** A screen tall enough to show every review of the list. */
    @Test
    @Config(qualifiers = "h4000dp")
    public void anOfferWithFewerReviewsThanTheListShowsListsJustThem() throws Exception {
        storeSubscriber("MEX", "5512345678");
        final OfferDetailsActivity details = start(OfferDetailsActivity.class,
                OfferDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), ProductType.NORMAL, 8));
        waitFor(visible(details, R.id.offer_container));
        details.findViewById(R.id.see_reviews).performClick();
        waitFor(fragmentShown(details, SeeReviewsFragment.class));

        final RecyclerView reviews = (RecyclerView) details.findViewById(R.id.rv_reviews);
        waitFor(rows(reviews, 2));
        // Offer 8 has two reviews, and the adapter must hold exactly those, no more.
        assertEquals(2, reviews.getAdapter().getItemCount());
    }

    @Test
    public void anOfferThatArrivesOrRunsOutAfterItsScreenIsClosedIsLeftAlone() throws Exception {
        storeSubscriber("MEX", "5512345678");
        // The splash's lookup stores the club account.
        final SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        // Waiting until the splash starts its next screen means its lookup has finished before
        // offer 3 is opened.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        final Intent club = OfferDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), ProductType.CLUB, 3);
        final RequestQueue queue = ClaroviajesApplication.getInstance(RequestQueue.class);
        // With the queue stopped, this screen is created and torn down while its request is still
        // queued; restarting the queue and finishing requests then delivers the response after the
        // screen is destroyed.
        queue.stop();
        Robolectric.buildActivity(OfferDetailsActivity.class, club).setup().pause().stop().destroy();
        queue.start();
        finishRequests();

        // This screen loads fully before it is destroyed; idling two hours afterwards runs any
        // delayed work it left posted on the main looper.
        final ActivityController<OfferDetailsActivity> closed = Robolectric.buildActivity(OfferDetailsActivity.class, club).setup();
        waitFor(visible(closed.get(), R.id.offer_container));
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
    }

    /**
     * Reads a view's text as a String; the id must belong to a TextView or the cast throws.
     */
    private static String text(OfferDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts only VISIBLE children, skipping INVISIBLE and GONE ones; an empty group gives 0.
     */
    private static int visibleChildren(ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            count += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    /**
     * Gives false instead of throwing while the view is not yet in the layout.
     */
    private static Callable<Boolean> visible(final OfferDetailsActivity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                final View view = activity.findViewById(id);
                return view != null && view.getVisibility() == View.VISIBLE;
            }
        };
    }

    /**
     * True only when the fragment now in the main placeholder is of the given class; an empty
     * placeholder gives false.
     */
    private static Callable<Boolean> fragmentShown(final OfferDetailsActivity activity, final Class<?> type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.main_content_placeholder));
            }
        };
    }

    /**
     * Counts rows attached as children, that is, laid-out rows rather than adapter items.
     */
    private static Callable<Boolean> rows(final RecyclerView list, final int rows) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() >= rows;
            }
        };
    }
}
