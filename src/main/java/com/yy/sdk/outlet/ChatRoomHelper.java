/*
 * Static entry points that forward chat-room requests to the GroupManager obtained from YYGlobals.
 * Each method that takes a listener follows the same pattern. A null manager or a RemoteException
 * logs or prints the error, posts error code 9 to the listener through MainThreadDispatcher, and
 * returns false. Otherwise the listener is wrapped in a matching wrapper type and passed to the
 * manager, and the method returns true. Every method is declared to throw
 * YYServiceUnboundException.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.iheima.outlets.MainThreadDispatcher;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.module.chatroom.ChatRoomCallback;
import com.yy.sdk.module.chatroom.ChatRoomCallbackWrapper;
import com.yy.sdk.module.chatroom.ChatRoomListener;
import com.yy.sdk.module.chatroom.ChatRoomListenerWrapper;
import com.yy.sdk.module.group.GroupManager;
import com.yy.sdk.service.ServiceCallback;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.service.ServiceCallbackWrapper;
import com.yy.sdk.service.StatusCallbackWrapper;
import com.yy.sdk.util.Logger;

public class ChatRoomHelper {
    private static final String TAG = ChatRoomHelper.class.getSimpleName();

    /**
     * Passes roomTopics to joinGroups with a ChatRoomListenerWrapper. On failure, code 9 is posted
     * through postRoomAltIntResult, the same path joinRoom uses.
     */
    public static boolean getRoomInfos2(long[] roomTopics, ChatRoomListener listener) throws YYServiceUnboundException {
        GroupManager mgr = YYGlobals.getGroupManager();
        if (mgr == null) {
            Logger.w(TAG, "mgr is null in getRoomInfos()");
            // The failure is reported to the listener and also shown by the false return, so a
            // caller sees it either way.
            MainThreadDispatcher.postRoomAltIntResult(listener, 9);
            return false;
        }
        // A true result only means the manager call did not throw; it says nothing about whether
        // the request later succeeded.
        boolean r = true;
        try {
            mgr.joinGroups(roomTopics, new ChatRoomListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postRoomAltIntResult(listener, 9);
            r = false;
        }
        return r;
    }

    /**
     * Sends one message to a single uid through sendGroupMessage, and failures reach the
     * ServiceCallback through postIntEvent.
     */
    public static boolean inviteUserToRoom(int targetUid, long cid, String msg, ServiceCallback listener) throws YYServiceUnboundException {
        GroupManager mgr = YYGlobals.getGroupManager();
        if (mgr == null) {
            Logger.w(TAG, "mgr is null in inviteUserToRoom");
            MainThreadDispatcher.postIntEvent(listener, 9);
            return false;
        }
        boolean r = true;
        try {
            mgr.sendGroupMessage(targetUid, cid, msg, new ServiceCallbackWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postIntEvent(listener, 9);
            r = false;
        }
        return r;
    }

    /**
     * This is the batch form of inviteUserToRoom. ServiceCallback2 is wrapped in a
     * StatusCallbackWrapper, and failures are posted as postFlagOrCode(listener, false, 9).
     */
    public static boolean inviteUsersToRoom(int[] targetUids, long cid, String msg, ServiceCallback2 listener) throws YYServiceUnboundException {
        GroupManager mgr = YYGlobals.getGroupManager();
        if (mgr == null) {
            Logger.w(TAG, "mgr is null in inviteUserToRoom");
            MainThreadDispatcher.postFlagOrCode(listener, false, 9);
            return false;
        }
        boolean r = true;
        try {
            mgr.sendGroupBatch(targetUids, cid, msg, new StatusCallbackWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFlagOrCode(listener, false, 9);
            r = false;
        }
        return r;
    }

    /**
     * Has no listener and no return value. A null manager does nothing, and a RemoteException from
     * removeTopic is caught and ignored, so the caller is never told of a failure.
     */
    public static void leaveRoom(String roomTopicName) throws YYServiceUnboundException {
        GroupManager mgr = YYGlobals.getGroupManager();
        if (mgr != null) {
            try {
                mgr.removeTopic(roomTopicName);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Forwards targetUid, cid and mask unchanged to notifyGroupEvent, wrapping the listener in a
     * ChatRoomListenerWrapper.
     */
    public static boolean joinRoom(int targetUid, long cid, int mask, ChatRoomListener listener) throws YYServiceUnboundException {
        GroupManager mgr = YYGlobals.getGroupManager();
        if (mgr == null) {
            Logger.w(TAG, "mgr is null in getActiveUserInfo()");
            MainThreadDispatcher.postRoomAltIntResult(listener, 9);
            return false;
        }
        boolean r = true;
        try {
            mgr.notifyGroupEvent(targetUid, cid, mask, new ChatRoomListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postRoomAltIntResult(listener, 9);
            r = false;
        }
        return r;
    }

    /**
     * A ChatRoomCallback gets a ChatRoomCallbackWrapper and has failures posted through
     * postRoomIntResult, which differs from the ChatRoomListener methods.
     */
    public static boolean registerRoomListener(ChatRoomCallback listener) throws YYServiceUnboundException {
        GroupManager mgr = YYGlobals.getGroupManager();
        if (mgr == null) {
            Logger.w(TAG, "mgr is null in getActiveUserInfo()");
            MainThreadDispatcher.postRoomIntResult(listener, 9);
            return false;
        }
        boolean r = true;
        try {
            mgr.registerChatRoomCallback(new ChatRoomCallbackWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postRoomIntResult(listener, 9);
            r = false;
        }
        return r;
    }

    public static boolean unregisterServiceListener(ServiceCallback listener) throws YYServiceUnboundException {
        GroupManager mgr = YYGlobals.getGroupManager();
        if (mgr == null) {
            Logger.w(TAG, "mgr is null in getActiveUserInfo()");
            MainThreadDispatcher.postIntEvent(listener, 9);
            return false;
        }
        boolean r = true;
        try {
            // A new ServiceCallbackWrapper is built for each call, and this new object is what
            // goes to unregisterListener.
            mgr.unregisterListener(new ServiceCallbackWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postIntEvent(listener, 9);
            r = false;
        }
        return r;
    }
}
