/*
 * Turns group-call and chat-room events into changes on a ChatRoomFragment: it writes the
 * fragment's room info, login flags and mic seat map, and it posts view updates as small Runnable
 * classes on the fragment's handlers. checkSpeakerState finishes a login. mNeedLoginRoom marks the
 * first entry into the room, and mReLogin marks a rejoin started by GroupCallListener. A full seat
 * map of 8 entries replaces mMicUserStatuses under mMicLock, and the posted runnables later read
 * that shared map. The listener keeps no state of its own apart from the fragment, so most
 * handlers need mRoomInfo to be set before events arrive.
 */
package com.yy.iheima.chatroom;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.yy.iheima.MyApplication;
import com.yy.iheima.chat.call.GroupCallListenerAdapter;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.protocol.chatroom.MicUserStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sg.bigo.R;

class ChatRoomCallListener extends GroupCallListenerAdapter {

    ChatRoomCallListener(ChatRoomFragment fragment) {
        roomFragment = fragment;
    }

    /**
     * Returns true only when a first login fails with a code not handled below and an exit has
     * been posted; every other path returns false. For codes 25 or 21, mNeedLoginRoom stays set,
     * so the result that follows confirmEnterRoom is again treated as a first login.
     */
    @Override
    public boolean checkSpeakerState(byte result, boolean muted, byte state,
                                     boolean active) {
        if (roomFragment.mNeedLoginRoom) {
            // With no activity attached, the result is dropped and mNeedLoginRoom stays true.
            if (roomFragment.getActivity() == null) {
                return false;
            }
            if ((byte) 0 == result) {
                ((ChatRoomActivity) roomFragment.getActivity()).dismissProgressDialog();
                roomFragment.mNeedLoginRoom = false;
                // Only a state of 2 overwrites the room type and passes the active flag to
                // GroupCallManager; any other state leaves both unchanged.
                if (state == (byte) 2) {
                    if (roomFragment.mRoomInfo != null) {
                        roomFragment.mRoomInfo.type = state;
                    }
                    GroupCallManager.getInstance(MyApplication.getContext()).setActive(active);
                }

                roomFragment.enterRoom();
                return false;
            } else if (result == (byte) 25 || result == 21) {
                roomFragment.confirmEnterRoom(roomFragment.mRoomInfo);
            } else {
                Toast.makeText(roomFragment.getActivity(), ChatRoomBaseActivity.getRoomErrorMessage(roomFragment.getActivity(), result), 0).show();
                // The exit is posted on mHandler rather than run inline, so exitRoom runs after
                // this callback has returned.
                roomFragment.mHandler.post(new ExitRoomRunnable(this));
                return true;
            }
        } else {
            // Outside the first login, only a pending re-login is handled. Clearing mReLogin first
            // means a duplicate result is ignored. Success refetches mic status and failure exits
            // the room.
            if (roomFragment.mReLogin) {
                roomFragment.mReLogin = false;
                Log.d(ChatRoomFragment.TAG, "login inside chat room resCode=" + result);
                if ((byte) 0 == result) {
                    roomFragment.fetchMicStatus();
                } else {
                    roomFragment.exitRoom(true);
                }
            }
        }
        return false;
    }

    /**
     * The second argument is used as the room's user count, not as a uid. For example, a value of
     * 1 in a type 2 room shows the waiting subtitle, while 3 clears the subtitle.
     */
    @Override
    public void onMemberJoined(long channelId, int uid) {
        Log.i(ChatRoomFragment.TAG, "onChatRoomUserCountNotify " + uid);
        if (channelId == roomFragment.mRoomInfo.roomId) {
            roomFragment.mRoomInfo.userCount = uid;
            if (roomFragment.mOnlineNumberText != null) {
                roomFragment.mOnlineNumberText.setText(roomFragment.getString(R.string.room_main_subtitle, uid));
            }
        }
        // The count is stored again whether or not the channel matched, so an event for another
        // channel still changes userCount but does not refresh the online text.
        roomFragment.mRoomInfo.userCount = uid;
        if (!(roomFragment.mTopBar == null)) {
            if (roomFragment.mRoomInfo.type == 2 && uid <= 1) {
                roomFragment.mTopBar.setSubTitle(roomFragment.getString(R.string.group_room_waiting_other));
            } else {
                roomFragment.mTopBar.setSubTitle("");
            }
        }
    }

