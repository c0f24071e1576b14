/*
 * Shows the user's upcoming and previous bookings as two AllOffersFragment pages inside a
 * LockableViewPager with swiping turned off. Tapping one of the two header tabs logs an analytics
 * event and calls toPage. toPage moves the selected highlight to the matching header view, sets
 * the pager position and checks the connection. The page constants serve as both list indexes and
 * pager positions, so their values must match the order in which the fragments are added.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.adapter.FragmentPageAdapter;
import com.pelsarel.apps.ClaroViajes.interfaces.ActionBarConfig;
import com.pelsarel.apps.ClaroViajes.interfaces.TitleProvider;
import com.pelsarel.apps.ClaroViajes.model.enums.OfferListTypeOptions;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.ui.component.LockableViewPager;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.pelsarel.apps.ClaroViajes.util.NetworkUtil;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * My travels tab fragment. Shows 2 internals fragments to show upcoming and previous travels.
 */
public class MyTravelsFragment extends Fragment implements TitleProvider, ViewPager.OnPageChangeListener, ActionBarConfig {
    /**
     * Both values are fragmentList indexes and pager positions; they must stay 0 and 1, in step
     * with the order of the add calls below.
     */
    private static final int PREVIUOS_TRAVELS_PAGE = 1;
    private static final int UPCOMING_TRAVELS_PAGE = 0;

    private LockableViewPager pager;

    private View upcomingTravels;

    private View previousTravels;
    @Inject
    SharedPreferenceService sharedPreferenceService;

    private List<Fragment> fragmentList;

    /**
     * Fragment constructor.
     */
    public static Fragment newInstance() {
        return new MyTravelsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_travels, container, false);
        // Injected after inflation; the click listeners read sharedPreferenceService only when
        // tapped, so it is set by then.
        ClaroviajesApplication.injectMembers(this);
        this.upcomingTravels = view.findViewById(R.id.upcoming_travels);
        this.previousTravels = view.findViewById(R.id.previous_travels);
        // Upcoming starts highlighted, matching the pager's initial position 0.
        this.upcomingTravels.setSelected(true);

        View upcomingTravelsContainer = view.findViewById(R.id.upcoming_travels_container);
        upcomingTravelsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsUtil.track("P26", "Mis reservas", "Proximos", sharedPreferenceService.getCountryId());
                toPage(UPCOMING_TRAVELS_PAGE);
            }
        });

        View previousTravelsContainer = view.findViewById(R.id.previous_travels_container);
        previousTravelsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsUtil.track("P26", "Mis reservas", "Anteriories", sharedPreferenceService.getCountryId());
                toPage(PREVIUOS_TRAVELS_PAGE);
            }
        });

        this.fragmentList = new ArrayList<>();
        // add(index, element) on an empty list needs index 0 first, then 1; if the constants were
        // swapped, the first add at index 1 would throw IndexOutOfBoundsException.
        this.fragmentList.add(UPCOMING_TRAVELS_PAGE, AllOffersFragment.newInstance(OfferListTypeOptions.MY_ACTIVE_TRAVELS));
        this.fragmentList.add(PREVIUOS_TRAVELS_PAGE, AllOffersFragment.newInstance(OfferListTypeOptions.MY_FINISHED_TRAVELS));


        this.pager = (LockableViewPager) view.findViewById(R.id.view_pager);
        // Swiping is off, so the page changes only through toPage.
        this.pager.setPagingEnabled(false);
        // The child fragment manager makes the two page fragments belong to this fragment rather
        // than to the activity.
        FragmentPageAdapter pagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), this.fragmentList);
        this.pager.setAdapter(pagerAdapter);
        return view;
    }


    @Override
    public String getTitle() {
        return getString(R.string.my_travels_title);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        // Delegates to toPage so a page change from the pager sets the same highlight as a tab
        // tap.
        this.toPage(page);
    }


    private void toPage(int page) {
        // Both headers are cleared first, so page 0 or 1 leaves exactly one selected; any other
        // value leaves none selected but is still passed to setCurrentItem.
        this.upcomingTravels.setSelected(false);
        this.previousTravels.setSelected(false);

        switch (page) {
            case UPCOMING_TRAVELS_PAGE:
                this.upcomingTravels.setSelected(true);
                break;
            case PREVIUOS_TRAVELS_PAGE:
                this.previousTravels.setSelected(true);
            default:

        }

        this.pager.setCurrentItem(page);

        // Runs a connection check on the host activity every time the page changes.
        NetworkUtil.checkConnection(getActivity());
    }

    @Override
    public void configureActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }
}
