/*
 * Checks how a REST resource chooses its host. While the app is debuggable, the URL it was given
 * is used as is. Once FLAG_DEBUGGABLE is cleared, the host comes from the stored subscriber's
 * country, and the country and number are sent as headers.
 */
package com.pelsarel.apps.ClaroViajes.service.network;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class ClaroviajesRestResourceTest extends AppTestCase {

    private static final String PRODUCTION_API = "https://production-api.example";

    @Test
    public void productionBuildsCallTheStoredCountrysHost() throws Exception {
        storeSubscriber("COL", "3100000307");
        // Any constant reads the host of the stored country.
        assertEquals("api-col.claroviajes.example", Country.MEX.getApiUrl());

        final ClaroviajesRestResource<Subscriptor> resource = new ClaroviajesRestResource<>(
                PRODUCTION_API + "/subscriptor/info", Subscriptor.class, ClaroviajesApplication.getInstance(Gson.class));
        // The app under test is debuggable, so the given host is kept.
        assertEquals("production-api.example", host(resource));

        final ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Clearing the flag makes the resource behave as in a release build; the finally block
        // restores the flag so later tests still see a debuggable app.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            assertEquals("api-col.claroviajes.example", host(resource));
            final Request<Subscriptor> request = resource.getObject(Collections.<String, String>emptyMap(), null, null);
            // Only the host is replaced; the scheme and path come from the given URL.
            assertEquals("https://api-col.claroviajes.example/subscriptor/info", request.getUrl());
            assertEquals("COL", request.getHeaders().get("X-COUNTRY"));
            assertEquals("3100000307", request.getHeaders().get("X-PHONENUMBER"));
        } finally {
            info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }

    private static String host(ClaroviajesRestResource<Subscriptor> resource) {
        // getObject is called with null parameters and listeners only to read the URL of the
        // request it builds.
        return Uri.parse(resource.getObject(null, null, null).getUrl()).getHost();
    }
}
