/*
 * Opens the help screen through MainActivity.getHelpIntent, with Joda's clock pinned to a chosen
 * hour. The tests check dialing the call center and the permission flow around it, that call is
 * disabled outside its hours and in COL, and that each help entry starts its own screen. openHelp
 * pins the clock and the After method resets it, so no hour carries over into the next test.
 */
package com.pelsarel.apps.ClaroViajes.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.AboutActivity;
import com.pelsarel.apps.ClaroViajes.activity.FaqActivity;
import com.pelsarel.apps.ClaroViajes.activity.MainActivity;
import com.pelsarel.apps.ClaroViajes.activity.ReportFaultActivity;
import com.pelsarel.apps.ClaroViajes.activity.SendSuggestionActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpFragmentTest extends AppTestCase {

    private static final String[] CALL_PHONE = {Manifest.permission.CALL_PHONE};

    @After
    public void systemClock() {
        // Joda's fixed clock is process-wide, so it is returned to system time after every test.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void helpCallsTheCallCenterAndOpensEachHelpScreen() throws Exception {
        // 12:00 falls within the call hours shown as "08" to "20".
        final MainActivity main = openHelp("MEX", 12);
        final View view = main.getContentFragment().getView();
        assertEquals(main.getString(R.string.help_description, "08", "20"),
                ((TextView) view.findViewById(R.id.help_description)).getText().toString());

        // Without CALL_PHONE granted, the click requests it with PERMISSION_REQUEST_CALL instead
        // of calling.
        view.findViewById(R.id.call).performClick();
        final ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.PERMISSION_REQUEST_CALL, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PHONE);
        // The grant and the result are delivered by hand as the system would after the user
        // agrees; the activity then starts the ACTION_CALL intent.
        main.onRequestPermissionsResult(request.requestCode, CALL_PHONE, new int[]{PackageManager.PERMISSION_GRANTED});
        final Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:018005550108", call.getDataString());

        view.findViewById(R.id.report_a_fault_container).performClick();
        // startedClass consumes each started intent, so every click is checked against the next
        // one in the queue.
        assertEquals(ReportFaultActivity.class.getName(), startedClass(main));
        view.findViewById(R.id.send_a_suggestion_container).performClick();
        assertEquals(SendSuggestionActivity.class.getName(), startedClass(main));
        view.findViewById(R.id.about_container).performClick();
        assertEquals(AboutActivity.class.getName(), startedClass(main));
        view.findViewById(R.id.frequently_questions_container).performClick();
        assertEquals(main.getString(R.string.activity_faq_title), next(main, FaqActivity.class).getTitle());
    }

    @Test
    public void callIsOffOutsideHoursAndInColombiaAndARefusedPermissionToasts() throws Exception {
        // 21:00 is past the 20:00 close, so call is disabled; in COL it is disabled even at noon.
        assertFalse(openHelp("MEX", 21).getContentFragment().getView().findViewById(R.id.call).isEnabled());
        assertFalse(openHelp("COL", 12).getContentFragment().getView().findViewById(R.id.call).isEnabled());

        final MainActivity main = openHelp("MEX", 12);
        assertTrue(main.getContentFragment().getView().findViewById(R.id.call).isEnabled());
        // A denied result, given without a click, only toasts and starts nothing.
        main.onRequestPermissionsResult(MainActivity.PERMISSION_REQUEST_CALL, CALL_PHONE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Llamadas deshabilitadas por el usuario", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static MainActivity openHelp(String country, int hour) {
        // Pins Joda's current time to the given hour on the hour, in the default time zone.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 1, 15, hour, 0).getMillis());
        storeSubscriber(country, "5512345678");
        final MainActivity main = start(MainActivity.class, MainActivity.getHelpIntent(RuntimeEnvironment.getApplication()));
        // The help intent opens directly on HelpFragment, which every caller relies on.
        assertTrue(main.getContentFragment() instanceof HelpFragment);
        return main;
    }

    private static String startedClass(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }
}
