/*
 * Starts FaqActivity, checks questions 1 to 17 by resource name, and then drives its search:
 * opening the field, typing, and submitting with the keyboard's search action. Matches are read
 * back as BackgroundColorSpans in the app's highlight colour. A search with no match is expected
 * to open a dialog that its ok button closes.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FaqActivityTest extends AppTestCase {

    @Test
    public void showsTheSeventeenQuestionsAndHighlightsWhatIsSearched() {
        final FaqActivity faq = start(FaqActivity.class, intent(FaqActivity.class));
        // isShown also requires every ancestor to be visible; answers are only checked for
        // non-empty text, not for visibility.
        for (int i = 1; i <= 17; i++) {
            assertTrue("question " + i, view(faq, "faq_question_" + i).isShown());
            assertFalse("answer " + i, view(faq, "faq_answer_" + i).getText().toString().isEmpty());
        }
        assertEquals("¿Quién ofrece los viajes de ClaroViajes?", view(faq, "faq_question_7").getText().toString());

        faq.findViewById(R.id.faq_search_button).performClick();
        final EditText search = (EditText) faq.findViewById(R.id.faq_search_edit_text);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Typed in capitals, while question 2 contains "Club"; the highlight is still expected
        // there, so the search ignores case.
        search.setText("CLUB");
        assertEquals(View.VISIBLE, faq.findViewById(R.id.faq_search_clear_text).getVisibility());
        // Submits the search the same way the keyboard's search key does.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final String question2 = view(faq, "faq_question_2").getText().toString();
        // Exactly one highlighted span in question 2, starting where "Club" first appears.
        assertEquals(1, highlights(faq, "faq_question_2").size());
        assertEquals(question2.indexOf("Club"), (int) highlights(faq, "faq_question_2").get(0));
        assertTrue(highlights(faq, "faq_question_1").isEmpty());
        // A null latest dialog means no dialog was shown for this successful search.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSearchWithoutResultsSaysSo() {
        final FaqActivity faq = start(FaqActivity.class, intent(FaqActivity.class));
        faq.findViewById(R.id.faq_search_button).performClick();
        final EditText search = (EditText) faq.findViewById(R.id.faq_search_edit_text);
        search.setText("zzzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    private static TextView view(FaqActivity faq, String id) {
        // Resolves the id by its name in the app package, so the loop above can build names such
        // as "faq_question_" + i.
        return (TextView) faq.findViewById(faq.getResources().getIdentifier(id, "id", faq.getPackageName()));
    }

    /** Where the search's highlight colour starts in that text. */
    private static List<Integer> highlights(FaqActivity faq, String id) {
        final Spanned text = (Spanned) view(faq, id).getText();
        final List<Integer> starts = new ArrayList<>();
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            // Only spans in the highlight colour c14p count; background spans in any other colour
            // are ignored.
            if (span.getBackgroundColor() == faq.getResources().getColor(R.color.c14p)) {
                // Records where each highlight starts; in question 2 that is
                // question2.indexOf("Club").
                starts.add(text.getSpanStart(span));
            }
        }
        return starts;
    }
}
