/*
 * Tests of the preferences service. The push token is returned only while the installed version
 * code matches the one stored with it. Setting a country also switches both the default locale and
 * the resources' locale.
 */
package com.pelsarel.apps.ClaroViajes.service;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SharedPreferenceServiceImplTest extends AppTestCase {

    /**
     * Fetched when each test instance is created, so both tests work on the application's own
     * preference service.
     */
    private final SharedPreferenceService preferences = ClaroviajesApplication.getInstance(SharedPreferenceService.class);

    @Test
    public void pushTokenIsOnlyGivenForTheVersionThatRegisteredIt() {
        // With nothing stored, the token reads as an empty string.
        assertEquals("", preferences.getPushToken());

        preferences.storePushToken("standin-gcm-token-c");
        assertEquals("standin-gcm-token-c", preferences.getPushToken());

        // After the version code rises to 24, getPushToken returns empty while getCurrentToken
        // still returns the stored value.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).setLongVersionCode(24);
        assertEquals("", preferences.getPushToken());
        assertEquals("standin-gcm-token-c", preferences.getCurrentToken());
    }

    @Test
    public void appLocaleFollowsTheStoredCountry() {
        preferences.setCountry(Country.COL);
        assertEquals(new Locale("es", "CO"), Locale.getDefault());
        assertEquals(new Locale("es", "CO"), RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);

        preferences.setCountry(Country.BRA);
        // Brasil switches the language as well as the region.
        assertEquals(new Locale("pt", "BR"), RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        assertEquals(Country.BRA, preferences.getCountry());
    }
}
