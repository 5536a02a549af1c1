/*
 * Updates the group-room float badge from a user count, showing the count with a ripple or an idle
 * room icon when there is nobody.
 */
package com.yy.iheima.chat;

import sg.bigo.R;

class FloatViewBadgeTask implements Runnable {
    final TimelineActivity activity;
    final int count;

    FloatViewBadgeTask(TimelineActivity pActivity, int pCount) {
        this.activity = pActivity;
        this.count = pCount;
    }

    @Override
    public void run() {
        if (this.count > 0) {
            this.activity.tipNumberView.setBackgroundResource(R.drawable.shape_group_room_float_view_circle_bg);
            // Counts above 99 are capped. For example, 150 shows "99".
            if (this.count > 99) {
                this.activity.tipNumberView.setText("99");
            } else {
                this.activity.tipNumberView.setText("" + this.count);
            }
            this.activity.tipMessageView.setText(R.string.group_room_chatting);
            // The badge center is taken from its layout bounds, so the view must already be laid
            // out for non-zero values.
            int centerX = this.activity.tipNumberView.getLeft() + (this.activity.tipNumberView.getWidth() / 2);
            int centerY = this.activity.tipNumberView.getTop() + (this.activity.tipNumberView.getHeight() / 2);
            if (this.activity.roomFloatRipple != null) {
                // The y coordinate is made relative to the ripple view. For example, badge top 40
                // and height 20 give centerY 50, and with ripple top 30 the ripple starts at 20.
                this.activity.roomFloatRipple.startRipple(centerX, centerY - this.activity.roomFloatRipple.getTop());
            }
        } else {
            // A count of zero or less stops the ripple, shows the room icon with no text, and
            // switches the message to the plain chat string.
            if (this.activity.roomFloatRipple != null) {
                this.activity.roomFloatRipple.stopRipple();
            }
            this.activity.tipNumberView.setBackgroundResource(R.drawable.group_room_float_view_room_icon);
            this.activity.tipNumberView.setText("");
            this.activity.tipMessageView.setText(R.string.group_room_chat);
        }
    }
}
