/*
 * An activity that takes a PIN, sends it through the subscriptor service, and on success stores
 * the returned subscriber data and finishes with RESULT_OK. onCreate sets the subtitle from the
 * stored country and account state. It builds a progress dialog that the user cannot cancel, and
 * creates two Volley callbacks that the send button passes with each request. The send button
 * checks connectivity and PIN length before it shows progress and sends. The error callback closes
 * the progress dialog, clears the field and picks a toast from the HTTP status. Cancel finishes
 * with RESULT_CANCELED.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.google.inject.Inject;
import com.garleza.components.utils.ConnectivityUtils;

public class PINSubscriptionDialog extends Activity {
    @Inject private SharedPreferenceService sharedPreferenceService;
    @Inject private SubscriptorService subscriptorService;
    @Inject private Response.ErrorListener errListener;
    private ProgressDialog progressDialog;
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pin_subscription_popup);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Injection must happen before the preference and subscriptor services are read below, or
        // those fields are still null.
        ClaroviajesApplication.injectMembers(this);

        if (Country.PER.name().equals(sharedPreferenceService.getCountryId())) {
            ((TextView) findViewById(R.id.subscription_popup_subtitle)).setText(getString(R.string.subscription_popup_subtitle,
                getString(R.string.subscription_price)));
        }
        // This runs after the country check, so for a basic account in its free month this text
        // replaces any text set for PER.
        if (AccountType.BASIC == sharedPreferenceService.getSubscriptorAccountType() && sharedPreferenceService.isFreeMonth()) {
            ((TextView) findViewById(R.id.subscription_popup_subtitle)).setText(getString(R.string.subscription_popup_subtitle_paid,
                getString(R.string.subscription_price)));
        }

        // Hides the subtitle whatever text was set above, whenever the service reports no free
        // month.
        if(!subscriptorService.hasFreeMonth()) {
            findViewById(R.id.subscription_popup_subtitle).setVisibility(View.GONE);
        }

        progressDialog = new ProgressDialog(this, R.style.progressDialog);
        progressDialog.setMessage(getString(R.string.processing));
        // Only the two callbacks dismiss this dialog, so the user cannot leave it while a request
        // is pending.
        progressDialog.setCancelable(false);

        final Response.Listener<Subscriptor> listener = new Response.Listener<Subscriptor>() {
            @Override
            public void onResponse(Subscriptor subscriptor) {
                // A null subscriber still leads to dismissal and RESULT_OK; only the saved data
                // and the PIN flag update are skipped.
                if(subscriptor != null){
                    sharedPreferenceService.saveSubscriptorData(subscriptor);
                    // The pending-PIN flag is cleared only after the subscriber data has been
                    // saved.
                    sharedPreferenceService.setIsPinRequested(false);
                } else{
                    Log.e("PINSubscriptionDialog", "Failed while trying to update the subscriber data");
                }

                progressDialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }
        };

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                ((EditText) findViewById(R.id.pin)).setText("");
                // 412 gives pin_request_error and 404 gives pin_validation; any other status, or
                // an error with no network response (for example a timeout), gives pin_expired.
                if(volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 412) {
                    Toast.makeText(PINSubscriptionDialog.this, R.string.pin_request_error, Toast.LENGTH_SHORT).show();
                } else if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 404) {
                    Toast.makeText(PINSubscriptionDialog.this, R.string.pin_validation, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PINSubscriptionDialog.this, R.string.pin_expired, Toast.LENGTH_SHORT).show();
                }
            }
        };

        findViewById(R.id.send_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ConnectivityUtils.isOnline(PINSubscriptionDialog.this)) {
                    Toast.makeText(PINSubscriptionDialog.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                } else {
                    String pin = ((TextView)findViewById(R.id.pin)).getText().toString();

                    // The minimum length comes from an integer resource; an empty field has length
                    // 0 and always fails here, so no request is sent.
                    if(pin.length() < getResources().getInteger(R.integer.pin_subscription_popup_limit)) {
                        Toast.makeText(PINSubscriptionDialog.this, R.string.pin_validation, Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog is shown before sending, so it is already visible
                        // when either callback dismisses it.
                        progressDialog.show();
                        subscriptorService.sendPin(pin, listener, errorListener);
                    }
                }
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }
}
