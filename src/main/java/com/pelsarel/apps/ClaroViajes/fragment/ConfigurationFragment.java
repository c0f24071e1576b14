/*
 * Builds the notification settings screen. It inflates the layout and shows the basic notification
 * panel. While the full notification panel is visible, it also fetches the subscriber's
 * preferences and sets up three pickers from them: months, discount and notification types. Each
 * picker writes the current choice into a TextView and opens a dialog on tap. On save, it rewrites
 * that TextView and sends the new choice through SubscriptorService, using the shared
 * errorListener. Injection in onCreate must come before onCreateView, which reads the injected
 * services. The progress dialog is shown before the fetch and dismissed in both the success and
 * the error callback.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.interfaces.ActionBarConfig;
import com.pelsarel.apps.ClaroViajes.interfaces.TitleProvider;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.SubscriptorPreferences;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.PreferenceNotificationType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.pelsarel.apps.ClaroViajes.service.listener.RequestErrorListener;
import com.pelsarel.apps.ClaroViajes.ui.component.ListChoiceDialog;
import com.pelsarel.apps.ClaroViajes.ui.component.StringPickerDialog;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Notifications Configuration fragment.
 */
public class ConfigurationFragment extends Fragment implements TitleProvider, ActionBarConfig {

    private static final String LOG_TAG = "ConfigurationFragment";

    /**
     * Separator used when joining chosen month names or notification type names into one summary
     * line.
     */
    private static final String COMMA = ", ";

    /**
     * The injected fields stay null until ClaroviajesApplication.injectMembers runs in onCreate,
     * so any use before then dereferences null.
     */
    @Inject
    private SharedPreferenceService sharedPreferenceService;

    @Inject
    private SubscriptorService subscriptorService;

    @Inject
    private RequestErrorListener errorListener;

    /**
     * Created once per fragment in onCreate and reused by the preferences fetch; it is made
     * non-cancelable while loading so the pickers are set up before the user can act.
     */
    private ProgressDialog progressDialog;

    public static Fragment newInstance() {
        return new ConfigurationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, which reads sharedPreferenceService and
        // subscriptorService.
        ClaroviajesApplication.injectMembers(this);

        this.progressDialog = new ProgressDialog(this.getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_configuration, container, false);

        // The full notification panel starts hidden and the basic one shown; the visibility check
        // below uses this state to decide whether preferences are fetched.
        view.findViewById(R.id.notification_container).setVisibility(View.GONE);
        view.findViewById(R.id.notification_basic_container).setVisibility(View.VISIBLE);

        // Accounts that are not BASIC get the notification_text string in the basic panel; BASIC
        // accounts keep the text from the layout.
        if (!AccountType.BASIC.equals(this.sharedPreferenceService.getSubscriptorAccountType())) {
            ((TextView) view.findViewById(R.id.notification_text)).setText(R.string.notification_text);
        }

        // The loading dialog and the preferences request run only while the full notification
        // container is visible.
        if (view.findViewById(R.id.notification_container).getVisibility() != View.GONE) {
            this.progressDialog.setMessage(this.getString(R.string.loading));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();


            // All three setup calls read the same SubscriptorPreferences from one response, so
            // every picker starts from the stored server values.
            this.subscriptorService.getSubscriptorPreferences(new Response.Listener<Subscriptor>() {
                @Override
                public void onResponse(Subscriptor subscriptor) {
                    ConfigurationFragment.this.setupMonthsSelection(view, subscriptor.getSubscriptorPreferences());
                    ConfigurationFragment.this.setupDiscountSelection(view, subscriptor.getSubscriptorPreferences());
                    ConfigurationFragment.this.setupNotificationtype(view, subscriptor.getSubscriptorPreferences());

                    // Dismissed only after all three pickers are set up, so the user cannot tap a
                    // row before its listener exists.
                    ConfigurationFragment.this.progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismissed before logging and toasting, so the non-cancelable dialog does not
                    // stay up after a failed request.
                    ConfigurationFragment.this.progressDialog.dismiss();
                    Log.e(LOG_TAG, "onErrorResponse", error.getCause());
                    Toast.makeText(ConfigurationFragment.this.getActivity(), R.string.request_error, Toast.LENGTH_SHORT).show();
                }
            });
        }

        return view;
    }

