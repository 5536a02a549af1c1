/*
 * Receives the result of the name lookup started from ChatRoomCallListener.onMemberChanged and
 * builds the invite banner from it, together with the inviter name given at construction. The
 * bytes are decoded with the platform default charset. A decoded name longer than 14 characters is
 * cut to 13 plus an ellipsis. If the decoded text equals the chat_room_room_suggest_him string,
 * the owner form of the message is used with the inviter name only. The banner is set only while
 * the fragment is added, but the launch runnable is rescheduled for 15 seconds in either case.
 * onError does nothing.
 */
package com.yy.iheima.chatroom;

import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.yy.sdk.service.NameCallback;

import sg.bigo.R;

class ContactNameCallback implements NameCallback {

    ContactNameCallback(ChatRoomCallListener listener, String name) {
        this.listener = listener;
        this.name = name;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onError(int reason) {
    }

    @Override
    public void onSuccess(byte[] bs) {
        String namm2 = new String(bs);
        if (namm2.length() > 14) {
            namm2 = namm2.substring(0, 13) + "…";
        }
        if (listener.roomFragment.isAdded()) {
            if (TextUtils.equals(listener.roomFragment.getString(R.string.chat_room_room_suggest_him), namm2)) {
                listener.roomFragment.mInviteComingText.setText(listener.roomFragment.getString(R.string.chat_room_room_suggest_owner, name));
            } else {
                listener.roomFragment.mInviteComingText.setText(listener.roomFragment.getString(R.string.chat_room_room_suggest, name, namm2));
            }
            listener.roomFragment.mInviteComingText.setVisibility(View.VISIBLE);
        }
        if (listener.roomFragment.mUiHandler != null) {
            listener.roomFragment.mUiHandler.removeCallbacks(listener.roomFragment.mLaunchRunnable);
            listener.roomFragment.mUiHandler.postDelayed(listener.roomFragment.mLaunchRunnable, 15000);
        }
    }

    final String name;
    final ChatRoomCallListener listener;
}
