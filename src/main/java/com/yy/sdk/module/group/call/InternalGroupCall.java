/*
 * Holds the state of one group call or chat-room session and fans out every change to a set of
 * ChatRoomListener objects. Setters store the session, media channel, server info and member data.
 * join consults GroupController before changing state and leave consults it after. The notify and
 * onLogin/onLogout methods forward server events to each listener, some of them moving the call
 * state first. The listener set is the shared state: every access locks on it. Most loops call
 * listeners while still holding that lock, while notifyMediaReady, notifyCallEvent and
 * notifyMediaUsers call them on a copy.
 */
package com.yy.sdk.module.group.call;

import android.content.Context;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.group.GroupImpl;
import com.yy.sdk.outlet.CallSessionInfo;
import com.yy.sdk.outlet.ChatRoomListener;
import com.yy.sdk.outlet.Group.GroupMember;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.outlet.GroupPlayerControl;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.protocol.chatroom.MicUserStatus;
import com.yy.sdk.protocol.chatroom.SpecialRoomInfo;
import com.yy.sdk.protocol.groupchat.PMediaUserInfo;
import com.yy.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InternalGroupCall implements GroupCall {
    private static final String LOG_TAG = "InternalGroupCall";
    Context context;
    /**
     * Set by setSessionId and reset to 0 by leave.
     */
    int sessionId;
    int linkType;
    GroupImpl groupInfo;
    PYYMediaServerInfo mediaServerInfo;
    /**
     * Created in the constructor; every read and write synchronizes on this set itself, which is
     * the lock for all listener loops.
     */
    HashSet<ChatRoomListener> listeners;
    /**
     * Replaced, not copied, by setMembers; getMembers hands out a fresh list of these entries only
     * while a call is active.
     */
    List<GroupMember> members = new ArrayList();
    /**
     * Filled by setUidList only while members is non-empty; getUidList returns this same list
     * object, not a copy.
     */
    List<Integer> uidList = new ArrayList();
    CallSessionInfo session;
    GroupPlayerControl mediaChannel;
    /**
     * Starts at END, so isCalling is false and the END-guarded notify methods stay silent until
     * join, notifyConnecting or onLoginChatRoom moves it.
     */
    GroupCallState state = GroupCallState.GROUP_CALL_ST_END;
    /**
     * Starts as outgoing; join sets it to outgoing again, and otherwise only setDirection changes
     * it.
     */
    GroupCallDirection direction = GroupCallDirection.GROUP_CALL_OUTGOING;
    GroupCallDetails details = new GroupCallDetails();

    /**
     * Decides whether a group call may be joined or left, and does the work that goes with it.
     */
    public interface GroupCallVerifier {
        boolean canJoin(GroupCall call);

        boolean canLeave(GroupCall call);
    }

    /**
     * groupInfo, mediaServerInfo and sessionId start unset, so getMembers and getUidList return
     * empty lists until setGroupInfo has been called and a call is active.
     */
    public InternalGroupCall(Context context, CallSessionInfo session, GroupPlayerControl mediaChannel) {
        this.listeners = new HashSet();
        this.context = context;
        this.session = session;
        this.mediaChannel = mediaChannel;
    }

    /**
     * Swaps in a new session and media channel without changing state or notifying listeners;
     * leave nulls both again.
     */
    public void setSessions(CallSessionInfo session, GroupPlayerControl mediaChannel) {
        this.session = session;
        this.mediaChannel = mediaChannel;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getLinkType() {
        return this.linkType;
    }

    public void setMediaServerInfo(PYYMediaServerInfo mediaServerInfo) {
        this.mediaServerInfo = mediaServerInfo;
    }

    public PYYMediaServerInfo getMediaServerInfo() {
        return this.mediaServerInfo;
    }

    public void setGroupInfo(GroupImpl groupInfo) {
        this.groupInfo = groupInfo;
    }

    public GroupImpl getGroupInfo() {
        return this.groupInfo;
    }

    /**
     * Order matters: setMembers must run first, because the list is cleared and then filled only
     * when members is non-empty. For example, with no members, passing [5, 7] leaves uidList
     * empty. The given uids are copied into the existing list object.
     */
    public void setUidList(List<Integer> uids) {
        this.uidList.clear();
        if (!this.members.isEmpty()) {
            this.uidList.addAll(uids);
        }
    }

    /**
     * Keeps a reference to the caller's list, then needs groupInfo already set, since mergeMembers
     * reads its member list straight away.
     */
    public void setMembers(List<GroupMember> members) {
        this.members = members;
        mergeMembers();
    }

    // Copies each call member's status onto the matching member of the group.
    private void mergeMembers() {
        List<GroupMember> list = this.groupInfo.getMembers();
        // Each call member is compared with every group member by uid, so a uid that appears twice
        // in the group list has its state set on both entries.
        for (GroupMember mem : this.members) {
            for (GroupMember pm : list) {
                if (mem.uid == pm.uid) {
                    pm.state = mem.state;
                }
            }
        }
        this.groupInfo.updateGroupMembers(list);
    }

    /**
     * Any state other than END counts as calling, including connecting, reconnecting and in-room.
     */
    public boolean isCalling() {
        return this.state != GroupCallState.GROUP_CALL_ST_END;
    }

    /**
     * Stores the state, then reports it to every listener even when it equals the previous one.
     * The loop runs under the set's lock over the set itself, so a listener must not add or remove
     * listeners from inside onGroupCallState.
     */
    public void setState(GroupCallState state) {
        this.state = state;
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onGroupCallState(state);
            }
        }
    }

    @Override
    public GroupCallState getState() {
        return this.state;
    }

    public void setDirection(GroupCallDirection direction) {
        this.direction = direction;
    }

    @Override
    public GroupCallDirection getDirection() {
        return this.direction;
    }

    @Override
    public boolean join() {
        boolean res = GroupController.getInstance(this.context).canJoin(this);
        if (res) {
            this.direction = GroupCallDirection.GROUP_CALL_OUTGOING;
            setState(GroupCallState.GROUP_CALL_ST_CONNECTING);
        }
        return res;
    }

    @Override
    public boolean leave() {
        setState(GroupCallState.GROUP_CALL_ST_END);
        this.session = null;
        this.mediaChannel = null;
        this.mediaServerInfo = null;
        this.sessionId = 0;
        return GroupController.getInstance(this.context).canLeave(this);
    }

    @Override
    public GroupCallDetails getDetails() {
        return this.details;
    }

    @Override
    public CallSessionInfo getSession() {
        return this.session;
    }

    @Override
    public GroupPlayerControl getMediaChannel() {
        return this.mediaChannel;
    }

    @Override
    public void addListener(ChatRoomListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ChatRoomListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Acts only on a real change. From any state but CONNECTING it switches state, which first
     * sends onGroupCallState, and then sends onGroupCallStarted. A second call while already
     * connecting is silent.
     */
    public void notifyConnecting() {
        if (this.state != GroupCallState.GROUP_CALL_ST_CONNECTING) {
            setState(GroupCallState.GROUP_CALL_ST_CONNECTING);
            synchronized (this.listeners) {
                Iterator<ChatRoomListener> it = this.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onGroupCallStarted(this);
                }
            }
        }
    }

    /**
     * Same pattern as notifyConnecting for ESTABLISHED: onGroupCallState goes out through
     * setState, then onGroupCallMemberLeft goes to each listener.
     */
    public void notifyEstablished() {
        if (this.state != GroupCallState.GROUP_CALL_ST_ESTABLISHED) {
            setState(GroupCallState.GROUP_CALL_ST_ESTABLISHED);
            synchronized (this.listeners) {
                Iterator<ChatRoomListener> it = this.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onGroupCallMemberLeft(this);
                }
            }
        }
    }

    /**
     * Moves to RECONNECTING only if not already there, then sends onGroupCallUnmuted to each
     * listener after the state callback.
     */
    public void notifyReconnecting() {
        if (this.state != GroupCallState.GROUP_CALL_ST_RECONNECTING) {
            setState(GroupCallState.GROUP_CALL_ST_RECONNECTING);
            synchronized (this.listeners) {
                Iterator<ChatRoomListener> it = this.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onGroupCallUnmuted(this);
                }
            }
        }
    }

    /**
     * Unlike the other state notifiers, it neither checks nor changes the state, so it sends
     * onGroupCallEnded on every call.
     */
    public void notifyInRoom() {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onGroupCallEnded(this);
            }
        }
    }

    /**
     * Leaves the state as it is and sends onGroupCallMemberJoined only while the call has not
     * ended; after END it does nothing.
     */
    public void notifyDisconnected() {
        if (this.state != GroupCallState.GROUP_CALL_ST_END) {
            synchronized (this.listeners) {
                Iterator<ChatRoomListener> it = this.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onGroupCallMemberJoined(this);
                }
            }
        }
    }

    /**
     * Sends onGroupCallUpdated only while the call is active; the snapshot is taken under the
     * lock, but the callbacks run outside it.
     */
    public void notifyMediaReady() {
        if (this.state != GroupCallState.GROUP_CALL_ST_END) {
            // Iterates over a copy, so listeners may be added or removed meanwhile.
            HashSet<ChatRoomListener> copy;
            synchronized (this.listeners) {
                copy = new HashSet<>(this.listeners);
            }
            for (ChatRoomListener listener : copy) {
                listener.onGroupCallUpdated(this);
            }
        }
    }

    /**
     * Forwards the event code unchanged through onGroupCallEvent, with the same copy-then-call
     * pattern and the same END check as notifyMediaReady.
     */
    public void notifyCallEvent(int event) {
        if (this.state != GroupCallState.GROUP_CALL_ST_END) {
            HashSet<ChatRoomListener> copy;
            synchronized (this.listeners) {
                copy = new HashSet<>(this.listeners);
            }
            for (ChatRoomListener listener : copy) {
                listener.onGroupCallEvent(event);
            }
        }
    }

    /**
     * Does not move the state; while the call is active, each listener gets onGroupCallMuted.
     */
    public void notifyClosed() {
        if (this.state != GroupCallState.GROUP_CALL_ST_END) {
            synchronized (this.listeners) {
                Iterator<ChatRoomListener> it = this.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onGroupCallMuted(this);
                }
            }
        }
    }

    @Override
    public List<GroupMember> getMembers() {
        List<GroupMember> list = new ArrayList();
        if (this.groupInfo != null && isCalling()) {
            for (GroupMember member : this.members) {
                list.add(member);
            }
        }
        return list;
    }

    @Override
    public List<Integer> getUidList() {
        List<Integer> list = new ArrayList();
        if (this.groupInfo != null && isCalling()) {
            return this.uidList;
        }
        return list;
    }

    /**
     * Not gated by state. The voice, video and attribute maps, the token and sn go unchanged to
     * onRoomSnapshot, with listeners called on a copy taken under the lock.
     */
    public void notifyMediaUsers(long gid, Map<Integer, PMediaUserInfo> voices, Map<Integer, PMediaUserInfo> videos, Map<Integer, Short> userAttrs, long token, int sn) {
        HashSet<ChatRoomListener> temp = new HashSet<>();
        synchronized (this.listeners) {
            temp.addAll(this.listeners);
        }
        for (ChatRoomListener listener : temp) {
            listener.onRoomSnapshot(gid, voices, videos, userAttrs, token, sn);
        }
    }

    /**
     * Passes gid, the state byte and uid straight to onMicSeatChanged; this byte is separate from
     * the call state and does not change it.
     */
    public void notifyMediaStatus(long gid, byte state, int uid) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onMicSeatChanged(gid, state, uid);
            }
        }
    }

    /**
     * A state byte of 0 moves the call to IN_ROOM and any other value, say 3, ends it. Listeners
     * get onGroupCallState from setState first, then onRoomStatus with all four arguments as
     * received.
     */
    public void onLoginChatRoom(byte state, boolean isFirst, byte errorCode, boolean isRetry) {
        Logger.i(LOG_TAG, "onLoginChatRoom");
        if (state == (byte) 0) {
            setState(GroupCallState.GROUP_CALL_IN_ROOM);
        } else {
            setState(GroupCallState.GROUP_CALL_ST_END);
        }
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onRoomStatus(state, isFirst, errorCode, isRetry);
            }
        }
    }

    /**
     * Always ends the call before forwarding gid and errorCode through onMicStatusChanged, so
     * listeners see END through onGroupCallState first.
     */
    public void onLogoutChatRoom(long gid, byte errorCode) {
        Logger.i(LOG_TAG, "onLogoutChatRoom");
        setState(GroupCallState.GROUP_CALL_ST_END);
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onMicStatusChanged(gid, errorCode);
            }
        }
    }

    /**
     * Forwards gid, status and the mic-user map by reference to onMicUsersUpdated, with no state
     * check.
     */
    public void notifyMicStatus(long gid, byte status, Map<Short, MicUserStatus> micUsers) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onMicUsersUpdated(gid, status, micUsers);
            }
        }
    }

    /**
     * Passes the same int array object to every listener through onMicInvited, so a listener that
     * edits it changes what later listeners see.
     */
    public void notifyMicIndexes(long gid, byte status, int[] micIndexes) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onMicInvited(gid, status, micIndexes);
            }
        }
    }

    /**
     * Hands the short-keyed name map to onMicPermissions unchanged.
     */
    public void notifyUserNames(long gid, byte status, Map<Short, String> userNames) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onMicPermissions(gid, status, userNames);
            }
        }
    }

    /**
     * param1 and param2 reach onMicOwnerChanged in the same order.
     */
    public void notifyExtended(long gid, byte status, int param1, int param2) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onMicOwnerChanged(gid, status, param1, param2);
            }
        }
    }

    /**
     * Room list and status go to onRoomInfos; like the other plain forwarders, it ignores the call
     * state.
     */
    public void notifyRoomList(byte status, List<RoomInfo> rooms) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onRoomInfos(status, rooms);
            }
        }
    }

    /**
     * notifyRoomEvent and notifyRoomFlag take the same arguments but call different callbacks:
     * onTitleChanged and onScoreChanged.
     */
    public void notifyRoomEvent(long gid, int event) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onTitleChanged(gid, event);
            }
        }
    }

    public void notifyRoomFlag(long gid, int event) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onScoreChanged(gid, event);
            }
        }
    }

    public void notifyRoomText(long gid, int attr, String value) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onRoomKeyUpdated(gid, attr, value);
            }
        }
    }

    public void notifyRoomByte(long gid, byte status) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onMicPermission(gid, status);
            }
        }
    }

    public void notifyMicEvent(long gid, byte status) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onMuteChanged(gid, status);
            }
        }
    }

    /**
     * Both maps, the token and sn reach onMicUsersChanged unchanged. Listeners run under the lock
     * here, unlike notifyMediaUsers, which uses a copy.
     */
    public void notifyMicMap(long gid, Map<Short, MicUserStatus> micUsers, Map<Short, MicUserStatus> userStatus, long token, int sn) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onMicUsersChanged(gid, micUsers, userStatus, token, sn);
            }
        }
    }

    public void notifyRoomCount(long gid, int count) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onLevelChanged(gid, count);
            }
        }
    }

    public void notifyNames(long gid, Map<Short, String> userNames) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onRoomNames(gid, userNames);
            }
        }
    }

    public void notifyLinkCount(long gid, int status) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onRankChanged(gid, status);
            }
        }
    }

    public void notifyTriple(long gid, int code, long value) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onUserJoined(gid, code, value);
            }
        }
    }

    /**
     * notifyIntEvent and notifyStatusCode carry only an int, forwarded to onRoomClosed and
     * onRoomFull respectively.
     */
    public void notifyIntEvent(int event) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onRoomClosed(event);
            }
        }
    }

    public void notifyStatusCode(int status) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onRoomFull(status);
            }
        }
    }

    /**
     * The count, status, id map and uid list go to onRoomUsers as given.
     */
    public void notifyUserMap(int count, byte status, Map<Long, Integer> userInfos, List<Long> uids) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onRoomUsers(count, status, userInfos, uids);
            }
        }
    }

    public void notifySpecialRooms(byte status, byte type, List<SpecialRoomInfo> spcRoomList) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onSpecialRoomInfos(status, type, spcRoomList);
            }
        }
    }

    /**
     * The three int parameters follow gid and status into onMicStateChanged, in order.
     */
    public void notifyMicStateChange(long gid, byte status, int param1, int param2, int param3) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onMicStateChanged(gid, status, param1, param2, param3);
            }
        }
    }

    /**
     * The mic-user map is forwarded through onRoomTags.
     */
    public void notifyMicUsers(long gid, Map<Short, MicUserStatus> usersMap) {
        synchronized (this.listeners) {
            Iterator<ChatRoomListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onRoomTags(gid, usersMap);
            }
        }
    }

    /**
     * Same two methods as GroupCallVerifier; join and leave in this class call GroupController
     * rather than either interface.
     */
    public interface GroupCallHandler {
        boolean canJoin(GroupCall call);

        boolean canLeave(GroupCall call);
    }

    /**
     * Ten end reasons; nothing in this class reads or sets them.
     */
    public enum GroupCallEnd {
        NORMAL,
        JOIN_FAIL,
        CHANNEL_ERR,
        DEVICE_ERR,
        SYSTEM_BUSY,
        GROUP_NO_MATCH,
        MS_DISCONNECT,
        NET_WORK_CHANGE,
        UI_NOT_ALIVE,
        START_SDK_FAIL
    }
}
