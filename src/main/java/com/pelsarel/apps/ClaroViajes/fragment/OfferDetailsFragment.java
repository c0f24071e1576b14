/*
 * Shows the detail screen of one travel offer: photo pager, prices, room data, conditions, hotel
 * services, a static map with nearby attractions, a TripAdvisor rating, similar offers and reserve
 * controls. The offer either arrives serialized in the arguments or is fetched by id and type.
 * Both paths lead into setupOfferView, which shows either the full detail (setupOffer) or a
 * subscription pitch for basic accounts viewing a club offer. The UI callbacks and the
 * asynchronous service listeners share mutable state: the current offer, the booked flag, the
 * swapped reserve buttons and the running countdown timers, and the listeners check isAdded before
 * touching views. The map fragment is added in onStart and taken and configured in onResume, and
 * the booked flag survives recreation through onSaveInstanceState.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.GalleryActivity;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.activity.MapActivity;
import com.pelsarel.apps.ClaroViajes.activity.OfferDetailsActivity;
import com.pelsarel.apps.ClaroViajes.adapter.FragmentPageAdapter;
import com.pelsarel.apps.ClaroViajes.adapter.ServiceAdapter;
import com.pelsarel.apps.ClaroViajes.interfaces.ActionBarConfig;
import com.pelsarel.apps.ClaroViajes.interfaces.TitleProvider;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.Room;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.TripAdvisorLocation;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.model.enums.OfferAction;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.model.enums.Service;
import com.pelsarel.apps.ClaroViajes.model.enums.SubscriptionType;
import com.pelsarel.apps.ClaroViajes.model.network.BookingResponse;
import com.pelsarel.apps.ClaroViajes.model.network.OffersResponse;
import com.pelsarel.apps.ClaroViajes.service.interfaces.BookingService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.OfferService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.pelsarel.apps.ClaroViajes.service.listener.RequestErrorListener;
import com.pelsarel.apps.ClaroViajes.ui.component.MyScrollView;
import com.pelsarel.apps.ClaroViajes.ui.component.PINSubscriptionDialog;
import com.pelsarel.apps.ClaroViajes.ui.component.SMSSubscriptionDialog;
import com.pelsarel.apps.ClaroViajes.ui.component.ScrollViewListener;
import com.pelsarel.apps.ClaroViajes.ui.component.SubscriptionSuccessDialog;
import com.pelsarel.apps.ClaroViajes.util.CallCenterUtil;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.pelsarel.apps.ClaroViajes.util.PlayServicesUtil;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.inject.Inject;
import com.garleza.components.ui.font.FontableTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Implements ActionBarConfig and TitleProvider so the host can hand over its action bar and read a
 * title, and ScrollViewListener so the floating reserve bar can follow the scroll position of the
 * detail container.
 */
public class OfferDetailsFragment extends Fragment implements ActionBarConfig, TitleProvider, ScrollViewListener{
    /**
     * Argument keys: OFFER carries a serialized Offer, while OFFER_ID and OFFER_TYPE must both be
     * present for the fetch-by-id mode; BOOKED is the saved-state key for isBooked.
     */
    private static final String OFFER = "OFFER";
    private static final String OFFER_ID = "OFFER_ID";
    private static final String OFFER_TYPE = "OFFER_TYPE";
    private static final String LOG_TAG = "OfferDetailsFragment";
    private static final String BOOKED = "BOOKED";
    private static final String HOTEL = "HOTEL";
    private static final int DEFAULT_TIME_LEFT = 90;
    private static final int MAP_ZOOM = 15;
    private Offer offer;
    /**
     * reserve and reserveRelative are the buttons that later visibility changes and click
     * listeners act on; for an unbooked club offer setupOfferView repoints them at the premium
     * buttons, after which the original buttons are hidden and no longer reachable through these
     * fields.
     */
    private Button reserve;
    private Button reserveRelative;
    private Button reservePremium;
    private Button reserveRelativePremium;
    /**
     * Becomes true when a reservation or call request succeeds, when the refreshed offer reports
     * itself booked, or when the saved state says so; while it is true, onResume skips the booking
     * re-check.
     */
    private boolean isBooked;
    private View seeMoreButton;
    private TextView counter;
    private TextView counterRelative;
    /**
     * Kept so that setupOffer can run again after a successful subscription, with the same saved
     * state and root view the offer was first shown in.
     */
    private Bundle offerSavedInstanceState;
    private ProgressDialog progressDialog;
    /**
     * Set by setupOfferView when a basic account opens a club offer; it removes the share menu and
     * skips the map setup and booking refresh in onResume.
     */
    private boolean isClubOffersToBasicUsers;
    private LoginButton hiddenLoginButton;
    private LinearLayout linearScroll;
    private LinearLayout relativeReserveContainer;
    private LinearLayout reserveContainer;
    private ActionBar actionbar;
    private View offerView;
    /**
     * Every countdown started by setTimer is stored here so that onDestroyView can cancel it
     * before the counters' views go away.
     */
    private final List<CountDownTimer> timers = new ArrayList<>();
    private MyScrollView myScrollView = null;
    /**
     * SMS_REQUEST_CODE and PIN_REQUEST_CODE are matched in onActivityResult; PERMISSION_SEND_SMS
     * tags the runtime SEND_SMS permission request.
     */
    private static final int SMS_REQUEST_CODE = 9000;
    private static final int PERMISSION_SEND_SMS = 101;
    private static final int PIN_REQUEST_CODE = 9001;

    /**
     * The injected fields stay null until onCreate calls ClaroviajesApplication.injectMembers, so
     * none of them may be used before that.
     */
    @Inject
    private ImageLoader imageLoader;
    @Inject
    private OfferService offerService;
    @Inject
    private BookingService bookingService;
    @Inject
    private SubscriptorService subscriptorService;
    @Inject
    private SharedPreferenceService sharedPreferenceService;

    @Inject
    private RequestErrorListener errorListener;
    /**
     * Taken from supportMapFragment in onResume; setmapConfig uses it directly, so it must be set
     * before that method runs.
     */
    private GoogleMap map;
    private SupportMapFragment supportMapFragment;


