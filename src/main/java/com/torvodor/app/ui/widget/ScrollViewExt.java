/*
 * A ScrollView that holds a ScrollViewListener and, after the superclass handles each scroll
 * change, runs a further check only when a listener has been set.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.Objects;

import unnamed.ScrollTarget;
import unnamed.ScrollViewListener;

public class ScrollViewExt extends ScrollView {
    /**
     * Stays null until setScrollViewListener is called; while it is null, a scroll change does
     * only ScrollView's own work.
     */
    public ScrollViewListener scrollViewListener = null;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (scrollViewListener != null) {
            // A listener that is set must be a ScrollTarget with a non-null target, or this line
            // throws.
            Objects.requireNonNull(((ScrollTarget) scrollViewListener).target);
            final View view = getChildAt(getChildCount() - 1);
            final int diff = view.getBottom()-(getHeight()+getScrollY());
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

}
