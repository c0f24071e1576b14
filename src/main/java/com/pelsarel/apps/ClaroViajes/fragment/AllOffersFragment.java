/*
 * Shows a scrollable list of travel offers for one of several list types: all offers, club offers,
 * similar offers, the user's active or finished travels, or a list handed in through the
 * arguments. The newInstance methods put the type, or a ready list, into the arguments.
 * onViewCreated reads them and either shows the list at once or fetches it through an injected
 * service while a modal progress dialog is shown. Each fetch stores its result in offersList and
 * rebuilds the RecyclerView adapter. For the all and club types, the action bar spinner and
 * pull-to-refresh can change the filter, open the calendar view, or restart MainActivity with a
 * factory that rebuilds this fragment for the current type.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.adapter.OfferCardViewAdapter;
import com.pelsarel.apps.ClaroViajes.interfaces.ActionBarConfig;
import com.pelsarel.apps.ClaroViajes.interfaces.TitleProvider;
import com.pelsarel.apps.ClaroViajes.model.Booking;
import com.pelsarel.apps.ClaroViajes.model.Offer;
import com.pelsarel.apps.ClaroViajes.model.enums.OfferListTypeOptions;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.model.network.BookingResponse;
import com.pelsarel.apps.ClaroViajes.model.network.OffersResponse;
import com.pelsarel.apps.ClaroViajes.service.interfaces.BookingService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.OfferService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.pelsarel.apps.ClaroViajes.service.listener.RequestErrorListener;
import com.pelsarel.apps.ClaroViajes.ui.component.SubscriptionSuccessDialog;
import com.pelsarel.apps.ClaroViajes.util.NetworkUtil;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.inject.Inject;
import com.garleza.skeletor.interfaces.FragmentFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * The TitleProvider and ActionBarConfig methods let the host activity set the title and the
 * list-navigation spinner to match the list type held in the arguments.
 */
public class AllOffersFragment extends Fragment implements TitleProvider,ActionBarConfig{

    private static final String LOG_TAG = "AllOffersFragment";

    /**
     * onActivityResult checks for these two request codes. A result for either one restarts
     * MainActivity so the subscription dialog is shown once.
     */
    private static final int SMS_REQUEST_CODE = 9000;
    private static final int PIN_REQUEST_CODE = 9001;
    /**
     * Keys into the argument bundle. A bundle holds either OFFERS_LIST or TYPE_OPTION, and
     * onViewCreated chooses its branch by which key is present.
     */
    private static final String OFFERS_LIST = "OFFERS_LIST";
    private static final String CALENDAR_RESULT = "CALENDAR_RESULT";
    private static final String TYPE_OPTION = "TYPE_OPTION";
    private static final String OFFER = "OFFER";


    @Inject
    private OfferService offerService;
    @Inject
    private SharedPreferenceService sharedPreferenceService;
    /**
     * Starts as an empty list so showList and the calendar option can read it before any request
     * has returned. Each successful load replaces it.
     */
    private List<Offer> offersList = Collections.emptyList();
    private OfferCardViewAdapter mAdapter;
    @Inject
    private BookingService bookingService;
    @Inject
    private Response.ErrorListener requestErrorListener;
    @Inject
    private SubscriptorService subscriptorService;

    private RecyclerView mRecyclerView;
    private ProgressDialog progressDialog;
    private LoginButton hiddenLoginButton;
    /**
     * Stays null when the fragment was built from a ready offer list. In that case setupAdapter
     * uses the adapter constructor without a type and pull-to-refresh is turned off. Spinner
     * selections overwrite it, and the refresh factory reads it.
     */
    private OfferListTypeOptions offerListTypeOptions;

    public AllOffersFragment() {
    }

    public static Fragment newInstance() {
        return newInstance(OfferListTypeOptions.ALL_OFFERS);
    }