    /**
     * Injects dependencies first, then builds the booking progress dialog shared by both reserve
     * buttons; the dialog is non-cancelable, so the user cannot dismiss it while the reservation
     * request is in flight.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClaroviajesApplication.injectMembers(this);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.booking));
        progressDialog.setCancelable(false);
    }

    /**
     * Builds the fragment for an offer that is already loaded; the whole Offer travels serialized
     * in the arguments, and onCreateView shows it synchronously.
     */
    public static Fragment newInstance(Offer offer) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(OFFER, offer);
        OfferDetailsFragment fragment = new OfferDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds the fragment for an offer known only by its id and type; onCreateView fetches the
     * offer and fills the screen when the response arrives.
     */
    public static Fragment newInstance(ProductType offerType, long offerId) {
        Bundle arguments = new Bundle();
        arguments.putLong(OFFER_ID, offerId);
        arguments.putSerializable(OFFER_TYPE, offerType);

        OfferDetailsFragment fragment = new OfferDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Inflates the layout with both offer panels hidden, restores isBooked and caches the reserve
     * buttons and counters. It then follows one of three argument modes: fetch by id and type,
     * serialized offer, or an error toast. The views are looked up before setupOfferView runs
     * because that method may swap the reserve fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final View view = inflater.inflate(R.layout.fragment_offer_details, container, false);
        final LinearLayout tripadvisorContainer = (LinearLayout) view.findViewById(R.id.tripadvisor_container);

        // Only the booked flag is restored here; the offer itself is rebuilt from the arguments
        // every time.
        if (savedInstanceState != null) {
            isBooked = savedInstanceState.getBoolean(BOOKED, false);
        }

        reserve = (Button) view.findViewById(R.id.reserve);
        // Both panels start hidden, and the loading indicator stays visible until setupOfferView
        // decides which panel to show.
        view.findViewById(R.id.offer_club_container).setVisibility(View.GONE);
        view.findViewById(R.id.offer_container).setVisibility(View.GONE);
        reserveContainer = (LinearLayout) view.findViewById(R.id.reserve_container);
        relativeReserveContainer = (LinearLayout) view.findViewById(R.id.relative_reserve_container);
        relativeReserveContainer.setVisibility(View.GONE);

        reserveRelative = (Button) view.findViewById(R.id.reserveRelative);
        reserveRelative.setVisibility(View.GONE);
        reservePremium = (Button) view.findViewById(R.id.reservePremium);
        reserveRelativePremium = (Button) view.findViewById(R.id.reserveRelativePremium);
        counter = (TextView) view.findViewById(R.id.counter);
        counterRelative = (TextView) view.findViewById(R.id.relative_counter);

        if (getArguments() != null) {
            if (getArguments().containsKey(OFFER_ID) && getArguments().containsKey(OFFER_TYPE)) {
                final long offerClubId = getArguments().getLong(OFFER_ID);
                final ProductType offerType = (ProductType) getArguments().getSerializable(OFFER_TYPE);

                // Asynchronous path: the callback stores the offer, root view and saved state,
                // then does the same setup as the serialized path plus the action bar title and
                // the map markers. By the time it arrives, the code after this block has already
                // run with a null offer.
                offerService.getOfferByIdAndType(offerType, offerClubId, new Response.Listener<Offer>() {

                    @Override
                    public void onResponse(Offer offer) {
                        // The response can arrive after the fragment was removed; this guard stops
                        // the getString and getActivity calls below from running on a detached
                        // fragment.
                        if (!isAdded()) {
                            return;
                        }
                        OfferDetailsFragment.this.offer = offer;
                        offerSavedInstanceState = savedInstanceState;
                        offerView = view;

                        setupOfferView(view);
                        // Passes the stored action bar field, so the title is applied only if the
                        // host already called configureActionBar with a non-null bar.
                        configureActionBar(actionbar);
                        setmapConfig(offer.getLocation().getLatitude(), offer.getLocation().getLongitude());

                        if (offer != null) {

                            if (offer.getRating() != null && !offer.getRating().isEmpty()) {
                                tripadvisorContainer.setVisibility(View.VISIBLE);
                                setupHotelView(view);
                            } else {
                                tripadvisorContainer.setVisibility(View.GONE);
                            }
                            ((OfferDetailsActivity) getActivity()).getSupportActionBar().setTitle(offer.getTitle());
                        }
                    }
                }, errorListener);

            } else if (getArguments().containsKey(OFFER)) {
                // Synchronous path: the offer is available at once, so the rating block and title
                // further down take care of it.
                offer = (Offer) getArguments().getSerializable(OFFER);
                offerSavedInstanceState = savedInstanceState;
                offerView = view;
                setupOfferView(view);

            } else {
                Log.e(LOG_TAG, "Arguments no contains the offer");
                Toast.makeText(getActivity(), R.string.cant_show_the_offer, Toast.LENGTH_SHORT).show();

            }
        } else {
            Log.e(LOG_TAG, "Arguments is null");
            Toast.makeText(getActivity(), R.string.cant_show_the_offer, Toast.LENGTH_SHORT).show();

        }

        // This scroll view is the same offer_container that setupOfferView shows for the full
        // detail; registering this fragment as its listener drives onScrollChanged.
        myScrollView = (MyScrollView) view.findViewById(R.id.offer_container);
        myScrollView.setScrollViewListener(this);
        myScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        linearScroll = (LinearLayout) view.findViewById(R.id.linear_scroll);
        // The offer is non-null here only in the serialized mode; in fetch mode the callback
        // repeats this block later.
        if (offer != null) {
            if (offer.getRating() != null && !offer.getRating().isEmpty()) {
                tripadvisorContainer.setVisibility(View.VISIBLE);
                setupHotelView(view);
            } else {
                tripadvisorContainer.setVisibility(View.GONE);
            }
            ((OfferDetailsActivity) getActivity()).getSupportActionBar().setTitle(offer.getTitle());
        } else if (getArguments() == null || !getArguments().containsKey(OFFER_ID) || !getArguments().containsKey(OFFER_TYPE)) {
            // Shows an error when no offer is loaded and no fetch by id was started, which are the
            // same cases the error branches above report.
            Toast.makeText(getActivity(), R.string.cant_show_the_offer, Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * Fills the TripAdvisor block and is called only when the offer has a non-empty rating. The
     * rating image URL is the rating text placed between two string resources, loaded through the
     * shared image loader.
     */
    private void setupHotelView(View view) {

        final TextView hotelRating = (TextView) view.findViewById(R.id.hotel_rating);
        final TextView numReviews = (TextView) view.findViewById(R.id.reviews);

        final NetworkImageView hotelRatingImage = (NetworkImageView) view.findViewById(R.id.rating_image);

        hotelRating.setText(offer.getRating());
        numReviews.setText(offer.getReviewAmount() + " " + getString(R.string.reviews));

        final String hotelRatingURl = getString(R.string.tripadvisor_rating_first) + offer.getRating() + getString(R.string.tripadvisor_rating_last);

        hotelRatingImage.setImageUrl(hotelRatingURl, imageLoader);
    }

    /**
     * Shows the floating reserve control while the in-page one lies below the visible part of the
     * scroll view. diff is the in-page control's bottom minus the viewport's bottom, offset by
     * linearScroll's top. Example: bottom 1500, height 800, scrollY 300 and top 100 give 300, so
     * the floating copy shows; at scrollY 700 the result is -100 and it hides. Normal offers track
     * the single buttons; other types track the containers that hold the premium button and
     * counter.
     */
    @Override
    public void onScrollChanged(MyScrollView scrollview, int x, int y,
                                int oldx, int oldy) {
        if (offer.getType() == ProductType.NORMAL) {
            int diff = (reserve.getBottom() - (scrollview.getHeight() + scrollview.getScrollY() + linearScroll.getTop()));
            // The floating copy also stays hidden whenever the in-page control itself is hidden,
            // for example after booking or for an expired offer.
            if (diff > 0 && reserve.getVisibility() != View.GONE && reserve.getVisibility() != View.INVISIBLE) {

                reserveRelative.setVisibility(View.VISIBLE);

            } else {
                reserveRelative.setVisibility(View.GONE);
            }
        } else {
            int diff = (reserveContainer.getBottom() - (scrollview.getHeight() + scrollview.getScrollY() + linearScroll.getTop()));
            if (diff > 0 && reserveContainer.getVisibility() != View.GONE && reserveContainer.getVisibility() != View.INVISIBLE) {

                relativeReserveContainer.setVisibility(View.VISIBLE);

            } else {
                relativeReserveContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the loading indicator and picks the panel: a basic account viewing a club offer gets
     * the subscription pitch, and anyone else gets the full detail. The similar offers request
     * runs in both cases, and the country check on the reserve buttons runs last.
     */
    private void setupOfferView(final View view) {
        view.findViewById(R.id.loading).setVisibility(View.GONE);

        if (ProductType.CLUB == offer.getType() && AccountType.BASIC == sharedPreferenceService.getSubscriptorAccountType()) {
            isClubOffersToBasicUsers = true;
            View offerClubContainerView = view.findViewById(R.id.offer_club_container);
            offerClubContainerView.setVisibility(View.VISIBLE);
            setupClubOfferToBasicUsers(view);
            reserveRelative.setVisibility(View.GONE);

        } else {
            isClubOffersToBasicUsers = false;
            // An unbooked club offer is reserved through the premium buttons with a countdown. The
            // fields are repointed before setupOffer runs so that its listeners and visibility
            // changes apply to the premium buttons. Booked club offers and normal offers hide the
            // premium containers instead.
            if (offer.getType() == ProductType.CLUB && (!isBooked)) {

                reserve.setVisibility(View.GONE);
                reserveRelative.setVisibility(View.GONE);

                reserve = reservePremium;
                reserveRelative = reserveRelativePremium;
                counter.setVisibility(View.VISIBLE);
                counterRelative.setVisibility(View.VISIBLE);
                // Each counter gets its own timer, and both timers are kept in timers so they can
                // be cancelled.
                setTimer(counter);
                setTimer(counterRelative);
            } else {
                reserveContainer.setVisibility(View.GONE);
                relativeReserveContainer.setVisibility(View.GONE);
            }


            View offerContainer = view.findViewById(R.id.offer_container);
            offerContainer.setVisibility(View.VISIBLE);
            setupOffer(offerSavedInstanceState, view);
        }
        setUpSimilarOffersButton(view);
        setUpReserveButton();
    }


    /**
     * Hides the reserve controls when the offer's country differs from the country id stored in
     * preferences, so an offer from another country can be viewed but not reserved here.
     */
    private void setUpReserveButton() {
        if(!offer.getCountry().equals(sharedPreferenceService.getCountryId())) {
            reserve.setVisibility(View.GONE);
            reserveRelative.setVisibility(View.GONE);
            relativeReserveContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Requests similar offers and fills up to two cards. Two or more results fill both cards; one
     * result fills the first and makes the second INVISIBLE so the grid keeps its spacing; no
     * results hide both cards. The see-more listener is attached right away, whatever the
     * response. getSimilarOffers declares UnsupportedEncodingException, which is caught below and
     * reported with a toast.
     */
    private void setUpSimilarOffersButton(final View view) {
        try {

            offerService.getSimilarOffers(offer, new Response.Listener<OffersResponse>() {
                @Override
                public void onResponse(OffersResponse offers) {
                    // A response that arrives after the fragment was detached is dropped without
                    // touching any view.
                    if (!isAdded()) {
                        return;
                    } else if (offers.getOffers() != null && offers.getOffers().size() >= 2) {
                        final CardView similarOffer1 = (CardView) view.findViewById(R.id.similar_offer_1);
                        final CardView similarOffer2 = (CardView) view.findViewById(R.id.similar_offer_2);
                        setupSimilarOffersGrid(similarOffer1, offers.getOffers().get(0));
                        setupSimilarOffersGrid(similarOffer2, offers.getOffers().get(1));
                        view.findViewById(R.id.similar_offers_header).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.see_more).setVisibility(View.VISIBLE);

                    } else if (offers.getOffers() != null && offers.getOffers().size() == 1) {
                        final CardView similarOffer1 = (CardView) view.findViewById(R.id.similar_offer_1);
                        setupSimilarOffersGrid(similarOffer1, offers.getOffers().get(0));
                        view.findViewById(R.id.similar_offer_2).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.similar_offers_header).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.see_more).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.similar_offer_1).setVisibility(View.GONE);
                        view.findViewById(R.id.similar_offer_2).setVisibility(View.GONE);
                    }
                }
            }, new RequestErrorListener(getActivity()));

            seeMoreButton = view.findViewById(R.id.see_more);
            seeMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackOfferAction(offer, "Ofertas similares");
                    // The reserve button stays disabled after leaving for the similar offers list
                    // until onResume enables it again.
                    reserve.setEnabled(false);
                    startActivity(MainActivity.getSimilarOffersIntent(getActivity(), offer));
                }
            });
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Unsupported Encoding", e);
            Toast.makeText(getActivity(), R.string.similar_offers_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Binds one similar-offer card, using the first image as its thumbnail, so the offer needs at
     * least one image. When the formatted discount reads "-0%", the card shows only the full price
     * in color c2 and hides the badge. Otherwise the full price is struck through and the
     * discounted price is shown in color c12. Tapping the card opens that offer's own details
     * screen.
     */
    private void setupSimilarOffersGrid(CardView v, final Offer offer) {

        final TextView offerTitle = (TextView) v.findViewById(R.id.offer_title);
        final TextView offerPrice = (TextView) v.findViewById(R.id.offer_price);
        final TextView offerOff = (TextView) v.findViewById(R.id.offer_off);
        final NetworkImageView offerImage = (NetworkImageView) v.findViewById(R.id.offer_image);
        final TextView oldPrice = (TextView) v.findViewById(R.id.old_price);

        // Reassigns the shared imageLoader field from the application instance, replacing the
        // injected value.
        imageLoader = ClaroviajesApplication.getInstance(ImageLoader.class);
        final Context context = v.getContext();

        offerTitle.setText(offer.getTitle());
        offerImage.setImageUrl(offer.getImages().get(0), imageLoader);
        offerOff.setText(context.getString(R.string.discount, offer.getDiscount()));
        if (offerOff.getText().equals("-0%")) {
            offerPrice.setTextColor(context.getResources().getColor(R.color.c2));
            offerPrice.setText(context.getString(R.string.price, offer.getPriceWithFormat()));
            offerOff.setVisibility(View.GONE);
        } else {
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oldPrice.setText(context.getString(R.string.price, offer.getPriceWithFormat()));
            offerPrice.setTextColor(context.getResources().getColor(R.color.c12));
            offerPrice.setText(context.getString(R.string.price, offer.geDiscountPriceWithFormat()));
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = OfferDetailsActivity.getIntent(getActivity(), offer);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the full detail panel from offer and wires its listeners. It reads the room, images,
     * conditions, services and the published and departure dates directly. The service icons need
     * measured widths, so they wait for the first global layout pass.
     */
    private void setupOffer(Bundle savedInstanceState, final View view) {
        final TextView discount = (TextView) view.findViewById(R.id.discount);
        final TextView price = (TextView) view.findViewById(R.id.price);
        final TextView oldPrice = (TextView) view.findViewById(R.id.old_price);

        final TextView offerTitleTextView = (TextView) view.findViewById(R.id.offer_title);
        final TextView offerSubtitle = (TextView) view.findViewById(R.id.offer_subtitle);

        final TextView hotelNameTextView = (TextView) view.findViewById(R.id.hotel_name);

        final TextView hotelDescription = (TextView) view.findViewById(R.id.hotel_description);

        final TextView roomType = (TextView) view.findViewById(R.id.room_type);
        final TextView roomFeatured = (TextView) view.findViewById(R.id.room_featured);
        final TextView roomCapacity = (TextView) view.findViewById(R.id.room_capacity);
        final TextView roomBathroom = (TextView) view.findViewById(R.id.room_bathroom);
        final TextView included = (TextView) view.findViewById(R.id.included);
        final TextView dateRange = (TextView) view.findViewById(R.id.date_range);
        final LinearLayout conditions = (LinearLayout) view.findViewById(R.id.conditions);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        final TextView maximumStay = (TextView) view.findViewById(R.id.maximum_stay);
        final NetworkImageView roomImage = (NetworkImageView) view.findViewById(R.id.room_image);

        final NetworkImageView tripAdvisorLogo = (NetworkImageView) view.findViewById(R.id.trip_advisor_logo);
        final TextView seeReviews = (TextView) view.findViewById(R.id.see_reviews);
        final LinearLayout starsContainer = (LinearLayout) view.findViewById(R.id.stars_container);
        final FontableTextView termsConditionsTextView = (FontableTextView) view.findViewById(R.id.terms_conditions_text_view);
        //Initialize images viewer
        final ArrayList<Fragment> imagesList = new ArrayList<>();

        // Creates one GalleryItemFragment per image URL, in the offer's order, which the adapter
        // below pages through.
        for (String url : offer.getImages()) {
            imagesList.add(GalleryItemFragment.newInstance(url));
        }

        FragmentPageAdapter adapter = new FragmentPageAdapter(getFragmentManager(), imagesList);
        viewPager.setAdapter(adapter);

        // Tells a tap from a swipe by comparing the X at ACTION_DOWN with the X at ACTION_UP; only
        // a move within the paging touch slop opens the full gallery. Example: slop 16, down at
        // 100 and up at 110 give 10, so the gallery opens; up at 200 counts as a swipe. Returning
        // false leaves the event to the pager, so swiping still works. The gallery action is
        // tracked on every ACTION_UP, swipes included.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            private float positionX;
            final ViewConfiguration vc = ViewConfiguration.get(getActivity());
            final int swipeMinDistance = vc.getScaledPagingTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    positionX = event.getX();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    trackOfferAction(offer, "Galeria de fotos");
                    if (Math.abs(event.getX() - positionX) <= swipeMinDistance) {
                        Intent intent = GalleryActivity.getIntent(getActivity(), offer.getImages());
                        getActivity().startActivity(intent);
                    }
                }
                return false;
            }
        });

        roomImage.setImageUrl(offer.getRoom().getImage(), imageLoader);

        tripAdvisorLogo.setImageUrl(getString(R.string.tripadvisor_image_url), imageLoader);

        // Replaces the content of main_content_placeholder with the reviews screen and adds it to
        // the back stack, so Back returns here.
        seeReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment = SeeReviewsFragment.newInstance(offer);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.animator.enter_top, R.animator.exit_top);
                ft.replace(R.id.main_content_placeholder, newFragment, null).addToBackStack(null).commit();
            }
        });

        // Reveals the first getHotelStars children of the stars container, so the layout must hold
        // at least that many star views.
        for (int i = 0; i < offer.getHotelStars(); i++) {
            starsContainer.getChildAt(i).setVisibility(View.VISIBLE);
        }

        // Club offers show a struck-through original price and a discount label. Normal offers
        // hide both with INVISIBLE, which keeps their space. The main price always shows the
        // discounted price.
        if (offer.getType() == ProductType.CLUB) {
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oldPrice.setText(getString(R.string.price, offer.getPriceWithFormat()));
            discount.setText(getString(R.string.discount_with_text, offer.getDiscount()));
        } else {
            discount.setVisibility(View.INVISIBLE);
            oldPrice.setVisibility(View.INVISIBLE);
        }

        price.setText(getString(R.string.price, offer.geDiscountPriceWithFormat()));
        offerSubtitle.setText(offer.getShortDescription());

        hotelDescription.setText(offer.getHotelDescription());

        Room room = offer.getRoom();
        roomType.setText(room.getType());
        roomFeatured.setText(room.getDescription());
        // The room capacity both picks the plural form and fills in the number.
        roomCapacity.setText(getResources().getQuantityString(R.plurals.room_capacity, room.getCapacity(), room.getCapacity()));
        roomBathroom.setText(room.getBathroom());
        included.setText(offer.getInclude());
        maximumStay.setText(getString(R.string.maximum_stay, offer.getStayLimit()));

        // The pattern gives the day number, the literal word de and the full month name in the
        // default locale, applied to the departure since and until dates.
        final DateTimeFormatter formatter = DateTimeFormat.forPattern("d 'de' MMMM");
        dateRange.setText(getString(R.string.date_range, offer.getDepartureSince().toString(formatter), offer.getDepartureUntil().toString(formatter)));

        // Inflates one row per condition string and appends it in order; the parent is passed only
        // for layout params, since attachToRoot is false.
        for (String condition : offer.getConditions()) {
            LinearLayout conditionLayout = (LinearLayout) getLayoutInflater(savedInstanceState).inflate(R.layout.item_condition, (ViewGroup) view.getParent(), false);
            ((TextView) conditionLayout.findViewById(R.id.condition)).setText(condition);
            conditions.addView(conditionLayout);
        }

        offerTitleTextView.setText(offer.getTitle());
        hotelNameTextView.setText(offer.getHotel());

        // Both buttons get the booking listener; after the club swap these are the premium
        // buttons.
        setReserveButtonListener(reserve);
        setReserveButtonListener(reserveRelative);

        //Finish offer

        final Button finishOfferButton = (Button) view.findViewById((R.id.finish_offer_button));
        final LinearLayout finishedOffer = (LinearLayout) view.findViewById(R.id.finish_offer_container);
        final RelativeLayout buttonContainer = (RelativeLayout) view.findViewById(R.id.button_container);
        final TextView sinceDays = (TextView) view.findViewById(R.id.since_day);

        // Captured once and reused by the notify callback, so the days count is measured from when
        // this panel was built, not from when the button is pressed.
        final LocalDateTime currentDateTime = new LocalDateTime();
        // An offer whose published-until time has passed loses all reserve controls and shows the
        // finished panel and image overlay instead.
        if (offer.getPublishedUntil().isBefore(currentDateTime)) {
            reserve.setVisibility(View.GONE);
            reserveRelative.setVisibility(View.GONE);
            reserveContainer.setVisibility(View.GONE);
            relativeReserveContainer.setVisibility(View.GONE);
            finishedOffer.setVisibility(View.VISIBLE);
            view.findViewById(R.id.finish_image_offer_container).setVisibility(View.VISIBLE);
        }

        // Subscribes the user to a notice if the offer is published again. On success it hides the
        // button area and shows how many whole days have passed since publication ended. Example:
        // a published-until time ten days before currentDateTime gives 10 for the plural string.
        finishOfferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerService.offerAction(offer, OfferAction.SUBSCRIPTION, new Response.Listener<Void>() {
                            @Override
                            public void onResponse(Void response) {
                                if (isAdded()) {
                                    trackOfferAction(offer, "Avisarme si se vuelve a publicar");
                                    Toast.makeText(getActivity(), getString(R.string.we_notify_you_when_republish), Toast.LENGTH_SHORT).show();
                                    buttonContainer.setVisibility(View.GONE);
                                    int days = Days.daysBetween(offer.getPublishedUntil(), currentDateTime).getDays();
                                    sinceDays.setText(getResources().getQuantityString(R.plurals.since_days, days, days));
                                    sinceDays.setVisibility(View.VISIBLE);
                                }
                            }
                        }, errorListener
                );
            }
        });


        // The service icons depend on the measured width of the icons row, which exists only after
        // layout. The listener runs once and then removes itself; otherwise icons would be
        // appended again on every layout pass.
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onGlobalLayout() {
                    addServiceIcons(view, getLayoutInflater(savedInstanceState), (ViewGroup) view.getParent());

                    // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean); older
                    // versions have only the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        // For an offer that is already booked, hides whichever reserve variant is shown: the
        // premium containers when they are visible, otherwise the single buttons.
        if (offer.isBooked()) {

            if (reserveContainer.getVisibility() == View.VISIBLE) {
                reserveContainer.setVisibility(View.GONE);
                relativeReserveContainer.setVisibility(View.GONE);

            } else {
                reserve.setVisibility(View.GONE);
                reserveRelative.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the post-booking dialog with call-me and call-now options. If the call cost string
     * resource is missing, getString throws NotFoundException and the dialog switches to the
     * free-call text. When CallCenterUtil.isCallCenterAvailable returns true for the stored
     * country, the call-now option is disabled and shown with the inactive icon.
     */
    private void showCallDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.callDialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.reserve_action_popup);
        dialog.findViewById(R.id.call_me).setOnClickListener(callMeListener(dialog));
        try {
            getString(R.string.call_cost_message);
        } catch (Resources.NotFoundException e) {
            dialog.findViewById(R.id.call_now_free_text).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.reservation_call_cost).setVisibility(View.GONE);
        }
        View callNowView = dialog.findViewById(R.id.call_now);
        Country country = sharedPreferenceService.getCountry();
        if (CallCenterUtil.isCallCenterAvailable(country)) {
            callNowView.setEnabled(false);
            dialog.findViewById(R.id.call_now_text).setEnabled(false);
            ((ImageView) dialog.findViewById(R.id.call_now_image)).setImageResource(R.drawable.icn_llamar_inact);
        }
        callNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placing the call also marks the offer booked and hides every reserve control,
                // just as a successful call-me request does.
                trackOfferAction(offer, "Llamar ahora");
                Country country = sharedPreferenceService.getCountry();
                CallCenterUtil.call(getActivity(), country);

            isBooked = true;
            reserve.setVisibility(View.GONE);
            reserveRelative.setVisibility(View.GONE);

            reserveContainer.setVisibility(View.GONE);
            relativeReserveContainer.setVisibility(View.GONE);
        }
        });
        dialog.show();
    }

    /**
     * Fills the subscription pitch with the image, destination, hotel, stars and discount. It
     * wires a hidden Facebook login button that forwards the session token and user id once user
     * info is fetched. It also sets the subtitle and button texts by country and free-month state,
     * and wires the terms dialog and the accept and decline actions.
     */
    private void setupClubOfferToBasicUsers(final View view) {
        final NetworkImageView imageOfferClub = (NetworkImageView) view.findViewById(R.id.image_club_offer);
        imageOfferClub.setImageUrl(offer.getImages().get(0), imageLoader);
        final TextView title = (TextView) view.findViewById(R.id.offer_club_detail_title);
        title.setText(offer.getDestination().toUpperCase());
        final TextView subTitle = (TextView) view.findViewById(R.id.offer_club_detail_subtitle);
        subTitle.setText(getString(R.string.offer_club_detail_subtitle, offer.getHotel(), offer.getHotelStars()));
        final TextView discount = (TextView) view.findViewById(R.id.offer_club_detail_discount);
        discount.setText(getString(R.string.offer_club_detail_discount, offer.getDiscount()));

        hiddenLoginButton = (LoginButton) view.findViewById(R.id.hidden_facebook_login_button);

        hiddenLoginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
            @Override
            public void onUserInfoFetched(GraphUser user) {
                if (user != null) {
                    subscriptorService.sendFacebookData(Session.getActiveSession().getAccessToken(), user.getId(), new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("AllOfferFragment", "onErrorResponse", error.getCause());
                            Toast.makeText(getActivity(), getString(R.string.facebook_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        // A progress dialog local to this pitch, used only for the PIN request; it shadows the
        // booking dialog field.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(R.string.processing));
        progressDialog.setCancelable(false);

        final LinearLayout enjoy = (LinearLayout) view.findViewById(R.id.enjoy);
        enjoy.setVisibility(View.VISIBLE);

        // For Peru, the paid subscription text and the start-subscription label apply when a basic
        // account is in its free month or when no free month is available; other Peru cases get
        // the basic offer subtitle.
        if (Country.PER.name().equals(sharedPreferenceService.getCountryId())
                && ((AccountType.BASIC == sharedPreferenceService.getSubscriptorAccountType() && sharedPreferenceService.isFreeMonth()) || !subscriptorService.hasFreeMonth())
                ) {
            ((TextView) view.findViewById(R.id.subscription_popup_subtitle2)).setText(getString(R.string.offer_club_dialog_title_paid_suscription, getString(R.string.subscription_price)));
            ((TextView) view.findViewById(R.id.positive_response)).setText(R.string.start_subscription);
        } else if (Country.PER.name().equals(sharedPreferenceService.getCountryId())){
            ((TextView) view.findViewById(R.id.subscription_popup_subtitle2)).setText(getString(R.string.subscription_popup_subtitle_offer_basic, getString(R.string.subscription_price)));
        }

        // The same account condition for other countries hides the subtitle and changes only the
        // button label. Since && binds before ||, this reads (basic and free month) or no free
        // month, combined with not Peru.
        if ((AccountType.BASIC == sharedPreferenceService.getSubscriptorAccountType() && sharedPreferenceService.isFreeMonth() || !subscriptorService.hasFreeMonth())

                && !Country.PER.name().equals(sharedPreferenceService.getCountryId())) {
            view.findViewById(R.id.subscription_popup_subtitle2).setVisibility(View.GONE);

            ((TextView) view.findViewById(R.id.positive_response)).setText(R.string.start_subscription);

        }


        // Shows the terms in an alert built around a WebView that loads a bundled asset HTML file
        // whose name comes from a string resource. Links open in the same WebView, because the
        // client calls loadUrl itself and returns true.
        view.findViewById(R.id.terms_conditions_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(getString(R.string.terms_conditions));

                WebView wv = new WebView(getActivity());
                String path = "file:///android_asset/" + getString(R.string.terminos) + ".html";

                wv.loadUrl(path);

                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);

                        return true;
                    }
                });

                alert.setView(wv);
                alert.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

        // Requires the terms checkbox; if it is unchecked, only a toast is shown. With SMS
        // subscription it requests SEND_SMS if not granted and shows the SMS dialog at once,
        // without waiting for the permission answer. Otherwise it requests a PIN and, on success,
        // opens the PIN screen for a result.
        view.findViewById(R.id.positive_response).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox term = (CheckBox) view.findViewById(R.id.term_conditions);
                if (term.isChecked()) {
                    enjoy.setVisibility(View.GONE);

                    if (SubscriptionType.SMS == subscriptorService.getSubscriptionType()) {
                        int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS);

                        Boolean hasSMSPermissionsGranted =
                                permissionCheck == PackageManager.PERMISSION_GRANTED;

                        if(!hasSMSPermissionsGranted){
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.SEND_SMS},
                                    PERMISSION_SEND_SMS);
                        }

                        new SMSSubscriptionDialog(OfferDetailsFragment.this, SMS_REQUEST_CODE) {
                            @Override
                            public void doExtraActionsOnRejectSubscription() {
                                startActivity(MainActivity.getIntent(getActivity()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }
                            @Override
                            public void doExtraActionOnAccept() {
                                // Inside the anonymous dialog, findViewById resolves to
                                // SMSSubscriptionDialog's own lookup, not the fragment's view.
                                // After accepting, a non-basic account gets the success dialog and
                                // the full detail panel; an account that is still basic is sent
                                // back to the main screen through the reject action.
                                CheckBox term = (CheckBox) findViewById(R.id.term_conditions);
                                if (term.isChecked()) {
                                    if (AccountType.BASIC != sharedPreferenceService.getSubscriptorAccountType()) {
                                        new SubscriptionSuccessDialog(getActivity(), hiddenLoginButton).show();

                                        setupOffer(offerSavedInstanceState, offerView);
                                        offerView.findViewById(R.id.offer_club_container).setVisibility(View.GONE);
                                        offerView.findViewById(R.id.offer_container).setVisibility(View.VISIBLE);
                                        Log.i(getClass().getName(),"Se hace desde el main premium");

                                    } else {
                                        Log.i(getClass().getName(),"Se hace desde el main basic");
                                        doExtraActionsOnRejectSubscription();
                                    }
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.accept_terms_conditions), Toast.LENGTH_LONG).show();
                                }
                            }

                        }.show();
                    } else {
                        progressDialog.show();
                        subscriptorService.requestPin(new Response.Listener<Void>() {
                            @Override
                            public void onResponse(Void aVoid) {
                                progressDialog.dismiss();
                                startActivityForResult(new Intent(getActivity(), PINSubscriptionDialog.class), PIN_REQUEST_CODE);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), R.string.pin_request_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.accept_terms_conditions), Toast.LENGTH_SHORT).show();
                }
            }

        });
        view.findViewById(R.id.negative_response).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MainActivity.getIntent(getActivity()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }

    /**
     * Completes a subscription started from the pitch. Any result for the SMS code, or RESULT_OK
     * for the PIN code, shows the success dialog and fetches the subscriber info again; when the
     * account is no longer basic, the full panel replaces the pitch. A PIN result other than
     * RESULT_OK returns to the main screen and clears the activities above it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == SMS_REQUEST_CODE || (requestCode == PIN_REQUEST_CODE && resultCode == Activity.RESULT_OK)) {
            new SubscriptionSuccessDialog(getActivity(), hiddenLoginButton).show();
            // No error listener is passed, so a failed lookup leaves both panels as they are.
            subscriptorService.getSubscriptorInfo(sharedPreferenceService.getCountryId(), sharedPreferenceService.getSubscriptorPhoneNumber(), new Response.Listener<Subscriptor>() {
                @Override
                public void onResponse(Subscriptor subscriptor) {
                    if (AccountType.BASIC != subscriptor.getAccountType()) {
                        setupOffer(offerSavedInstanceState, offerView);
                        offerView.findViewById(R.id.offer_club_container).setVisibility(View.GONE);
                        offerView.findViewById(R.id.offer_container).setVisibility(View.VISIBLE);
                    }
                }
            }, null);
        }

        if (requestCode == PIN_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            startActivity(MainActivity.getIntent(getActivity()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }


    /**
     * Returns the seconds from now until the offer's published-until time, which is negative once
     * that time has passed. Example: two hours left gives 7200.
     */
    private Long getTimeLeft() {
        return (long) Seconds.secondsBetween(LocalDateTime.now(), offer.getPublishedUntil()).getSeconds();
    }

    /**
     * Dismisses the call dialog, then records a call request. On success, and only while the
     * fragment is attached, it shows the we-will-call dialog and marks the offer booked, hiding
     * every reserve control.
     */
    private View.OnClickListener callMeListener(final Dialog dialog) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                trackOfferAction(offer, "Quiero que me llamen");
                offerService.offerAction(offer, OfferAction.CALL, new Response.Listener<Void>() {

                            @Override
                            public void onResponse(Void response) {

                                if (isAdded()) {

                                    showMessageDialog();

                                    isBooked = true;
                                    reserve.setVisibility(View.GONE);
                                    reserveRelative.setVisibility(View.GONE);

                                    reserveContainer.setVisibility(View.GONE);
                                    relativeReserveContainer.setVisibility(View.GONE);
                                }
                            }
                        },
                        errorListener);
            }
        };
    }

    private View.OnClickListener closeDialogListener(final Dialog dialog) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        };
    }

    /**
     * Lists every service of the offer in a dialog, unlike the icon row, which is cut to the
     * available width.
     */
    private void showServicePopup() {
        Dialog dialog = setupDialog(R.layout.popup_service_hotel);
        dialog.findViewById(R.id.close_dialog).setOnClickListener(closeDialogListener(dialog));
        ListView serviceList = (ListView) dialog.findViewById(R.id.serviceList);
        serviceList.setAdapter(new ServiceAdapter(dialog.getContext(), offer.getServices()));

        dialog.show();
    }

    private Dialog setupDialog(int popupView) {
        Dialog dialog = new Dialog(getActivity(), R.style.serviceDialog);
        dialog.setContentView(popupView);
        return dialog;
    }

    /**
     * Puts a marker on the offer location and a titled, typed marker on each TripAdvisor location,
     * then centers there and animates to zoom 15. Locations whose latitude or longitude is exactly
     * 0.0 are skipped. Tapping the map or any marker opens MapActivity, and the marker listener
     * returns true so the default info window and centering do not happen.
     */
    private void setmapConfig(double latitud, double longitud) {
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                trackOfferAction(offer, "Mapa");
                startViewMap();
            }
        });
        LatLng latLng = new LatLng(latitud, longitud);
        MarkerOptions marker = new MarkerOptions().position(latLng);
        map.addMarker(marker);

        if(offer.getTripAdvisorLocations() != null) {
            for (TripAdvisorLocation tripAdvisorLocation : offer.getTripAdvisorLocations()) {
                if (!(tripAdvisorLocation.getLatitude() == 0.0) && !(tripAdvisorLocation.getLongitude() == 0.0)){
                    LatLng latLong = new LatLng(tripAdvisorLocation.getLatitude(), tripAdvisorLocation.getLongitude());
                    MarkerOptions atraction = new MarkerOptions().position(latLong)
                            .title(tripAdvisorLocation.getName())
                            .icon(BitmapDescriptorFactory.fromResource(tripAdvisorLocation.getType().getDrawableResId()));
                    map.addMarker(atraction);
                }
            }
        }

        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        map.animateCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM));

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                startViewMap();
                return true;
            }
        });
    }

    /**
     * Opens the full map screen for this offer.
     */
    private void startViewMap() {
        Intent intent = MapActivity.getIntent(getActivity(), offer);
        getActivity().startActivity(intent);
    }


    /**
     * Each icon is inserted at index 0, so later services appear before earlier ones. maxIcons is
     * how many icons fit in the row's width; after maxIcons - 1 icons the loop stops and the
     * more-services label counts the rest. Example: width 300 and icon width 60 give 5, so seven
     * services show four icons and 3 more. With fewer than maxIcons - 1 services, all are shown
     * and the label stays hidden.
     */
    private void addServiceIcons(View view, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        LinearLayout servicesIcons = (LinearLayout) view.findViewById(R.id.services_icons);
        TextView moreService = (TextView) servicesIcons.findViewById(R.id.more_service);
        int width = servicesIcons.getMeasuredWidth();
        int iconWidth = layoutInflater.inflate(R.layout.item_service_icon, viewGroup, false).getLayoutParams().width;

        int maxIcons = width / iconWidth;

        List<Service> services = offer.getServices();

        for (int i = 0; i < services.size(); i++) {
            ImageView serviceIcon = (ImageView) layoutInflater.inflate(R.layout.item_service_icon, viewGroup, false);
            serviceIcon.setImageResource(services.get(i).getDrawableResId());
            servicesIcons.addView(serviceIcon, 0);
            if (i + 1 == maxIcons - 1) {
                moreService.setText(getString(R.string.more_service, services.size() - (i + 1)));
                moreService.setVisibility(View.VISIBLE);
                moreService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    trackOfferAction(offer, "Mas servicios del Hotel");
                        showServicePopup();
                    }
                });
                break;
            }
        }
    }

    /**
     * The club pitch gets no share menu, while the help icon is always added. When an offer is
     * already loaded, the detail view is reported to analytics with the club or normal prefix;
     * during a pending fetch offer is null and nothing is reported.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isClubOffersToBasicUsers == false) {
            inflater.inflate(R.menu.offer_details_activity_actions, menu);
        }
        inflater.inflate(R.menu.help_icon, menu);
        super.onCreateOptionsMenu(menu, inflater);
        if (offer != null){

            if (offer.getType() == ProductType.CLUB) {
                GoogleAnalyticsUtil.track("P13", "Todas las Ofertas", offer.getId(), "Detalle", "PTClub-");

            } else {
                GoogleAnalyticsUtil.track("P13", "Todas las Ofertas", offer.getId(), "Detalle", "PTNormal-");
            }
        }
    }

    /**
     * Share sends plain text built from the offer id, with different strings for club and normal
     * offers, and returns the superclass result. Help tracks the action, opens the help screen and
     * consumes the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case  R.id.action_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                if (offer.getType() == ProductType.CLUB) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.offer_club_share, offer.getId()));
                } else {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.offer_share, offer.getId()));
                }
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return super.onOptionsItemSelected(item);
            case R.id.help_icon :
                trackOfferAction(offer, "Ayuda");
                startActivity(MainActivity.getHelpIntent(getActivity()));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Adds the map child fragment only when Google Play services reports SUCCESS. Because
     * supportMapFragment stays in the field, later starts do not add another one.
     */
    @Override
    public void onStart() {
        super.onStart();


        if (GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {

            if (supportMapFragment == null) {
                SystemClock.sleep(2000);
                supportMapFragment = SupportMapFragment.newInstance();
                FragmentTransaction fragmentTransaction = getChildFragmentManager()
                        .beginTransaction();
                fragmentTransaction.add(R.id.map, supportMapFragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Skipped entirely for the club pitch. Otherwise it takes the map and turns off every gesture
     * and control so the embedded map acts as a static preview, then places markers when the offer
     * is loaded. While the offer is not booked it checks the booking state with the server again,
     * and it re-enables the reserve buttons that see-more disabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isClubOffersToBasicUsers == false) {
            if (PlayServicesUtil.check(getActivity()) && supportMapFragment != null) {

                map = supportMapFragment.getMap();

                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setRotateGesturesEnabled(false);
                map.getUiSettings().setScrollGesturesEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setZoomGesturesEnabled(false);
                if (offer != null) {
                    setmapConfig(offer.getLocation().getLatitude(), offer.getLocation().getLongitude());
                }
            } else {
                Log.i(LOG_TAG, "No valid Google Play Services APK found.");
            }

            if (!isBooked && offer != null) {
                offerService.getOfferByIdAndType(offer.getType(), offer.getId(), new Response.Listener<Offer>() {

                    @Override
                    public void onResponse(Offer offer) {
                        // The listener's parameter shadows the offer field; only its booked flag
                        // is read, and the offer on screen is not replaced.
                        if (isAdded() && offer.isBooked()) {


                            reserve.setVisibility(View.GONE);
                            reserveRelative.setVisibility(View.GONE);

                            reserveContainer.setVisibility(View.GONE);
                            relativeReserveContainer.setVisibility(View.GONE);

                            isBooked = true;
                        }
                    }
                }, errorListener);
            }

            reserve.setEnabled(true);
            reserveRelative.setEnabled(true);
        }
    }

    /**
     * Keeps the last non-null action bar, so later calls that pass the stored field, such as the
     * one after the asynchronous load, still reach a bar. If no bar was ever supplied, it does
     * nothing.
     */
    @Override
    public void configureActionBar(ActionBar actionbar) {
        if (actionbar != null || this.actionbar  != null) {
            if (actionbar != null) {
                this.actionbar = actionbar;
            }
            this.actionbar.setDisplayShowTitleEnabled(true);
            this.actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            if (offer != null) {
                this.actionbar.setTitle(offer.getTitle());
            }
        }
    }

    /**
     * Returns an empty title until an offer is available.
     */
    @Override
    public String getTitle() {
        return offer != null ? offer.getTitle() : "";
    }

    /**
     * Only the booked flag is saved; onCreateView restores it at its start.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(BOOKED, isBooked);
    }

    /**
     * Cancels every countdown so that no tick writes to counters of a destroyed view, then empties
     * the list for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
    }

    /**
     * Shows the we-will-call-you layout, which closes only through its close button; it is used
     * after a call request and, for Colombia, after a booking.
     */
    private void showMessageDialog() {
        final Dialog willCallYouDialog = new Dialog(getActivity(), R.style.claroViajesDialog);

        willCallYouDialog.setContentView(R.layout.dialog_we_will_call_you);
        willCallYouDialog.findViewById(R.id.close_dialog).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        willCallYouDialog.dismiss();
                    }
                }
        );
        willCallYouDialog.show();
    }

    /**
     * Reports an action on the offer: NORMAL offers go to screen P14 with the normal prefix, and
     * every other type goes to P20 with the club prefix.
     */
    public void trackOfferAction(final Offer offer, String action) {
        if (offer.getType().equals(ProductType.NORMAL)) {
            GoogleAnalyticsUtil.track("P14", "Detalle oferta basica", offer.getId(), action, "PTNormal-");

        } else {
            GoogleAnalyticsUtil.track("P20", "Detalle oferta Club", offer.getId(), action, "PTClub-");
        }
    }



    /**
     * Shows the booking progress dialog, tracks the action and reserves the offer. The dialog is
     * dismissed before the isAdded check, so it closes even if the fragment has left. Success
     * marks the offer booked, hides all reserve controls, and shows the we-will-call dialog for
     * Colombia or the call options dialog elsewhere. On error, the base listener reports the error
     * before the dialog closes.
     */
    private void setReserveButtonListener(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                progressDialog.show();
                trackOfferAction(offer, "Reserva");

                bookingService.reserveOffer(offer, new Response.Listener<BookingResponse>() {

                    @Override
                    public void onResponse(BookingResponse response) {
                        progressDialog.dismiss();
                        if (isAdded()) {
                            isBooked = true;


                            reserve.setVisibility(View.GONE);
                            reserveRelative.setVisibility(View.GONE);

                            reserveContainer.setVisibility(View.GONE);
                            relativeReserveContainer.setVisibility(View.GONE);

                            if (Country.COL.equals(sharedPreferenceService.getCountry())) {
                                showMessageDialog();
                            } else {
                                showCallDialog();
                            }
                        }
                    }
                }, new RequestErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }



    /**
     * Starts a countdown with one-second ticks that ends at the published-until time, and records
     * it in timers. Ticks show hours:minutes:seconds without zero padding, and hours do not wrap
     * at 24. Example: 3725000 ms shows 1:2:5. When it finishes, the counter shows the finish text.
     */
    public void setTimer(final TextView counter) {

        // An end time in the past makes this value negative.
        long finishTime = getTimeLeft() * 1000;


        timers.add(new CountDownTimer(finishTime, 1000) {
            @Override
            public void onTick(long millisecondsUntilDone) {
                int hours = (int) (millisecondsUntilDone / 1000) / 3600;
                int minutes = (int) ((millisecondsUntilDone / (1000 * 60)) % 60);
                int secondsLeft = (int) (millisecondsUntilDone / 1000) % 60;
                counter.setText(ClaroviajesApplication.getAppContext().getString(R.string.countdown_timer) + " " + String.valueOf(hours) + ":"
                        + String.valueOf(minutes) + ":" + String.valueOf(secondsLeft));
            }

            @Override
            public void onFinish() {
                counter.setText(getText(R.string.finish_offer));
            }
        }.start());
    }
}
