/*
 * Group listener that GroupCallClient attaches to a single group. It routes each event to whatever
 * callback the owner currently holds for that group's id, turning it into a state change, an
 * update, or an error code.
 */
package com.yy.iheima.chat.call;

import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;

class GroupEventForwarder extends EmptyGroupListener {
    final GroupCallClient owner;

    GroupEventForwarder(GroupCallClient owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupChanged(final Group group) {
        // The callback is looked up when the event arrives, so an event for an id whose callback
        // was removed or never registered does nothing.
        final GroupCallClient.GroupStateCallback cb = owner.callbacks.get(group.getGroupId());
        if (cb != null) {
            cb.onGroupStateChanged(group.getState());
        }
    }

    @Override
    public void onGroupFlagCodeEvent3(Group group, boolean selfChanged, final int uid) {
        final GroupCallClient.GroupStateCallback cb = owner.callbacks.get(group.getGroupId());
        if (cb != null) {
            cb.onGroupUpdated(group, selfChanged, uid);
        }
    }

    @Override
    public void onGroupCodeEvent(final Group group, final int code) {
        final GroupCallClient.GroupStateCallback cb = owner.callbacks.get(group.getGroupId());
        if (cb != null) {
            cb.onGroupError(code);
        }
    }
}
