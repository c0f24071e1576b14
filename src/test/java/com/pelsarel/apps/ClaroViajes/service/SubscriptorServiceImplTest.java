/*
 * Sends each kind of subscriber preference through SubscriptorService with null listeners, then
 * reads the values back in two ways: as raw JSON from the backend over HTTP, and as the app's
 * model through getSubscriptorPreferences. The country is sent last, and once the backend shows it
 * the earlier preferences are taken to be stored too. The month list shows the conversion in both
 * directions: zero-based [0,2,11] is kept at the backend as [1,3,12] and comes back as [0,2,11].
 */
package com.pelsarel.apps.ClaroViajes.service;

import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.SubscriptorPreferences;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.model.enums.PreferenceNotificationType;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SubscriptorService;

import org.junit.Test;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class SubscriptorServiceImplTest extends AppTestCase {

    private static final String NUMBER = "5510000302";

    @Test
    public void preferencesReachTheBackendAndComeBackInTheSubscriber() throws Exception {
        storeSubscriber("MEX", NUMBER);
        final SubscriptorService service = ClaroviajesApplication.getInstance(SubscriptorService.class);

        service.sendMonthPreferences(Arrays.asList(0, 2, 11), null);
        service.sendDiscountPreference("30", null);
        service.sendNotificationTypePreference(Collections.singletonList(PreferenceNotificationType.SMS), null);
        service.sendCountryPreference(Country.COL, null);
        // has() avoids reading a country field that has not arrived yet, so the wait keeps polling
        // instead of failing.
        waitFor(() -> "COL".equals(backendPreferences().has("country") ? backendPreferences().get("country").getAsString() : null));

        // A one-element array lets the anonymous listener hand the result out, since captured
        // locals must be effectively final.
        final Subscriptor[] answer = new Subscriptor[1];
        service.getSubscriptorPreferences(new Response.Listener<Subscriptor>() {
            @Override
            public void onResponse(Subscriptor subscriptor) {
                answer[0] = subscriptor;
            }
        }, null);
        waitFor(() -> answer[0] != null);

        final SubscriptorPreferences preferences = answer[0].getSubscriptorPreferences();
        assertEquals("[1,3,12]", backendPreferences().get("months").toString());
        assertEquals(Arrays.asList(0, 2, 11), preferences.getMonths());
        // The discount sent as the string "30" comes back as the number 30.
        assertEquals(30, preferences.getDiscount());
        assertEquals(Collections.singletonList(PreferenceNotificationType.SMS), preferences.getPreferenceNotificationTypes());
        assertEquals(Collections.singletonList(PreferenceNotificationType.SMS), preferences.getPreferenceNotificationTypes());
    }

    /** The subscriber's preferences as the backend answers them (the app's model has no country). */
    private static JsonObject backendPreferences() throws Exception {
        // The subscriber is identified by country and number headers, the same headers the REST
        // resource test expects on app requests.
        final HttpURLConnection connection = (HttpURLConnection) new URL(backend.getUrl() + "/subscriptor/info").openConnection();
        connection.setRequestProperty("X-COUNTRY", "MEX");
        connection.setRequestProperty("X-PHONENUMBER", NUMBER);
        // try-with-resources closes the reader and its stream even when parsing throws.
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("subscriptorPreferences");
        }
    }
}
