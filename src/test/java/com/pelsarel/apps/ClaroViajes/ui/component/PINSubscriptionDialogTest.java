/*
 * Drives the PIN subscription dialog against the backend. One test reaches the dialog from the
 * welcome screen of a MEX subscriber and types the PIN the backend holds. It expects the dialog to
 * finish with RESULT_OK, the stored account to be PREMIUM_FREE and no PIN to be marked as
 * requested. The other test opens the dialog directly and walks one subscriber through each
 * refusal in turn. The helper sent types a PIN, clicks send and waits for a new toast, so each
 * refusal is read from the newest toast while the dialog stays open.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.WelcomeActivity;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PINSubscriptionDialogTest extends AppTestCase {

    /**
     * Toast expected for both the two-digit PIN and the mismatching four-digit PIN below.
     */
    private static final String WRONG = "El PIN ingresado no es correcto.";

    @Test
    public void theRightPinUpgradesTheAccount() throws Exception {
        storeSubscriber("MEX", "5541000011");
        final WelcomeActivity welcome = start(WelcomeActivity.class, WelcomeActivity.getIntent(RuntimeEnvironment.getApplication(), false));
        // The terms are accepted before the free-trial button is clicked; for this MEX subscriber
        // the click leads to the PIN dialog, which next() yields.
        welcome.findViewById(R.id.term_conditions).performClick();
        welcome.findViewById(R.id.start_free_trial_button).performClick();
        final PINSubscriptionDialog dialog = next(welcome, PINSubscriptionDialog.class);

        ((TextView) dialog.findViewById(R.id.pin)).setText(backend.getPin("MEX", "5541000011"));
        dialog.findViewById(R.id.send_pin).performClick();
        // The confirmation is answered asynchronously, so the result code is read only once the
        // dialog is finishing.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        final SharedPreferenceService preferences = ClaroviajesApplication.getInstance(SharedPreferenceService.class);
        assertEquals(AccountType.PREMIUM_FREE, preferences.getSubscriptorAccountType());
        // A confirmed PIN also leaves the requested flag in preferences false.
        assertFalse(preferences.getIsPinRequested());
    }

    @Test
    public void aPinThatIsShortWrongExpiredNotRequestedOrSentOfflineIsRefused() throws Exception {
        storeSubscriber("MEX", "5541000012");
        final PINSubscriptionDialog dialog = start(PINSubscriptionDialog.class, intent(PINSubscriptionDialog.class));

        // No PIN has been requested yet for this subscriber, so even a four-digit PIN draws the
        // could-not-send toast rather than WRONG.
        sent(dialog, "1234", "No pudimos enviarte el PIN. Solicítalo de nuevo.");

        // A one-element array lets the anonymous listener set a flag that the wait can read. The
        // PIN is requested through the service directly, with null as the error listener.
        final boolean[] requested = {false};
        ClaroviajesApplication.getInstance(SubscriptorService.class).requestPin(new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                requested[0] = true;
            }
        }, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requested[0];
            }
        });
        // Read only after the request has been answered, so the backend has a pending PIN to
        // report.
        final String pin = backend.getPin("MEX", "5541000012");
        sent(dialog, "12", WRONG);
        // Picks a four-digit PIN that surely differs from the real one: 0000, or 1111 when the
        // real PIN happens to be 0000.
        sent(dialog, "0000".equals(pin) ? "1111" : "0000", WRONG);
        // A refused PIN leaves the field empty.
        assertEquals("", ((TextView) dialog.findViewById(R.id.pin)).getText().toString());

        // Expiry is forced at once, so the correct PIN sent next is refused as expired.
        backend.expirePin("MEX", "5541000012");
        sent(dialog, pin, "El PIN expiró. Solicita uno nuevo.");

        // With no active network, the same PIN draws the connection toast instead.
        shadowOf((ConnectivityManager) dialog.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sent(dialog, pin, "No pudimos conectarnos. Revisa tu conexión e inténtalo de nuevo.");
    }

    /** Types the PIN, sends it and waits for the toast that answers it. */
    private static void sent(PINSubscriptionDialog dialog, String pin, String toast) throws Exception {
        // The count is taken before the click, so the wait ends only on a toast shown by this send
        // and not an earlier one.
        final int toasts = ShadowToast.shownToastCount();
        ((TextView) dialog.findViewById(R.id.pin)).setText(pin);
        dialog.findViewById(R.id.send_pin).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        // The PIN is the assertion message, naming the step that failed; every refusal must leave
        // the dialog open.
        assertEquals(pin, toast, ShadowToast.getTextOfLatestToast());
        assertFalse(pin, dialog.isFinishing());
    }
}
