/*
 * Forwards app-side group, group-call and chat-room requests over a binder to the GroupManager
 * that YYGlobals holds, making one manager call per method. Every method goes through manager()
 * first, so an unbound service throws YYServiceUnboundException before anything is sent.
 * RemoteException never escapes: it is logged under TAG, int results fall back to RES_UNBOUND, the
 * boolean result falls back to false, and void methods simply return. Void methods report nothing
 * back here, so any reply can only come through the callback registered by setGroupListener.
 * Several methods delegate to another method here and so share its binder call and its log
 * message.
 */
package com.yy.sdk.outlet;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.module.group.GroupEventListener;
import com.yy.sdk.module.group.GroupManager;
import com.yy.sdk.util.Logger;

/**
 * The app side's calls into the service's group manager: groups, group calls and chat rooms.
 * Each method fetches the manager binder first, so an unbound service throws
 * YYServiceUnboundException; a failed binder call is logged and reported as 9, like an unbound
 * service, by the methods that return a result code.
 */
public class OutletUtils {
    /**
     * Log tag shared by every failure message in this class.
     */
    private static final String TAG = "lorlator-group";
    /**
     * Returned in place of a service result when the binder call throws, so a caller cannot tell a
     * logged RemoteException from a service answer of 9.
     */
    private static final int RES_UNBOUND = 9;

    /**
     * Group events from the service are replayed on this main-looper handler, in arrival order.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read from YYGlobals on every call rather than kept in a field, so each request sees the
     * current value; null becomes the checked exception, thrown before any binder call.
     */
    private static GroupManager manager() throws YYServiceUnboundException {
        GroupManager mgr = YYGlobals.getGroupManager();
        if (mgr == null) {
            throw new YYServiceUnboundException("group manager is not available");
        }
        return mgr;
    }

    /**
     * Registers listener for the group events; they reach it on the main thread.
     */
    public static void setGroupListener(GroupEventListener listener) throws YYServiceUnboundException {
        // Each call wraps listener in a new GroupEventDispatcher, so two calls with the same
        // listener register two distinct callback objects.
        try {
            manager().registerCallback(new GroupEventDispatcher(listener));
        } catch (RemoteException e) {
            Logger.e(TAG, "setGroupListener failed", e);
        }
    }

    /**
     * Sends groupNo, name and uids to addGroupMembers and returns the service's code unchanged, or
     * RES_UNBOUND when the binder call fails.
     */
    public static int createGroup(int groupNo, String name, int[] uids) throws YYServiceUnboundException {
        try {
            return manager().addGroupMembers(groupNo, name, uids);
        } catch (RemoteException e) {
            Logger.e(TAG, "createGroup failed", e);
            return RES_UNBOUND;
        }
    }

    /**
     * Returns the service's code as is, or 9 on a binder failure; uids is passed through without
     * any check.
     */
    public static int inviteMembers(long gid, String groupName, int[] uids) throws YYServiceUnboundException {
        try {
            return manager().inviteMembers(gid, groupName, uids);
        } catch (RemoteException e) {
            Logger.e(TAG, "inviteMembers failed", e);
            return RES_UNBOUND;
        }
    }

    /**
     * A binder failure is only logged, so the caller gets no sign that the request was lost.
     */
    public static void removeMembers(long gid, int[] uids) throws YYServiceUnboundException {
        try {
            manager().kickMembers(gid, uids);
        } catch (RemoteException e) {
            Logger.e(TAG, "removeMembers failed", e);
        }
    }

    /**
     * Drops members from the group call's media channel sid.
     */
    public static void removeCallMembers(long gid, int sid, int[] uids) throws YYServiceUnboundException {
        try {
            // sid travels with gid and uids to checkMembers; a failure is logged and the method
            // returns normally.
            manager().checkMembers(gid, sid, uids);
        } catch (RemoteException e) {
            Logger.e(TAG, "removeCallMembers failed", e);
        }
    }

    public static void quitGroup(long gid) throws YYServiceUnboundException {
        try {
            // The value getGroupType returns is not used; only the request itself is made.
            manager().getGroupType(gid);
        } catch (RemoteException e) {
            Logger.e(TAG, "quitGroup failed", e);
        }
    }

