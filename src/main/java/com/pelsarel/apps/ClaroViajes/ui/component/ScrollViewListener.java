/*
 * Callback that receives a MyScrollView's new and previous scroll offsets.
 */
package com.pelsarel.apps.ClaroViajes.ui.component;

public interface ScrollViewListener {
    void onScrollChanged(MyScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
