/*
 * Aligns the business card's location text: left when it wraps to more than one line, right when
 * it fits on one. It runs as a Runnable because the line count is known only after layout.
 */
package com.yy.iheima.settings;

import android.view.Gravity;

class GravityAlignRunnable implements Runnable {
    final BusinessCardActivity activity;

    GravityAlignRunnable(BusinessCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.locationView.getLineCount() > 1) {
            activity.locationView.setGravity(Gravity.LEFT);
        } else {
            activity.locationView.setGravity(Gravity.RIGHT);
        }
    }
}