    /**
     * Asks to join group gid; the answer reaches the group listener as onGroupDismissed(result, gid).
     */
    public static void joinGroup(long gid) throws YYServiceUnboundException {
        try {
            // Nothing comes back from requestJoinGroup here, so any outcome can only reach the app
            // through the registered group listener.
            manager().requestJoinGroup(gid);
        } catch (RemoteException e) {
            Logger.e(TAG, "joinGroup failed", e);
        }
    }

    /**
     * The owner leaves the group; the service has no other request for it.
     */
    public static void dismissGroup(long gid) throws YYServiceUnboundException {
        // Delegates to quitGroup, so it makes the same getGroupType call and a failure is logged
        // as "quitGroup failed".
        quitGroup(gid);
    }

    public static void setGroupName(long gid, String name) throws YYServiceUnboundException {
        try {
            // name is passed through unchanged; nothing here checks it for null or length.
            manager().updateGroupName(gid, name);
        } catch (RemoteException e) {
            Logger.e(TAG, "setGroupName failed", e);
        }
    }

    public static void requestGroupCall(long gid) throws YYServiceUnboundException {
        try {
            // queryMembers always receives a new empty int array, never null.
            manager().queryMembers(gid, new int[0]);
        } catch (RemoteException e) {
            Logger.e(TAG, "requestGroupCall failed", e);
        }
    }

    public static int joinGroupCall(long gid) throws YYServiceUnboundException {
        try {
            // getOwner's answer becomes this method's result; a binder failure yields RES_UNBOUND
            // instead.
            return manager().getOwner(gid);
        } catch (RemoteException e) {
            Logger.e(TAG, "joinGroupCall failed", e);
            return RES_UNBOUND;
        }
    }

    /**
     * Leaves the media channel sid of the group call.
     */
    public static void leaveGroupCall(long gid, int sid) throws YYServiceUnboundException {
        try {
            // The channel sid goes to setMemberStatus as its second argument; a failure is only
            // logged.
            manager().setMemberStatus(gid, sid);
        } catch (RemoteException e) {
            Logger.e(TAG, "leaveGroupCall failed", e);
        }
    }

    public static void exitGroupCall(long gid) throws YYServiceUnboundException {
        try {
            // The value getMemberCount returns is dropped; this method reports nothing back.
            manager().getMemberCount(gid);
        } catch (RemoteException e) {
            Logger.e(TAG, "exitGroupCall failed", e);
        }
    }

    public static int joinMediaChannel(long gid, int sid) throws YYServiceUnboundException {
        try {
            // Returns getMemberStatus(gid, sid), or 9 when the binder call throws.
            return manager().getMemberStatus(gid, sid);
        } catch (RemoteException e) {
            Logger.e(TAG, "joinMediaChannel failed", e);
            return RES_UNBOUND;
        }
    }

    public static int rejoinMediaChannel(long gid, int sid) throws YYServiceUnboundException {
        try {
            // Same shape as joinMediaChannel but through queryStatus; a binder failure also yields
            // 9.
            return manager().queryStatus(gid, sid);
        } catch (RemoteException e) {
            Logger.e(TAG, "rejoinMediaChannel failed", e);
            return RES_UNBOUND;
        }
    }

    /**
     * Tells the service the call screen is alive; false when the service no longer knows the
     * group's call.
     */
    public static boolean onUIPing(long gid) throws YYServiceUnboundException {
        try {
            // A binder failure yields false, which a caller cannot tell apart from the service
            // answering false.
            return manager().isGroupMember(gid);
        } catch (RemoteException e) {
            Logger.e(TAG, "onUIPing failed", e);
            return false;
        }
    }

    public static void subscribeGroup(long gid) throws YYServiceUnboundException {
        try {
            manager().exitGroupRoom(gid);
        } catch (RemoteException e) {
            Logger.e(TAG, "subscribeGroup failed", e);
        }
    }

    /**
     * Asks for the group call's state again.
     */
    public static void unsubscribeGroup(long gid) throws YYServiceUnboundException {
        try {
            manager().leaveGroup(gid);
        } catch (RemoteException e) {
            Logger.e(TAG, "unsubscribeGroup failed", e);
        }
    }

    /**
     * Asks for the members of the group's media room.
     */
    public static void unbindGroup(long gid) throws YYServiceUnboundException {
        try {
            // fetchRoomMembers also lands here, passing its roomId as gid.
            manager().dismissGroup(gid);
        } catch (RemoteException e) {
            Logger.e(TAG, "unbindGroup failed", e);
        }
    }

    public static void fetchRoomMembers(long roomId) throws YYServiceUnboundException {
        // Delegates to unbindGroup, so a failure is logged as "unbindGroup failed".
        unbindGroup(roomId);
    }

