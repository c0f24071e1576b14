/*
 * Exercises the welcome screen for a stored subscriber: welcome stores the country and number,
 * then starts the activity from WelcomeActivity.getIntent with the premium flag. The start
 * button's label depends on the case: a free trial in MEX, a paid subscription in ECU and
 * "Comenzar" for premium. A trial needs the terms ticked before it reaches the PIN screen, whose
 * PIN the fake backend then holds, and an OK result from that screen leads to the main screen.
 * Cancel and the club welcome also lead to the main screen, and the terms dialog loads a bundled
 * HTML asset.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.ui.component.PINSubscriptionDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestCase {

    @Test
    public void theTrialNeedsTheTermsAndStartsByPinInAPinCountry() throws Exception {
        final WelcomeActivity welcome = welcome("MEX", "5541000002", false);
        final Button start = (Button) welcome.findViewById(R.id.start_free_trial_button);
        assertEquals("Iniciar prueba gratuita", start.getText().toString());

        start.performClick();
        assertEquals("Debes aceptar los términos y condiciones para continuar.", ShadowToast.getTextOfLatestToast());
        // Without the terms ticked the click only toasts; a null peek confirms no activity was
        // started.
        assertNull(shadowOf(welcome).peekNextStartedActivity());

        welcome.findViewById(R.id.term_conditions).performClick();
        start.performClick();
        // The PIN screen is not started at once after the click, so the test waits for a started
        // intent; peeking leaves it queued for getNextStartedActivity below.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(welcome).peekNextStartedActivity() != null;
            }
        });
        final Intent pinScreen = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PINSubscriptionDialog.class.getName(), pinScreen.getComponent().getClassName());
        // A non-null PIN shows the subscription request reached the backend for this exact country
        // and number.
        assertNotNull(backend.getPin("MEX", "5541000002"));

        // Feeding RESULT_OK back as the PIN screen's result makes the welcome start the main
        // screen and finish itself.
        shadowOf(welcome).receiveResult(pinScreen, Activity.RESULT_OK, null);
        assertNotNull(next(welcome, MainActivity.class));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withoutAFreeMonthTheTrialIsAPaidSubscription() {
        final WelcomeActivity welcome = welcome("ECU", "991000003", false);

        assertEquals("Suscribirme al Club",
                ((Button) welcome.findViewById(R.id.start_free_trial_button)).getText().toString());
    }

    @Test
    public void cancelOpensTheMainScreen() throws Exception {
        final WelcomeActivity welcome = welcome("MEX", "5541000004", false);

        welcome.findViewById(R.id.cancel).performClick();
        assertNotNull(next(welcome, MainActivity.class));
    }

    @Test
    public void aPremiumUserGoesThroughTheClubWelcomeToTheMainScreen() throws Exception {
        final WelcomeActivity welcome = welcome("MEX", "5512345678", true);
        // For a premium subscriber cancel is INVISIBLE rather than GONE, so it keeps its place in
        // the layout.
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.cancel).getVisibility());

        final Button start = (Button) welcome.findViewById(R.id.start_free_trial_button);
        assertEquals("Comenzar", start.getText().toString());
        start.performClick();
        final WelcomeClubActivity club = next(welcome, WelcomeClubActivity.class);
        club.findViewById(R.id.welcome_club_start_button).performClick();
        assertNotNull(next(club, MainActivity.class));
    }

    @Test
    public void theTermsDialogShowsTheBundledHtml() throws Exception {
        final WelcomeActivity welcome = welcome("MEX", "5541000005", false);

        welcome.findViewById(R.id.terms_conditions_text_view).performClick();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Términos y condiciones", shadowOf(dialog).getTitle().toString());
        final String url = shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl();
        assertEquals("file:///android_asset/terminos.html", url);
        final InputStream html = welcome.getAssets().open(url.substring("file:///android_asset/".length()));
        // The "\\A" delimiter matches only at the start of input, so one next() returns the whole
        // stream, decoded as UTF-8 so the accented heading compares equal.
        assertTrue(new Scanner(html, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()
                .contains("<h1>Términos y condiciones de ClaroViajes</h1>"));
    }

    /**
     * The subscriber is stored before the activity starts, so it is in place when the welcome
     * screen is created.
     */
    private static WelcomeActivity welcome(String country, String number, boolean premium) {
        storeSubscriber(country, number);
        return start(WelcomeActivity.class, WelcomeActivity.getIntent(RuntimeEnvironment.getApplication(), premium));
    }
}
