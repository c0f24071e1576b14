/*
 * Shows the subscription welcome screen and then sends the user on to the main app. A boolean
 * extra set by getIntent splits the flow. Premium clients get a Start button that opens
 * WelcomeClubActivity. Other users must tick the terms box and then subscribe in one of two ways:
 * through the SMS dialog, which onCreate builds only for SMS subscriptions, or by requesting a PIN
 * and opening PINSubscriptionDialog for a result. The cancel button, the SMS dialog callbacks and
 * onActivityResult all end in startMainActivity, which closes this screen only once a subscriber
 * phone number is stored.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.model.enums.SubscriptionType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.pelsarel.apps.ClaroViajes.ui.component.PINSubscriptionDialog;
import com.pelsarel.apps.ClaroViajes.ui.component.SMSSubscriptionDialog;
import com.pelsarel.apps.ClaroViajes.util.GoogleAnalyticsUtil;
import com.pelsarel.apps.ClaroViajes.util.NetworkUtil;
import com.google.inject.Inject;
import com.garleza.components.ui.font.FontableTextView;

public class WelcomeActivity extends Activity {

    /**
     * Request code tied to the SMS dialog; onActivityResult treats any result under this code as a
     * successful subscription, whatever the result code.
     */
    private static final int SMS_REQUEST_CODE = 9000;
    /**
     * Request code for the PIN activity; only RESULT_OK under this code counts as success.
     */
    public static final int PIN_REQUEST_CODE = 9001;
    /**
     * Request code sent with the SEND_SMS permission request in showSmsSubscriptionDialog.
     */
    public static final int PERMISSION_SEND_SMS = 101;
    /**
     * Extra key shared by getIntent, which writes it, and onCreate, which reads it with false as
     * the default.
     */
    private static final String PREMIUM_CLIENT = "PREMIUM_CLIENT";
    @Inject
    private SubscriptorService subscriptorService;
    @Inject
    private SharedPreferenceService sharedPreferenceService;
    private CheckBox terms;
    private FontableTextView termsCondition;
    private Button start;
    /**
     * Read once in onCreate and checked by StartButtonListener to choose between the premium path
     * and the subscription path.
     */
    private boolean isPremiumClient;
    /**
     * Not cancelable, so the user cannot dismiss it while a PIN request is in flight; the request
     * callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null unless the client is not premium and the subscription type is SMS;
     * StartButtonListener takes null to mean it should use the PIN route.
     */
    private Dialog smsSubscriptionDialog;

    public static Intent getIntent(final Context context, final boolean isPremiumClient) {
        final Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra(PREMIUM_CLIENT, isPremiumClient);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // The @Inject fields stay null until this call, so it must come before the first use of
        // sharedPreferenceService in the country checks below.
        ClaroviajesApplication.injectMembers(this);

        this.progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(false);

        final TextView subtitle = (TextView) findViewById(R.id.welcome_subtitle);
        // The stored country id is compared against enum names: the fourth promo shows only for
        // PER, and the financing block further down shows only for MEX.
        if (!Country.PER.toString().equals(sharedPreferenceService.getCountryId())) {
            findViewById(R.id.promo_4).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.note)).setText(getString(R.string.welcome_info, getString(R.string.subscription_price)));
        ((TextView) findViewById(R.id.discount)).setText(getString(R.string.promo_3_title, getString(R.string.discount_price)));

        isPremiumClient = getIntent().getBooleanExtra(PREMIUM_CLIENT, false);
        start = (Button) findViewById(R.id.start_free_trial_button);
        terms = (CheckBox) findViewById(R.id.term_conditions);
        termsCondition = (FontableTextView) findViewById(R.id.terms_conditions_text_view);

        if (!Country.MEX.toString().equals(sharedPreferenceService.getCountryId())) {
            findViewById(R.id.financing).setVisibility(View.GONE);
        }

        // Premium clients see no price note and no cancel option; INVISIBLE, unlike GONE, keeps
        // the space of the cancel view in the layout.
        if (isPremiumClient) {
            findViewById(R.id.note).setVisibility(View.GONE);
            findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
            subtitle.setText(getString(R.string.welcome_subtitle_2, getString(R.string.company_name)));
            start.setText(R.string.start);
        } else {
            subtitle.setText(getString(R.string.welcome_subtitle_1, getString(R.string.company_name)));
            findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    GoogleAnalyticsUtil.track("P07", "Placa beneficios", "No quiero estos beneficios", "");
                    startMainActivity();
                }
            });

            // The anonymous subclass sends both dialog outcomes to MainActivity; on accept it
            // passes true to showSuccessDialog first, while on reject it calls nothing else.
            if (SubscriptionType.SMS == subscriptorService.getSubscriptionType()) {
                smsSubscriptionDialog = new SMSSubscriptionDialog(this, SMS_REQUEST_CODE) {
                    @Override
                    public void doExtraActionsOnRejectSubscription() {
                        startMainActivity();
                    }

                    @Override
                    public void doExtraActionOnAccept() {
                        sharedPreferenceService.showSuccessDialog(true);
                        startMainActivity();
                    }
                };
                // Cancelling the dialog, for example with the back key, is tracked like the cancel
                // button and passes false to showSuccessDialog.
                smsSubscriptionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        GoogleAnalyticsUtil.track("P07", "Placa beneficios", "No quiero estos beneficios", "");
                        sharedPreferenceService.showSuccessDialog(false);
                        startMainActivity();
                    }
                });
            }

            // Java precedence groups this as (BASIC and isFreeMonth) or not hasFreeMonth. Example:
            // a BASIC account with isFreeMonth true gets the paid texts even when hasFreeMonth is
            // true, while a non-BASIC account with hasFreeMonth true keeps the free-trial texts.
            if (AccountType.BASIC == sharedPreferenceService.getSubscriptorAccountType() && sharedPreferenceService.isFreeMonth() ||
                    !subscriptorService.hasFreeMonth()) {
                ((TextView) findViewById(R.id.note)).setText(getString(R.string.welcome_info_paid, getString(R.string.subscription_price)));
                ((TextView) findViewById(R.id.start_free_trial_button)).setText(R.string.start_subscription);
            }
        }

        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GoogleAnalyticsUtil.track("P07", "Placa beneficios", "Ayuda", "");
                startActivity(MainActivity.getHelpIntent(WelcomeActivity.this));
            }
        });

        start.setOnClickListener(new StartButtonListener());
        termsCondition.setOnClickListener(new TermsConditionListener());

        // Because onCreate runs again when the activity is recreated, the connection check runs on
        // each creation.
        NetworkUtil.checkConnection(this);
    }

    private void showSmsSubscriptionDialog() {
        // The permission request below is asynchronous, so the dialog is shown at once whether or
        // not the user has granted SEND_SMS yet.
        final Boolean hasSMSPermissionsGranted = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

        if (!hasSMSPermissionsGranted) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.SEND_SMS},
                    PERMISSION_SEND_SMS
            );
        }

        // The isShowing check stops a second show call when the button is tapped again while the
        // dialog is already up.
        if (!smsSubscriptionDialog.isShowing()) {
            smsSubscriptionDialog.show();
        }
    }

    private void showPinSubscriptionDialog() {
        final Intent intent = new Intent(this, PINSubscriptionDialog.class);
        startActivityForResult(intent, PIN_REQUEST_CODE);
    }

    /**
     * Every exit of the subscription flow comes through here; MainActivity is started even when
     * finishActivity decides to keep this screen open.
     */
    private void startMainActivity() {
        startActivity(MainActivity.getIntent(this));
        finishActivity();
    }

    /**
     * Finishes only when a subscriber phone number is stored; with an empty number this activity
     * is neither finished nor marked as seen, so it stays under the newly started activity in the
     * back stack.
     */
    private void finishActivity() {
        if (!sharedPreferenceService.getSubscriptorPhoneNumber().isEmpty()) {
            sharedPreferenceService.setWelcomeViewAsSeen();
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result under SMS_REQUEST_CODE counts as success, but a PIN result counts only with
        // RESULT_OK; any other PIN result, such as RESULT_CANCELED, passes false instead. Results
        // under other request codes are ignored.
        if (requestCode == SMS_REQUEST_CODE || (requestCode == PIN_REQUEST_CODE && resultCode == RESULT_OK)) {
            sharedPreferenceService.showSuccessDialog(true);
            startMainActivity();

        } else if (requestCode == PIN_REQUEST_CODE) {
            sharedPreferenceService.showSuccessDialog(false);
            startMainActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the start button that the PIN request disabled, so it works again after the
        // user returns from the PIN screen.
        start.setEnabled(true);
    }

    /**
     * Chooses among three paths: premium clients go to WelcomeClubActivity; other users must tick
     * the terms box first, then get the SMS dialog if one was built, or else a PIN request.
     */
    private class StartButtonListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            if (!isPremiumClient) {
                if (terms.isChecked()) {
                    GoogleAnalyticsUtil.track("P07", "Placa beneficios", "Iniciar prueba gratuita", "");
                    if (smsSubscriptionDialog != null) {
                        showSmsSubscriptionDialog();
                    } else {
                        progressDialog.show();
                        // Disabled to prevent duplicate PIN requests; the error callback and
                        // onResume turn it back on.
                        start.setEnabled(false);
                        Log.i("WelcomeActivity-" + sharedPreferenceService.getCountryId(), "Request PIN");
                        subscriptorService.requestPin(
                                new Response.Listener<Void>() {
                                    @Override
                                    public void onResponse(final Void aVoid) {
                                        progressDialog.dismiss();
                                        // On success the button stays disabled until onResume runs
                                        // after the user comes back from PINSubscriptionDialog.
                                        showPinSubscriptionDialog();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(final VolleyError volleyError) {
                                        start.setEnabled(true);
                                        progressDialog.dismiss();
                                        Log.e("WelcomeActivity-" + sharedPreferenceService.getCountryId(), "Request PIN Failed", volleyError);
                                        Toast.makeText(WelcomeActivity.this, R.string.pin_request_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                        );
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.accept_terms_conditions), Toast.LENGTH_LONG).show();
                }
            } else {
                GoogleAnalyticsUtil.track("P08", "Placa beneficios", "Comenzar", "");
                startActivity(WelcomeClubActivity.getIntent(WelcomeActivity.this));
                // The premium path closes this screen under the same phone-number rule as
                // startMainActivity.
                finishActivity();
            }
        }
    }

    private class TermsConditionListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {

            // Skips building the dialog when the activity is already finishing.
            if (!isFinishing()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
                alert.setTitle(getString(R.string.terms_conditions));

                WebView wv = new WebView(view.getContext());
                // The asset file name comes from a string resource, so each resource configuration
                // can point at its own terms page.
                final String path = "file:///android_asset/" + getString(R.string.terminos) + ".html";
                wv.loadUrl(path);
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                alert.setView(wv);
                alert.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        }
    }
}
