/*
 * Drives MainActivity after a subscription, reached through the splash, with the number marked on
 * the backend as having sent the SMS keyword and the success-dialog flag set. The dialogs follow
 * main-looper time: after two seconds the greeting has closed and the Facebook dialog is showing,
 * unless the activity was destroyed first. shown finds dialogs among all those shown so far, and
 * facebookIdAtTheBackend reads the stored id through SubscriptorService. The @After method clears
 * LoginButton.USER_ID_PROPERTY, a system property, so a user set in one test does not carry over
 * to the next.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.widget.LoginButton;
import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.activity.SplashActivity;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a subscription the main screen greets the subscriber, then offers to connect Facebook;
 * the signed-in user's id and token go to the backend once.
 */
public class FacebookLinkTest extends AppTestCase {

    private static final String NUMBER = "5541000031";

    @After
    public void forgetTheStandInUser() {
        System.clearProperty(LoginButton.USER_ID_PROPERTY);
    }

    @Test
    public void connectingFacebookAfterASubscriptionSendsTheIdOnce() throws Exception {
        final SharedPreferenceService preferences = ClaroviajesApplication.getInstance(SharedPreferenceService.class);
        storeSubscriber("MEX", NUMBER);
        backend.smsKeywordReceived("MEX", NUMBER);
        // Sets the flag under which MainActivity is expected to show the greeting.
        preferences.showSuccessDialog(true);
        final MainActivity main = next(start(SplashActivity.class, intent(SplashActivity.class)), MainActivity.class);

        final Dialog success = shown(SubscriptionSuccessDialog.class);
        assertEquals("¡Listo! Disfruta tu mes gratis en el Club ClaroViajes.",
                ((TextView) success.findViewById(R.id.title)).getText().toString());
        // Two seconds of looper time close the greeting and bring up the Facebook dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(success.isShowing());

        final Dialog connect = shown(FacebookLoginDialog.class);
        assertTrue(connect.isShowing());
        // The click closes the dialog and signs in. With no user property set, the sign-in gives
        // id 1000001.
        connect.findViewById(R.id.facebook_login_button).performClick();
        assertFalse(connect.isShowing());
        // The id is stored asynchronously, so the preference is polled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1000001".equals(preferences.getFacebookId());
            }
        });
        assertEquals("1000001", facebookIdAtTheBackend());

        // Signing in again, as another user, posts nothing more.
        System.setProperty(LoginButton.USER_ID_PROPERTY, "2000002");
        // The hidden login button on the main screen signs in again without the dialog; both the
        // backend and the local id must keep the first user's value.
        main.findViewById(R.id.hidden_facebook_login_button).performClick();
        assertEquals("1000001", facebookIdAtTheBackend());
        assertEquals("1000001", preferences.getFacebookId());
    }

    @Test
    public void aScreenClosedDuringTheGreetingOffersNoFacebookLink() throws Exception {
        storeSubscriber("MEX", "5541000032");
        backend.smsKeywordReceived("MEX", "5541000032");
        ClaroviajesApplication.getInstance(SharedPreferenceService.class).showSuccessDialog(true);
        final SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        // Waits until the splash has asked for the next activity, then builds MainActivity from
        // that intent directly so its lifecycle can be driven by hand.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // A short idle lets the greeting appear before the screen is torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shown(SubscriptionSuccessDialog.class);

        // Destroying the activity during the greeting, then idling past the two seconds, must
        // prevent the Facebook dialog from ever appearing.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getShownDialogs includes dialogs that have since closed, so a Facebook dialog shown even
        // briefly fails the check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof FacebookLoginDialog);
        }
    }

    /**
     * Returns the first shown dialog of the given type, whether or not it is still showing; the
     * AssertionError names the type that never appeared.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                return dialog;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not shown");
    }

    /** The subscriber's Facebook id as a lookup on the backend gives it. */
    private static String facebookIdAtTheBackend() throws Exception {
        // A one-element array so the anonymous listener can hand the subscriber back.
        final Subscriptor[] found = new Subscriptor[1];
        ClaroviajesApplication.getInstance(SubscriptorService.class).getSubscriptorInfo("MEX", NUMBER,
                new Response.Listener<Subscriptor>() {
                    @Override
                    public void onResponse(Subscriptor subscriptor) {
                        found[0] = subscriptor;
                    }
                }, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found[0] != null;
            }
        });
        return found[0].getFacebookId();
    }
}
