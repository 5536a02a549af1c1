/*
 * Restarts the ripple at the badge's center, with y shifted by the ripple view's top. Nothing
 * happens when the ripple view is null.
 */
package com.yy.iheima.chat;

class FloatViewCenterTask implements Runnable {
    final TimelineActivity activity;

    FloatViewCenterTask(TimelineActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void run() {
        int centerX = this.activity.tipNumberView.getLeft() + (this.activity.tipNumberView.getWidth() / 2);
        int centerY = this.activity.tipNumberView.getTop() + (this.activity.tipNumberView.getHeight() / 2);
        if (this.activity.roomFloatRipple != null) {
            this.activity.roomFloatRipple.startRipple(centerX, centerY - this.activity.roomFloatRipple.getTop());
        }
    }
}
