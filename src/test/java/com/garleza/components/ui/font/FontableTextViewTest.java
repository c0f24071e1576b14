/*
 * Checks under Robolectric that a FontableTextView built with its fontFace attribute set to the
 * bold raw font ends up with the same Typeface object that FontUtils loads from that resource. It
 * also checks that a view built without attributes ends up with a different one.
 */
package com.garleza.components.ui.font;

import android.app.Activity;
import android.graphics.Typeface;

import com.garleza.components.R;
import com.garleza.components.utils.FontUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FontableTextViewTest {

    @Test
    public void theFontFaceAttributeChoosesTheTypeface() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        final FontableTextView bold = new FontableTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.fontFace, "@raw/roboto_bold").build());
        final FontableTextView regular = new FontableTextView(activity);

        // assertSame on the next line passes only if loading the resource here gives back the very
        // instance the bold view already holds, not merely an equal font.
        final Typeface roboto = FontUtils.getTypefaceFromRes(activity, R.raw.roboto_bold);
        assertSame(roboto, bold.getTypeface());
        assertNotSame(regular.getTypeface(), bold.getTypeface());
    }
}
