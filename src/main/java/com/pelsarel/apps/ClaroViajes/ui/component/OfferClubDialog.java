/*
 * Presents the club subscription offer from a Fragment, whose activity must be attached when the
 * dialog is built and created. onCreate looks up the preference and subscriber services, prepares
 * a progress dialog and inflates the layout. It then assigns the title and buttons, which
 * subclasses adjust afterwards. The positive button branches on subscription type: SMS
 * subscriptions go to an SMSSubscriptionDialog, and all others request a PIN and then start the
 * PIN screen for a result.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.model.enums.SubscriptionType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;

public class OfferClubDialog extends Dialog {
    protected TextView titleTextView;
    protected Button positive;
    protected Button negative;

    /**
     * Request code handed to requestPermissions; the answer arrives in the hosting activity's
     * permission-result callback, not in this dialog.
     */
    private static final int PERMISSION_SEND_SMS = 101;
    private final Fragment fragment;
    private SharedPreferenceService sharedPreferenceService;
    private SubscriptorService subscriptorService;
    private ProgressDialog progressDialog;
    /**
     * Stays 0 when the single-argument constructor is used; it is passed on to both the SMS dialog
     * and the PIN screen.
     */
    private int requestCode;

    public OfferClubDialog(final Fragment fragment, final int requestCode) {
        super(fragment.getActivity(), R.style.offerClubDialog);
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    public OfferClubDialog(final Fragment fragment) {
        super(fragment.getActivity(), R.style.offerClubDialog);
        this.fragment = fragment;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The services are fetched from the application here rather than injected, so they are
        // ready before any listener below runs.
        sharedPreferenceService = ClaroviajesApplication.getInstance(SharedPreferenceService.class);
        subscriptorService = ClaroviajesApplication.getInstance(SubscriptorService.class);

        Context context = fragment.getActivity();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(fragment.getActivity().getString(R.string.processing));
        progressDialog.setCancelable(false);

        setContentView(R.layout.offer_club_popup);
        titleTextView = (TextView) findViewById(R.id.title);
        positive = (Button) findViewById(R.id.offer_club_positive_response);
        negative = (Button) findViewById(R.id.offer_club_negative_response);

        TextView discount = (TextView) findViewById(R.id.discount);
        discount.setText(context.getString(R.string.promo_3_title, context.getString(R.string.discount_price)));

        // Paid-subscription texts are used when a BASIC account is in its free month or no free
        // month is available. A BASIC account outside its free month that still has one available
        // keeps the layout's default texts.
        if ((AccountType.BASIC == sharedPreferenceService.getSubscriptorAccountType()
                && sharedPreferenceService.isFreeMonth()) || !subscriptorService.hasFreeMonth()) {

            titleTextView.setText(context.getString(R.string.offer_club_dialog_title_paid_suscription,
                    context.getText(R.string.subscription_price)));
            positive.setText(R.string.offer_club_start_paid_suscription);
        }

        // Compares the stored country id with the enum name, so financing stays visible only when
        // that id is exactly MEX; a null id hides it.
        if (!Country.MEX.name().equals(sharedPreferenceService.getCountryId())) {
            findViewById(R.id.financing).setVisibility(View.GONE);
        }

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabled first so that repeated taps cannot start a second request; every branch
                // ends by dismissing the dialog, so it is never re-enabled.
                positive.setEnabled(false);
                if (SubscriptionType.SMS == subscriptorService.getSubscriptionType()) {
                    dismiss();

                    Boolean hasSMSPermissionsGranted = ActivityCompat.checkSelfPermission(fragment.getActivity(),
                            Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

                    // The permission request is asynchronous, and the SMS dialog below is shown
                    // straight away without waiting for the user's answer.
                    if (!hasSMSPermissionsGranted) {
                        ActivityCompat.requestPermissions(fragment.getActivity(),
                                new String[]{Manifest.permission.SEND_SMS}, PERMISSION_SEND_SMS);
                    }

                    new SMSSubscriptionDialog(fragment, requestCode) {
                        @Override
                        public void doExtraActionOnAccept() {
                            // On acceptance, the success-dialog flag is stored before MainActivity
                            // is started afresh and the current activity is finished.
                            sharedPreferenceService.showSuccessDialog(true);
                            Activity activity = fragment.getActivity();
                            fragment.startActivity(MainActivity.getIntent(activity));
                            activity.finish();
                        }
                    }.show();
                } else {
                    // The progress dialog cannot be cancelled, so the user waits until one of the
                    // two callbacks below dismisses it.
                    progressDialog.show();
                    subscriptorService.requestPin(new Response.Listener<Void>() {
                        @Override
                        public void onResponse(final Void aVoid) {
                            dismiss();
                            progressDialog.dismiss();
                            // PINSubscriptionDialog is started as an activity, and its result
                            // returns to the fragment's onActivityResult under requestCode.
                            fragment.startActivityForResult(
                                    new Intent(fragment.getActivity(), PINSubscriptionDialog.class),
                                    requestCode);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            dismiss();
                            progressDialog.dismiss();
                            Toast.makeText(fragment.getActivity(), R.string.pin_request_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
    }
}
