/*
 * Opens the about screen for a PER subscriber, clicks the privacy text and reads the hits the
 * application's tracker has sent since. It expects exactly one event followed by one screen view,
 * each carrying the same screen name.
 */
package com.pelsarel.apps.ClaroViajes.util;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;
import com.pelsarel.apps.ClaroViajes.activity.AboutActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class GoogleAnalyticsUtilTest extends AppTestCase {

    @Test
    public void aTapOnTheAboutScreenSendsItsEventAndScreenView() {
        storeSubscriber("PER", "990000306");
        final AboutActivity about = start(AboutActivity.class, AboutActivity.getIntent(RuntimeEnvironment.getApplication()));
        // Hits sent while the screen started are counted first, so the click's hits are indexed
        // from before.
        final int before = ClaroviajesApplication.getTracker().getSentHits().size();

        about.findViewById(R.id.privacy_text_view).performClick();

        final List<Map<String, String>> hits = ClaroviajesApplication.getTracker().getSentHits();
        assertEquals(before + 2, hits.size());
        final Map<String, String> event = hits.get(before);
        assertEquals("event", event.get("hitType"));
        // The screen name joins country, 1.0 and P29 with " - ". The category below prefixes that
        // name with "Click - " and appends the section title.
        assertEquals("PER - 1.0 - P29", event.get("screenName"));
        assertEquals("Click - PER - 1.0 - P29 - Acerca de/Mas ayuda", event.get("category"));
        assertEquals("Aviso de privacidad", event.get("action"));
        final Map<String, String> screen = hits.get(before + 1);
        assertEquals("screenview", screen.get("hitType"));
        assertEquals("PER - 1.0 - P29", screen.get("screenName"));
    }
}