    /**
     * The list is copied into an ArrayList because putSerializable needs a Serializable value and
     * the List interface is not one. The CALENDAR_RESULT flag is stored next to it.
     */
    public static Fragment newInstance(List<Offer> offersList, boolean isCalendarResult) {
        Fragment fragment = new AllOffersFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(OFFERS_LIST, new ArrayList<>(offersList));
        bundle.putBoolean(CALENDAR_RESULT, isCalendarResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newInstance(OfferListTypeOptions type) {
        return newInstance(type, null);
    }

    /**
     * The offer is added only when it is non-null. showSimilarOffers reads it back with
     * getSerializable(OFFER), so a missing key gives it null.
     */
    public static Fragment newInstance(OfferListTypeOptions type, Offer offer){
        Fragment fragment = new AllOffersFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE_OPTION, type);
        if (offer != null) {
            bundle.putSerializable(OFFER, offer);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Dependencies are injected before the view is built because onViewCreated and the request
        // callbacks use the injected services.
        super.onCreate(savedInstanceState);

        // Inject all dependencies
        ClaroviajesApplication.injectMembers(this);

        // Check connection
        NetworkUtil.checkConnection(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.all_offers_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Not cancelable, so it blocks the screen until a request callback dismisses it. Each
        // success and error path below calls dismiss.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        // use a linear layout manager
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        hiddenLoginButton = (LoginButton) view.findViewById(R.id.hidden_facebook_login_button);
        // Runs once the hidden Facebook button has fetched the user. The active session's access
        // token and the user id are sent to the subscriber service. A failure is only logged and
        // shown as a toast. The SubscriptionSuccessDialog receives this button in showOffers.
        hiddenLoginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
            @Override
            public void onUserInfoFetched(GraphUser user) {
                if (user != null) {
                    subscriptorService.sendFacebookData(Session.getActiveSession().getAccessToken(), user.getId(),
                            new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("AllOfferFragment", "onErrorResponse", error.getCause());
                            Toast.makeText(getActivity(), getString(R.string.facebook_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        Bundle arguments = getArguments();
        // A ready list is shown at once and the type stays null. Any other bundle is read as a
        // TYPE_OPTION request, which loads its data asynchronously.
        if (arguments != null && arguments.containsKey(OFFERS_LIST)) {
            offersList = (List<Offer>) arguments.getSerializable(OFFERS_LIST);
            setupAdapter();
        } else {
            // The list stays hidden until showList makes it visible. If the result is empty, it
            // stays hidden and the empty view or a toast is shown instead.
            view.findViewById(R.id.my_recycler_view).setVisibility(View.GONE);

            offerListTypeOptions = (OfferListTypeOptions) arguments.get(TYPE_OPTION);
            switch (offerListTypeOptions) {
                case MY_ACTIVE_TRAVELS:
                    showMyActiveTravels(view);
                    break;
                case MY_FINISHED_TRAVELS:
                    showMyFinishedTravels(view);
                    break;
                case CLUB_OFFER:
                    showOffers(view, true);
                    break;
                case ALL_OFFERS:
                    showOffers(view, false);
                    break;
                case SIMILAR_OFFERS:
                    showSimilarOffers(view, (Offer) arguments.getSerializable(OFFER));
                    break;
                default:
                    throw new AssertionError("Invalid list type");
            }
        }

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        // Only the all and club types can be refreshed. The other types, and a ready list where
        // the type is null, fall to the else branch and disable the swipe.
        if ((OfferListTypeOptions.CLUB_OFFER == offerListTypeOptions)
                || (OfferListTypeOptions.ALL_OFFERS == offerListTypeOptions)) {

            swipe.setColorSchemeResources(R.color.c1, R.color.c14);
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The swipe is enabled only while the first visible row's top is at or below
                    // the list's top edge. For example, a top of -40 after scrolling disables it,
                    // and a top of 0 enables it again. An empty list counts as 0.
                    int topRowVerticalPosition =
                            (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                    0 : recyclerView.getChildAt(0).getTop();
                    swipe.setEnabled(topRowVerticalPosition >= 0);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // ignore
                }
            });
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipe.setRefreshing(true);
                    swipe.setRefreshing(false);

                    // A refresh starts MainActivity again with a factory for the current type and
                    // finishes this activity. The list is reloaded by the new fragment, not in
                    // place.
                    Intent intent = MainActivity.getIntent(getActivity());
                    intent.putExtra("fragmentFactory", new AllOfferFragmentFactory(offerListTypeOptions));
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
        } else {
            mRecyclerView.setOnScrollListener(null);
            swipe.setEnabled(false);
        }
    }

    /**
     * getSimilarOffers can throw UnsupportedEncodingException before any request is sent. The
     * catch handles that case with a log entry and a toast.
     */
    private void showSimilarOffers(final View view, Offer offer) {
        try {
            progressDialog.show();
            offerService.getSimilarOffers(offer, new Response.Listener<OffersResponse>() {
                @Override
                public void onResponse(OffersResponse offersResponse) {
                    progressDialog.dismiss();
                    // Volley callbacks can arrive after the fragment has been detached, when
                    // getActivity would return null. Results are applied only while the fragment
                    // is added.
                    if (isAdded()) {
                        // A result is shown only when the list is non-null, the amount is positive
                        // and the list is non-empty. Otherwise only a toast appears, and the list
                        // view stays hidden.
                        if (offersResponse.getOffers() != null && offersResponse.getAmount() > 0 && !offersResponse.getOffers().isEmpty()) {
                            offersList = offersResponse.getOffers();
                            showList(view);
                        } else {
                            Toast.makeText(getActivity(), R.string.no_similar_offers, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialog.dismiss();
                    new RequestErrorListener(getActivity()).onErrorResponse(volleyError);
                }
            });
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Unsupported Encoding", e);
            Toast.makeText(getActivity(), R.string.similar_offers_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing for an empty list, so the view stays GONE. Otherwise it builds a new adapter
     * over the current offersList.
     */
    private void showList(View allOffersView) {
        if (!offersList.isEmpty()) {
            allOffersView.findViewById(R.id.my_recycler_view).setVisibility(View.VISIBLE);
            setupAdapter();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showMyFinishedTravels(final View allOffersView) {
        progressDialog.show();
        bookingService.getMyFinishedTravels(new Response.Listener<BookingResponse>() {
            @Override
            public void onResponse(BookingResponse response) {

                // An empty booking list shows the empty view with the finished-travels texts
                // instead of the list. The dialog is dismissed on both paths after the view has
                // been updated.
                List<Booking> books = response.getBooks();
                if (!books.isEmpty()) {
                    getOffersFromBookingList(books, allOffersView);
                } else {
                    allOffersView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    ((TextView) allOffersView.findViewById(R.id.empty_view_title)).setText(R.string.finished_travels_empty_view_title);
                    ((TextView) allOffersView.findViewById(R.id.empty_view_subtitle)).setText(R.string.finished_travels_empty_view_subtitle);
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                new RequestErrorListener(getActivity()).onErrorResponse(volleyError);
            }
        });
    }

    /**
     * Each booking is mapped to its offer and the result is partitioned by sortOffers. sortOffers
     * also replaces offersList, so the LinkedList built here only feeds it.
     */
    private void getOffersFromBookingList(List<Booking> bookingList, final View allOffersView) {
        if (isAdded()){
            offersList = new LinkedList<>();
            for (Booking booking : bookingList){
                offersList.add(booking.getOffer());
            }
            sortOffers(offersList);
            showList(allOffersView);
        }
    }

    private void showMyActiveTravels(final View allOffersView) {
        progressDialog.show();
        bookingService.getMyActiveTravels(new Response.Listener<BookingResponse>() {
            @Override
            public void onResponse(BookingResponse response) {
                // Same flow as the finished travels, with the active-travels empty texts.
                List<Booking> books = response.getBooks();
                if (!books.isEmpty()) {
                    getOffersFromBookingList(books, allOffersView);
                } else {
                    allOffersView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                    ((TextView) allOffersView.findViewById(R.id.empty_view_title)).setText(R.string.active_travels_empty_view_title);
                    ((TextView) allOffersView.findViewById(R.id.empty_view_subtitle)).setText(R.string.active_travels_empty_view_subtitle);
                }

                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                new RequestErrorListener(getActivity()).onErrorResponse(volleyError);
            }
        });
    }

    private void showOffers(final View allOffersView, final boolean onlyOfferClub) {

        // The shared-preference flag is cleared before the dialog is shown, so the dialog appears
        // once per time onActivityResult sets the flag.
        if (sharedPreferenceService.showSuccessDialog()) {
            sharedPreferenceService.showSuccessDialog(false);

            // Show the subscription success dialog only once
            new SubscriptionSuccessDialog(getActivity(), hiddenLoginButton).show();
        }

        progressDialog.show();
        offerService.getOffers(new Response.Listener<OffersResponse>() {
            @Override
            public void onResponse(OffersResponse response) {
                progressDialog.dismiss();
                if (isAdded()) {
                    // sortOffers writes the response into offersList, which showList then
                    // displays. For club offers, the adapter filter is applied after the adapter
                    // exists, because changeFilter does nothing while mAdapter is null.
                    sortOffers(response.getOffers());
                    showList(allOffersView);
                    if (onlyOfferClub) {
                        changeFilter(DropdownOptions.CLUB_OFFER);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                new RequestErrorListener(getActivity()).onErrorResponse(volleyError);
            }
        });
    }

    /**
     * Puts every offer whose type is not NORMAL first and every NORMAL offer after them. Each
     * group keeps its original order, for example [N1, P, N2] becomes [P, N1, N2]. The result is a
     * new list assigned to offersList, and the input is left unchanged.
     */
    private void sortOffers(List<Offer> offers) {
        LinkedList<Offer> sortedOffers = new LinkedList<>();
        LinkedList<Offer> basicOffers = new LinkedList<>();
        for (Offer o : offers) {
            // add Offers to the list, considering if it is a Basic Offer
            if (ProductType.NORMAL == o.getType()) {
                basicOffers.add(o);
            } else {
                sortedOffers.add(o);
            }
        }
        sortedOffers.addAll(sortedOffers.size(), basicOffers);
        offersList = sortedOffers;
    }

    /**
     * A new adapter is created on each call rather than updating the old one. Any filter set on
     * the earlier adapter is therefore lost unless changeFilter is called again.
     */
    private void setupAdapter() {
        if (offerListTypeOptions != null){
            mAdapter = new OfferCardViewAdapter(this, offersList, offerListTypeOptions);
        } else {
            mAdapter = new OfferCardViewAdapter(this, offersList);
        }

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Safe to call before any data has loaded, because it does nothing while no adapter has been
     * set up.
     */
    private void changeFilter(DropdownOptions dropdownOptions) {
        if (mAdapter != null) {
            mAdapter.setFilter(dropdownOptions);
        }
    }

    /**
     * Filter values passed to the adapter's setFilter. Only ALL_OFFERS and CLUB_OFFER are passed
     * in this class.
     */
    public enum DropdownOptions {
        ALL_OFFERS,
        CLUB_OFFER,
        CALENDAR
    }

    @Override
    public void configureActionBar(ActionBar actionbar) {
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayUseLogoEnabled(false);
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // The spinner entries come from the action_list string array. Selections are matched by
        // their displayed text against the option strings, not by position.
        final ArrayAdapter mSpinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.action_list, R.layout.spinner_item);
        mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        actionbar.setListNavigationCallbacks(mSpinnerAdapter, new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                if (getActivity().getString(R.string.club_offer_option).equals(mSpinnerAdapter.getItem(itemPosition))) {
                    changeFilter(DropdownOptions.CLUB_OFFER);
                    // Storing the type here lets a later pull-to-refresh rebuild the fragment with
                    // the filter the user chose last.
                    offerListTypeOptions = OfferListTypeOptions.CLUB_OFFER;
                } else if (getActivity().getString(R.string.all_offers_option).equals(mSpinnerAdapter.getItem(itemPosition))) {
                    changeFilter(DropdownOptions.ALL_OFFERS);
                    offerListTypeOptions = OfferListTypeOptions.ALL_OFFERS;
                } else if (getActivity().getString(R.string.calendar_option).equals(mSpinnerAdapter.getItem(itemPosition))) {
                    // Offers whose departure-until date is before today are removed from
                    // offersList in place, so the list view's data shrinks as well. A list whose
                    // every offer has expired ends up empty and gives the toast instead of the
                    // calendar.
                    removeInvalidDepartureUntilOffers(offersList);
                    // Only open the calendar when there are offers to show
                    if (offersList != null && !offersList.isEmpty()) {
                        // SINGLE_TOP with a calendar factory over the filtered list. Unlike
                        // refresh, the current activity is not finished.
                        Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        CalendarFragmentFactory calendarFragmentFactory = new CalendarFragmentFactory(offersList);
                        intent.putExtra("fragmentFactory", calendarFragmentFactory);
                        getActivity().startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), R.string.calendar_offers_load_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after every selection, including ones that match none of the three options.
                NetworkUtil.checkConnection(getActivity());
                return true;
            }
        });

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(TYPE_OPTION)) {
            if (arguments.get(TYPE_OPTION) == OfferListTypeOptions.CLUB_OFFER) {
                // Preselects spinner position 1. This matches the club filter only while the club
                // entry is second in action_list. The selection can also trigger the navigation
                // callback above.
                actionbar.setSelectedNavigationItem(1);
            } else if (arguments.get(TYPE_OPTION) == OfferListTypeOptions.SIMILAR_OFFERS) {
                // Similar offers use a plain title bar instead of the spinner. getTitle supplies
                // that title.
                actionbar.setDisplayShowTitleEnabled(true);
                actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            }
        }

    }

    /**
     * Removes items through the iterator so the list can be changed while it is being walked. The
     * comparison is against today's local date, and an offer dated today is kept.
     */
    private void removeInvalidDepartureUntilOffers(List<Offer> offers) {
        LocalDate currentDate = new LocalDate();
        Iterator<Offer> iterator = offers.iterator();
        while (iterator.hasNext()) {
            Offer next = iterator.next();
            if (next.getDepartureUntil().isBefore(currentDate)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An SMS result restarts the flow whatever its result code. A PIN result does so only with
        // RESULT_OK. The flag set here makes showOffers show the success dialog in the restarted
        // activity.
        if (requestCode == SMS_REQUEST_CODE || (requestCode == PIN_REQUEST_CODE && resultCode == Activity.RESULT_OK)) {
            sharedPreferenceService.showSuccessDialog(true);
            Activity activity = getActivity();
            startActivity(MainActivity.getIntent(activity));
            activity.finish();
        }
    }

    @Override
    public String getTitle() {
        Bundle arguments = getArguments();
        return (arguments != null && arguments.containsKey(TYPE_OPTION)
                && arguments.get(TYPE_OPTION) == OfferListTypeOptions.SIMILAR_OFFERS)
                ?  getString(R.string.similar_offers) : "";
    }

    /**
     * Carries only the list type, so the fragment built by newFragment loads its data again
     * through newInstance(type).
     */
    private static class AllOfferFragmentFactory implements FragmentFactory {
        private static final long serialVersionUID = 1951501989753939002L;
        private final OfferListTypeOptions type;

        public AllOfferFragmentFactory(OfferListTypeOptions offerListTypeOptions) {
            type = offerListTypeOptions;
        }

        @Override
        public Fragment newFragment() {
            return newInstance(type);
        }
    }

    /**
     * Carries the filtered offer list into CalendarFragment.newInstance when newFragment is
     * called.
     */
    private static class CalendarFragmentFactory implements FragmentFactory {
        private static final long serialVersionUID = 1951501989753939002L;
        private final List<Offer> offerList;

        public CalendarFragmentFactory(List<Offer> offerList) {
            this.offerList = offerList;
        }

        @Override
        public Fragment newFragment() {
            return CalendarFragment.newInstance(offerList);
        }
    }
}
