/*
 * Callback of RingslideView; it receives the view and the chosen target's number.
 */
package com.yy.iheima.widget;

import android.view.View;

/**
 * Hears the ring slider: the center was dragged onto target {@code target} (1 right, 2 top,
 * 3 left, 4 bottom).
 */
public interface TriggerListener {
    void onTrigger(View v, int target);
}