    /**
     * Only a map with exactly 8 seats is accepted; any other size, or null, is ignored. The second
     * map is the one that gets stored.
     */
    @Override
    public void onMicUsersChanged(long channelId, Map<Short, MicUserStatus> map, Map<Short, MicUserStatus> map2, long ts, int optType) {
        if (map2 != null && map2.size() == 8) {
            if (channelId != roomFragment.mRoomInfo.roomId) {
                Log.w(ChatRoomFragment.TAG, "mic users of another room " + channelId);
                return;
            }
            roomFragment.mMicActionAllowed = true;
            // This runs before mMicUserStatuses is replaced, because notifyMicRequest compares the
            // new map with the old one to find requests that are new.
            notifyMicRequest(map2);
            // The map swap and the updates of the adapter, free seats and self mute state happen
            // under mMicLock together, so readers holding the lock never see them out of step.
            synchronized (roomFragment.mMicLock) {
                roomFragment.mMicUserStatuses = map2;
                roomFragment.mMemberAdapter.setMicStatusMap(roomFragment.mMicUserStatuses);
                roomFragment.refreshFreeSeats();
                roomFragment.updateSelfMuteState(roomFragment.mMicUserStatuses);
            }
            if (roomFragment.mRoomInfo.ownerUid != roomFragment.mMyUid) {
                roomFragment.mUiHandler.post(new MicButtonTextRunnable(this));
            }
        }
    }

    /**
     * Gathers the uids with status 1 in the current map, then takes the first user in the new map
     * who has status 1, a non-zero uid and is not in that set. Only that one new request is shown,
     * chosen by the new map's iteration order. An empty or null map does nothing.
     */
    private void notifyMicRequest(Map<Short, MicUserStatus> list) {
        if (list != null && list.size() > 0) {
            int uid = 0;
            List<Integer> requestUids = new ArrayList<>();
            for (Short index : roomFragment.mMicUserStatuses.keySet()) {
                MicUserStatus user = roomFragment.mMicUserStatuses.get(index);
                if (user != null && user.status == (byte) 1) {
                    requestUids.add(user.uid);
                }
            }
            Iterator<Map.Entry<Short, MicUserStatus>> temp = list.entrySet().iterator();
            while (temp.hasNext()) {
                MicUserStatus user = temp.next().getValue();
                if (user != null && user.status == (byte) 1 && user.uid != 0 && !requestUids.contains(Integer.valueOf(user.uid))) {
                    uid = user.uid;
                    break;
                }
            }
            if (uid != 0) {
                SimpleContactStruct contact = roomFragment.findContact(uid);
                if (contact != null) {
                    String name = contact.name;
                    // Names of 15 characters or fewer are kept as they are. A 20-character name
                    // becomes its first 14 characters plus an ellipsis.
                    if (TextUtils.isEmpty(name) || name.length() <= 15) {
                        name = contact.name;
                    } else {
                        name = name.substring(0, 14) + "\u2026";
                    }
                    roomFragment.mMicStateChangeInfo.setText(roomFragment.getString(R.string.chat_room_request_up_mic, name));
                    roomFragment.mMicStateChangeInfo.setVisibility(View.VISIBLE);
                    if (roomFragment.mUiHandler != null) {
                        // Removing the pending callback first means a new request restarts the 5
                        // second timer instead of queuing a second refresh.
                        roomFragment.mUiHandler.removeCallbacks(roomFragment.mSeatRefreshRunnable);
                        roomFragment.mUiHandler.postDelayed(roomFragment.mSeatRefreshRunnable, 5000);
                    }
                } else {
                    // If the contact is unknown, the text is cleared but its visibility is left as
                    // it was.
                    roomFragment.mMicStateChangeInfo.setText("");
                }
                return;
            }
            return;
        }
    }

