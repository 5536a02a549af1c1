/*
 * Passes its text and click listener to TextLinkHelper.setLinkText, with itself as the target
 * view.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view whose text is one link.
 */
public class LinkTextView extends TextView {

    /**
     * Adds nothing to TextLinkHelper.OnLinkClickListener and only gives that type a name at this
     * view.
     */
    public interface LinkClickListener extends TextLinkHelper.OnLinkClickListener {
    }

    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinkText(String text, LinkClickListener listener) {
        TextLinkHelper.setLinkText(this, text, listener);
    }
}
