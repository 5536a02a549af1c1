/*
 * Keeps one shared bridge between the SDK's group call and chat room callbacks and the app's
 * screens, and also drives the incoming chat room invitation notification. The constructor
 * registers the instance as the ChatRoomListener of the GroupCall taken from GroupController. Each
 * callback is then passed on to one or both listener lists: callListeners (GroupCallStateListener)
 * and roomListeners (GroupCallListener), each guarded by its own lock. The instance also holds the
 * current room, a short-lived snapshot of the last room left, pending uids and the speaker volume
 * level, and it sends room commands on to GroupController. Invitations use a main-thread timeout
 * with a ringtone, a notification with accept and reject buttons, and a broadcast receiver that
 * catches the reject action.
 */
package com.yy.iheima.chat.call;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.chatroom.ChatRoomActivity;
import com.yy.iheima.chatroom.RoomInvite;
import com.yy.iheima.content.ChatRoomDao;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.ipcoutlets.NotifiCationBr;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.group.call.InternalGroupCall;
import com.yy.sdk.outlet.ChatRoomListener;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.outlet.OutletUtils;
import com.yy.sdk.protocol.chatroom.MicUserStatus;
import com.yy.sdk.protocol.chatroom.SpecialRoomInfo;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import sg.bigo.PushPermissions;
import sg.bigo.R;

/**
 * Most forwarders loop over a listener list while holding its lock. A listener must therefore not
 * add or remove listeners from inside those callbacks. The exceptions are notifyCallEnded,
 * onRoomStatus and onLevelChanged, which loop over copies.
 */
public class GroupCallManager implements ChatRoomListener {
    private static final String TAG = "GroupCallManager";

    public static final int STATUS_INCOMING = 1;
    public static final int STATUS_OUTGOING = 2;
    public static final int STATUS_CONNECTED = 3;
    public static final int STATUS_ENDED = 4;
    public static final byte MIC_ON = 1;
    public static final byte MIC_OFF = 0;
    public static final byte SPEAKER_ON = 1;
    public static final byte SPEAKER_OFF = 0;
    /**
     * Written only inside the synchronized getInstance. Being volatile, a thread that reads it
     * directly sees the fully built instance.
     */
    private static volatile GroupCallManager instance;

    public static final int SHORT_DELAY_MS = 200;
    public static final int LONG_DELAY_MS = 300;
    private final GroupCall groupCall;
    private Context context;
    private CallRingtonePlayer ringtonePlayer;
    /**
     * New listeners are inserted at index 0, so the most recently added listener is called first.
     * Adding the same listener twice has no effect.
     */
    private final List<GroupCallStateListener> callListeners = new ArrayList<GroupCallStateListener>();
    private final List<GroupCallListener> roomListeners = new ArrayList<GroupCallListener>();
    /**
     * A plain list with no lock. Duplicates are allowed, and logoutRoomNotify empties it.
     */
    private List<Integer> pendingUids = new ArrayList<Integer>();
    private RoomInfo room;
    /**
     * Bound to the main looper, so timeoutTask always runs on the UI thread, whichever thread
     * called startInviteTimeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only from outside the class, and reset to false by logoutRoomNotify.
     */
    private boolean active = false;

    /**
     * Written by setRoom when a room is cleared, and read by correctRoomUserCount. It is never
     * cleared, but it goes stale after INVITE_WINDOW_MS.
     */
    private RoomSnapshot lastRoomSnapshot;
    private static final int MAX_PENDING_UIDS = 5;
    private static final int INVITE_WINDOW_MS = 2000;
    private NotifiCationBr notifyReceiver;
    /**
     * Set by startInviteTimeout and cleared by stopInviteTimeout. onRoomStatus calls it before
     * stopping the timeout.
     */
    NotifiCationBr.InviteRejectListener notifyListener;
    /**
     * Posted by startInviteTimeout and removed by stopInviteTimeout.
     */
    private Runnable timeoutTask = new ReleaseTask(this);
    private boolean invitationShowing = false;
    /**
     * Wall-clock time of the first display of the current invitation. Zero means none has been
     * recorded yet. bindInvitationViews uses it to choose between a fixed HH:mm label and a
     * running chronometer.
     */
    private long inviteTime;
    /**
     * Holds either the caller's null or recycled bitmap, or a copy scaled by setAvatar.
     * bindInvitationViews prefers it over the default contact icons.
     */
    private Bitmap avatar;
    /**
     * Starts at 2, the middle of the 0 to 4 range used by adjustAudioLevel. Each call moves it by
     * one step.
     */
    private int audioLevel = 2;

