/*
 * A dialog that asks the user to accept the terms and then subscribe by SMS. If the stored country
 * appears in the auto_send_msg array, the keyword is sent directly with SmsManager. When that send
 * starts, a background CheckTask polls the subscriber info until the account is no longer basic.
 * For any other country, a free subscription is requested and the messaging app is opened with the
 * keyword filled in, for a result delivered to the fragment if one was given, else to the
 * activity. Outcomes go to two empty public hooks that subclasses can override. The poll counter
 * is a field shared by all checks made by one dialog instance.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.OfferDetailsActivity;
import com.pelsarel.apps.ClaroViajes.activity.WelcomeActivity;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.pelsarel.apps.ClaroViajes.service.listener.RequestErrorListener;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;

public class SMSSubscriptionDialog extends Dialog {
    /**
     * Hosts the dialog and is used for strings, the progress dialog, broadcast receiver
     * registration and starting the messaging app.
     */
    private final Activity contextActivity;
    /**
     * Null when built from an activity; when set, it receives the messaging app's result instead
     * of the activity.
     */
    private final Fragment fragment;
    @Inject private SubscriptorService subscriptorService;
    /**
     * Passed to startActivityForResult so the caller can recognise the messaging app's result.
     */
    private final int smsRequestCode;
    private ProgressDialog subscriptionProgressDialog;

    @Inject
    private SharedPreferenceService sharedPreferenceService;
    @Inject
    private RequestErrorListener errorListener;

    private CheckBox terms;

    private static final String LOG_TAG = SMSSubscriptionDialog.class.getSimpleName();

    public SMSSubscriptionDialog(final Activity context, int smsRequestCode) {
        super(context, R.style.BaseDialog);
        this.contextActivity = context;
        this.fragment = null;
        this.smsRequestCode = smsRequestCode;
    }

    /**
     * The fragment must be attached, so that getActivity returns the activity used both as dialog
     * context and as contextActivity.
     */
    public SMSSubscriptionDialog(Fragment fragment, int smsRequestCode) {
        super(fragment.getActivity(), R.style.BaseDialog);
        this.contextActivity = fragment.getActivity();
        this.fragment = fragment;
        this.smsRequestCode = smsRequestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subscribe_popup);

        subscriptionProgressDialog = new ProgressDialog(contextActivity);
        subscriptionProgressDialog.setMessage(contextActivity.getString(R.string.processing));
        subscriptionProgressDialog.setCancelable(false);

        terms = (CheckBox) findViewById(R.id.term_conditions);
        // The terms box starts ticked only when hosted by these two activities; elsewhere the user
        // must tick it before sending.
        if (contextActivity instanceof OfferDetailsActivity || contextActivity instanceof WelcomeActivity) {
            terms.setChecked(true);
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Injection must precede the next line, which reads both injected services.
        ClaroviajesApplication.injectMembers(this);
        boolean freeMonth = AccountType.BASIC == sharedPreferenceService.getSubscriptorAccountType() && sharedPreferenceService.isFreeMonth();

        // The paid wording is shown for a basic account already in its free month or when the
        // service reports no free month; otherwise the layout's own text stays.
        if (freeMonth || !subscriptorService.hasFreeMonth()) {
            ((TextView) findViewById(R.id.subscription_popup_subtitle)).setText(contextActivity.getString(R.string.subscription_popup_subtitle_paid,
                    contextActivity.getString(R.string.subscription_price)));
            ((TextView) findViewById(R.id.subscription_popup_terms)).setText(R.string.subscription_popup_terms_paid);
        }

        findViewById(R.id.send_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (terms.isChecked()) {
                    // The dialog closes first; both paths below then use contextActivity, not this
                    // dialog.
                    SMSSubscriptionDialog.this.dismiss();
                    Country country = SMSSubscriptionDialog.this.sharedPreferenceService.getCountry();
                    String msg = contextActivity.getString(R.string.subscription_keyword);

                    List<String> countries = Arrays.asList(contextActivity.getResources().getStringArray(R.array.auto_send_msg));
                    // Matches the country's toString against the resource array entries, so those
                    // entries must use the same spelling.
                    if (countries.contains(sharedPreferenceService.getCountry().toString())) {
                        // sendSms reports only that the send was handed to the system, not that it
                        // was delivered, so CheckTask asks the server to confirm the subscription.
                        if (sendSms(country, msg)) {
                            SMSSubscriptionDialog.CheckTask checkTask = new SMSSubscriptionDialog.CheckTask();
                            checkTask.execute();
                        } else {
                            doExtraActionsOnRejectSubscription();
                        }
                    } else {
                        // An sms URI with the country's subscription number; sms_body fills in the
                        // keyword and exit_on_sent asks the messaging app to return after sending.
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", country.getSmsSubscriptionPhoneNumber(), null));
                        smsIntent.putExtra("sms_body", contextActivity.getString(R.string.subscription_keyword));
                        smsIntent.putExtra("exit_on_sent", true);

                        if (fragment != null) {
                            // In both branches the free subscription is requested before the
                            // messaging app opens, and its errors go to the injected listener.
                            subscriptorService.freeSubscription(errorListener);
                            fragment.startActivityForResult(smsIntent, smsRequestCode);
                        } else {
                            subscriptorService.freeSubscription(errorListener);
                            contextActivity.startActivityForResult(smsIntent, smsRequestCode);
                        }
                    }
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.accept_terms_conditions), Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.sms_subscription_negative_response).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SMSSubscriptionDialog.this.dismiss();
                doExtraActionsOnRejectSubscription();
            }
        });

        findViewById(R.id.terms_conditions_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the terms in a WebView inside an AlertDialog themed Holo Light.
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(new ContextThemeWrapper(view.getContext(), android.R.style.Theme_Holo_Light));
                alert.setTitle(view.getContext().getString(R.string.terms_conditions));

                WebView wv = new WebView(view.getContext());

                // The asset file name comes from a string resource, so each resource set can point
                // to its own HTML file under android_asset.
                String path = "file:///android_asset/" + view.getContext().getString(R.string.terminos) + ".html";
                wv.loadUrl(path);

                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                alert.setView(wv);
                alert.setNegativeButton(view.getContext().getString(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });
    }

    /**
     * Runs on the CheckTask worker thread and calls the server synchronously. It recurses once per
     * failed check. Starting from infoCounter 0, calls with counter values 0 through 10 each sleep
     * and retry, and the call at 11 returns false: up to 12 requests and 11 one-second sleeps.
     */
    private Boolean checkStatus() {
        Subscriptor requestSubscriptor = subscriptorService.getSubscriptorInfoSync(sharedPreferenceService.getCountryId(), sharedPreferenceService.getSubscriptorPhoneNumber(), null, null);
        Boolean subscribed;

        // Success means the server returns a subscriber whose account type is no longer BASIC;
        // only then is the data saved.
        if (requestSubscriptor != null && AccountType.BASIC != requestSubscriptor.getAccountType()) {
            sharedPreferenceService.saveSubscriptorData(requestSubscriptor);
            subscribed = true;
        }
        else if (infoCounter <= 10){ // poll once per second until the retry limit is reached
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interruption is only logged, and polling continues with the next check.
                e.printStackTrace();
            }
            infoCounter++;
            subscribed = checkStatus();
        }
        else {
            subscribed = false;
        }
        return subscribed;
    }

    /**
     * Shared by all recursive calls and never reset, so a second check by the same dialog starts
     * where the first one stopped.
     */
    private int infoCounter = 0;

    /**
     * onPreExecute shows progress on the UI thread, doInBackground polls off it, and onPostExecute
     * calls a hook and then hides the progress.
     */
    private class CheckTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... aVoid) {
            return checkStatus();
        }

        @Override
        protected void onPreExecute() {
            subscriptionProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean isResultOk) {
            if(isResultOk){
                doExtraActionOnAccept();
            }
            else{
                Toast.makeText(contextActivity, contextActivity.getString(R.string.subscription_send_message_error), Toast.LENGTH_SHORT).show();
                doExtraActionsOnRejectSubscription();
            }
            subscriptionProgressDialog.dismiss();
        }
    }

    /**
     * Empty hook, called after the decline button, a failed direct send, or a poll that never sees
     * a non-basic account.
     */
    public void doExtraActionsOnRejectSubscription() {

    }

    /**
     * Empty hook, called only after the poll confirms a non-basic account.
     */
    public void doExtraActionOnAccept() {

    }

    /**
     * Returns false when no SIM is ready or the send throws. Sending through SmsManager requires
     * the SEND_SMS permission, which is why the failure toast points to permissions.
     */
    private boolean sendSms(Country country, String msg) {
        if (isSimExists()) {
            String SENT = "SMS_SENT";

            // The system fires this broadcast, with a result code, once the message has been
            // handed to the radio.
            PendingIntent sentPI = PendingIntent.getBroadcast(contextActivity,
                    0, new Intent(SENT), 0);

            contextActivity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver unregisters itself on its first broadcast, so each call to
                    // sendSms registers a fresh receiver that fires once.
                    contextActivity.unregisterReceiver(this);
                    // These result codes are only logged; none of them affect CheckTask or the
                    // hooks.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            Log.i("Envío de mensaje: ", "Mensaje enviado!");
                            break;

                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            Log.i("Envío de mensaje: ","Fallo generico");
                            break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            Log.i("Envío de mensaje: ","Sin servicio");
                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            Log.i("Envío de mensaje: ","PDU nulo");
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            Log.i("Envío de mensaje: ","Sin cobertura");
                            break;
                    }
                }
            }, new IntentFilter(SENT));


            try {
                SmsManager smsMgr = SmsManager.getDefault();
                smsMgr.sendTextMessage(country.getSmsSubscriptionPhoneNumber(), null, msg, sentPI, null);

                return true;
            } catch (Exception e) {
                Log.e(contextActivity.getClass().getName(),e.getMessage()+" !\n Falló el envío");
                Toast.makeText(contextActivity, "Error al enviar el mensaje.\nRevise los permisos", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return false;
            }
        }
        Log.i("Envío de mensaje", "No se pudo enviar el mensaje");
        return false;
    }

    /**
     * True only for SIM_STATE_READY; absent, locked or unknown SIM states all give false.
     */
    public boolean isSimExists () {
        TelephonyManager telMgr = (TelephonyManager) contextActivity.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        boolean result = false;
        switch (simState) {
            case TelephonyManager.SIM_STATE_READY:
                result = true;
                break;
        }
        return result;
    }

}
