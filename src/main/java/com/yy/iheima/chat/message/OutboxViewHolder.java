/*
 * Ties BoxViewHolder's id hooks to the outgoing row layout's stubs and views. It also adds lookups
 * for the views only this holder exposes: the sending mark, the failed mark, the local picture and
 * the album upload progress.
 */
package com.yy.iheima.chat.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sg.bigo.R;

/**
 * The views of an outgoing message's row, with the sending and failed marks, the local copy of a
 * picture and the upload progress of an album.
 */
class OutboxViewHolder extends BoxViewHolder {

    OutboxViewHolder(Context context) {
        // The layout id is passed up to BoxViewHolder, and root, which the getters below search,
        // is inherited from there.
        super(context, R.layout.item_timeline_outbox);
    }

    @Override int textStubId() { return R.id.stub_outbox_message_text; }
    @Override int pictureStubId() { return R.id.stub_outbox_message_pic; }
    @Override int voiceStubId() { return R.id.stub_outbox_message_voice; }
    @Override int cardStubId() { return R.id.stub_outbox_message_card; }
    @Override int locationStubId() { return R.id.stub_outbox_message_location; }
    @Override int roomInviteStubId() { return R.id.stub_outbox_message_room_invite; }
    @Override int albumStubId() { return R.id.stub_outbox_message_img_album; }
    @Override int avatarId() { return R.id.iv_avatar_outbox; }
    @Override int textId() { return R.id.tv_text_msg_outbox; }
    @Override int emojiId() { return R.id.tv_emoji_msg_outbox; }
    @Override int replyId() { return R.id.tv_text_msg_outbox_atmsg; }
    @Override int voiceLayoutId() { return R.id.layout_voice_outbox; }
    @Override int voiceIconId() { return R.id.iv_voice_right; }

    /**
     * Each getter searches root with findViewById on every call, so the result is null whenever
     * the id is absent from the current view tree.
     */
    public View getSendingView(boolean create) {
        return root.findViewById(R.id.pb_sending);
    }

    public View getFailedView(boolean create) {
        return root.findViewById(R.id.iv_send_failed);
    }

    /**
     * The cast assumes iv_local_picture is an ImageView in the layout; any other view type would
     * throw ClassCastException.
     */
    public ImageView getLocalPictureView(boolean create) {
        return (ImageView) root.findViewById(R.id.iv_local_picture);
    }

    public View getAlbumProgressLayout(boolean create) {
        return root.findViewById(R.id.layout_album_progress);
    }

    /**
     * The cast assumes tv_album_progress is a TextView.
     */
    public TextView getAlbumProgressView(boolean create) {
        return (TextView) root.findViewById(R.id.tv_album_progress);
    }
}
