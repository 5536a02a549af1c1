/*
 * Keeps a follower text view at the same pixel size as this one: setFollowView copies the current
 * size once, and every later setTextSize call copies the new size again.
 */
package com.yy.iheima.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view whose font size (the chat font setting) is passed on to a view that follows it,
 * such as the reply quoted under a message.
 */
public class VariableFontTextView extends TextView {

    private TextView mFollower;

    public VariableFontTextView(Context context) {
        super(context);
    }

    public VariableFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFollowView(TextView follower) {
        mFollower = follower;
        if (follower != null) {
            follower.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (mFollower != null) {
            // getTextSize returns pixels after the unit has been applied, so the follower gets the
            // same size whatever unit was passed; for example, 16 sp at a scale of 2 reaches it as
            // 32 px.
            mFollower.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        }
    }
}
