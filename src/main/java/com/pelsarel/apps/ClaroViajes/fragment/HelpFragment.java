/*
 * Builds the help screen. It shows the call center hours for the stored country, sets up a call
 * button and links rows to the FAQ, fault report, suggestion and about activities. Each tap first
 * records an analytics event through helpAnalytics and then acts. The injected
 * SharedPreferenceService supplies the country for the hours text, the button state and the call
 * itself, so injection in onCreate must come before onCreateView.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.AboutActivity;
import com.pelsarel.apps.ClaroViajes.activity.FaqActivity;
import com.pelsarel.apps.ClaroViajes.activity.ReportFaultActivity;
import com.pelsarel.apps.ClaroViajes.activity.SendSuggestionActivity;
import com.pelsarel.apps.ClaroViajes.interfaces.ActionBarConfig;
import com.pelsarel.apps.ClaroViajes.interfaces.TitleProvider;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.util.CallCenterUtil;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.pelsarel.apps.ClaroViajes.util.NetworkUtil;
import com.google.inject.Inject;

/**
 * help fragment.
 */
public class HelpFragment extends Fragment implements TitleProvider, ActionBarConfig {

    @Inject
    private SharedPreferenceService sharedPreferenceService;


    public static Fragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClaroviajesApplication.injectMembers(this);

        // Checks network connectivity once when the fragment is created, before any view is built.
        NetworkUtil.checkConnection(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        Button call = (Button) view.findViewById(R.id.call);

        TextView helpDescription = (TextView) view.findViewById(R.id.help_description);

        // Hide the call cost text when the call cost message resource is absent.
        try {
            // The returned string is discarded; only whether the lookup throws matters.
            this.getString(R.string.call_cost_message);
        } catch (Resources.NotFoundException e) {
            view.findViewById(R.id.help_description_cost).setVisibility(View.GONE);
        }

        Country country = sharedPreferenceService.getCountry();
        // The start and end hours from Country fill the two placeholders of the help_description
        // format string, in that order.
        helpDescription.setText(getString(R.string.help_description, country.getCallCenterStartHourWithoutZero(), country.getCallCenterEndHourWithoutZero()));


        // The availability check and the Country.COL check below can each disable the button; both
        // may apply to the same country.
        if (CallCenterUtil.isCallCenterAvailable(country)) {
            call.setEnabled(false);
            call.setTextColor(getResources().getColor(R.color.c2));
        }

        // For Country.COL the button also loses its background, because resource 0 clears it, and
        // gets 16sp text. This applies whatever the availability check above returned.
        if (Country.COL.equals(sharedPreferenceService.getCountry())) {
            call.setEnabled(false);
            call.setBackgroundResource(0);
            call.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }


        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpAnalytics("Llamar");
                // The country is read again when the button is tapped rather than reusing the one
                // above, so a value stored after the view was built is used.
                Country country = HelpFragment.this.sharedPreferenceService.getCountry();
                CallCenterUtil.call(HelpFragment.this.getActivity(), country);
            }
        });


        view.findViewById(R.id.frequently_questions_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpAnalytics("Preguntas Frecuentes");
                Intent intent = new Intent(getActivity(), FaqActivity.class);
                getActivity().startActivity(intent);
            }
        });

        view.findViewById(R.id.report_a_fault_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpAnalytics("Reportar una falla");
                Intent intent = new Intent(getActivity(), ReportFaultActivity.class);
                getActivity().startActivity(intent);
            }
        });

        view.findViewById(R.id.send_a_suggestion_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpAnalytics("Enviar una sugerencia");
                Intent intent = new Intent(getActivity(), SendSuggestionActivity.class);
                getActivity().startActivity(intent);
            }
        });

        view.findViewById(R.id.about_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpAnalytics("Acerca de");
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                getActivity().startActivity(intent);
            }
        });

        return view;
    }


    @Override
    public String getTitle() {
        return getString(R.string.help_fragment_title);
    }

    @Override
    public void configureActionBar(ActionBar actionbar) {
        // Standard navigation with a title is set only when a subscriber phone number is stored
        // and areWelcomeViewSeeing is false; otherwise the logo, home and title display options
        // are set. isEmpty is called on the phone number directly, so it must not be null here.
        if (!sharedPreferenceService.getSubscriptorPhoneNumber().isEmpty() && !this.sharedPreferenceService.areWelcomeViewSeeing()) {
            actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionbar.setDisplayShowTitleEnabled(true);
        } else {
            actionbar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    /**
     * Every help action is tracked with the same two fixed labels and the stored country id; only
     * the action text changes.
     */
    public void helpAnalytics(String action) {
        GoogleAnalyticsUtil.track("P26", "Ayuda", action, sharedPreferenceService.getCountryId());
    }
}
