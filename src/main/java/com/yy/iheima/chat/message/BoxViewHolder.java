/*
 * A base holder for one chat message row, tied to its inflated root view through the tag.
 * Subclasses give the view ids that differ between incoming and outgoing layouts: section
 * containers, avatar, text, emoji, reply and voice views. Views whose ids are the same in both
 * layouts are found by fixed ids. The adapter shows one section per message through the visibility
 * setters and fills it through the getters. Every getter only looks its view up under the root.
 */
package com.yy.iheima.chat.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.iheima.image.YYNormalImageView;
import com.yy.iheima.image.avatar.YYAvatar;

import sg.bigo.R;

/**
 * The views of one message row of the chat, incoming or outgoing: the row has a part for each kind
 * of message (text, picture, voice, card, location, room invite, album), and the adapter shows the
 * one its message needs. The getters' flag asks for the view to be made when missing; the row's
 * layout holds them all, so they are there either way.
 */
abstract class BoxViewHolder {

    final View root;

    BoxViewHolder(Context context, int layout) {
        // Inflated without a parent, so the row's own layout params come from the adapter's list
        // when it is added.
        root = View.inflate(context, layout, null);
        // The tag lets the adapter get this holder back from a reused row view.
        root.setTag(this);
    }

    /**
     * Section containers for each message kind, chosen per layout by the subclass.
     */
    abstract int textStubId();

    abstract int pictureStubId();

    abstract int voiceStubId();

    abstract int cardStubId();

    abstract int locationStubId();

    abstract int roomInviteStubId();

    abstract int albumStubId();

    /**
     * Ids that differ between the incoming and outgoing layouts.
     */
    abstract int avatarId();

    abstract int textId();

    abstract int emojiId();

    abstract int replyId();

    abstract int voiceLayoutId();

    abstract int voiceIconId();

    /**
     * Searches the whole row tree on every call; nothing is cached.
     */
    private View find(int id) {
        return root.findViewById(id);
    }

    private void setVisibility(int id, int visibility) {
        View v = find(id);
        // An id that is not in this layout is skipped without error.
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /** Keeps the holder on its row, so the adapter finds it when the row is reused. */
    public void refresh() {
        root.setTag(this);
    }

    public View getRootView(boolean create) {
        // Always the inflated row, whatever the flag.
        return root;
    }

    public TextView getNameView(boolean create) {
        // The name, unknown-tips, picture, voice-duration, card, room invite and album views use
        // fixed ids, so both layouts must use those ids.
        return (TextView) find(R.id.tv_name);
    }

    public YYAvatar getAvatarView(boolean create) {
        return (YYAvatar) find(avatarId());
    }

    /**
     * The visibility setters each switch one section's container; the adapter must hide the
     * sections it does not use on a reused row.
     */
    public void setTextVisibility(int visibility) {
        setVisibility(textStubId(), visibility);
    }

    public void setPictureVisibility(int visibility) {
        setVisibility(pictureStubId(), visibility);
    }

    public void setVoiceVisibility(int visibility) {
        setVisibility(voiceStubId(), visibility);
    }

    public void setCardVisibility(int visibility) {
        setVisibility(cardStubId(), visibility);
    }

    public void setLocationVisibility(int visibility) {
        setVisibility(locationStubId(), visibility);
    }

    public void setRoomInviteVisibility(int visibility) {
        setVisibility(roomInviteStubId(), visibility);
    }

    public void setAlbumVisibility(int visibility) {
        setVisibility(albumStubId(), visibility);
    }

    /**
     * The stub getters return the section container itself, or null when the layout lacks it.
     */
    public View getTextStub(boolean create) {
        return find(textStubId());
    }

    public TextView getTextView(boolean create) {
        return (TextView) find(textId());
    }

    public TextView getEmojiView(boolean create) {
        return (TextView) find(emojiId());
    }

    public TextView getReplyView(boolean create) {
        return (TextView) find(replyId());
    }

    public TextView getUnknownTipsView(boolean create) {
        return (TextView) find(R.id.tv_unknown_tips);
    }

    public View getPictureStub(boolean create) {
        return find(pictureStubId());
    }

    public YYNormalImageView getPictureView(boolean create) {
        return (YYNormalImageView) find(R.id.iv_picture);
    }

    public View getVoiceStub(boolean create) {
        return find(voiceStubId());
    }

    public View getVoiceLayout(boolean create) {
        return find(voiceLayoutId());
    }

    public ImageView getVoiceIconView(boolean create) {
        return (ImageView) find(voiceIconId());
    }

    public TextView getVoiceDurationView(boolean create) {
        return (TextView) find(R.id.tv_voice_duration);
    }

    /** Sets the width of the voice bubble, which grows with the clip's length; returns it. */
    public View resizeVoiceBubble(boolean create, int width) {
        // The returned layout can be null when it is not in the row; then nothing is resized.
        View layout = getVoiceLayout(create);
        if (layout != null) {
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            if (lp != null) {
                // The width is set in pixels on the existing params and applied again so the row
                // is laid out anew.
                lp.width = width;
                layout.setLayoutParams(lp);
            }
        }
        return layout;
    }

    public View getCardStub(boolean create) {
        return find(cardStubId());
    }

    /**
     * Card views are looked up by fixed ids and return null when the layout lacks them.
     */
    public TextView getCardNameView(boolean create) {
        return (TextView) find(R.id.tv_card_name);
    }

    public TextView getCardInfoView(boolean create) {
        return (TextView) find(R.id.tv_card_info);
    }

    public YYAvatar getCardAvatarView(boolean create) {
        return (YYAvatar) find(R.id.iv_card_avatar);
    }

    public View getRoomInviteStub(boolean create) {
        return find(roomInviteStubId());
    }

    public TextView getRoomInviteTitleView(boolean create) {
        return (TextView) find(R.id.tv_room_invite_title);
    }

    public TextView getRoomInviteCountView(boolean create) {
        return (TextView) find(R.id.tv_room_invite_count);
    }

    public View getAlbumStub(boolean create) {
        return find(albumStubId());
    }

    /**
     * Album views are looked up by fixed ids, like the card views.
     */
    public YYNormalImageView getAlbumImageView(boolean create) {
        return (YYNormalImageView) find(R.id.iv_album_image);
    }

    public TextView getAlbumCountView(boolean create) {
        return (TextView) find(R.id.tv_album_count);
    }
}