    /**
     * Offers every PreferenceNotificationType by its enum name; notifTypes is built from values()
     * in declaration order, so a dialog position maps directly to one enum constant.
     */
    private void setupNotificationtype(View view, SubscriptorPreferences subscriptorPreferences) {
        final List<PreferenceNotificationType> notifTypes = Arrays.asList(PreferenceNotificationType.values());
        final List<String> notificationTypes = new ArrayList<>();
        for (PreferenceNotificationType element : notifTypes) {
            notificationTypes.add(element.name());
        }

        final TextView notifTypeSelected = (TextView) view.findViewById(R.id.notification_type_selected);
        final List<PreferenceNotificationType> preferenceNotificationSelected = subscriptorPreferences.getPreferenceNotificationTypes();

        List<Integer> currentNotificationSelected = new ArrayList<>();
        int i;
        // Turns the stored types into dialog positions; for example, if values() were [A, B, C]
        // and the stored list [C, A], the preselected positions would be [2, 0].
        for (i = 0; i < preferenceNotificationSelected.size(); i++) {
            currentNotificationSelected.add(notifTypes.indexOf(preferenceNotificationSelected.get(i)));
        }

        StringBuilder notificationBuilder = new StringBuilder();
        // Joins the stored names for the summary, so [C, A] gives "C, A" and an empty stored list
        // leaves the text empty.
        for (i = 0; i < preferenceNotificationSelected.size(); i++) {
            notificationBuilder.append(preferenceNotificationSelected.get(i).name());
            if (i < preferenceNotificationSelected.size() - 1) {
                notificationBuilder.append(COMMA);
            }
        }

        notifTypeSelected.setText(notificationBuilder.toString());

        ListChoiceDialog.OnSaveListener listener = new ListChoiceDialog.OnSaveListener() {
            @Override
            public void onSave(List<Integer> selectedItems) {
                StringBuilder notificationBuilder = new StringBuilder();
                int i;
                for (i = 0; i < selectedItems.size(); i++) {
                    notificationBuilder.append(notificationTypes.get(selectedItems.get(i)));
                    if (i < selectedItems.size() - 1) {
                        notificationBuilder.append(COMMA);
                    }
                }
                notifTypeSelected.setText(notificationBuilder);

                List<PreferenceNotificationType> notificationSelected = new ArrayList<>();
                for (i = 0; i < selectedItems.size(); i++) {
                    notificationSelected.add(notifTypes.get(selectedItems.get(i)));
                }

                // Sends the whole new selection rather than a change; the summary text is already
                // updated before the request is made.
                subscriptorService.sendNotificationTypePreference(notificationSelected, errorListener);
            }
        };

        // Built once with the stored selection and reused on every tap of the
        // destination_push_container row.
        final ListChoiceDialog notificationTypeDialog = new ListChoiceDialog(getActivity(), getString(R.string.notifications_push_type), notificationTypes, listener, currentNotificationSelected, ListView.CHOICE_MODE_MULTIPLE);

        view.findViewById(R.id.destination_push_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationTypeDialog.show();
            }
        });
    }

    /**
     * Discount options come from the discount string array, and the stored discount is matched by
     * its String.valueOf form; if that form is not in the array, indexOf gives -1, which is passed
     * to StringPickerDialog as the default position.
     */
    private void setupDiscountSelection(View view, SubscriptorPreferences subscriptorPreferences) {
        final List<String> discounts = Arrays.asList(getResources().getStringArray(R.array.discount));
        final TextView discountSelected = (TextView) view.findViewById(R.id.discount_selected);
        final int defaultDiscountSelected = discounts.indexOf(String.valueOf(subscriptorPreferences.getDiscount()));
        // The summary uses the stored value directly, even when that value is not one of the array
        // entries.
        discountSelected.setText(getString(R.string.discount_string_format, subscriptorPreferences.getDiscount()));

        final List<String> discountsStrings = new ArrayList<>();

        // Labels are formatted in the same order as discounts, so a picked position indexes both
        // lists.
        for (String discount : discounts) {
            discountsStrings.add(getString(R.string.discount_string_format, discount));
        }

        view.findViewById(R.id.discount_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap, but it always preselects
                // defaultDiscountSelected, the value loaded from the server, not the last saved
                // choice.
                new StringPickerDialog(ConfigurationFragment.this.getActivity(), getString(R.string.notifications_discounts), discountsStrings, new StringPickerDialog.OnSaveListener() {

                    @Override
                    public void onSave(int position) {
                        String discount = discounts.get(position);
                        discountSelected.setText(getString(R.string.discount_string_format, discount));
                        // Sends the raw array entry, not the formatted label shown in the dialog.
                        ConfigurationFragment.this.subscriptorService.sendDiscountPreference(discount, errorListener);
                    }
                }, defaultDiscountSelected).show();
            }
        });
    }

    /**
     * Stored months are used as zero-based positions into the months array, both to build the
     * display names and to preselect the dialog.
     */
    private void setupMonthsSelection(View view, SubscriptorPreferences subscriptorPreferences) {
        final List<String> months = Arrays.asList(getResources().getStringArray(R.array.months));


        final TextView monthsSelected = (TextView) view.findViewById(R.id.months_selected);

        final List<Integer> subPrefMonths = subscriptorPreferences.getMonths();


        updateMonthsPreferenceView(months, monthsSelected, subPrefMonths);


        ListChoiceDialog.OnSaveListener listener = new ListChoiceDialog.OnSaveListener() {
            @Override
            public void onSave(List<Integer> selectedItems) {
                updateMonthsPreferenceView(months, monthsSelected, selectedItems);
                // The chosen positions are sent unchanged, in the same form that getMonths() is
                // read as when the screen loads.
                ConfigurationFragment.this.subscriptorService.sendMonthPreferences(selectedItems, errorListener);
            }
        };

        // Built once with the stored months preselected and reused on every tap of the
        // month_container row.
        final ListChoiceDialog monthDialog = new ListChoiceDialog(getActivity(), getString(R.string.notifications_months), months, listener, subPrefMonths, ListView.CHOICE_MODE_MULTIPLE);


        view.findViewById(R.id.month_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDialog.show();
            }
        });


    }

    /**
     * Shows the "none" text for an empty list and the "all" text when the count equals the number
     * of months; otherwise it joins the names in list order. For example, with a twelve-entry
     * months array, [0, 2] gives the first and third names separated by ", ".
     */
    private void updateMonthsPreferenceView(List<String> months, TextView monthsSelected, List<Integer> subPrefMonths) {
        StringBuilder monthsBuilder = new StringBuilder();
        if (subPrefMonths.size() == 0) {
            monthsSelected.setText(R.string.notifications_config_none_months);
        } else if (subPrefMonths.size() == months.size()) {
            monthsSelected.setText(R.string.notifications_config_all_months);
        } else {
            for (int i = 0; i < subPrefMonths.size(); i++) {
                monthsBuilder.append(months.get(subPrefMonths.get(i)));
                if (i < subPrefMonths.size() - 1) {
                    monthsBuilder.append(COMMA);
                }
            }
            monthsSelected.setText(monthsBuilder);
        }
    }


    @Override
    public String getTitle() {
        return getString(R.string.config_fragment_title);
    }

    @Override
    public void configureActionBar(ActionBar actionbar) {
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionbar.setDisplayShowTitleEnabled(true);
    }
}
