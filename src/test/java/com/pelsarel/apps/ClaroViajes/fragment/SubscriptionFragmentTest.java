/*
 * Tests of the phone-number subscription page reached from the tutorial. The @Before method grants
 * coarse location and starts the splash. It then advances the main looper by three seconds so the
 * splash hands over to TutorialActivity, skips the tutorial, and keeps the phone field and done
 * button that both tests share. pickCountry drives the country picker dialog. typed sets a number,
 * then checks the done button's state and whether exactly one new toast with the invalid message
 * appeared.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.SplashActivity;
import com.pelsarel.apps.ClaroViajes.activity.TutorialActivity;
import com.pelsarel.apps.ClaroViajes.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubscriptionFragmentTest extends AppTestCase {

    /**
     * Compared with the latest toast text whenever typed expects a rejection.
     */
    private static final String INVALID = "El número ingresado no es válido.";

    private TutorialActivity tutorial;
    private EditText phone;
    private Button done;

    /** The subscription page as the app reaches it: splash, tutorial, skip. */
    @Before
    public void openTheSubscriptionPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        final SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tutorial = next(splash, TutorialActivity.class);
        tutorial.findViewById(R.id.jump).performClick();
        // One second of looper time lets the jump to the subscription page complete; the field and
        // button are looked up only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        phone = (EditText) tutorial.findViewById(R.id.phone);
        done = (Button) tutorial.findViewById(R.id.done);
    }

    @Test
    public void registeringANumberLooksItUpRegistersPushAndOpensTheWelcome() throws Exception {
        // Picker index 3 is expected to be Colombia, whose hint asks for ten digits.
        pickCountry(3);
        assertEquals("Colombia", ((TextView) tutorial.findViewById(R.id.country_selection)).getText().toString());
        assertEquals("Número de 10 dígitos", phone.getHint().toString());

        // A valid number enables done. Clicking it should open the welcome screen and finish the
        // tutorial.
        phone.setText("3004100001");
        assertTrue(done.isEnabled());
        done.performClick();

        final WelcomeActivity welcome = next(tutorial, WelcomeActivity.class);
        assertEquals("Únete al Club de ClaroViajes y recibe ofertas exclusivas",
                ((TextView) welcome.findViewById(R.id.welcome_subtitle)).getText().toString());
        assertTrue(tutorial.isFinishing());
        // Push registration completes after the screen change, so the backend is polled until it
        // holds a token for this country and number.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.getDeviceToken("COL", "3004100001") != null;
            }
        });
    }

    @Test
    public void numberValidation() {
        // México (the default): ten digits.
        typed("551234567", false, false);
        // The nine digits above leave done disabled without a toast. Ten-digit numbers like these
        // three are also refused, but with the invalid-number toast.
        typed("1234567890", false, true);
        typed("5555555555", false, true);
        typed("0012345678", false, true);
        // Accepted: done becomes enabled and no toast is shown.
        typed("5512345678", true, false);
        // The field keeps only ten characters, so the eleventh digit is dropped.
        phone.setText("55123456789");
        assertEquals("5512345678", phone.getText().toString());

        // Brasil: ten or eleven digits.
        pickCountry(1);
        assertEquals("Número de 10-11 dígitos", phone.getHint().toString());
        typed("1198765432", true, false);
        typed("11987654321", true, false);
        // Eleven digits are not always accepted for Brasil: this number gets the toast.
        typed("12345678901", false, true);
    }

    private void pickCountry(int index) {
        tutorial.findViewById(R.id.country_selection).performClick();
        // The picker is the latest dialog shown. setValue selects by index, and ok applies the
        // choice.
        final Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker)).setValue(index);
        picker.findViewById(R.id.ok).performClick();
    }

    private void typed(String number, boolean doneEnabled, boolean rejected) {
        // The count is read before setText, so only toasts caused by this input are counted. For
        // example, with 2 toasts shown before, a rejection must leave 3.
        final int toasts = ShadowToast.shownToastCount();
        phone.setText(number);
        // The number is used as the assertion message, so a failure names the input that caused
        // it.
        assertEquals(number, doneEnabled, done.isEnabled());
        assertEquals(number, rejected ? toasts + 1 : toasts, ShadowToast.shownToastCount());
        if (rejected) {
            assertEquals(INVALID, ShadowToast.getTextOfLatestToast());
        }
    }
}