    @Override
    public void onMicNamesUpdated(long gid, byte result, Map<Short, String> mMap) {
        for (Map.Entry<Short, String> entry : mMap.entrySet()) {
            // attribute 2 is the lock flag, "0" meaning unlocked
            if (entry.getKey().shortValue() == (short) 2) {
                // A non-zero result shows a failure toast and leaves isLocked unchanged.
                // updateRoomInfo below runs even when the map holds no key 2.
                if (result == (byte) 0) {
                    if ("0".equals(entry.getValue())) {
                        Toast.makeText(roomFragment.getActivity(), R.string.chatroom_unlock_room_success, 0).show();
                        roomFragment.mRoomInfo.isLocked = 0;
                    } else {
                        Toast.makeText(roomFragment.getActivity(), R.string.chatroom_lock_room_success, 0).show();
                        roomFragment.mRoomInfo.isLocked = 1;
                    }
                } else if ("0".equals(entry.getValue())) {
                    Toast.makeText(roomFragment.getActivity(), R.string.chatroom_unlock_room_fail, 0).show();
                } else {
                    Toast.makeText(roomFragment.getActivity(), R.string.chatroom_lock_room_fail, 0).show();
                }
            }
        }
        roomFragment.updateRoomInfo(roomFragment.mRoomInfo);
    }

    @Override
    public void onMicSlotChanged(long rid, byte result, int uid, int type) {

    }
    /**
     * Follows the same 8-seat rule as onMicUsersChanged, but it ignores result, does not check the
     * channel and does not look for new mic requests. MicStateRunnable runs later on the UI
     * thread, after the lock has been released.
     */
    @Override
    public void onMicUsersUpdated(long channelId, byte result, Map<Short, MicUserStatus> mMap) {
        if (mMap != null && mMap.size() == 8) {
            roomFragment.mMicActionAllowed = true;
            synchronized (roomFragment.mMicLock) {
                roomFragment.mMicUserStatuses = mMap;
                roomFragment.mMemberAdapter.setMicStatusMap(roomFragment.mMicUserStatuses);
                roomFragment.refreshFreeSeats();
                roomFragment.mUiHandler.post(new MicStateRunnable(this));
            }
        }
    }

    @Override
    public void onUidListUpdated(List<Integer> list) {
        roomFragment.mUiHandler.post(new MicListRefreshRunnable(this, list));
    }

    @Override
    public void onRoomStatus(int mSpeaking) {
        roomFragment.mUiHandler.post(new SpeakChangeRunnable(this, mSpeaking));
    }

    /**
     * The second argument is compared with the own uid. The dialog appears only when this user is
     * removed from the current room, and closing it finishes the activity through
     * FinishOnDismissListener.
     */
    @Override
    public void onMemberLeft(long gid, int reason) {
        if (gid == roomFragment.mRoomInfo.roomId && reason == roomFragment.mMyUid) {
            roomFragment.exitRoom(false);
            CommonDialog finishDialog = new CommonDialog(roomFragment.getActivity());
            finishDialog.setTitle(R.string.chat_room_warning_title);
            finishDialog.setMessage(roomFragment.getString(R.string.chat_room_onkicked_tips, roomFragment.mRoomInfo.roomName));
            finishDialog.setPositiveButton(roomFragment.getString(R.string.ok), null);
            finishDialog.setOnDismissListener(new FinishOnDismissListener(this));
            finishDialog.show();
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        Log.d(ChatRoomFragment.TAG, "onJoinChannelSuccess =" + isConnected);
        // mStatus acts as a rejoin budget. It is decremented only when the network is
        // disconnected, and a rejoin is made only if its old value was above 0. Starting from 2,
        // the first two disconnects rejoin and the third only moves it to -1.
        if (!(isConnected || roomFragment.mStatus-- <= 0)) {
            GroupCallManager.getInstance(roomFragment.getActivity().getApplicationContext()).joinChatRoomInside();
        }
    }

    @Override
    public void onMemberMuted(long gid, int reason) {
        // Applies only when this user is muted in the current room. A type 1 room also starts the
        // mic button countdown, and the local mic is forced to muted.
        if (gid == roomFragment.mRoomInfo.roomId && reason == roomFragment.mMyUid) {
            Toast.makeText(roomFragment.getActivity(), R.string.chatroom_owner_kick_mic_msg, 0).show();
            if (roomFragment.mRoomInfo.type == 1) {
                roomFragment.startCountdown();
            }
            if (roomFragment.mMemMuteText != null) {
                roomFragment.mMemMuteText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chatroom_menu_mute_touch, 0, 0);
            }
            GroupCallManager.getInstance(roomFragment.getActivity().getApplicationContext()).setMicMuted(true);
        }
    }

