/*
 * Drives the subscription screen: the user picks a country from a dialog, types a phone number,
 * and taps Done to look up the subscriber and move on to the welcome screen. The chosen country
 * index is kept in lastSelectedCountry and mirrored into shared preferences. It sets the digit
 * limits that changeNumberLimitAndView applies to the phone field and that isValidNumber checks. A
 * text watcher re-runs isValidNumber on each edit to enable or disable Done. The Done handler
 * calls the subscriber service asynchronously, then opens the welcome activity with a premium flag
 * taken from the account type. The host activity must be a TutorialActivity.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.activity.TutorialActivity;
import com.pelsarel.apps.ClaroViajes.activity.WelcomeActivity;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.service.interfaces.NotificationService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.pelsarel.apps.ClaroViajes.ui.component.StringPickerDialog;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.pelsarel.apps.ClaroViajes.util.NetworkUtil;
import com.pelsarel.apps.ClaroViajes.util.PlayServicesUtil;
import com.google.inject.Inject;
import com.garleza.components.utils.ConnectivityUtils;

import java.util.Arrays;
import java.util.List;

public class SubscriptionFragment extends Fragment {

    private static final String LOG_TAG = "SubscriptionFragment";

    /**
     * Injected services are null until onCreate calls ClaroviajesApplication.injectMembers, so
     * nothing may use them before that.
     */
    @Inject
    private SharedPreferenceService sharedPreferenceService;

    @Inject
    private SubscriptorService subscriptorService;

    @Inject
    private NotificationService notificationService;

    private EditText phone;

    /**
     * Index used both into the R.array.countries strings and into Country.values(), so the two
     * must list countries in the same order; it stays 0 until a stored or picked country sets it.
     */
    private int lastSelectedCountry;

    /**
     * Digit limits of the selected Country, refreshed only by changeNumberLimitAndView.
     */
    private int numberSubscriptionSizeMin;

    private int numberSubscriptionSizeMax;

    public static SubscriptionFragment newInstance() {
        return new SubscriptionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before onCreateView, which reads sharedPreferenceService right away.
        ClaroviajesApplication.injectMembers(this);
        NetworkUtil.checkConnection(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_subscription, container, false);
        // Without this flag onCreateOptionsMenu is never called and the help icon does not appear.
        setHasOptionsMenu(true);

        final List<String> countries =  Arrays.asList(getResources().getStringArray(R.array.countries));
        final TextView selectedCountry = (TextView) view.findViewById(R.id.country_selection);
        phone = (EditText) view.findViewById(R.id.phone);

        // A previously saved country restores the label, the index and the digit limits, and
        // enables the phone field at once.
        if(sharedPreferenceService.getCountry() != null) {

            lastSelectedCountry = sharedPreferenceService.getCountry().ordinal();
            selectedCountry.setText(countries.get(sharedPreferenceService.getCountry().ordinal()));
            phone.setEnabled(true);
            // Writes back the same country, rebuilt from the ordinal just read.
            sharedPreferenceService.setCountry(Country.values()[lastSelectedCountry]);
            changeNumberLimitAndView();

        } else {
            // With no saved country the phone field stays disabled until a country is picked, so
            // no limits are used before they are set.
            phone.setEnabled(false);
        }

        view.findViewById(R.id.country_selection).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker opens on the current index, which is 0 when no country has been
                // chosen yet.
                final StringPickerDialog dialog = new StringPickerDialog(getActivity(),
                        getString(R.string.select_country_label), countries,
                        new StringPickerDialog.OnSaveListener() {

                            @Override
                            public void onSave(final int position) {

                                lastSelectedCountry = position;
                                selectedCountry.setText(countries.get(lastSelectedCountry));

                                sharedPreferenceService.setCountry(Country.values()[lastSelectedCountry]);
                                // Picking a country also clears the phone text, which fires the
                                // watcher and disables Done until a valid number is typed for the
                                // new limits.
                                changeNumberLimitAndView();
                                phone.setEnabled(true);
                                phone.invalidate();
                            }
                        }, lastSelectedCountry);
                dialog.show();
            }
        });

        final Button done = (Button) view.findViewById(R.id.done);
        done.setOnClickListener(new DoneButtonOnClick());
        // Done starts disabled and is only enabled by the text watcher.
        done.setEnabled(false);

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Numbers shorter than the country minimum are never validated; isValidNumber
                // shows a toast on each rejection, so invalid input at or above the minimum length
                // shows a toast while typing.
                if (s != null && !s.toString().isEmpty() && (s.length() >= numberSubscriptionSizeMin)) {

                    if (isValidNumber(s)) {
                        done.setEnabled(true);
                    } else {
                        done.setEnabled(false);
                    }
                } else {
                    done.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        return view;
    }

    private class DoneButtonOnClick implements View.OnClickListener {

        @Override
        public void onClick(final View v) {

            // The tap is tracked before the connectivity check, using the stored country, which
            // exists once the phone field has been enabled.
            GoogleAnalyticsUtil.track("P04", "Registro",
                    "OK", sharedPreferenceService.getCountry().name());

            if (!ConnectivityUtils.isOnline(getActivity())) {
                Toast.makeText(getActivity(), R.string.request_error, Toast.LENGTH_SHORT).show();
            } else if (isValidNumber(phone.getText())) {

                final ProgressDialog progress = new ProgressDialog(getActivity());
                progress.setCancelable(false);
                progress.setMessage(getString(R.string.loading));
                progress.show();
                // The country name is captured before the asynchronous call, so the response
                // handler stores the country that was selected at tap time.
                final String countryId = Country.values()[lastSelectedCountry].name();

                subscriptorService.getSubscriptorInfo(countryId, phone.getText().toString(),
                        new Response.Listener<Subscriptor>() {

                            @Override
                            public void onResponse(Subscriptor subscriptor) {
                                // Without a usable Play Services setup the flow stops: the dialog
                                // closes and only a log line is written.
                                if (PlayServicesUtil.check(getActivity())) {

                                    String token = sharedPreferenceService.getPushToken();
                                    // Push registration is requested only when no push token is
                                    // stored yet.
                                    if(token.isEmpty()) {
                                        notificationService.register();
                                    }
                                    sharedPreferenceService.isFirstRun(false);
                                    sharedPreferenceService.setCountry(Country.valueOf(countryId));
                                    Intent intent;

                                    // PREMIUM_FREE and PREMIUM both open the welcome screen with
                                    // the flag true, BASIC with false; any other account type
                                    // throws AssertionError.
                                    switch (subscriptor.getAccountType()) {
                                        case PREMIUM_FREE:
                                        case PREMIUM:
                                            intent = WelcomeActivity.getIntent(getActivity(), true);
                                            break;
                                        case BASIC:
                                            intent = WelcomeActivity.getIntent(getActivity(), false);
                                            break;
                                        default:
                                            throw new AssertionError("Invalid Subscriptor");
                                    }

                                    startActivity(intent);
                                    // The hosting activity is finished only when a subscriber
                                    // phone number is already stored in preferences; otherwise it
                                    // stays on the back stack.
                                    if (!sharedPreferenceService.getSubscriptorPhoneNumber().isEmpty()) {
                                        getActivity().finish();
                                    }
                                    progress.dismiss();
                                } else {
                                    progress.dismiss();
                                    Log.i(LOG_TAG, "No valid Google Play Services APK found.");
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a request failure the dialog closes and the user sees the
                                // same error toast as when offline; the phone text is kept.
                                progress.dismiss();
                                Log.e("onErrorResponse", "onErrorResponse", error.getCause());
                                Toast.makeText(getActivity(), R.string.request_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    /**
     * Rejects three patterns for the selected country, showing a toast each time: a run of the
     * sequential-digits resource starting at the number's first digit, a number starting with two
     * zeros, and a number whose digits are all the same; it returns true as soon as two adjacent
     * digits differ.
     */
    private boolean isValidNumber(final CharSequence s) {

        final Country country = Country.values()[lastSelectedCountry];

        int numberAsArray[] = new int[s.length()];
        for(int i = 0; i < s.length(); i++) {
            numberAsArray[i] = Integer.valueOf(String.valueOf(s.charAt(i)));
        }
        String sequentialDigits = getActivity().getResources().getString(
                R.string.subscription_validation_sequential_numbers);

        // The slice to compare starts where the number's first digit sits in the sequence string;
        // for a sequence such as "0123456789" and input "34567" of minimum size 5, startRange is 3
        // and the slice is "34567", so the number is rejected.
        int startRange = sequentialDigits.indexOf(s.charAt(0));
        // Slice length is the maximum only when the input is exactly the country maximum,
        // otherwise the minimum; with min 8 and max 10 a 9-digit input is compared to an
        // 8-character slice and never matches.
        int subscriptionSize = numberSubscriptionSizeMin;

        if (s.length() == country.getNumberSubscriptionSizeMax()) {
            subscriptionSize = numberSubscriptionSizeMax;
        }

        sequentialDigits = sequentialDigits.substring(startRange, subscriptionSize + startRange);

        if (sequentialDigits.equals(s.toString())) {
            Toast.makeText(getActivity(), getString(R.string.subscription_validation_invalid_number), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (numberAsArray[0] == 0 && numberAsArray[1] == 0) {
            Toast.makeText(getActivity(), getString(R.string.subscription_validation_invalid_number), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Scans adjacent pairs; for "5555" no pair differs, so the loop ends and the number is
        // rejected.
        for (int i = 0; i < numberAsArray.length - 1; i++) {
            if (numberAsArray[i] != numberAsArray[i + 1]) {
                return true;
            }
        }

        Toast.makeText(getActivity(), getString(R.string.subscription_validation_invalid_number), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Applies the current country's limits to the phone field: clears it, caps its length at the
     * maximum, sets the title and builds the hint.
     */
    private void changeNumberLimitAndView() {

        // looking for number subscription size limit
        numberSubscriptionSizeMin = Country.values()[lastSelectedCountry].getNumberSubscriptionSizeMin();
        numberSubscriptionSizeMax = Country.values()[lastSelectedCountry].getNumberSubscriptionSizeMax();

        // set max character count and the input placeholder
        phone.setText("");
        // The length filter keeps input at or below the maximum, so the check against the country
        // maximum in isValidNumber is the longest case.
        phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numberSubscriptionSizeMax)});
        ((TutorialActivity) getActivity()).setActionBarTitle(R.string.subscription_title_bar);

        // The hint shows one size when the limits are equal, such as "9", or a range such as
        // "8-10" for min 8 and max 10.
        String numberSubscriptionSize = String.valueOf(numberSubscriptionSizeMax);
        if (numberSubscriptionSizeMax != numberSubscriptionSizeMin) {
            numberSubscriptionSize = numberSubscriptionSizeMin + "-" + numberSubscriptionSizeMax;
        }
        phone.setHint(getString(R.string.number_input_placeholder, numberSubscriptionSize));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The host is cast to TutorialActivity, so this fragment must not be attached to any other
        // activity.
        final ActionBar actionbar = ((TutorialActivity) getActivity()).getSupportActionBar();

        if (actionbar != null) {
            actionbar.setDisplayUseLogoEnabled(false);
        }
        inflater.inflate(R.menu.help_icon, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final boolean value;

        // The help icon is tracked, opens the help screen and is reported as handled; other items
        // go to the default handling.
        switch (item.getItemId()) {
            case R.id.help_icon:
                GoogleAnalyticsUtil.track("P04", "Registro",
                        "Ayuda", "");
                startActivity(MainActivity.getHelpIntent(getActivity()));
                value = true;
                break;

            default:
                value = super.onOptionsItemSelected(item);
        }

        return value;
    }
}
