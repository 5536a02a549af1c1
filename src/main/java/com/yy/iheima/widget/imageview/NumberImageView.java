/*
 * Sets a number as the view's text, either at once or by counting up in timed steps.
 */
package com.yy.iheima.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a number of minutes in big digits; with animation it counts up to it.
 */
public class NumberImageView extends TextView {

    private static final int STEPS = 20;
    private static final long STEP_MS = 40;
    private int mNumber;

    public NumberImageView(Context context) {
        super(context);
    }

    public NumberImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(final int number, boolean animate) {
        mNumber = number;
        // Zero, negative numbers and calls without animation show the value at once.
        if (!animate || number <= 0) {
            setText(String.valueOf(number));
            return;
        }
        for (int i = 1; i <= STEPS; i++) {
            // Step i shows number × i / 20, with the long product avoiding int overflow. E.g. 50
            // shows 2, 5, 7, 10 and ends at 50 after 20 × 40 = 800 ms.
            final int shown = (int) ((long) number * i / STEPS);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A later setNumber with another value turns this call's pending steps into
                    // no-ops.
                    if (mNumber == number) {
                        setText(String.valueOf(shown));
                    }
                }
            }, STEP_MS * i);
        }
        // Shown until the first step fires 40 ms later.
        setText("0");
    }
}
