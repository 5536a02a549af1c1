/*
 * Forwards each GroupManager2 group update, with its group id and last message timestamp, into
 * GroupMsgManager's msgStore.
 */
package com.yy.sdk.module.msg;

class GroupUpdateForwarder implements GroupMsgManager.GroupUpdateListener {

    final GroupMsgManager manager;

    GroupUpdateForwarder(GroupMsgManager manager) {
        this.manager = manager;
    }

    @Override
    public void onGroupUpdate(long gid, long lastMsgTimeStamp) {
        manager.msgStore.updateLastTime(gid, lastMsgTimeStamp);
    }
}
