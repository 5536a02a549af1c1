/*
 * Turns a tap on a mention span into opening that uid's contact screen through ContactNavigator,
 * using the adapter's context.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.sdk.module.msg.MentionUtils;

/** A tap on a mentioned name opens the user's card. */
class ReplyMentionClickCallback implements MentionUtils.MentionSpan.MentionClickListener {
    final TimelineAdapter adapter;

    ReplyMentionClickCallback(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMentionClicked(int uid) {
        ContactNavigator.openContact(adapter.context, uid, 0L);
    }
}
