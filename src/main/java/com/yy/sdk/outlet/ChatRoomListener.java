/*
 * Callback set for one group call and its room. The first methods take the GroupCall or its state;
 * the rest carry a room id gid, together with the status or error bytes and the maps of the room
 * event. Every method is abstract, so an implementation must define all of them, even those it
 * ignores.
 */
package com.yy.sdk.outlet;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.protocol.chatroom.MicUserStatus;
import com.yy.sdk.protocol.chatroom.SpecialRoomInfo;
import com.yy.sdk.protocol.groupchat.PMediaUserInfo;

import java.util.List;
import java.util.Map;

/**
 * Receives a group call's state changes and its chat room's events (mic seats, room attributes,
 * users), on the thread that the group call module runs them on.
 */
public interface ChatRoomListener {
    /**
     * Takes only the new state; the other call callbacks pass the GroupCall itself, so a listener
     * added to several calls can tell them apart.
     */
    void onGroupCallState(GroupCall.GroupCallState state);

    void onGroupCallStarted(GroupCall call);

    void onGroupCallMemberLeft(GroupCall call);

    void onGroupCallUnmuted(GroupCall call);

    void onGroupCallEnded(GroupCall call);

    void onGroupCallMemberJoined(GroupCall call);

    void onGroupCallUpdated(GroupCall call);

    void onGroupCallEvent(int event);

    void onGroupCallMuted(GroupCall call);

    /**
     * Voice and video users arrive in separate maps keyed by Integer, with user attributes beside
     * them; token and sn come both here and with onMicUsersChanged.
     */
    void onRoomSnapshot(long gid, Map<Integer, PMediaUserInfo> voices, Map<Integer, PMediaUserInfo> videos,
            Map<Integer, Short> userAttrs, long token, int sn);

    void onMicSeatChanged(long gid, byte state, int uid);

    void onRoomStatus(byte state, boolean isFirst, byte errorCode, boolean isRetry);

    void onMicStatusChanged(long gid, byte errorCode);

    void onMicUsersUpdated(long gid, byte status, Map<Short, MicUserStatus> micUsers);

    void onMicInvited(long gid, byte status, int[] micIndexes);

    void onMicPermissions(long gid, byte status, Map<Short, String> userNames);

    void onMicOwnerChanged(long gid, byte status, int param1, int param2);

    void onRoomInfos(byte status, List<RoomInfo> rooms);

    void onTitleChanged(long gid, int event);

    void onScoreChanged(long gid, int event);

    void onRoomKeyUpdated(long gid, int attr, String value);

    void onMicPermission(long gid, byte status);

    void onMuteChanged(long gid, byte status);

    void onMicUsersChanged(long gid, Map<Short, MicUserStatus> micUsers, Map<Short, MicUserStatus> userStatus,
            long token, int sn);

    void onLevelChanged(long gid, int count);

    void onRoomNames(long gid, Map<Short, String> userNames);

    void onRankChanged(long gid, int status);

    void onUserJoined(long gid, int code, long value);

    /**
     * These room callbacks carry no gid, so a listener serving several rooms cannot tell from the
     * arguments alone which room they concern.
     */
    void onRoomClosed(int event);

    void onRoomFull(int status);

    void onRoomUsers(int count, byte status, Map<Long, Integer> userInfos, List<Long> uids);

    void onSpecialRoomInfos(byte status, byte type, List<SpecialRoomInfo> spcRoomList);

    void onMicStateChanged(long gid, byte status, int param1, int param2, int param3);

    void onRoomTags(long gid, Map<Short, MicUserStatus> usersMap);
}