    /**
     * Asks for the mic seats of the chat room again.
     */
    public static void unmuteGroup(long gid) throws YYServiceUnboundException {
        // Delegates to kickChatRoomUser, so it makes the acceptGroupInvite call and logs under
        // that method's name.
        kickChatRoomUser(gid);
    }

    /**
     * Checks the caller's role in the group again; the answer comes as a role event.
     */
    public static void closeGroup(long gid) throws YYServiceUnboundException {
        try {
            // The role getGroupRole returns is not read here.
            manager().getGroupRole(gid);
        } catch (RemoteException e) {
            Logger.e(TAG, "closeGroup failed", e);
        }
    }

    /**
     * Fetches each group's info and members; answers come as group events.
     */
    public static void syncGroups(long[] gids) throws YYServiceUnboundException {
        // manager() runs once, before the loop, so an unbound service throws before any request is
        // sent; a null gids array throws NullPointerException and an empty one sends nothing.
        GroupManager mgr = manager();
        for (long gid : gids) {
            try {
                // A RemoteException for one gid is logged and the loop moves on, so later gids are
                // still requested; the returned status is not used.
                mgr.getGroupStatus(gid);
            } catch (RemoteException e) {
                Logger.e(TAG, "syncGroups failed", e);
            }
        }
    }

    /**
     * flag, opType and uids go through as given; opType stays a short on the binder interface.
     */
    public static void updateGroupFlag(long gid, int flag, short opType, int[] uids) throws YYServiceUnboundException {
        try {
            manager().updateGroupFlag(gid, flag, opType, uids);
        } catch (RemoteException e) {
            Logger.e(TAG, "updateGroupFlag failed", e);
        }
    }

    public static void updateGroupAlias(long gid, String alias) throws YYServiceUnboundException {
        try {
            manager().updateGroupAlias(gid, alias);
        } catch (RemoteException e) {
            Logger.e(TAG, "updateGroupAlias failed", e);
        }
    }

    /**
     * Stops counting the users of the chat room of chatId while the chat is not shown.
     */
    public static void pauseGroupChat(long chatId) throws YYServiceUnboundException {
        // Delegates to cancelSubscribeRoomUserNum, so it calls getGroupSize and logs under that
        // method's name.
        cancelSubscribeRoomUserNum(chatId);
    }

    /**
     * Counts the users of the chat room of chatId again; the count comes as a group event.
     */
    public static void resumeGroupChat(long chatId) throws YYServiceUnboundException {
        try {
            // The value getGroupLevel returns is not read here.
            manager().getGroupLevel(chatId);
        } catch (RemoteException e) {
            Logger.e(TAG, "resumeGroupChat failed", e);
        }
    }

    public static void cancelSubscribeRoomUserNum(long chatId) throws YYServiceUnboundException {
        try {
            // The size is ignored; pauseGroupChat also comes through this call.
            manager().getGroupSize(chatId);
        } catch (RemoteException e) {
            Logger.e(TAG, "cancelSubscribeRoomUserNum failed", e);
        }
    }

    /**
     * Creates a chat room named name.
     */
    public static void setClientName(String name) throws YYServiceUnboundException {
        try {
            // name is the only argument subscribeTopic receives.
            manager().subscribeTopic(name);
        } catch (RemoteException e) {
            Logger.e(TAG, "setClientName failed", e);
        }
    }

    /**
     * Enters chat room id (password name); returns 200 once the request is sent.
     */
    public static int joinChatRoom(long id, String name, byte bizId, int chatSid) throws YYServiceUnboundException {
        try {
            // saveGroupAlias gives nothing back here, so 200 only means the binder call returned
            // without a RemoteException, not that the room was entered.
            manager().saveGroupAlias(id, name, bizId, chatSid);
            return 200;
        } catch (RemoteException e) {
            Logger.e(TAG, "joinChatRoom failed", e);
            return RES_UNBOUND;
        }
    }

    /**
     * Enters the customer service room id.
     */
    public static void sendJoinRequest(long id, String name, byte bizId, int chatSid) throws YYServiceUnboundException {
        try {
            // Same four arguments as joinChatRoom, but through changeGroupSetting and with no
            // result code.
            manager().changeGroupSetting(id, name, bizId, chatSid);
        } catch (RemoteException e) {
            Logger.e(TAG, "sendJoinRequest failed", e);
        }
    }

