/*
 * A RecyclerView whose height is fixed to the first child's height times the number of two-item
 * rows, computed at the first measure that finds children.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Custom RecyclerView that sets it height based on the amount of it children
 */
public class RecyclerFixedMeasureView extends RecyclerView {

    /**
     * Null until the first measure that has children, then cached and never reset, so later
     * changes in the child count do not change it.
     */
    private Integer newHeight;

    public RecyclerFixedMeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerFixedMeasureView(Context context) {
        super(context);
    }

    public RecyclerFixedMeasureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (getChildCount() > 0 && newHeight == null) {
            // Example: 5 children, the first 100 px tall, gives ceil(5 / 2.0) = 3 rows, so 300 px.
            newHeight = getChildAt(0).getHeight() * (int) Math.ceil(getChildCount() / 2d);
        }

        super.onMeasure(widthSpec, heightSpec);

        if (newHeight != null) {
            int finalMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
            // The second pass replaces the parent's height spec with an exact one, so the cached
            // height wins over the first measurement.
            super.onMeasure(widthSpec, finalMeasureSpec);
        }
    }

}
