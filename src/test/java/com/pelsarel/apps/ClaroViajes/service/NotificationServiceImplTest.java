/*
 * Checks that starting the splash registers the device for push with the backend and stores the
 * token and the app's version code. It also checks that a higher version code makes the next
 * splash register again with a new token, which replaces the old one both locally and at the
 * backend.
 */
package com.pelsarel.apps.ClaroViajes.service;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.activity.SplashActivity;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationServiceImplTest extends AppTestCase {

    private static final String NUMBER = "5510000305";

    @Test
    public void theSplashRegistersForPushAndRegistersAgainAfterAnUpdate() throws Exception {
        final SharedPreferenceService preferences = ClaroviajesApplication.getInstance(SharedPreferenceService.class);
        storeSubscriber("MEX", NUMBER);
        start(SplashActivity.class, intent(SplashActivity.class));
        // Registration is asynchronous, so the backend is polled until it holds a token for this
        // number.
        waitFor(() -> backend.getDeviceToken("MEX", NUMBER) != null);

        final String token = preferences.getCurrentToken();
        assertTrue(token.startsWith("standin-gcm-"));
        assertEquals(token, backend.getDeviceToken("MEX", NUMBER));
        assertEquals(23, preferences.getRegisteredVersion());

        // Raising the installed version code to 24 leaves the stored registration belonging to an
        // older version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).setLongVersionCode(24);
        start(SplashActivity.class, intent(SplashActivity.class));
        // Waits for the backend's token to change rather than merely to exist, since the old token
        // is still stored there.
        waitFor(() -> !token.equals(backend.getDeviceToken("MEX", NUMBER)));

        assertNotEquals(token, preferences.getCurrentToken());
        assertEquals(preferences.getCurrentToken(), backend.getDeviceToken("MEX", NUMBER));
        assertEquals(24, preferences.getRegisteredVersion());
    }
}
