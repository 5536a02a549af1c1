/*
 * Consumes all touches: intercepting every event keeps touches from its children, and handling
 * them here keeps them from the views behind.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Cover that swallows every touch while it shows (a call screen held to the ear).
 */
public class EatTouchLayout extends FrameLayout {

    public EatTouchLayout(Context context) {
        super(context);
    }

    public EatTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the whole gesture to onTouchEvent below.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
