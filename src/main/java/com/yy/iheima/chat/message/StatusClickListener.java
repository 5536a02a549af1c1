/*
 * Click handler for the failed mark. The message to resend travels as the view's tag and is resent
 * through the adapter's MessageSender.
 */
package com.yy.iheima.chat.message;

import android.view.View;

import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.outlets.YYServiceUnboundException;

/**
 * A tap on the failed icon of an outgoing message sends it again.
 */
class StatusClickListener implements View.OnClickListener {
    final TimelineAdapter adapter;

    StatusClickListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Views without a message tag, or an adapter with no sender yet, are ignored.
        if (!(v.getTag() instanceof YYMessage) || adapter.messageSender == null) {
            return;
        }
        try {
            adapter.messageSender.resend((YYMessage) v.getTag());
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        // The list is redrawn even if resend threw, so the row's status is read again.
        adapter.notifyDataSetChanged();
    }
}
