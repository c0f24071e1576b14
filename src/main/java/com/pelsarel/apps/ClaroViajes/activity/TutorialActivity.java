/*
 * Runs the first-launch tutorial: three image pages followed by the subscription page, in a pager
 * with an icon indicator. On creation it sets the stored country from the device locale, then
 * builds the pages, choosing alternate layouts on high-density screens. The skip link jumps to the
 * last page, and the help icon opens the main screen's help. Reaching the last page shows the
 * action bar, hides the indicator and locks paging, so the user cannot swipe back from
 * subscription. Skip, help and finishing each send an analytics event.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.adapter.TutorialPageAdapter;
import com.pelsarel.apps.ClaroViajes.fragment.FragmentPage;
import com.pelsarel.apps.ClaroViajes.fragment.SubscriptionFragment;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.ui.component.LockableViewPager;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.pelsarel.apps.ClaroViajes.util.LocaleUtil;
import com.google.inject.Inject;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TutorialActivity extends ActionBarActivity {

    /**
     * Language code compared with the default locale's language.
     */
    private static final String ES = "es";
    @Inject
    private SharedPreferenceService sharedPreferenceService;
    private String deviceCountryCode;
    private TextView jumpTextView;
    private View helpIcon;
    private LockableViewPager pager;
    private List<Fragment> fragmentList;
    private IconPageIndicator iconPageIndicator;
    private ActionBar actionBar;

    public static Intent getIntent(Context context) {
        return new Intent(context, TutorialActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClaroviajesApplication.injectMembers(this);
        // For a Spanish-language device, the code from LocaleUtil.getCountry is stored only if
        // Country.includes accepts it, because Country.valueOf throws for an unknown name. Brazil
        // is matched by its ISO3 code instead. Any other locale leaves the stored country
        // unchanged.
        if (Locale.getDefault().getLanguage().equals(ES)) {
            deviceCountryCode = LocaleUtil.getCountry(this);
            if (Country.includes(deviceCountryCode)) {
                sharedPreferenceService.setCountry(Country.valueOf(deviceCountryCode));
            }
        } else if (Locale.getDefault().getISO3Country().equals("BRA")) {
            sharedPreferenceService.setCountry(Country.BRA);
        }
        setTitle(R.string.subscription_title_bar);
        // The action bar is configured now but stays hidden until the subscription page is
        // selected.
        actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.hide();
        setContentView(R.layout.activity_tutorial);
        fragmentList = new ArrayList<Fragment>();

        int layoutA;
        int layoutB;
        int layoutC;
        layoutA = R.layout.fragment_tutorial_a;
        layoutB = R.layout.fragment_tutorial_b;
        layoutC = R.layout.fragment_tutorial_c;
        // Only exactly DENSITY_HIGH (240 dpi) gets the _2 layouts; every other density uses the
        // defaults.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            layoutA = R.layout.fragment_tutorial_a_2;
            layoutB = R.layout.fragment_tutorial_b_2;
            layoutC = R.layout.fragment_tutorial_c_2;
        }

        fragmentList.add(FragmentPage.newInstance(layoutA));
        fragmentList.add(FragmentPage.newInstance(layoutB));
        fragmentList.add(FragmentPage.newInstance(layoutC));
        // The subscription page must stay last, because both the skip link and the page listener
        // treat index size()-1 as the end.
        fragmentList.add(SubscriptionFragment.newInstance());

        jumpTextView = (TextView) findViewById(R.id.jump);
        pager = (LockableViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new TutorialPageAdapter(getSupportFragmentManager(), fragmentList));

        iconPageIndicator = (IconPageIndicator) findViewById(R.id.indicator);
        iconPageIndicator.setViewPager(pager);
        iconPageIndicator.setOnPageChangeListener(new TutorialPageChangeListener());

        jumpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsUtil.track("P02", "Tutorial", "Saltar", "");
                // With four pages this jumps to index 3, which triggers the last-page handling in
                // the listener.
                pager.setCurrentItem(fragmentList.size() - 1);
                jumpTextView.setVisibility(View.INVISIBLE);
            }
        });

        helpIcon = findViewById(R.id.help);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsUtil.track("P02", "Tutorial", "Ayuda", "");
                startActivity(MainActivity.getHelpIntent(TutorialActivity.this));
            }
        });
    }

    public void setActionBarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Drives the skip link, help icon, indicator and action bar visibility from pager events.
     */
    private class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Nothing here re-enables paging or hides the action bar afterwards, so once the last
            // page is selected it stays that way.
            if (position == (fragmentList.size() - 1)) {
                actionBar.show();
                iconPageIndicator.setVisibility(View.INVISIBLE);
                pager.setPagingEnabled(false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // An offset of zero means the pager is at rest on a page; while dragging, both
            // controls are hidden. At rest the skip link reappears only on the first page, so it
            // stays hidden on middle pages. On the last page the help icon is removed and the
            // finished event is sent.
            if (positionOffset == 0) {
                helpIcon.setVisibility(View.VISIBLE);
                if (position == 0) {
                    jumpTextView.setVisibility(View.VISIBLE);
                } else if (position == (fragmentList.size() - 1)) {
                    GoogleAnalyticsUtil.track("P02", "Tutorial", "Hecho", "");
                    helpIcon.setVisibility(View.GONE);
                }
            } else {
                jumpTextView.setVisibility(View.INVISIBLE);
                helpIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
