/*
 * Keeps a local model of one group (its id, members, state, role and registered listeners) and
 * turns its actions into calls on the GroupController instance for its context. Actions such as
 * sync, join, quit, invite, rename, flag and alias updates only forward this object or its id. The
 * notify methods push events to every listener while holding the listeners lock, and a few of them
 * edit the member list first, so listeners see the updated members. removeMembers stores uids in
 * invitedUids, and notifyGroupFlagCodeEvent5 uses them to prune members and then clears them.
 */
package com.yy.sdk.module.group;

import android.content.Context;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupListener;
import com.yy.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class GroupImpl implements Group {
    private static final String TAG = "GroupImpl";
    /**
     * Used only to look up the GroupController instance each time a forwarding method runs.
     */
    private Context context;
    /**
     * Starts at 0 until setGroupId is called. sync, close, subscribe, unsubscribe and unbind all
     * send whatever value it holds at that moment.
     */
    private long groupId;
    /**
     * Set by the constructor and returned by getGroupNo.
     */
    private int selfUid;
    /**
     * Starts empty. updateGroupMembers swaps in the caller's list itself, and getMembers hands
     * this list out, so edits on either side are shared.
     */
    private List<Group.GroupMember> members = new ArrayList();
    /**
     * Guarded by its own monitor in add, remove and every notify method. As a set, it holds a
     * listener once however often that listener is added.
     */
    private final HashSet<GroupListener> listeners = new HashSet();
    private Group.GroupState state = Group.GroupState.GROUP_ST_NORMAL;
    /**
     * Assigned ROLE_UNKNOWN in the constructor; close only forwards while the role still has that
     * value.
     */
    private Group.GroupMember.GroupRole role;
    /**
     * Filled by removeMembers, then used and cleared by notifyGroupFlagCodeEvent5.
     */
    private List<Integer> invitedUids = new ArrayList();

    public GroupImpl(Context context, List<Integer> uids, int selfUid) {
        this.role = Group.GroupMember.GroupRole.ROLE_UNKNOWN;
        this.context = context;
        this.selfUid = selfUid;
        // With null or empty uids the member list stays empty and no uid lookup happens.
        if ((uids == null) || (uids.isEmpty())){
            return;
        }
        int myUid = 0;
        boolean isSelfInMembers = false;
        try {
            // If the service is unbound, myUid stays 0 and no extra member is appended.
            myUid = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e) {
            Logger.e("lorlator-group", "GroupImpl create error", e);
        }
        // Members are added in the order of uids, and a uid listed twice yields two members.
        for (Integer uid : uids) {
            Group.GroupMember member = new Group.GroupMember();
            member.uid = uid;
            this.members.add(member);
            // The uid is unboxed for comparison with myUid, so a null entry in uids throws
            // here.
            if (uid == myUid) {
                isSelfInMembers = true;
            }
        }
        // myUid is appended as a member unless it is already listed or is 0. This keeps it from
        // appearing twice.
        if (!isSelfInMembers && myUid != 0) {
            Group.GroupMember self = new Group.GroupMember();
            self.uid = myUid;
            this.members.add(self);
        }
    }

    @Override
    public long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Sets every current member to MEMBER_ST_NOT_IN_CALL in place. After updateGroupMembers, this
     * changes the caller's own member objects too.
     */
    public void resetMemberStates() {
        Iterator iterator = this.members.iterator();
        while (iterator.hasNext()) {
            GroupMember member = (GroupMember) iterator.next();
            member.state = Group.GroupMember.MemberState.MEMBER_ST_NOT_IN_CALL;
        }
    }

    /**
     * Replaces the list without copying it. A null list makes the logging loop below throw
     * NullPointerException after the field is already null.
     */
    public void updateGroupMembers(List<Group.GroupMember> members) {
        this.members = members;
        int i = 0;
        Iterator iterator = this.members.iterator();
        while (iterator.hasNext()) {
            GroupMember member = (GroupMember) iterator.next();
            // The uid is masked to print as unsigned, so a uid of -2 is logged as 4294967294.
            Logger.d("GroupImpl", "updateGroupMembers(" + i + ")uid(" + (0xFFFFFFFFL & member.uid) + ")name(" + member.name + ")state(" + member.state + ")");
            i++;
        }
    }

    public void setState(Group.GroupState state) {
        this.state = state;
    }

    @Override
    public int getGroupNo() {
        return this.selfUid;
    }

    @Override
    public void sync() {
        // Asks the controller to sync only this group, passed as a one-element id array.
        GroupController.getInstance(this.context).syncGroups(new long[]{this.groupId});
    }

    @Override
    public List<Group.GroupMember> getMembers() {
        return this.members;
    }

    @Override
    public void quit() {
        GroupController.getInstance(this.context).quitGroup(this);
    }

    @Override
    public void join() {
        GroupController.getInstance(this.context).joinGroup(this);
    }

    @Override
    public int inviteMembers(List<Integer> uids, String message) {
        return GroupController.getInstance(this.context).inviteMembers(this, uids, message);
    }

    @Override
    public void removeMembers(List<Integer> uids) {
        // Keeps the caller's list itself, not a copy, so notifyGroupFlagCodeEvent5 later prunes
        // against that same list and clears it. A second call before that event replaces the first
        // set of uids.
        this.invitedUids = uids;
        GroupController.getInstance(this.context).removeMembers(this, uids);
    }

    @Override
    public void setGroupName(String name) {
        GroupController.getInstance(this.context).setGroupName(this, name);
    }

    @Override
    public Group.GroupState getState() {
        return this.state;
    }

    @Override
    public Group.GroupMember.GroupRole getRole() {
        return this.role;
    }

    @Override
    public void close() {
        // Forwards closeGroup only while the role is ROLE_UNKNOWN, the value set at construction.
        // After setRole assigns any other role, close does nothing.
        if (this.role == Group.GroupMember.GroupRole.ROLE_UNKNOWN) {
            GroupController.getInstance(this.context).closeGroup(this.groupId);
        }
    }

    public void setRole(Group.GroupMember.GroupRole role) {
        this.role = role;
    }

    @Override
    public void addGroupListener(GroupListener listener) {
        synchronized (this.listeners) {
            Logger.i(TAG, "[GroupImpl] addGroupListener chatId:" + getGroupId());
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    @Override
    public void removeGroupListener(GroupListener listener) {
        synchronized (this.listeners) {
            Logger.i(TAG, "[GroupImpl] removeGroupListener chatId:" + getGroupId());
            this.listeners.remove(listener);
        }
    }

    @Override
    public void subscribe() {
        GroupController.getInstance(this.context).subscribeGroup(this.groupId);
    }

    @Override
    public void unsubscribe() {
        GroupController.getInstance(this.context).unsubscribeGroup(this.groupId);
    }

    @Override
    public void unbind() {
        GroupController.getInstance(this.context).unbindGroup(this.groupId);
    }

    /**
     * Listeners are called while the listeners lock is held. If a listener adds or removes a
     * listener from inside its callback on the same thread, the reentrant lock lets the call
     * through and the HashSet iterator then throws ConcurrentModificationException.
     */
    public void notifyGroupFlagCodeEvent2(boolean success, int code, int extra) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupFlagCodeEvent2(this, success, code, extra);
            }
        }
    }

    public void notifyGroupUsersEvent(boolean success, int code, List<Integer> uids, int extra) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupUsersEvent(this, success, code, uids, extra);
            }
        }
    }

    public void notifyGroupFlagEvent(boolean success) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupFlagEvent(this, success);
            }
        }
    }

    public void notifyGroupFlagCodeEvent6(boolean success, int code) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupFlagCodeEvent6(this, success, code);
            }
        }
    }

    /**
     * On success with any code other than 1, each uid stored by removeMembers removes the first
     * member with that uid before the listeners hear of it. On failure or code 1 the members stay
     * as they are. In every case the stored uids are cleared afterwards.
     */
    public void notifyGroupFlagCodeEvent5(boolean success, int code) {
        if ((success) && (code != 1)) {
            for (Integer i : this.invitedUids) {
                GroupMember found = null;
                Iterator iterator = this.members.iterator();
                // The scan stops at the first match, so one stored uid removes at most one member:
                // members 5, 7, 5 with stored uid 5 become 7, 5. The removal happens after the
                // scan ends, so the iterator is never advanced over the changed list.
                while (true) {
                    if (iterator.hasNext()) {
                        GroupMember candidate = (GroupMember) iterator.next();
                        if (i != candidate.uid) {
                            continue;
                        }
                        found = candidate;
                    }
                    if (found != null) {
                        this.members.remove(found);
                    }
                    break;
                }
            }
        }
        // After removeMembers, this list is the caller's own, so clearing it empties the caller's
        // list too.
        this.invitedUids.clear();
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupFlagCodeEvent5(this, success, code);
            }
        }
    }

    public void notifyMemberRoleChanged(GroupMember.GroupRole role) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onMemberRoleChanged(this, role);
            }
        }
    }

    /**
     * Removes the first member whose uid equals uid, if there is one, and then tells every
     * listener about that uid. Listeners are called even when no member matched.
     */
    public void notifyGroupCodeEvent(int uid) {
        GroupMember found = null;
        Iterator iterator = this.members.iterator();
        while (true) {
            if (iterator.hasNext()) {
                GroupMember candidate = (GroupMember) iterator.next();
                if (uid != candidate.uid) {
                    continue;
                }
                found = candidate;
            }
            if (found != null) {
                this.members.remove(found);
            }
            synchronized (this.listeners) {
                Iterator iterator2 = this.listeners.iterator();
                while (iterator2.hasNext()) {
                    ((GroupListener) iterator2.next()).onGroupCodeEvent(this, uid);
                }
            }
            break;
        }
    }

    public void notifyGroupFlagCodeEvent(boolean success, int code) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupFlagCodeEvent(this, success, code);
            }
        }
    }

    public void notifyGroupRemoved() {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupRemoved(this);
            }
        }
    }

    public void notifyGroupFlagCodeEvent3(boolean success, int code) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupFlagCodeEvent3(this, success, code);
            }
        }
    }

    public void notifyGroupUpdated() {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupUpdated(this);
            }
        }
    }

    public void notifyGroupChanged() {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupChanged(this);
            }
        }
    }

    @Override
    public void updateGroupFlag(int flag, short opType, int[] values) {
        GroupController.getInstance(this.context).updateGroupFlag(this, flag, opType, values);
    }

    public void notifyGroupMicEvent(boolean success, int code, int first, int second, int[] values) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupMicEvent(this, success, code, first, second, values);
            }
        }
    }

    @Override
    public void updateAlias(String alias) {
        GroupController.getInstance(this.context).updateGroupAlias(this, alias);
    }

    public void notifyGroupTextEvent(boolean success, int code, String text) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupTextEvent(this, success, code, text);
            }
        }
    }

    @Override
    public void dismiss() {
        GroupController.getInstance(this.context).dismissGroup(this);
    }

    public void notifyGroupFlagCodeEvent4(boolean success, int code, int extra) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupFlagCodeEvent4(this, success, code, extra);
            }
        }
    }

    /**
     * gid is passed through as given. It is not checked against this group's id, and the listener
     * call carries no reference to this group.
     */
    public void notifyGroupIntEvent(long gid, int code) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGroupIntEvent(gid, code);
            }
        }
    }

    /**
     * As in notifyGroupIntEvent, the listener call carries no reference to this group, so
     * listeners cannot tell which group delivered it.
     */
    public void notifyGlobalFlagEvent(boolean success, int code) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGlobalFlagEvent(success, code);
            }
        }
    }

    public void notifyGlobalFlagEvent2(boolean success, int code) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((GroupListener) iterator.next()).onGlobalFlagEvent2(success, code);
            }
        }
    }
}
