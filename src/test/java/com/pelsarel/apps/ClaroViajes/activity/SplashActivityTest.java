/*
 * Follows what the splash screen opens: the tutorial on a first run, once location is granted or
 * the request is answered; the main screen on later runs, after the stored subscriber's account
 * type is refreshed; the PIN screen over the main screen for a basic subscriber with a pending
 * PIN; and a wrapped target intent, relaunched only when it belongs to the app. Idling the main
 * looper lets the splash's delayed steps run before the next screen is checked.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.pelsarel.apps.ClaroViajes.ui.component.PINSubscriptionDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstRunOpensTheTutorialOnceLocationIsGranted() throws Exception {
        // With location granted up front no request is made, so the splash goes on to the tutorial
        // by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        final SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        final TutorialActivity tutorial = next(splash, TutorialActivity.class);
        assertNotNull(tutorial);
    }

    @Test
    public void firstRunWithoutLocationAsksForItAndOpensTheTutorialOnTheAnswer() throws Exception {
        final SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        final ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The first permission asked for is coarse location, and the request is recorded as a
        // started activity with ACTION_REQUEST_PERMISSIONS.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // The request was the only screen started; the tutorial waits for the answer.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // The answer is not looked at: a refusal opens the tutorial too.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(next(splash, TutorialActivity.class));
    }

    @Test
    public void laterRunRefreshesTheSubscriberAndOpensTheMainScreen() throws Exception {
        storeSubscriber("MEX", "5512345678");
        final SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));

        final MainActivity main = next(splash, MainActivity.class);
        // The refresh has stored PREMIUM for this number by the time the main screen opens.
        assertEquals(AccountType.PREMIUM, preferences().getSubscriptorAccountType());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(main.getWindow().getDecorView()).contains("Todas las ofertas"));
    }

    @Test
    public void basicSubscriberWithAPendingPinGetsThePinScreenFirst() throws Exception {
        storeSubscriber("MEX", "5541000001");
        // The pending PIN flag is set before the splash starts, so it is already there when the
        // splash reads it.
        preferences().setIsPinRequested(true);
        final SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));

        final MainActivity main = next(splash, MainActivity.class);
        assertNotNull(next(main, PINSubscriptionDialog.class));
    }

    @Test
    public void wrappedTargetIntentIsRelaunchedWhenItIsTheAppsOwn() throws Exception {
        storeSubscriber("MEX", "5512345678");
        // The offer intent is wrapped by getTargetIntent, and the splash must reopen it in place
        // of the main screen.
        final Intent offer = OfferDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), ProductType.NORMAL, 1);
        final SplashActivity splash = start(SplashActivity.class,
                SplashActivity.getTargetIntent(RuntimeEnvironment.getApplication(), offer));
        final OfferDetailsActivity details = next(splash, OfferDetailsActivity.class);
        // The title shows the relaunched screen kept its extras and loaded offer 1.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Cancún todo incluido".equals(details.getSupportActionBar().getTitle());
            }
        });

        // A wrapped intent that another app would handle is dropped for the main screen.
        final Intent foreign = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/"));
        final SplashActivity other = start(SplashActivity.class,
                SplashActivity.getTargetIntent(RuntimeEnvironment.getApplication(), foreign));
        assertNotNull(next(other, MainActivity.class));
    }

    /** Whether the view, or one inside it, shows the text. */

    private static SharedPreferenceService preferences() {
        // Reads the same preferences service the app gets from its application, so values set here
        // reach the splash.
        return ClaroviajesApplication.getInstance(SharedPreferenceService.class);
    }
}
