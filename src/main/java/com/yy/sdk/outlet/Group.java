/*
 * Interface for one group chat, with its nested state and member types. Operations such as quit,
 * join, removeMembers and setGroupName return nothing, and inviteMembers returns only a code, so
 * their outcomes must be awaited through GroupListener callbacks.
 */
package com.yy.sdk.outlet;

import java.util.List;

/**
 * The app's handle on one group chat: its members, the caller's role and the operations on the
 * group. Results of the operations come back to the listeners added with addGroupListener.
 */
public interface Group {

    enum GroupState {
        GROUP_ST_UNKNOWN,
        GROUP_ST_NORMAL,
        GROUP_ST_INCHAT
    }

    /**
     * One member of a group and, during a group call, that member's call state.
     */
    class GroupMember {

        public enum GroupRole {
            ROLE_UNKNOWN,
            ROLE_CREATOR,
            ROLE_ADMIN,
            ROLE_ACTOR
        }

        public enum MemberState {
            MEMBER_ST_NOT_IN_CALL,
            MEMBER_ST_CALL_WAIT_ACCEPT,
            MEMBER_ST_CALL_CONNECTING,
            MEMBER_ST_CALL_SIGNAl_ESTABLISHED,
            MEMBER_ST_CALL_ACTIVE,
            MEMBER_ST_CALL_INACTIVE,
            MEMBER_ST_CALL_REJECT,
            MEMBER_ST_CALL_TIMEOUT
        }

        /**
         * Plain public fields without equals or hashCode, so two instances for the same uid are
         * different objects to List.contains and remove.
         */
        public int uid;
        public String name;
        /**
         * Defaults: a new member counts as not in a call and as ROLE_ACTOR, not ROLE_UNKNOWN,
         * until these fields are set otherwise.
         */
        public MemberState state = MemberState.MEMBER_ST_NOT_IN_CALL;
        public GroupRole role = GroupRole.ROLE_ACTOR;
    }

    long getGroupId();

    int getGroupNo();

    /**
     * Fetches the group's info and members again from the server.
     */
    void sync();

    List<GroupMember> getMembers();

    void quit();

    /**
     * Asks to join the group (one shown from its QR code); the answer comes as onGroupFlagEvent.
     */
    void join();

    /**
     * Returns 0 when the invitation was sent.
     */
    int inviteMembers(List<Integer> uids, String message);

    void removeMembers(List<Integer> uids);

    void setGroupName(String name);

    GroupState getState();

    GroupMember.GroupRole getRole();

    void close();

    void addGroupListener(GroupListener listener);

    void removeGroupListener(GroupListener listener);

    void subscribe();

    void unsubscribe();

    void unbind();

    /**
     * Sets (opType 1) or clears (opType 0) the given flag for the members in values.
     */
    void updateGroupFlag(int flag, short opType, int[] values);

    /**
     * Sets the caller's own nick name in the group.
     */
    void updateAlias(String alias);

    void dismiss();
}
