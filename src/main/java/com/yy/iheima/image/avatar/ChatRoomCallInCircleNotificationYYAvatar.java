/*
 * Holds the details of a pending chat room invitation. When the inviter's picture loads, it hands
 * the bitmap to the group call manager and asks it to show the invitation notification again.
 * setInviteInfo has to run before the picture arrives, because a load that finishes earlier only
 * shows the bitmap. A cached picture can arrive during setImageUrl itself.
 */
package com.yy.iheima.image.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.sdk.module.chatroom.RoomInfo;

/**
 * Avatar of the chat room invitation: once the inviter's picture arrives it goes to the
 * invitation notification, which is shown again with it.
 */
public class ChatRoomCallInCircleNotificationYYAvatar extends CallInCircleYYAvatar {

    /**
     * Stays false until setInviteInfo runs and is never set back, so every later load re-shows the
     * notification.
     */
    private boolean mHasInvite;
    private long mRoomId;
    private int mInviter;
    private String mInviterName;
    private int mInviteTime;
    private RoomInfo mRoomInfo;

    public ChatRoomCallInCircleNotificationYYAvatar(Context context) {
        this(context, null);
    }

    public ChatRoomCallInCircleNotificationYYAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the values and shows nothing. The notification appears on the next load of the
     * avatar.
     */
    public void setInviteInfo(long roomId, int inviter, String inviterName, int inviteTime, RoomInfo info) {
        mHasInvite = true;
        mRoomId = roomId;
        mInviter = inviter;
        mInviterName = inviterName;
        mInviteTime = inviteTime;
        mRoomInfo = info;
    }

    @Override
    protected void onAvatarLoaded(Bitmap bitmap) {
        super.onAvatarLoaded(bitmap);
        if (mHasInvite) {
            GroupCallManager manager = GroupCallManager.getInstance(getContext().getApplicationContext());
            // The avatar is set before the notification is shown again, so the notification is
            // built with the new picture.
            manager.setAvatar(bitmap);
            manager.showInvitationNotification(mRoomId, mInviter, mInviterName, mInviteTime, mRoomInfo);
        }
    }
}
