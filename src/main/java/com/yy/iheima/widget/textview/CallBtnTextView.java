/*
 * Makes a label stand in for the dial button it lies over. bindButton stores the button and
 * forwards clicks to it only while the button is enabled. The label copies the button's enabled
 * state before every frame is drawn and whenever its own drawable state changes. The pre-draw
 * listener is added on attach and removed on detach, so it runs only while the view is in a
 * window.
 */
package com.yy.iheima.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Label laid over the dial button: a tap on it is a tap on the button, and it follows the
 * button's enabled state.
 */
public class CallBtnTextView extends TextView {

    private View mButton;

    private final ViewTreeObserver.OnPreDrawListener mSyncListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Checked before each draw because the button's enabled state can change without
            // telling the label; setEnabled is called only on a real difference.
            if (mButton != null && isEnabled() != mButton.isEnabled()) {
                setEnabled(mButton.isEnabled());
            }
            return true;
        }
    };

    public CallBtnTextView(Context context) {
        super(context);
    }

    public CallBtnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindButton(final View button) {
        mButton = button;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled button takes no click through the label either.
                if (mButton != null && mButton.isEnabled()) {
                    mButton.performClick();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mSyncListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mSyncListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps a pressed or focused label from drawing as enabled while the button is disabled.
        if (mButton != null) {
            setEnabled(mButton.isEnabled());
        }
    }
}
