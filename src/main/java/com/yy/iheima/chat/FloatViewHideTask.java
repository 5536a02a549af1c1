/*
 * Stops the room float ripple; a null ripple view makes this a no-op.
 */
package com.yy.iheima.chat;

class FloatViewHideTask implements Runnable {
    final TimelineActivity activity;

    FloatViewHideTask(TimelineActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void run() {
        if (this.activity.roomFloatRipple != null) {
            this.activity.roomFloatRipple.stopRipple();
        }
    }
}
