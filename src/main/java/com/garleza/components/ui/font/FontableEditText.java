/*
 * An EditText that, when not in edit mode, loads a typeface from the fontFace attribute's
 * resource, with roboto_regular as the fallback. It reads the platform textStyle attribute, which
 * defaults to normal, and applies the typeface with that style once from the constructor.
 */
package com.garleza.components.ui.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garleza.components.R;
import com.garleza.components.utils.AttributeSetUtils;
import com.garleza.components.utils.FontUtils;

/**
 * Custom Roboto EditText
 */
public class FontableEditText extends EditText {

    public FontableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(attrs);
    }

    public FontableEditText(Context context) {
        this(context, null);
    }

    private void initTypeface(AttributeSet attrs) {
        if (!isInEditMode()) {
            final int selectedWeightId = AttributeSetUtils.getStyledAttributeResourceId(this.getContext(), attrs,
                    R.styleable.FontableEditText, R.styleable.FontableEditText_fontFace, R.raw.roboto_regular);

            // The bold and italic flags from textStyle are passed to setTypeface so they apply on
            // top of the loaded face.
            final int typefaceStyle = AttributeSetUtils.getStyledAttributeInt(this.getContext(), attrs,
                    new int[]{android.R.attr.textStyle}, Typeface.NORMAL, 0);

            this.setTypeface(FontUtils.getTypefaceFromRes(this.getContext(), selectedWeightId), typefaceStyle);
        }
    }
}