    @Override
    public void onMemberNamesUpdated(long gid, Map<Short, String> mMap) {
        // The owner's own client skips this, and key 1 carries the room name. An empty name is
        // stored as it is, but the title falls back to the owner's name plus a default suffix.
        if (roomFragment.mRoomInfo.ownerUid != roomFragment.mMyUid) {
            for (Map.Entry<Short, String> entry : mMap.entrySet()) {
                if (entry.getKey().shortValue() == (short) 1) {
                    String str = entry.getValue();
                    roomFragment.mRoomInfo.roomName = str;
                    if (str == null || str.length() == 0) {
                        str = roomFragment.mOwNameText.getText() + roomFragment.getResources().getString(R.string.chatroom_defalut_roomname_title);
                    }
                    if (roomFragment.mTopBar != null) {
                        roomFragment.mTopBar.setTitle(str);
                    }
                    Toast.makeText(roomFragment.getActivity(), R.string.chatroom_owner_update_room_name, 1).show();
                }
            }
        }
    }

    @Override
    public void onMemberChanged(long gid, int reason, long type) {
        // Reacts only to a non-zero room id other than the current room. Names longer than 14
        // characters are cut to 13 plus an ellipsis before being passed to ContactNameCallback.
        if (!(gid == 0 || gid == roomFragment.mRoomInfo.roomId)) {
            SimpleContactStruct contact = roomFragment.findContact(reason);
            if (contact != null) {
                String name = contact.name;
                if (TextUtils.isEmpty(name) || name.length() <= 14) {
                    name = contact.name;
                } else {
                    name = name.substring(0, 13) + "\u2026";
                }
                roomFragment.replyRoomOwnerName(gid, reason, new ContactNameCallback(this, name));
            } else {
                roomFragment.mInviteComingText.setText("");
            }
        }
    }

    @Override
    public void onGroupCallChanged(GroupCall groupCall) {
        // A null or empty member list leaves mIsOwInRoom unchanged and skips refreshOwInfo.
        // Otherwise the flag is rebuilt from scratch on each call.
        if (groupCall != null && groupCall.getMembers() != null && groupCall.getMembers().size() > 0) {
            roomFragment.mIsOwInRoom = false;
            for (Group.GroupMember member : groupCall.getMembers()) {
                if (member.uid == roomFragment.mRoomInfo.ownerUid) {
                    roomFragment.mIsOwInRoom = true;
                }
            }
            roomFragment.refreshOwInfo();
        }
    }

    @Override
    public void onCallFinished() {
        if (roomFragment.mUiHandler != null) {
            // unbindRoomCall runs 500 ms later through RefreshRoomRunnable, and never runs if the
            // UI handler is null.
            roomFragment.mUiHandler.postDelayed(new RefreshRoomRunnable(this), 500);
        }
    }

    /**
     * The posted runnables and callbacks reach the fragment through this field.
     */
    final ChatRoomFragment roomFragment;
}
