/*
 * A TextView that, from either constructor, always shows one line and cuts longer text at its end
 * with an ellipsis.
 */
package com.yy.iheima.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The preview text of a conversation row: kept to one line, ended with an ellipsis when longer.
 */
public class ExpandableTextView extends TextView {

    public ExpandableTextView(Context context) {
        // Passes no attributes on, so the one-line setup in the two-argument constructor runs here
        // too.
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
