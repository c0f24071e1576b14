/*
 * A success dialog whose title depends on the stored account type. The user cannot close it; it
 * dismisses itself after two seconds. Then, if no Facebook id is stored, it opens a
 * FacebookLoginDialog with the same login button, unless that button is no longer attached to a
 * window.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;
import com.facebook.widget.LoginButton;
import com.google.inject.Inject;

import java.util.concurrent.TimeUnit;

public class SubscriptionSuccessDialog extends Dialog {
    /**
     * Two seconds, in milliseconds, as postDelayed expects.
     */
    private static final long DISPLAY_TIME = TimeUnit.SECONDS.toMillis(2);
    @Inject private SubscriptorService subscriptorService;
    @Inject private SharedPreferenceService sharedPreferenceService;
    private LoginButton loginButton;

    public SubscriptionSuccessDialog(Context context, LoginButton loginButton) {
        super(context, R.style.claroViajesDialog);
        this.loginButton = loginButton;
        // Injected in the constructor so both services are ready when onCreate runs.
        ClaroviajesApplication.injectMembers(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.success_subscription_popup);
        // The paid title stays for any account type the switch does not list. The account type
        // must not be null, since switching on a null enum throws a NullPointerException.
        int messageId = R.string.subscription_success_popup_title_paid;

        switch (sharedPreferenceService.getSubscriptorAccountType()) {
            case PREMIUM:
                messageId = R.string.subscription_success_popup_title_paid;
                break;
            case PREMIUM_FREE:
                messageId = R.string.subscription_success_popup_title;
                break;
            case BASIC:
                // A basic account already in its free month, or with no free month on offer, gets
                // the paid title; a basic account with an unused free month gets the free title.
                if (sharedPreferenceService.isFreeMonth() || !subscriptorService.hasFreeMonth()) {
                    messageId = R.string.subscription_success_popup_title_paid;
                } else {
                    messageId = R.string.subscription_success_popup_title;
                }
                break;
        }

        ((TextView)findViewById(R.id.title)).setText(messageId);
        setCanceledOnTouchOutside(false);
        // Back and outside touches are both disabled, so only the delayed runnable closes this
        // dialog.
        setCancelable(false);

        // The Handler is bound to the looper of the thread running onCreate, so the runnable runs
        // on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once its screen is rotated or closed, this dialog's window is gone and nothing follows.
                if (!ViewCompat.isAttachedToWindow(loginButton)) {
                    return;
                }
                dismiss();
                // Facebook login is offered only when no Facebook id has been stored yet.
                if(sharedPreferenceService.getFacebookId() == null) {
                    new FacebookLoginDialog(getContext(), loginButton).show();
                }
            }
        }, DISPLAY_TIME);
    }
}
