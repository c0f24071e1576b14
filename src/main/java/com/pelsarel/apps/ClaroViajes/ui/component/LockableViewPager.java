/*
 * ViewPager whose touch handling can be switched off: while pagingEnabled is false both touch
 * methods return false without reaching the ViewPager, so swipes neither scroll it nor get taken
 * from its children.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; pages can still be changed from code.
 */
public class LockableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit: with paging off super.onTouchEvent is never called, so the pager tracks
        // no drag from the event.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    /**
     * Takes effect on the next touch event; a drag under way gets no further events in the pager.
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
