/*
 * Tests the SMS subscription dialog opened from the welcome screen of a BASIC subscriber, for
 * three countries. For COL the app sends the keyword itself; once the backend hears of it, the
 * main screen opens with a PREMIUM_FREE account and the success dialog. For ARG the subscription
 * never arrives, so the main screen opens with a failure toast and the account stays BASIC. For
 * CRI the app opens the SMS app with the keyword filled in and the account becomes PREMIUM_FREE
 * through the free subscription. The main screen follows only once the SMS app returns its result.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.activity.WelcomeActivity;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SMSSubscriptionDialogTest extends AppTestCase {

    @Test
    public void anAutoSendCountrySendsTheKeywordAndWaitsForTheSubscription() throws Exception {
        final WelcomeActivity welcome = sendFromTheWelcome("COL", "3004100021");

        // Robolectric's SmsManager records the message the app sent, so its address and text can
        // be checked without any real SMS.
        final ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("55501", sms.getDestinationAddress());
        assertEquals("VIAJES", sms.getText());
        // The send's report comes back once, and its receiver goes.
        sms.getSentIntent().send();
        // Firing the sent intent delivers the send report; the wait ends when the app no longer
        // has a receiver for SMS_SENT.
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("SMS_SENT")));
        // Only from here does the backend treat the subscriber as subscribed, which is what lets
        // the app's wait succeed.
        backend.smsKeywordReceived("COL", "3004100021");

        assertNotNull(next(welcome, MainActivity.class));
        assertEquals(AccountType.PREMIUM_FREE, preferences().getSubscriptorAccountType());
        assertTrue(successShown());
    }

    @Test
    public void anAutoSendCountryGivesUpWhenTheSubscriptionNeverComes() throws Exception {
        final WelcomeActivity welcome = sendFromTheWelcome("ARG", "1141000022");

        // Nothing tells the backend that the keyword arrived, so the main screen that next() sees
        // opens after the app stops waiting.
        assertNotNull(next(welcome, MainActivity.class));
        assertEquals("No pudimos confirmar tu suscripción. Inténtalo de nuevo más tarde.", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountType.BASIC, preferences().getSubscriptorAccountType());
    }

    @Test
    public void anotherCountryOpensTheSmsAppAndPostsTheFreeSubscription() throws Exception {
        final WelcomeActivity welcome = sendFromTheWelcome("CRI", "88410023");

        // The intent that opens the SMS app carries the short code as sms: data and the keyword as
        // sms_body.
        final Intent smsApp = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, smsApp.getAction());
        assertEquals("sms:5550", smsApp.getDataString());
        assertEquals("VIAJES", smsApp.getStringExtra("sms_body"));
        // The account changes before the SMS app hands back any result.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preferences().getSubscriptorAccountType() == AccountType.PREMIUM_FREE;
            }
        });

        // Handing the SMS app's result back to the welcome screen is what precedes the expected
        // main screen.
        shadowOf(welcome).receiveResult(smsApp, Activity.RESULT_OK, null);
        assertNotNull(next(welcome, MainActivity.class));
    }

    /** The welcome of a BASIC subscriber: terms accepted, start, then the SMS dialog's send. */
    private static WelcomeActivity sendFromTheWelcome(String country, String number) {
        // SEND_SMS is granted first, because the COL and ARG tests expect the app to send the
        // keyword through SmsManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        storeSubscriber(country, number);
        final WelcomeActivity welcome = start(WelcomeActivity.class, WelcomeActivity.getIntent(RuntimeEnvironment.getApplication(), false));
        welcome.findViewById(R.id.term_conditions).performClick();
        welcome.findViewById(R.id.start_free_trial_button).performClick();

        // The subscription dialog is a Dialog, not an activity, so it is taken as the latest
        // dialog shown.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SMSSubscriptionDialog);
        dialog.findViewById(R.id.send_sms).performClick();
        return welcome;
    }

    /** Whether the main screen greeted the new subscriber with the success dialog. */
    private static boolean successShown() {
        // Every dialog shown during the test is checked, so a dialog shown after the success
        // dialog does not hide it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SubscriptionSuccessDialog) {
                return true;
            }
        }
        return false;
    }

    private static SharedPreferenceService preferences() {
        return ClaroviajesApplication.getInstance(SharedPreferenceService.class);
    }
}
