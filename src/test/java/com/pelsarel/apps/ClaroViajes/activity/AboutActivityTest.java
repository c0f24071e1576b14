/*
 * Walks the about screen and the two legal pages it links to, starting AboutActivity from its own
 * intent factory and checking its title, description and version text. It then clicks through to
 * the terms page, and from the terms menu on to the privacy page, checking that each web view
 * loads its page from the app's assets. Finally it clicks one menu item on each of the three
 * screens and checks only which activity each click would start.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.webkit.WebView;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends AppTestCase {

    @Test
    public void aboutLeadsToTheTermsAndPrivacyPagesAndTheirMenusLeadOn() throws Exception {
        final AboutActivity about = start(AboutActivity.class, AboutActivity.getIntent(RuntimeEnvironment.getApplication()));
        assertEquals(about.getString(R.string.activity_about_title), about.getTitle());
        assertEquals(about.getString(R.string.about_description, "ClaroViajes"), text(about, R.id.about));
        // A fixed literal, so the test fails whenever the version text shown differs from it.
        assertEquals("Versión 1.0", text(about, R.id.version_text_view));

        about.findViewById(R.id.terms_conditions_text_view).performClick();
        final TermsConditionsActivity terms = next(about, TermsConditionsActivity.class);
        assertEquals(about.getString(R.string.activity_terms_conditions_title), terms.getTitle());
        // findViewById returns a View, which assertBundledPage accepts as Object and casts to
        // WebView itself.
        assertBundledPage(terms.findViewById(R.id.webView), "terminos.html");

        shadowOf(terms).clickMenuItem(R.id.action_privacity);
        final PrivacyTermsActivity privacy = next(terms, PrivacyTermsActivity.class);
        assertEquals(about.getString(R.string.activity_privacy_title), privacy.getTitle());
        assertBundledPage(privacy.findViewById(R.id.privacy_web_view), "politicas.html");

        // From here on, getNextStartedActivity takes each intent off the shadow's list without
        // starting the activity, so each click is checked in isolation.
        shadowOf(privacy).clickMenuItem(R.id.action_terms_conditions);
        assertEquals(TermsConditionsActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        shadowOf(terms).clickMenuItem(R.id.action_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        shadowOf(about).clickMenuItem(R.id.action_privacity);
        assertEquals(PrivacyTermsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    /** The web view shows the bundled HTML page, which the app's assets hold. */
    private static void assertBundledPage(Object webView, String page) throws Exception {
        // The shadow only records the URL last passed to the web view; the asset read below
        // confirms that the page exists and contains an html tag.
        assertEquals("file:///android_asset/" + page, shadowOf((WebView) webView).getLastLoadedUrl());
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(page)) {
            // A Scanner delimited by \A, the start of input, returns the whole stream as a single
            // token.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<html"));
        }
    }
}
