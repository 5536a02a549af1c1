/*
 * Concrete top bar that adds nothing to AbsTopBar, so the shared layout's right side, with its
 * next button, stays as it is.
 */
package com.yy.iheima.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Top bar with the default right side: the next button that a screen may show, nothing else.
 */
public class DefaultRightTopBar extends AbsTopBar {

    public DefaultRightTopBar(Context context) {
        this(context, null);
    }

    public DefaultRightTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