    /**
     * Only the first caller's context is used, and only its application context is kept. Context
     * arguments on later calls are ignored.
     */
    public static synchronized GroupCallManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new GroupCallManager(ctx);
        }
        return instance;
    }

    /**
     * Keeping the application context avoids holding an Activity for the life of the process.
     * Registering on groupCall is what delivers every callback below to this instance.
     */
    private GroupCallManager(Context context) {
        this.context = context.getApplicationContext();
        ringtonePlayer = new CallRingtonePlayer(this.context);
        groupCall = GroupController.getInstance(this.context).getGroupCall();
        groupCall.addListener(this);
    }

    public void addCallListener(GroupCallStateListener listener) {
        synchronized (callListeners) {
            if (callListeners.indexOf(listener) < 0) {
                callListeners.add(0, listener);
            }
        }
    }

    public void removeCallListener(GroupCallStateListener listener) {
        synchronized (callListeners) {
            callListeners.remove(listener);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public RoomInfo getRoom() {
        return room;
    }

    /**
     * A snapshot is taken only when a set room is being cleared. For example, leaving room 42 with
     * userCount 3 records {42, 3, now}. Setting null again while no room is set leaves the earlier
     * snapshot in place.
     */
    public void setRoom(RoomInfo info) {
        if (info == null && this.room != null) {
            RoomSnapshot snapshot = new RoomSnapshot();
            snapshot.roomId = this.room.roomId;
            snapshot.userCount = this.room.userCount;
            snapshot.timestamp = System.currentTimeMillis();
            lastRoomSnapshot = snapshot;
        }

        this.room = info;
    }

    // Lowers the user count of the room left within the last two seconds if it is still unchanged
    public void correctRoomUserCount(List<RoomInfo> infos) {
        // Nothing is corrected without a snapshot or without a non-empty list.
        if (lastRoomSnapshot == null || infos == null || infos.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        // The snapshot counts only within 2000 ms of leaving, and a timestamp in the future (the
        // clock moved back) is also rejected. With a snapshot at t=1000, a list received at t=2500
        // is corrected, and one received at t=3500 is not.
        if (lastRoomSnapshot.timestamp > now ||
                lastRoomSnapshot.timestamp + INVITE_WINDOW_MS < now) {
            return;
        }

        for (RoomInfo info : infos) {
            // Only the first entry with a matching roomId is examined. Its count drops by one only
            // when it still equals the snapshot and is above zero, so 3 becomes 2, while 4 or 0
            // stay as they are.
            if (info.roomId == lastRoomSnapshot.roomId) {
                if (info.userCount == lastRoomSnapshot.userCount && info.userCount > 0) --info.userCount;
                break;
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see, and can change, the same list.
     */
    public List<Integer> getPendingUids() {
        return pendingUids;
    }

    public void clearPendingUids() {
        pendingUids.clear();
    }

    /**
     * Does not check for duplicates. Adding the same uid twice stores it twice.
     */
    public void addPendingUid(int uid) {
        pendingUids.add(uid);
    }

    public boolean hasPendingUid(int uid) {
        return pendingUids.contains(uid);
    }

    /**
     * Needs an audio session. Without one it only logs. isSpeakerOn reads the system AudioManager
     * rather than the session.
     */
    public void setSpeakerOn(boolean enableSpeakerOn) {
        if (groupCall.getSession() == null) {
            Logger.e(TAG, "[GroupCallManager] enableAudioSpeaker fail for getAudioController is Null.");
            return;
        }
        if (enableSpeakerOn) { //开启扬声器
            groupCall.getSession().turnSpeakerOn();
        } else { //关闭扬声器
            groupCall.getSession().turnSpeakerOff();
        }
    }

    public int adjustAudioLevel(boolean raise,boolean playSound) {
        // Returns 0 when no audio controller exists yet; else the new level, 0 (silent) to 4.
        if (groupCall.getSession() == null) {
            return 0;
        }
        // Clamped to 0..4: from 2, raising gives 3; from 4, raising stays 4; from 0, lowering
        // stays 0. The clamped value is stored even when it did not change, and it is sent to the
        // session.
        audioLevel = Math.max(0, Math.min(4, audioLevel + (raise ? 1 : -1)));
        groupCall.getSession().setAudioVolume(audioLevel);
        if (playSound) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
        return audioLevel;
    }

    /**
     * Any state other than GROUP_CALL_ST_END counts as in a call, including states before the call
     * is connected.
     */
    public boolean isInCall() {
        return groupCall.getState() != GroupCall.GroupCallState.GROUP_CALL_ST_END;
    }

    public boolean isRecorderMuted() {

        if (groupCall.getSession() == null) {
            Logger.e(TAG, "[GroupCallManager] isRecorderMuted fail for getAudioController is Null.");
            // With no session the mic is reported as not muted.
            return false;
        }
        return groupCall.getSession().isMicMuted();
    }

    public boolean isSpeakerOn() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * The ring and vibration are stopped before leaving. Listeners then get onGroupCallProgress
     * with the NORMAL end reason as its ordinal.
     */
    public void leaveCall() {
        ringtonePlayer.stopRing();
        ringtonePlayer.cancelVibration();

        groupCall.leave();
        notifyCallEnded(InternalGroupCall.GroupCallEnd.NORMAL.ordinal());
    }

    public void setMicMuted(boolean mute) {
        if (groupCall.getSession() == null) {
            Logger.e(TAG,"[GroupCallManager] muteAudio fail for getAudioController is Null.");
            return;
        }

        if(mute){
            groupCall.getSession().muteMic();
        } else {
            groupCall.getSession().unmuteMic();
        }
    }

    @Override
    public void onGroupCallStarted(GroupCall groupCall) {
    }

    @Override
    public void onGroupCallEnded(GroupCall groupCall) {
        ringtonePlayer.stopRing();
        ringtonePlayer.cancelVibration();

        NotificationHelper.cancelNotification(context, NotificationHelper.NOTIFY_ID_CHATROOM);
        // The room is held in a local variable because setRoom(null) clears the field. Its roomId
        // is still needed for logoutRoom afterwards.
        RoomInfo room = getRoom();
        if(room != null) {
            // Clearing before notifying records the left-room snapshot, and listeners then see
            // getRoom() as null. logoutRoom clears it a second time, which changes nothing.
            setRoom(null);
            // The reason is the fail code from the call details when each link in the chain is
            // non-null, and 0 otherwise.
            notifyCallEnded(groupCall != null && groupCall.getDetails() != null
                    && groupCall.getDetails().getFailInfo() != null
                    ? groupCall.getDetails().getFailInfo().code : 0);
            Logger.i(TAG,"logout from room as linked is disconnected...");
            logoutRoom(room.roomId);
        }

        Logger.i(TAG, "[GroupCallManager] onGroupCallEnd");
    }

    @Override
    public void onGroupCallMemberLeft(GroupCall groupCall) {
        // Only an outgoing call was ringing locally, so only that direction stops the ring here.
        if(groupCall.getDirection() == GroupCall.GroupCallDirection.GROUP_CALL_OUTGOING) {
            ringtonePlayer.stopRing();
            ringtonePlayer.cancelVibration();
        }
        synchronized (callListeners) {
            for(GroupCallStateListener listener : callListeners) {
                listener.onGroupCallUpdated(groupCall);
            }
        }
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners){
                listener.onCallFinished();
            }
        }
    }

    @Override
    public void onGroupCallMemberJoined(GroupCall groupCall) {
        synchronized (callListeners) {
            for(GroupCallStateListener listener : callListeners) {
                listener.onGroupCallStarted(groupCall);
            }
        }
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onGroupCallChanged(groupCall);
            }
        }
    }

    @Override
    public void onGroupCallMuted(GroupCall groupCall) {
        // A mute event reaches call listeners as onGroupCallStopped. onGroupCallUnmuted forwards
        // nothing.
        synchronized (callListeners) {
            for(GroupCallStateListener listener : callListeners) {
                listener.onGroupCallStopped(groupCall);
            }
        }
    }

    @Override
    public void onGroupCallUnmuted(GroupCall groupCall) {
    }

    @Override
    public void onGroupCallUpdated(GroupCall groupCall) {
        List<Integer> uids = null;
        // A null call or a null uid list sends no update to room listeners.
        if (groupCall != null) {
            uids = groupCall.getUidList();
        }

        if (uids != null) {
            synchronized (roomListeners) {
                for (GroupCallListener listener : roomListeners) {
                    listener.onUidListUpdated(uids);
                }
            }
        }
    }

    @Override
    public void onGroupCallEvent(int uid) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onRoomStatus(uid);
            }
        }
    }

    /**
     * The listeners are copied under the lock and called outside it. A listener can therefore
     * unregister during onGroupCallProgress, and no lock is held while the callbacks run.
     */
    public void notifyCallEnded(int reason){
        List<GroupCallStateListener> callListenerCopy = new ArrayList<GroupCallStateListener>();
        synchronized (callListeners) {
            callListenerCopy.addAll(callListeners);
        }
        for(GroupCallStateListener listener : callListenerCopy){
            listener.onGroupCallProgress(groupCall,reason);
        }
    }

    /**
     * Same rules as addCallListener: insert at the front and ignore duplicates.
     */
    public void addRoomListener(GroupCallListener listener) {
        synchronized (roomListeners) {
            if (roomListeners.indexOf(listener) < 0) {
                roomListeners.add(0, listener);
            }
        }
    }

    public void removeRoomListener(GroupCallListener listener) {
        synchronized (roomListeners) {
            roomListeners.remove(listener);
        }
    }

    /**
     * Only sets the client name on GroupController. No room is created here.
     */
    public void createChatroom(String name){
        Logger.i(TAG,"[GroupCallManager] createChatroom");
        GroupController.getInstance(context).setClientName(name);
    }

    public void updateCallConfig(int minVersion, int maxVersion) {
        GroupController.getInstance(context).updateCallConfig(minVersion, maxVersion);
    }

    /**
     * Arguments are passed through unchanged. RemoteException and YYServiceUnboundException reach
     * the caller.
     */
    public void loginChatroom(boolean owin, long roomId, String key, byte micIndex, int isFirst)
            throws RemoteException, YYServiceUnboundException {
        Logger.i(TAG,"[GroupCallManager] loginChatroom isOwner:" + owin + " ,roomId:" + roomId + " ,flag:" + micIndex + " ,inviteTimestamp:" + isFirst);
        GroupController.getInstance(context)
                .joinChatRoom(owin, roomId, key, micIndex, isFirst);
    }

    public void joinChatRoomInside(){
        Logger.i(TAG,"[GroupCallManager] loginInSideChatroom");
        GroupController.getInstance(context)
                .loginFromChatRoom();
    }

    /**
     * Logs out and tells the server (needNotifyOut true).
     */
    public void logoutRoom(long roomId) {
        logoutRoomNotify(roomId, true);
    }

    /**
     * The order is fixed. The room flag is reset to 0 and the room cleared (which records the
     * snapshot) before leaving, and local pending uids and the active flag are reset afterwards.
     * When the server tells this client to leave, needNotifyOut is false.
     */
    public void logoutRoomNotify(long roomId, boolean needNotifyOut) {
        Logger.i(TAG,"[GroupCallManager] logout room logoutChatroom needNotifyOut"+"("+needNotifyOut+")");
        setChatRoomFlag(roomId, 0);
        setRoom(null);
        GroupController.getInstance(context).leaveChatRoomNow(roomId, needNotifyOut);
        clearPendingUids();
        active = false;
    }

    /**
     * Despite its name, this hands roomId to the controller's kickChatRoomUser.
     */
    public void getChatRoomMicStatus(long roomId) {
        Logger.i(TAG,"[GroupCallManager] getChatRoomMicStatus");
        GroupController.getInstance(context)
                .kickChatRoomUser(roomId);
    }

    public void modifyChatRoomAttr(long roomId, int attr, String content) {
        Logger.i(TAG,"[GroupCallManager] modifyChatRoomAttr");
        GroupController.getInstance(context)
                .setChatRoomTopic(roomId, attr, content);
    }

    public void setChatRoomRole(long roomId, int micIndex) {
        GroupController.getInstance(context)
                .setChatRoomRole(roomId, micIndex);
    }

    public void setChatRoomFlag(long roomId, int identify) {
        GroupController.getInstance(context)
                .setChatRoomFlag(roomId, identify);
    }

    public void sendRoomAction(byte type, long roomId, int seq) {
        GroupController.getInstance(context)
                .notifyMemberEvent(type, roomId, seq);
    }

    public void sendJoinRequest(long roomId, String content, byte type, int seq) {
        GroupController.getInstance(context)
                .sendJoinRequest(roomId, content, type, seq);
    }

    /**
     * Hands roomId to the controller's unbindGroup.
     */
    public void pullMediaGroupInfo(long roomId) {
        Logger.i(TAG, "[GroupCallManager] pullMediaGroupInfo");
        GroupController.getInstance(context).unbindGroup(roomId);
    }

    public void setGroupRole(long roomId, int micIndex) {
        GroupController.getInstance(context).setGroupRole(roomId, micIndex);
    }

    @Override
    public void onMicSeatChanged(long roomId, byte typeLast, int typeNow) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMicIndexChanged(roomId, typeLast, typeNow);
            }
        }
    }

    @Override
    public void onRoomStatus(byte roleNow, boolean flagNow,byte roleBefore,boolean flagBefore) {
        synchronized (callListeners) {
            for(GroupCallStateListener listener : callListeners) {
                listener.onSpeakerStateChanged(roleNow, flagNow, roleBefore, flagBefore);
            }
        }
        // checkSpeakerState runs on a copy, outside the lock. Each room listener that returns true
        // is then removed, which makes it a one-shot listener.
        List<GroupCallListener> invokeList = new ArrayList<GroupCallListener>();
        List<GroupCallListener> copyRoomListeners;
        synchronized (roomListeners) {
            copyRoomListeners = new ArrayList<GroupCallListener>(roomListeners);
        }
        for(GroupCallListener listener : copyRoomListeners) {
            if (listener.checkSpeakerState(roleNow, flagNow, roleBefore, flagBefore)) {
                invokeList.add(listener);
            }
        }
        synchronized (roomListeners) {
            roomListeners.removeAll(invokeList);
        }
        // Must come before stopInviteTimeout, because that call sets notifyListener to null.
        if(notifyListener != null){
            notifyListener.onInviteRejected();
        }
        // Passing true resets inviteTime, so the next invitation starts a fresh time label.
        clearInvitationNotification(true);
        stopInviteTimeout();
    }

    @Override
    public void onMicStatusChanged(long roomId, byte mute) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMicStatusChanged(roomId, mute);
            }
        }
    }

    @Override
    public void onMicUsersUpdated(long roomId, byte identify, Map<Short, MicUserStatus> users) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMicUsersUpdated(roomId, identify, users);
            }
        }
    }

    @Override
    public void onMicInvited(long roomId, byte state, int[] seats) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMicOrderUpdated(roomId, state, seats);
            }
        }
    }

    @Override
    public void onMicPermissions(long roomId, byte identify, Map<Short, String> users) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMicNamesUpdated(roomId, identify, users);
            }
        }
    }

    @Override
    public void onMicPermission(long roomId, byte state) {
        synchronized (roomListeners){
            for (GroupCallListener listener:roomListeners){
                listener.onMicBanChanged(roomId,state);
            }
        }
    }

    @Override
    public void onMuteChanged(long roomId, byte state) {
        synchronized (roomListeners){
            for (GroupCallListener listener:roomListeners){
                listener.onMicLocked(roomId,state);
            }
        }
    }

    @Override
    public void onMicUsersChanged(long roomId, Map<Short, MicUserStatus> old,
            Map<Short, MicUserStatus> niw, long roomUserId, int roomSeat) {
        // Checked only when the new seat map has exactly eight entries.
        if (niw != null && niw.size() == 8) {
            int myUid = getMyUid();
            short state = 0;
            // state keeps the key of the entry holding this user's uid and is reset to 0 for every
            // other entry. If uid 1001 sits under key 3, the loop breaks with state 3. If the uid
            // is not found, or the uid lookup failed and returned 0, the loop ends with state 0.
            for (Map.Entry<Short, MicUserStatus> entry : niw.entrySet()) {
                state = entry.getKey();
                MicUserStatus status = entry.getValue();
                if (status != null && status.uid == myUid && myUid != 0) {
                    break;
                }
                state = 0;
            }

            // A user who has no seat and does not own the room has the mic muted. Nothing is muted
            // while no room is set.
            if (state == 0 && room != null && room.ownerUid != myUid) {
                setMicMuted(true);
            }
        }
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMicUsersChanged(roomId, old, niw, roomUserId, roomSeat);
            }
        }
    }

    /**
     * Returns 0 when the service is not bound. The exception is printed, not thrown.
     */
    private int getMyUid() {
        int uid = 0;

        try {
            uid = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    @Override
    public void onLevelChanged(long roomId, int state) {
        try {
            if (state == ConfigOutlets.getUid()) {
                NotificationHelper.cancelNotification(context, NotificationHelper.NOTIFY_ID_CHATROOM);
                // Kick handling applies only when the event is for the room currently held. The
                // room name and owner are read here, before logoutRoomNotify clears this.room.
                if (this.room != null && this.room.roomId == roomId) {
                    Intent intent = new Intent("sg.bigo.action.KICKOFF_FROM_ROOM");
                    intent.putExtra("kickoff_from_room_name", this.room.roomName);
                    String notify = context.getString(R.string.chat_room_onkicked_tips, this.room.roomName);
                    // Looks up the owner's name in the in-memory contact cache first, then falls
                    // back to the contact database. A missing contact gives a null name, and the
                    // notification shows an empty string instead.
                    SimpleContactStruct struct = ContactManager.getInstance().getSimpleContact(this.room.ownerUid);
                    if (struct == null) {
                        ContactInfoStruct c = ContactInfoUtils.getContactInfo(context, this.room.ownerUid);
                        if (c != null) {
                            struct = new SimpleContactStruct();
                            struct.copyFrom(c, null);
                        }
                    }
                    String name = struct == null ? null : struct.name;
                    // The system notification is shown only when no activity is in the foreground.
                    // The broadcast is always sent, limited to receivers holding the push
                    // permission.
                    if (!BaseActivity.hasRunningActivity()) {
                        OutletUtils.showMessageNotification(notify, name == null ? "" : name);
                    }
                    context.sendBroadcast(intent, PushPermissions.PermissionNames.PERMISSION_C2D_MESSAGE);
                    // needNotifyOut is false, so no leave message is sent to the server for this
                    // room.
                    logoutRoomNotify(this.room.roomId, false);
                } else {
                    logoutRoomNotify(roomId, false);
                }
                synchronized (roomListeners) {
                    // A copy, so a listener may leave the room (and remove itself) in its callback.
                    for (GroupCallListener listener : new ArrayList<GroupCallListener>(roomListeners)) {
                        listener.onMemberLeft(roomId, state);
                    }
                }
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTitleChanged(long roomId, int uid) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMemberMuted(roomId, uid);
            }
        }
    }

    @Override
    public void onScoreChanged(long roomId, int state) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMemberKicked(roomId, state);
            }
        }
    }

    @Override
    public void onRoomKeyUpdated(long roomId, int attr, String value) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMemberNameChanged(roomId, attr, value);
            }
        }
    }

    @Override
    public void onRoomSnapshot(long roomId, Map first, Map second, Map third, long roomUserId, int roomSeat) {
        synchronized (callListeners) {
            for(GroupCallStateListener listener : callListeners) {
                listener.onStatesSynced(roomId, first, second, third, roomUserId, roomSeat);
            }
        }
    }

    @Override
    public void onGroupCallState(GroupCall.GroupCallState state) {
        synchronized (callListeners) {
            for(GroupCallStateListener listener : callListeners) {
                listener.onGroupCallStateChanged(state);
            }
        }
    }

    @Override
    public void onRoomInfos(byte type, List<RoomInfo> rooms) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onRoomListUpdated(type, rooms);
            }
        }
    }

    @Override
    public void onMicOwnerChanged(long roomId, byte type, int value, int extra) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMicSlotChanged(roomId, type, value, extra);
            }
        }
    }

    @Override
    public void onRoomNames(long roomId, Map<Short, String> names) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMemberNamesUpdated(roomId, names);
            }
        }
    }

    @Override
    public void onRankChanged(long roomId, int uid) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMemberJoined(roomId, uid);
            }
        }
    }

    public int getCallStatus(){
        return GroupController.getInstance(context)
                .queryCallState();
    }

    @Override
    public void onUserJoined(long roomId, int uid,long dataTag) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners){
                listener.onMemberChanged(roomId, uid, dataTag);
            }
        }
    }


    @Override
    public void onRoomClosed(int reason) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onRoomError(reason);
            }
        }
    }

    @Override
    public void onRoomFull(int rescode) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onServerError(rescode);
            }
        }
    }

    @Override
    public void onRoomUsers(int roomId, byte count, Map<Long, Integer> userMaps, List<Long> users) {
        boolean handled = false;
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                if (listener.checkMemberState(roomId, count, userMaps, users)) {
                    handled = true;
                }
            }
        }
        if (!handled) {
            try {
                OutletUtils.handleUnhandledRoomEvent();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSpecialRoomInfos(byte roomType, byte roomFlag, List<SpecialRoomInfo> roomInfos) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onSpecialRoomsUpdated(roomType, roomFlag, roomInfos);
            }
        }
    }

    @Override
    public void onMicStateChanged(long roomId, byte roleBefore, int count, int group, int role) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMicSlotsUpdated(roomId, roleBefore, count, group,role);
            }
        }
    }

    @Override
    public void onRoomTags(long roomId, Map<Short, MicUserStatus> tags) {
        synchronized (roomListeners) {
            for(GroupCallListener listener : roomListeners) {
                listener.onMicStatusesUpdated(roomId, tags);
            }
        }
    }

    /**
     * Each call posts the task again. stopInviteTimeout removes every pending post, so calls
     * should be paired with it. The default ring starts at once.
     */
    public void startInviteTimeout(NotifiCationBr.InviteRejectListener listener, int delay) {
        this.notifyListener = listener;
        handler.postDelayed(timeoutTask, delay);
        ringtonePlayer.playDefaultRing();
    }

    /**
     * Removes the timeout, stops the ring and drops the reject listener. Can be called when
     * nothing is pending.
     */
    public void stopInviteTimeout() {
        handler.removeCallbacks(timeoutTask);
        ringtonePlayer.stopRing();
        notifyListener = null;
    }

    public void saveChatRoomRecord(long roomId, int senderId, int inviteTimestamp){
        // A roomId of 0 is not saved. Records are stored with status 1.
        if (roomId != 0 && context != null) {
            RoomInvite ri = new RoomInvite();
            ri.inviteUid = senderId;
            ri.roomId = roomId;
            ri.time = inviteTimestamp;
            ri.status = 1;
            ChatRoomDao.saveRoomInvite(context, ri);
        }
    }

    public boolean isInvitationShowing() {
        return invitationShowing;
    }

    /**
     * Holds the id and user count of a room at the moment it was cleared, and when that happened.
     */
    static class RoomSnapshot {
        long timestamp;
        long roomId;
        int userCount;
    }

    public void setAvatar(Bitmap avatar) {
        // A null or recycled bitmap is stored as given, so bindInvitationViews falls back to a
        // default icon.
        if (avatar == null || avatar.isRecycled()) {
            this.avatar = avatar;
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // 50 dp rounded to pixels. Density 3.0 gives 150.5, truncated to 150 px; density 1.5
            // gives 75.5, truncated to 75 px.
            int size = (int)(50f * density + 0.5f);
            this.avatar = NetworkUtil.scaleBitmap(avatar, size, size);
        }
    }

    /**
     * Registers at most once until unregisterInviteReceiver runs. It listens for the reject
     * broadcast sent by the notification's reject button. Any failure during registration is
     * ignored silently.
     */
    public void registerInviteReceiver(NotifiCationBr.InviteRejectListener notifyListener){
        Logger.d("ChatRoomIncomingInviteActivity","registerNotifyReceiver.");
        if (notifyReceiver == null && context != null) {
            try {
                notifyReceiver = new NotifiCationBr(null);
                notifyReceiver.setInviteRejectListener(notifyListener);

                IntentFilter inviteRejectFilter = new IntentFilter();
                inviteRejectFilter.addAction("com.yy.iheima.ipcoutlets.notificationbr.chatroom_invite_reject");
                context.registerReceiver(notifyReceiver,inviteRejectFilter);
            } catch (Exception ex) {
            }
        }
    }

    public void unregisterInviteReceiver(){
        Logger.d("ChatRoomIncomingInviteActivity","unregisterNotifyReceiver.");
        // notifyReceiver is set to null only after unregisterReceiver succeeds. If that call
        // throws, the field keeps the receiver.
        if (notifyReceiver != null && context != null) {
            try {
                notifyReceiver.setInviteRejectListener(null);
                context.unregisterReceiver(notifyReceiver);
                notifyReceiver = null;
            }catch (Exception ex){
            }
        }
    }

    public void clearInvitationNotification(boolean needSetInviteTime) {
        Logger.d("ChatRoomIncomingInviteActivity", "clearChatRoomInvitationNotification.");
        if (context != null) {
            // The showing flag is cleared even if cancelling the notification fails below.
            invitationShowing = false;
            if (needSetInviteTime)
                inviteTime = 0;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                manager.cancel(NotificationHelper.NOTIFY_ID_CHATROOM_INCOMING_INVITE);
            } catch (Exception ex) {
                Logger.e("ChatRoomIncomingInviteActivity", "clearChatRoomInvitationNotification fail", ex);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showInvitationNotification(long roomId, int inviter, String inviterName, int inviterTs, RoomInfo info) {
        if(info != null) {
            Logger.d("ChatRoomIncomingInviteActivity", "showChatRoomInvitationNotification roomId(" + roomId + ") roomName(" + info.roomName + ") inviterUid(" + (inviter & 0xFFFFFFFFL) + ") inviter(" + inviterName + ") inviterTs(" + inviterTs + ")");
        } else {
            return;
        }
        if (this.context != null) {
            invitationShowing = true;
            // Tapping the notification body opens the incoming-invite screen. FLAG_UPDATE_CURRENT
            // replaces the extras of any earlier invitation that used the same request code 0.
            Intent intent = new Intent("sg.bigo.OPEN_CHATROOM_INCOMING_INVITE");
            intent.putExtra("extra_room_inviter", inviter);
            intent.putExtra("extra_room_roomid", roomId);
            intent.putExtra("extra_room_invite_time", inviterTs);
            intent.putExtra("extra_room_invite_from_notification_bar", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews content = new RemoteViews(this.context.getPackageName(), R.layout.chatroom_notification);
            bindInvitationViews(content, roomId, inviter, inviterName, inviterTs, info);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context)
                    .setSmallIcon(com.yy.iheima.R.drawable.notification_icon).setContentTitle("" + info.roomName)
                    .setTicker("" + info.roomName)
                    .setContentText(inviterName + this.context.getString(R.string.chat_room_invite_you_to_room_notification))
                    .setOngoing(false).setAutoCancel(false)
                    .setContentIntent(pendingIntent);
            NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                Notification notification = builder.build();
                // The custom layout replaces the builder's standard content. From API 16 on it is
                // also used as the expanded view, with high priority.
                notification.contentView = content;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView = content;
                    notification.priority = Notification.PRIORITY_HIGH;
                }
                // This flag is added after build, so the notification is ongoing even though
                // setOngoing(false) was set.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                manager.notify(NotificationHelper.NOTIFY_ID_CHATROOM_INCOMING_INVITE, notification);
            } catch (Exception ex) {
                Logger.e("ChatRoomIncomingInviteActivity", "showChatRoomInvitationNotification fail", ex);
            }
        }
    }

    /**
     * The invitation itself is taken from parameters and info. The icon and time label also depend
     * on the avatar and inviteTime fields.
     */
    private void bindInvitationViews(RemoteViews content, long roomId, int inviter, String inviterName, int inviterTs, RoomInfo info) {
        Bitmap roomIcon;
        ContactInfoStruct owner = ContactInfoUtils.getContactInfo(context, info.ownerUid);
        roomIcon = avatar != null ? avatar : null;
        // With no avatar, gender "1" uses the female default icon. "0", null, any other value or
        // an unknown owner uses the male default.
        if (roomIcon == null) {
            if (owner != null && owner.gender != null && owner.gender.equals("0")) {
                roomIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_contact_icon_male);
            } else if (owner != null && owner.gender != null && owner.gender.equals("1")) {
                roomIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_contact_icon_female);
            } else{
                roomIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_contact_icon_male);
            }
        }
        String roomName = inviterName;
        // Inviter names longer than 5 characters are cut: "Alexander" becomes "Alexa...".
        roomName = roomName.length() > 5 ? roomName.substring(0, 5) + "..." : roomName;
        content.setTextViewText(R.id.tv_chatroom_roomname, "" + info.roomName);
        content.setTextViewText(R.id.tv_chatroom_invite_suggest, roomName + this.context.getString(R.string.chat_room_invite_you_to_room_notification));
        content.setImageViewResource(R.id.iv_notification_label, com.yy.iheima.R.drawable.notification_icon);
        // The first display shows a fixed HH:mm time and records inviteTime. Later displays of the
        // same invitation show a chronometer instead.
        if (inviteTime == 0) {
            inviteTime = System.currentTimeMillis();
            java.text.DateFormat formatter = new SimpleDateFormat("HH:mm");
            Date date = new Date(inviteTime);
            content.setTextViewText(R.id.tv_part_time, formatter.format(date));
        } else {
            content.setViewVisibility(R.id.tv_part_time, View.GONE);
            content.setViewVisibility(R.id.chronometer, View.VISIBLE);
            // The base converts the wall-clock inviteTime to the elapsedRealtime timeline. With
            // inviteTime 30 s in the past and elapsedRealtime 500000, the base is 470000, so the
            // chronometer shows 00:30.
            content.setLong(R.id.chronometer, "setBase", inviteTime + (SystemClock.elapsedRealtime() - System.currentTimeMillis()));
            content.setBoolean(R.id.chronometer, "setStarted", true);
        }

        if (roomIcon != null && !roomIcon.isRecycled()) {
            content.setBitmap(R.id.iv_chatroom_in_icon, "setImageBitmap", roomIcon);
        }
        content.setViewVisibility(R.id.chatroom_action_layout, View.VISIBLE);
        content.setImageViewResource(R.id.iv_chatroom_accept, R.drawable.drawable_slide_call_accept_normal);
        Intent intent = new Intent(this.context, ChatRoomActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("room_info", info);
        // The room opens as owner-invited when the inviter is the room's owner. need_login_room
        // asks ChatRoomActivity to log in on arrival.
        b.putBoolean("is_ow_in_room", inviter == info.ownerUid);
        b.putBoolean("need_login_room", true);
        b.putInt("invite_timestamp", inviterTs);
        intent.putExtras(b);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 keeps this activity PendingIntent separate from the body intent, which
        // uses code 0, so FLAG_UPDATE_CURRENT does not overwrite one with the other.
        PendingIntent roomPendingIntent = PendingIntent.getActivity(this.context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        content.setOnClickPendingIntent(R.id.iv_chatroom_accept, roomPendingIntent);
        content.setImageViewResource(R.id.iv_chatroom_reject, R.drawable.drawable_slide_call_rejust_normal);
        // This action matches the filter in registerInviteReceiver. Rejecting works only while
        // that receiver is registered.
        Intent rejectIntent = new Intent("com.yy.iheima.ipcoutlets.notificationbr.chatroom_invite_reject");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        content.setOnClickPendingIntent(R.id.iv_chatroom_reject, pendingIntent);
    }
}
