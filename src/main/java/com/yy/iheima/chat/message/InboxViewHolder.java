/*
 * Plugs the incoming-message layout and the resource ids of its view stubs and views into
 * BoxViewHolder. Each override returns the id of one part of the inbox row, so the base class can
 * look that part up.
 */
package com.yy.iheima.chat.message;

import android.content.Context;
import android.view.View;

import sg.bigo.R;

/** The views of an incoming message's row. */
class InboxViewHolder extends BoxViewHolder {

    InboxViewHolder(Context context) {
        // The inbox layout id goes to the BoxViewHolder constructor; root, used below, is
        // inherited from it.
        super(context, R.layout.item_timeline_inbox);
    }

    @Override int textStubId() { return R.id.stub_inbox_message_text; }
    @Override int pictureStubId() { return R.id.stub_inbox_message_pic; }
    @Override int voiceStubId() { return R.id.stub_inbox_message_voice; }
    @Override int cardStubId() { return R.id.stub_inbox_message_card; }
    @Override int locationStubId() { return R.id.stub_inbox_message_location; }
    @Override int roomInviteStubId() { return R.id.stub_inbox_message_room_invite; }
    @Override int albumStubId() { return R.id.stub_inbox_message_img_album; }
    @Override int avatarId() { return R.id.iv_avatar_inbox; }
    @Override int textId() { return R.id.tv_text_msg_inbox; }
    @Override int emojiId() { return R.id.tv_emoji_msg_inbox; }
    @Override int replyId() { return R.id.tv_text_msg_inbox_atmsg; }
    @Override int voiceLayoutId() { return R.id.layout_voice_inbox; }
    @Override int voiceIconId() { return R.id.iv_voice_left; }

    /** The dot on a voice message that has not been played yet. */
    public View getVoiceUnreadView(boolean create) {
        // Looks the dot up in root on every call, and returns null when the row has no view with
        // that id.
        return root.findViewById(R.id.iv_voice_unread);
    }
}
