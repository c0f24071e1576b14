package com.garleza.components.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Reads single values of styled attributes from an AttributeSet.
 */
public final class AttributeSetUtils {

    private AttributeSetUtils() {
    }

    /**
     * Returns the resource id referenced by the attribute at index of attrs, or defaultResourceId
     * when the attribute is not set or is not a reference.
     */
    public static int getStyledAttributeResourceId(final Context context, final AttributeSet attributeSet,
                                                   final int[] attrs, final int index,
                                                   final int defaultResourceId) {
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, attrs);
        try {
            return typedArray.getResourceId(index, defaultResourceId);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Returns the integer value of the attribute at index of attrs, or defaultValue when the
     * attribute is not set.
     */
    public static int getStyledAttributeInt(final Context context, final AttributeSet attributeSet,
                                            final int[] attrs, final int defaultValue, final int index) {
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, attrs);
        try {
            return typedArray.getInt(index, defaultValue);
        } finally {
            typedArray.recycle();
        }
    }
}
