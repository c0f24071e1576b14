/*
 * Shows a subscription offer card whose positive button starts one of two flows, chosen by the
 * subscriptor service. For SMS subscriptions it asks for the SEND_SMS permission if needed and
 * opens an SMS dialog. Otherwise it requests a PIN over the network and then opens the PIN screen
 * for a result. The negative button and both positive flows call removeItem, which does nothing in
 * this class; its flag is true only on the positive path. updateView can switch the texts to the
 * paid-subscription wording after construction.
 */
package com.pelsarel.apps.ClaroViajes.adapter.row;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelsarel.apps.ClaroViajes.ui.component.PINSubscriptionDialog;
import com.pelsarel.apps.ClaroViajes.ui.component.SMSSubscriptionDialog;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.garleza.components.ui.font.FontableTextView;

public class SubscriptionViewHolder extends RecyclerView.ViewHolder {

    /**
     * SMS_REQUEST_CODE goes to the SMS dialog, and PIN_REQUEST_CODE to startActivityForResult, so
     * the fragment's onActivityResult receives it. PERMISSION_SEND_SMS tags the permission
     * request, whose result goes to the activity.
     */
    private static final int SMS_REQUEST_CODE = 9000;
    private static final int PIN_REQUEST_CODE = 9001;
    private static final int PERMISSION_SEND_SMS = 101;
    private  View button;
    private final ProgressDialog progressDialog;
    private Dialog smsSubscriptionDialog;
    private SubscriptorService subscriptorService = ClaroviajesApplication.getInstance(SubscriptorService.class);
    private SharedPreferenceService sharedPreferenceService = ClaroviajesApplication.getInstance(SharedPreferenceService.class);


    public SubscriptionViewHolder(Fragment fragment, ViewGroup parent) {
        this(LayoutInflater.from(fragment.getActivity()).inflate(R.layout.holder_subscription, parent, false), fragment);
    }

    private SubscriptionViewHolder(View view, final Fragment fragment) {
        super(view);

        final Context context = fragment.getActivity();
        ((TextView) view.findViewById(R.id.discount)).setText(context.getString(R.string.promo_3_title,
                context.getString(R.string.discount_price)));

        // The financing row stays visible only when the stored country id is MEX.
        if(!Country.MEX.name().equals(sharedPreferenceService.getCountryId())) {
            view.findViewById(R.id.financing).setVisibility(View.GONE);
        }

        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setMessage(fragment.getActivity().getString(R.string.processing));
        // Not cancelable, so the user can't dismiss it while the PIN request is pending; only the
        // two response callbacks dismiss it.
        progressDialog.setCancelable(false);

        button = view.findViewById(R.id.positive_response);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoogleAnalyticsUtil.track("P12", "Beneficios", "Iniciar prueba gratuita", "");

                if (SubscriptionType.SMS == subscriptorService.getSubscriptionType()) {

                    final Boolean hasSMSPermissionsGranted = ActivityCompat.checkSelfPermission(fragment.getActivity(),
                            Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
                    // The permission request is asynchronous; the dialog below is shown at once,
                    // without waiting for the user's answer.
                    if (!hasSMSPermissionsGranted) {

                        ActivityCompat.requestPermissions(fragment.getActivity(),
                                new String[]{Manifest.permission.SEND_SMS}, PERMISSION_SEND_SMS);
                    }
                    removeItem(true);
                    smsSubscriptionDialog = new SMSSubscriptionDialog(fragment, SMS_REQUEST_CODE) {

                        @Override
                        public void doExtraActionOnAccept() {
                            // On accept, the stored flag for showing the success dialog is set,
                            // MainActivity is started and the current activity is finished.
                            sharedPreferenceService.showSuccessDialog(true);
                            Activity activity = fragment.getActivity();
                            fragment.startActivity(MainActivity.getIntent(activity));
                            activity.finish();
                        }
                    };
                    smsSubscriptionDialog.show();

                } else {
                    // Disabling the button keeps repeated taps from sending a second PIN request;
                    // the error callback enables it again.
                    button.setEnabled(false);
                    progressDialog.show();
                    subscriptorService.requestPin(new Response.Listener<Void>() {

                        @Override
                        public void onResponse(Void aVoid) {
                            removeItem(true);
                            progressDialog.dismiss();
                            // The PIN screen's result returns to the fragment under
                            // PIN_REQUEST_CODE.
                            fragment.startActivityForResult(new Intent(fragment.getActivity(),
                                    PINSubscriptionDialog.class), PIN_REQUEST_CODE);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            // let the user retry the request
                            button.setEnabled(true);
                            Toast.makeText(fragment.getActivity(), R.string.pin_request_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        view.findViewById(R.id.negative_response).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsUtil.track("P12", "Beneficios", "Por ahora no", "");
                removeItem(false);
            }
        });
    }

    /**
     * Switches the title and button to the paid-subscription wording when the account is BASIC and
     * freeMonth is set, or whenever the service reports no free month. Example: a BASIC account
     * with freeMonth false still gets the paid wording if hasFreeMonth is false; otherwise the
     * layout's texts stay.
     */
    public void updateView(AccountType accountType, boolean freeMonth) {
        if ((AccountType.BASIC == accountType && freeMonth) || !subscriptorService.hasFreeMonth()) {
            final Resources res = itemView.getResources();
            ((TextView) itemView.findViewById(R.id.title)).setText(res.getString(R.string.offer_club_dialog_title_paid_suscription, res.getString(R.string.subscription_price)));
            ((TextView) itemView.findViewById(R.id.positive_response)).setText(R.string.offer_club_start_paid_suscription);
        }

        // BASIC accounts in Peru without a free month also see the subtitle with the subscription
        // price. Nothing here hides the subtitle again, so a later call doesn't undo it.
        if (Country.PER.name().equals(sharedPreferenceService.getCountryId()) && AccountType.BASIC == accountType && !freeMonth) {
            final FontableTextView subscriptionCost = (FontableTextView) itemView.findViewById(R.id.subtitle);
            subscriptionCost.setVisibility(View.VISIBLE);

            subscriptionCost.setText(itemView.getResources().getString(R.string.subscription_popup_subtitle,
                itemView.getResources().getString(R.string.subscription_price)));
        }
    }

    /**
     * Called with true from both positive flows and with false from the negative button; it does
     * nothing in this class.
     */
    public void removeItem(boolean updateSharedPreferenceService) {
    }
}