    public static void leaveChatRoom(long id) throws YYServiceUnboundException {
        try {
            manager().unsubscribeTopic(id);
        } catch (RemoteException e) {
            Logger.e(TAG, "leaveChatRoom failed", e);
        }
    }

    /**
     * Asks for the mic seats of chat room id.
     */
    public static void kickChatRoomUser(long id) throws YYServiceUnboundException {
        try {
            // unmuteGroup reaches this same acceptGroupInvite call.
            manager().acceptGroupInvite(id);
        } catch (RemoteException e) {
            Logger.e(TAG, "kickChatRoomUser failed", e);
        }
    }

    /**
     * Subscribes to the mic seat changes of chat room id.
     */
    public static void setChatRoomRole(long id, int roleId) throws YYServiceUnboundException {
        try {
            // roleId goes to muteGroup as its second argument.
            manager().muteGroup(id, roleId);
        } catch (RemoteException e) {
            Logger.e(TAG, "setChatRoomRole failed", e);
        }
    }

    /**
     * Stops the mic seat changes of chat room id.
     */
    public static void setChatRoomFlag(long id, int flagId) throws YYServiceUnboundException {
        try {
            // flagId goes to unmuteGroup as its second argument.
            manager().unmuteGroup(id, flagId);
        } catch (RemoteException e) {
            Logger.e(TAG, "setChatRoomFlag failed", e);
        }
    }

    /**
     * Sets chat room attribute topicId (1 name, 2 password) to content.
     */
    public static void setChatRoomTopic(long id, int topicId, String content) throws YYServiceUnboundException {
        try {
            // topicId and content go through unchanged; no value of topicId is checked here.
            manager().updateGroupSetting(id, topicId, content);
        } catch (RemoteException e) {
            Logger.e(TAG, "setChatRoomTopic failed", e);
        }
    }

    /**
     * Sends a mic operation (op) on seat value of the chat room of gid.
     */
    public static void updateCallConfig(long gid, int key, int value) throws YYServiceUnboundException {
        try {
            // key and value are passed to setMemberRole in that order.
            manager().setMemberRole(gid, key, value);
        } catch (RemoteException e) {
            Logger.e(TAG, "updateCallConfig failed", e);
        }
    }

    public static void setGroupTopic(long id, String content) throws YYServiceUnboundException {
        try {
            manager().renameGroup(id, content);
        } catch (RemoteException e) {
            Logger.e(TAG, "setGroupTopic failed", e);
        }
    }

    /**
     * Removes user uid from chat room id.
     */
    public static void setGroupRole(long id, int uid) throws YYServiceUnboundException {
        try {
            // uid goes to pinGroup as its second argument.
            manager().pinGroup(id, uid);
        } catch (RemoteException e) {
            Logger.e(TAG, "setGroupRole failed", e);
        }
    }

    /**
     * Asks for the topic of chat room id.
     */
    public static void lockChatRoom(long id) throws YYServiceUnboundException {
        try {
            manager().clearGroupData(id);
        } catch (RemoteException e) {
            Logger.e(TAG, "lockChatRoom failed", e);
        }
    }

    /**
     * Asks for num special rooms of type direction after roomId.
     */
    public static void notifyMemberEvent(byte direction, long roomId, int num) throws YYServiceUnboundException {
        try {
            // direction, roomId and num are forwarded in that order to the manager method of the
            // same name.
            manager().notifyMemberEvent(direction, roomId, num);
        } catch (RemoteException e) {
            Logger.e(TAG, "notifyMemberEvent failed", e);
        }
    }

    /**
     * Shows the notification of the recent chat room.
     */
    public static void showMessageNotification(String text, String name) throws YYServiceUnboundException {
        try {
            // Uses the two-String overload of saveGroupAlias, not the four-argument one that
            // joinChatRoom calls.
            manager().saveGroupAlias(text, name);
        } catch (RemoteException e) {
            Logger.e(TAG, "showMessageNotification failed", e);
        }
    }

    /**
     * A room list push that no screen took: the room list subscription is stopped.
     */
    public static void handleUnhandledRoomEvent() throws YYServiceUnboundException {
        try {
            // stopChatRoom takes no arguments, so no room is named; a failure is logged and
            // swallowed.
            manager().stopChatRoom();
        } catch (RemoteException e) {
            Logger.e(TAG, "handleUnhandledRoomEvent failed", e);
        }
    }
}
