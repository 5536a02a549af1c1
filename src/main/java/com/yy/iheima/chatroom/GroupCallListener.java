/*
 * Handles call-state events for a ChatRoomFragment. onGroupCallProgress finishes the host
 * activity, whatever the reason, but only when the host is a ChatRoomActivity. In onStatesSynced,
 * the own uid appearing in the third map starts a rejoin. Otherwise the owner seat is cleared when
 * the owner is in the third map, and filled from the contact when the owner is in the first map.
 * mOwInfoLoaded links those two branches: a reset clears it, so the owner's contact is loaded only
 * once per appearance.
 */
package com.yy.iheima.chatroom;

import android.app.Activity;
import android.util.Log;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.call.GroupCallStateAdapter;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.util.BuildFlags;

import java.util.Map;

import sg.bigo.R;

class GroupCallListener extends GroupCallStateAdapter {

    GroupCallListener(ChatRoomFragment fragment) {
        roomFragment = fragment;
    }

    @Override
    public void onGroupCallProgress(GroupCall groupCall, int reason) {
        Log.d(ChatRoomFragment.TAG, "onGroupCallEnd.... mLinkdConnected=" + roomFragment.mLinkdConnected + ", reason=" + reason);
        Activity activity = roomFragment.getActivity();
        if (activity instanceof ChatRoomActivity) {
            activity.finish();
        }
    }

    @Override
    public void onStatesSynced(long cid, Map map, Map map2, Map map3, long seq, int optType) {
        Log.d(ChatRoomFragment.TAG, "gid=" + cid + " roomid=" + roomFragment.mRoomInfo.roomId);
        // Unless the fragment is already exiting, mReLogin is set before the rejoin, so that
        // ChatRoomCallListener.checkSpeakerState treats the next login result as a re-login.
        if (map3.get(Integer.valueOf(roomFragment.mMyUid)) != null) {
            Log.d(ChatRoomFragment.TAG, "finish onChatroomMemStatusChange del myuid=" + roomFragment.mMyUid);
            if (!roomFragment.mExiting) {
                roomFragment.mReLogin = true;
                GroupCallManager.getInstance(roomFragment.getActivity().getApplicationContext()).joinChatRoomInside();
            }
        } else {
            if (map3.get(roomFragment.mRoomInfo.ownerUid) != null) {
                roomFragment.mOwAvatar.setImageResource(R.drawable.bg_chatroom_seat_blank);
                roomFragment.mOwNameText.setText("");
                roomFragment.mOwInfoLoaded = false;
                // A blank owner seat gets the press background only in type 1 rooms with
                // pressBgEnabled set; every other case gets the default background.
                if (roomFragment.mRoomInfo.type == 1 && BuildFlags.pressBgEnabled) {
                    roomFragment.mOwPressView.setBackgroundResource(R.drawable.grid_item_press_bg_for_room);
                } else {
                    roomFragment.mOwPressView.setBackgroundResource(R.drawable.default_item_btn_enable);
                }
            }
            if (map.get(roomFragment.mRoomInfo.ownerUid) != null) {
                SimpleContactStruct contactStruct = roomFragment.findContact(roomFragment.mRoomInfo.ownerUid);
                if (contactStruct != null) {
                    Log.d(ChatRoomFragment.TAG, "addUser name=" + contactStruct.name + " gender=" + contactStruct.gender + " icon=" + contactStruct.headIconUrl);
                }
                if (contactStruct != null && !roomFragment.mOwInfoLoaded) {
                    // A gender of "1" selects the non-default avatar variant; any other value,
                    // including null, selects the default one.
                    if (contactStruct.gender != null && contactStruct.gender.equals("1")) {
                        roomFragment.mOwAvatar.setGenderDefault(false);
                    } else {
                        roomFragment.mOwAvatar.setGenderDefault(true);
                    }
                    if (contactStruct.headIconUrl != null) {
                        roomFragment.mOwAvatar.setImageUrl(contactStruct.headIconUrl);
                    }
                    roomFragment.mOwInfoLoaded = true;
                    roomFragment.mOwNameText.setText(contactStruct.name);
                    // The owner's own client gets no press background on the owner seat; all other
                    // viewers get the press background.
                    if (roomFragment.mRoomInfo.ownerUid == roomFragment.mMyUid) {
                        roomFragment.mOwPressView.setBackgroundResource(R.drawable.default_item_btn_enable);
                    } else {
                        roomFragment.mOwPressView.setBackgroundResource(R.drawable.grid_item_press_bg_for_room);
                    }
                }
            }
        }
    }

    final ChatRoomFragment roomFragment;
}
