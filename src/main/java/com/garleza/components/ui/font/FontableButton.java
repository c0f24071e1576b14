/*
 * A Button that, outside the layout editor, loads its typeface from the resource named by its
 * fontFace attribute, falling back to roboto_regular. It combines that typeface with the standard
 * textStyle attribute, which defaults to normal, and applies both once during construction.
 */
package com.garleza.components.ui.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.garleza.components.R;
import com.garleza.components.utils.AttributeSetUtils;
import com.garleza.components.utils.FontUtils;

/**
 * Custom Roboto Button
 */
public class FontableButton extends Button {

    public FontableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(attrs);
    }

    public FontableButton(Context context) {
        this(context, null);
    }

    private void initTypeface(AttributeSet attrs) {
        // In the layout editor preview this is skipped, and the widget keeps its default typeface.
        if (!isInEditMode()) {
            final int selectedWeightId = AttributeSetUtils.getStyledAttributeResourceId(this.getContext(), attrs,
                    R.styleable.FontableButton, R.styleable.FontableButton_fontFace, R.raw.roboto_regular);

            final int typefaceStyle = AttributeSetUtils.getStyledAttributeInt(this.getContext(), attrs,
                    new int[]{android.R.attr.textStyle}, Typeface.NORMAL, 0);

            this.setTypeface(FontUtils.getTypefaceFromRes(this.getContext(), selectedWeightId), typefaceStyle);
        }
    }
}
