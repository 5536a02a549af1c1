/*
 * Declares the callbacks a chat-room client implements to be told about group calls, microphone
 * seats and permissions, room membership, room status and ranking changes. Every method returns
 * void, so an implementation can only react and cannot answer the caller. Many callbacks take a
 * long as their first argument, and several of them also take a byte.
 */
package com.yy.sdk.outlet;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.protocol.chatroom.MicUserStatus;
import com.yy.sdk.protocol.chatroom.SpecialRoomInfo;

import java.util.List;
import java.util.Map;

public interface ChatRoomEventListener {

    void onGroupCallEnded(GroupCall groupCall);

    void onGroupCallMemberJoined(GroupCall groupCall);

    void onGroupCallMemberLeft(GroupCall groupCall);

    void onGroupCallMuted(GroupCall groupCall);

    void onGroupCallStarted(GroupCall groupCall);

    /**
     * Unlike the other group-call callbacks, this one receives the nested GroupCallState value
     * rather than a GroupCall.
     */
    void onGroupCallState(GroupCall.GroupCallState groupCallState);

    void onGroupCallUnmuted(GroupCall groupCall);

    void onGroupCallUpdated(GroupCall groupCall);

    void onKicked(int i);

    void onLevelChanged(long j, int i);

    void onMicInvited(long j, byte b, int[] iArr);

    void onMicOwnerChanged(long j, byte b, int i, int i2);

    void onMicPermission(long j, byte b);

    void onMicPermissions(long j, byte b, Map<Short, String> map);

    void onMicSeatChanged(long j, byte b, int i);

    void onMicStateChanged(long j, byte b, int i, int i2, int i3);

    void onMicStatusChanged(long j, byte b);

    /**
     * Takes two maps of the same key and value types, so the order of the two arguments has to be
     * kept when implementing it.
     */
    void onMicUsersChanged(long j, Map<Short, MicUserStatus> map, Map<Short, MicUserStatus> map2, long j2, int i);

    void onMicUsersUpdated(long j, byte b, Map<Short, MicUserStatus> map);

    void onMuteChanged(long j, byte b);

    void onRankChanged(long j, int i);

    void onRoomClosed(int i);

    void onRoomFull(int i);

    void onRoomInfos(byte b, List<RoomInfo> map);

    void onRoomKeyUpdated(long j, int i, String str);


    void onRoomNames(long j, Map<Short, String> map);

    /**
     * The three maps are raw types, so nothing checks what their keys and values are and
     * implementations must cast them.
     */
    void onRoomSnapshot(long j, Map map, Map map2, Map map3, long j2, int i);

    void onRoomStatus(byte b, boolean z, byte b2, boolean z2);

    void onRoomTags(long j, Map<Short, MicUserStatus> map);

    void onRoomUsers(int i, byte b, Map<Long, Integer> map, List<Long> list);

    void onScoreChanged(long j, int i);

    void onSpecialRoomInfos(byte b, byte b2, List<SpecialRoomInfo> infos);

    void onTitleChanged(long j, int i);

    /**
     * onUserJoined is the only callback here with named parameters.
     */
    void onUserJoined(long roomId, int uid, long cid);
}
