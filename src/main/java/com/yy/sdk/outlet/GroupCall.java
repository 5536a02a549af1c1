/*
 * Pairs the state and direction enums with join and leave, the call's details, its audio session
 * (CallSessionInfo) and media channel, and registration of ChatRoomListeners. Members are offered
 * both as GroupMember objects and as a plain uid list.
 */
package com.yy.sdk.outlet;

import com.yy.sdk.module.group.call.GroupCallDetails;

import java.util.List;

/**
 * A group's voice call (a chat room's media session) as the app sees it. State changes and room
 * events reach the ChatRoomListeners added with addListener.
 */
public interface GroupCall {

    enum GroupCallState {
        GROUP_CALL_ST_CONNECTING,
        GROUP_CALL_ST_ESTABLISHED,
        GROUP_CALL_ST_RECONNECTING,
        GROUP_CALL_IN_ROOM,
        GROUP_CALL_ST_END
    }

    enum GroupCallDirection {
        GROUP_CALL_INCOMING,
        GROUP_CALL_OUTGOING
    }

    GroupCallState getState();

    GroupCallDirection getDirection();

    boolean join();

    boolean leave();

    GroupCallDetails getDetails();

    CallSessionInfo getSession();

    GroupPlayerControl getMediaChannel();

    void addListener(ChatRoomListener listener);

    void removeListener(ChatRoomListener listener);

    List<Group.GroupMember> getMembers();

    List<Integer> getUidList();
}
