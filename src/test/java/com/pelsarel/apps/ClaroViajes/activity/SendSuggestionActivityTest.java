package com.pelsarel.apps.ClaroViajes.activity;

import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendSuggestionActivityTest extends AppTestCase {

    @Test
    public void aSuggestionIsValidatedPostedAndThanked() throws Exception {
        storeSubscriber("COL", "3100000304");
        final SendSuggestionActivity suggestion = start(SendSuggestionActivity.class, intent(SendSuggestionActivity.class));
        fill(suggestion, "sugerencia.c@correo", "Más ofertas de playa");
        assertEquals(suggestion.getString(R.string.report_fault_email_validation_fail), ShadowToast.getTextOfLatestToast());
        // The refused email starts no screen.
        assertNull(shadowOf(suggestion).getNextStartedActivity());

        fill(suggestion, "sugerencia.c@correo.co", "Más ofertas de playa");
        final SuccessFormActivity success = next(suggestion, SuccessFormActivity.class);

        assertEquals(suggestion.getString(R.string.activity_send_suggestion_title), success.getTitle());
        Map<String, String> message = null;
        // The loop keeps the last match, so with several messages from this email the newest one
        // is checked.
        for (Map<String, String> each : backend.getContactMessages("suggestion")) {
            if ("sugerencia.c@correo.co".equals(each.get("email"))) {
                message = each;
            }
        }
        assertEquals("COL", message.get("country"));
        // Comments arrive URL-encoded, so accented text must survive decoding.
        assertEquals("Más ofertas de playa", URLDecoder.decode(message.get("comments"), "UTF-8"));
        assertTrue(URLDecoder.decode(message.get("json"), "UTF-8").contains("\"userId\":\"3100000304\""));
    }

    /**
     * Unlike the other form tests, fill here also presses send, so each call is a full submit.
     */
    private static void fill(SendSuggestionActivity suggestion, String email, String comment) {
        ((TextView) suggestion.findViewById(R.id.send_suggestion_email_editText)).setText(email);
        ((TextView) suggestion.findViewById(R.id.send_suggestion_comment_editText)).setText(comment);
        suggestion.findViewById(R.id.send_suggestion_button).performClick();
    }
}
