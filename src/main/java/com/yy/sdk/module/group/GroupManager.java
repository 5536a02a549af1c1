/*
 * Binder interface for group and chat room calls, made of three parts: the method list,
 * GroupManagerStub, which a service subclasses, and Proxy, which callers in other processes get
 * from asInterface. Each Proxy method writes DESCRIPTOR and then its arguments into a Parcel, and
 * calls transact with its code and flags 0. It blocks until onTransact on the service side has
 * checked the token, read the same fields in the same order, called the subclass, and written the
 * no-exception header plus any int or boolean result. Both sides must change together. A code,
 * argument order or type altered on only one side makes the receiver misread every later field.
 */
package com.yy.sdk.module.group;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.module.chatroom.ChatRoomCallback;
import com.yy.sdk.module.chatroom.ChatRoomListener;
import com.yy.sdk.protocol.offline.OfflineMessage;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.service.ServiceCallback;
import java.util.List;

/**
 * Binder view of the service's group module (GroupManager2): group chats, their members and roles,
 * and the chat rooms the app's ChatRoomHelper reaches through it.
 */
public interface GroupManager extends IInterface {

    /**
     * Code FIRST_CALL_TRANSACTION + 0. gel travels as a binder, and null is sent as a null binder.
     * The reply carries only the exception header.
     */
    void registerCallback(GroupEventListener gel) throws RemoteException;

    /**
     * Code + 1. This call and updateGroupMembers are the only ones that begin with an int instead
     * of a long. The service's int result is returned to the caller as is.
     */
    int addGroupMembers(int grpSid, String groupName, int[] users) throws RemoteException;

    /**
     * Code + 2. gid, groupName and users go out in that order, and one int comes back.
     */
    int inviteMembers(long gid, String groupName, int[] users) throws RemoteException;

    /**
     * Code + 3. One long goes in and one int comes back.
     */
    int getGroupType(long gid) throws RemoteException;

    /**
     * Code + 4. killedUid may be null and arrives as null, because Parcel int arrays keep null.
     */
    int kickMembers(long gid, int[] killedUid) throws RemoteException;

    /**
     * Code + 5. flag sits between gid and users on the wire and is read back in that position.
     */
    int updateMemberRoles(long gid, int flag, int[] users) throws RemoteException;

    /**
     * Code + 6. users may be null. The int result is read from the reply after the exception
     * header.
     */
    int queryMembers(long gid, int[] users) throws RemoteException;

    /**
     * Code + 7. One long goes in and one int comes back.
     */
    int getOwner(long gid) throws RemoteException;

    /**
     * Code + 8. Same shape as getOwner, with its own code.
     */
    int getMemberCount(long gid) throws RemoteException;

    /**
     * Code + 9. timeout crosses as an int, 1 for true and 0 for false, and any nonzero int reads
     * back as true.
     */
    int setGroupFlag(long gid, int answer, boolean timeout) throws RemoteException;

    /**
     * Code + 10. Two int arrays follow sid, add first; either may be null.
     */
    int updateGroupMembers(int sid, int[] add, int[] deletes) throws RemoteException;

    /**
     * Code + 11. gid then sid; int result.
     */
    int getMemberStatus(long gid, int sid) throws RemoteException;

    /**
     * Code + 12. Same layout as getMemberStatus; only the code tells the two apart.
     */
    int queryStatus(long gid, int sid) throws RemoteException;

    /**
     * Code + 13. Same layout as getMemberStatus and queryStatus, under a third code.
     */
    int setMemberStatus(long gid, int sid) throws RemoteException;

    /**
     * Code + 14. gid, sid, then users; int result.
     */
    int checkMembers(long gid, int sid, int[] users) throws RemoteException;

    /**
     * Code + 15. Returns nothing, but the caller still waits for the reply and gets any exception
     * the service recorded.
     */
    void leaveGroup(long gid) throws RemoteException;

    /**
     * Code + 16. Same layout as leaveGroup; the two differ only by code.
     */
    void dismissGroup(long gid) throws RemoteException;

    /**
     * Code + 17. One long and no result.
     */
    void exitGroupRoom(long gid) throws RemoteException;

    /**
     * Code + 18. One long goes in and one int comes back.
     */
    int getGroupStatus(long gid) throws RemoteException;

    /**
     * Code + 19. name may be null and arrives as null.
     */
    int updateGroupName(long gid, String name) throws RemoteException;

    /**
     * Code + 20. The only call that takes a long array; null stays null.
     */
    int countGroups(long[] gids) throws RemoteException;

    /**
     * Code + 21. One long goes in and one int comes back.
     */
    int getGroupRole(long gid) throws RemoteException;

    /**
     * Code + 22. Same layout as getGroupRole, under its own code.
     */
    int getGroupLevel(long groupId) throws RemoteException;

    /**
     * Code + 23. One long goes in and one int comes back.
     */
    int getGroupSize(long groupId) throws RemoteException;

    /**
     * Code + 24. groupId then inviteOpt; int result.
     */
    int getGroupPermission(long groupId, int inviteOpt) throws RemoteException;

    /**
     * Code + 25. The callback travels as a binder after channelId, and the service rebuilds it
     * with ServiceCallback.ServiceCallbackStub.asInterface.
     */
    int registerGroupListener(long channelId, ServiceCallback callback) throws RemoteException;

    /**
     * Code + 26. One long goes in and one int comes back.
     */
    int requestJoinGroup(long gid) throws RemoteException;

    /**
     * Code + 27. One long goes in and one int comes back.
     */
    int getMediaGroupCount(long gid) throws RemoteException;

    /**
     * Code + 28. One long goes in and one int comes back.
     */
    int getGroupMode(long gid) throws RemoteException;

    /**
     * Code + 29. The boolean comes back as an int: 1 for true and 0 for false.
     */
    boolean isGroupMember(long gid) throws RemoteException;

    /**
     * Code + 30. This call carries the most fields of any int-returning call: a long, two ints and
     * an int array.
     */
    int updateGroupFlag(long gid, int flag, int opType, int[] affected) throws RemoteException;

    /**
     * Code + 31. gid then alias; int result.
     */
    int updateGroupAlias(long gid, String alias) throws RemoteException;

    /**
     * Code + 32. A single string and no result.
     */
    void subscribeTopic(String topic) throws RemoteException;

    /**
     * Code + 33. This is the four-argument overload; the two-string overload uses code + 54.
     */
    void saveGroupAlias(long gid, String alias, byte atype, int num) throws RemoteException;

    /**
     * Code + 34. Despite its name it takes a long, not a string.
     */
    void unsubscribeTopic(long gid) throws RemoteException;

    /**
     * Code + 35. One long and no result.
     */
    void acceptGroupInvite(long gid) throws RemoteException;

    /**
     * Code + 36. roomId then an int; no result.
     */
    void muteGroup(long roomId, int enableCallback) throws RemoteException;

    /**
     * Code + 37. Same layout as muteGroup, under its own code.
     */
    void unmuteGroup(long roomId, int disableCallback) throws RemoteException;

    /**
     * Code + 38. The callback goes as a binder and is rebuilt with
     * ChatRoomCallback.Stub.asInterface.
     */
    void registerChatRoomCallback(ChatRoomCallback callback) throws RemoteException;

    /**
     * Code + 39. The listener is written last and rebuilt with
     * ChatRoomListener.RoomListListener.asInterface, which gives null for null, the object itself
     * in the same process, or a Proxy.
     */
    void notifyGroupEvent(int num, long ts, int status, ChatRoomListener listener) throws RemoteException;

    /**
     * Code + 40. gid, op, then count; no result.
     */
    void setMemberRole(long gid, int op, int count) throws RemoteException;

    /**
     * Code + 41. gid then an int; no result.
     */
    void pinGroup(long gid, int enabled) throws RemoteException;

    /**
     * Code + 42. The int comes before the string on the wire.
     */
    void updateGroupSetting(long gid, int num, String attr) throws RemoteException;

    /**
     * Code + 43. gid then a string; no result.
     */
    void renameGroup(long gid, String topic) throws RemoteException;

    /**
     * Code + 44. One long and no result.
     */
    void clearGroupData(long gid) throws RemoteException;

    /**
     * Code + 45. Only the binder is sent, so the service can match the listener only by the binder
     * it rebuilds.
     */
    void unregisterListener(ServiceCallback listener) throws RemoteException;

    /**
     * Code + 46. topicIds may be null. The listener is rebuilt as a ChatRoomListener on the
     * service side.
     */
    void joinGroups(long[] topicIds, ChatRoomListener listener) throws RemoteException;

    /**
     * Code + 47. An int, a long, a string, then a callback binder.
     */
    void sendGroupMessage(int code, long gid, String alias, ServiceCallback callback) throws RemoteException;

    /**
     * Code + 48. One string and no result.
     */
    void removeTopic(String topic) throws RemoteException;

    /**
     * Code + 49. Carries no arguments beyond the token.
     */
    void startChatRoom() throws RemoteException;

    /**
     * Code + 50. Carries no arguments, like startChatRoom.
     */
    void stopChatRoom() throws RemoteException;

    /**
     * Code + 51. The byte comes first, then the long and the int.
     */
    void notifyMemberEvent(byte atype, long gid, int num) throws RemoteException;

    /**
     * Code + 52. Same argument types as saveGroupAlias(long, String, byte, int), but under a
     * different code.
     */
    void changeGroupSetting(long gid, String alias, byte atype, int status) throws RemoteException;

    /**
     * Code + 53. The list goes through writeList and comes back through readArrayList, so its
     * elements must be types a Parcel can write.
     */
    void setMemberList(int num, List<OfflineMessage> uids) throws RemoteException;

    /**
     * Code + 54. This is the two-string overload of saveGroupAlias.
     */
    void saveGroupAlias(String alias, String attr) throws RemoteException;

    /**
     * Code + 55, the highest code. The callback is a ServiceCallback2, rebuilt with
     * ServiceCallback2.ServiceCallbackAdapter.asInterface.
     */
    void sendGroupBatch(int[] uids, long gid, String alias, ServiceCallback2 callback) throws RemoteException;

    /**
     * Service-side base class: onTransact unpacks each call and passes it to the method of the
     * same name; asInterface hands out the local object in this process and a Proxy across
     * processes.
     */
    public static abstract class GroupManagerStub extends Binder implements GroupManager {
        /**
         * Every Proxy call writes this token first and every onTransact case checks it; a
         * differing string on either side makes every call fail the check.
         */
        private static final String DESCRIPTOR = "com.yy.sdk.module.group.GroupManager";
        // Wire contract between Proxy and onTransact: both sides use these numbers.
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addGroupMembers = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_inviteMembers = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getGroupType = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_kickMembers = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_updateMemberRoles = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_queryMembers = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getOwner = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getMemberCount = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setGroupFlag = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_updateGroupMembers = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getMemberStatus = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_queryStatus = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setMemberStatus = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_checkMembers = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_leaveGroup = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_dismissGroup = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_exitGroupRoom = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getGroupStatus = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_updateGroupName = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_countGroups = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getGroupRole = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getGroupLevel = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_getGroupSize = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getGroupPermission = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_registerGroupListener = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_requestJoinGroup = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_getMediaGroupCount = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getGroupMode = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_isGroupMember = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_updateGroupFlag = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_updateGroupAlias = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_subscribeTopic = IBinder.FIRST_CALL_TRANSACTION + 32;
        /**
         * saveGroupAlias is overloaded, so its two versions need separate codes; the numeric
         * suffix keeps the constant names apart.
         */
        static final int TRANSACTION_saveGroupAlias_33 = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_unsubscribeTopic = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_acceptGroupInvite = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_muteGroup = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_unmuteGroup = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_registerChatRoomCallback = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_notifyGroupEvent = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_setMemberRole = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_pinGroup = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_updateGroupSetting = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_renameGroup = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_clearGroupData = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_joinGroups = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_sendGroupMessage = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_removeTopic = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_startChatRoom = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_stopChatRoom = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_notifyMemberEvent = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_changeGroupSetting = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_setMemberList = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_saveGroupAlias_54 = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_sendGroupBatch = IBinder.FIRST_CALL_TRANSACTION + 55;

        /**
         * Registers this object under DESCRIPTOR, which lets asInterface in the same process
         * return it directly.
         */
        public GroupManagerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is a GroupManager is returned
         * as is, so calls skip Parcels and run on the caller's thread. Any other binder is wrapped
         * in a new Proxy.
         */
        public static GroupManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof GroupManager) ? (GroupManager) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query by writing DESCRIPTOR into the reply.
                // There is no token to check here.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Every case below starts with enforceInterface, which throws if the caller's
                // token is not DESCRIPTOR, so the subclass is never called with a foreign request.
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the caller is passed to asInterface as null.
                    GroupEventListener gel0 = GroupEventListener.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(gel0);
                    // The void calls write only this header, which is what Proxy's readException
                    // expects to find.
                    reply.writeNoException();
                    return true;
                }
                // Reads an int, a string and an int array, in the order Proxy.addGroupMembers
                // writes them.
                case TRANSACTION_addGroupMembers: {
                    data.enforceInterface(DESCRIPTOR);
                    int grpSid0 = data.readInt();
                    String groupName1 = data.readString();
                    // createIntArray returns null when the caller wrote a null array.
                    int[] users2 = data.createIntArray();
                    int _result = this.addGroupMembers(grpSid0, groupName1, users2);
                    reply.writeNoException();
                    // The result goes after the no-exception header, matching Proxy's
                    // readException then readInt.
                    reply.writeInt(_result);
                    return true;
                }
                // Same read order as addGroupMembers, except that a long replaces the int.
                case TRANSACTION_inviteMembers: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    String groupName1 = data.readString();
                    int[] users2 = data.createIntArray();
                    int _result = this.inviteMembers(gid0, groupName1, users2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getGroupType: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int _result = this.getGroupType(gid0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // gid then the array. An empty array stays empty and a null one stays null.
                case TRANSACTION_kickMembers: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int[] killedUid1 = data.createIntArray();
                    int _result = this.kickMembers(gid0, killedUid1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // flag is read between gid and users, as Proxy writes it.
                case TRANSACTION_updateMemberRoles: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int flag1 = data.readInt();
                    int[] users2 = data.createIntArray();
                    int _result = this.updateMemberRoles(gid0, flag1, users2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_queryMembers: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int[] users1 = data.createIntArray();
                    int _result = this.queryMembers(gid0, users1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getOwner: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int _result = this.getOwner(gid0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getMemberCount: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int _result = this.getMemberCount(gid0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The boolean arrives as an int, and any nonzero value reads as true.
                case TRANSACTION_setGroupFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int answer1 = data.readInt();
                    boolean timeout2 = 0 != data.readInt();
                    int _result = this.setGroupFlag(gid0, answer1, timeout2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // add is read before deletes; swapping the two reads would swap their meaning for
                // the service.
                case TRANSACTION_updateGroupMembers: {
                    data.enforceInterface(DESCRIPTOR);
                    int sid0 = data.readInt();
                    int[] add1 = data.createIntArray();
                    int[] deletes2 = data.createIntArray();
                    int _result = this.updateGroupMembers(sid0, add1, deletes2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // getMemberStatus, queryStatus and setMemberStatus read identical fields, so only
                // the code decides which method runs.
                case TRANSACTION_getMemberStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int sid1 = data.readInt();
                    int _result = this.getMemberStatus(gid0, sid1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_queryStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int sid1 = data.readInt();
                    int _result = this.queryStatus(gid0, sid1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setMemberStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int sid1 = data.readInt();
                    int _result = this.setMemberStatus(gid0, sid1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Reads three fields: gid, sid and users.
                case TRANSACTION_checkMembers: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int sid1 = data.readInt();
                    int[] users2 = data.createIntArray();
                    int _result = this.checkMembers(gid0, sid1, users2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The void cases from here on return true after the header alone.
                case TRANSACTION_leaveGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    this.leaveGroup(gid0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dismissGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    this.dismissGroup(gid0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_exitGroupRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    this.exitGroupRoom(gid0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getGroupStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int _result = this.getGroupStatus(gid0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // readString gives null when the caller wrote null.
                case TRANSACTION_updateGroupName: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    String name1 = data.readString();
                    int _result = this.updateGroupName(gid0, name1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // createLongArray returns null for a null array written by Proxy.
                case TRANSACTION_countGroups: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] gids0 = data.createLongArray();
                    int _result = this.countGroups(gids0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getGroupRole: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int _result = this.getGroupRole(gid0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getGroupLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    long groupId0 = data.readLong();
                    int _result = this.getGroupLevel(groupId0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getGroupSize: {
                    data.enforceInterface(DESCRIPTOR);
                    long groupId0 = data.readLong();
                    int _result = this.getGroupSize(groupId0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // groupId then inviteOpt, in Proxy's order.
                case TRANSACTION_getGroupPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    long groupId0 = data.readLong();
                    int inviteOpt1 = data.readInt();
                    int _result = this.getGroupPermission(groupId0, inviteOpt1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The binder is rebuilt as a ServiceCallback, so the service talks back to the
                // caller through it.
                case TRANSACTION_registerGroupListener: {
                    data.enforceInterface(DESCRIPTOR);
                    long channelId0 = data.readLong();
                    ServiceCallback callback1 = ServiceCallback.ServiceCallbackStub.asInterface(data.readStrongBinder());
                    int _result = this.registerGroupListener(channelId0, callback1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_requestJoinGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int _result = this.requestJoinGroup(gid0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getMediaGroupCount: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int _result = this.getMediaGroupCount(gid0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getGroupMode: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int _result = this.getGroupMode(gid0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // The boolean goes back as 1 or 0, which Proxy turns into true for any nonzero
                // value.
                case TRANSACTION_isGroupMember: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    boolean _result = this.isGroupMember(gid0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // Reads four fields: a long, two ints and an int array.
                case TRANSACTION_updateGroupFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int flag1 = data.readInt();
                    int opType2 = data.readInt();
                    int[] affected3 = data.createIntArray();
                    int _result = this.updateGroupFlag(gid0, flag1, opType2, affected3);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_updateGroupAlias: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    String alias1 = data.readString();
                    int _result = this.updateGroupAlias(gid0, alias1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_subscribeTopic: {
                    data.enforceInterface(DESCRIPTOR);
                    String topic0 = data.readString();
                    this.subscribeTopic(topic0);
                    reply.writeNoException();
                    return true;
                }
                // Handles the four-argument saveGroupAlias overload.
                case TRANSACTION_saveGroupAlias_33: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    String alias1 = data.readString();
                    // The byte was written with writeByte and must be read with readByte at this
                    // position.
                    byte atype2 = data.readByte();
                    int num3 = data.readInt();
                    this.saveGroupAlias(gid0, alias1, atype2, num3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unsubscribeTopic: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    this.unsubscribeTopic(gid0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_acceptGroupInvite: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    this.acceptGroupInvite(gid0);
                    reply.writeNoException();
                    return true;
                }
                // roomId and an int. There is no result, so the reply holds only the header.
                case TRANSACTION_muteGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    long roomId0 = data.readLong();
                    int enableCallback1 = data.readInt();
                    this.muteGroup(roomId0, enableCallback1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unmuteGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    long roomId0 = data.readLong();
                    int disableCallback1 = data.readInt();
                    this.unmuteGroup(roomId0, disableCallback1);
                    reply.writeNoException();
                    return true;
                }
                // Rebuilt with ChatRoomCallback.Stub.asInterface, which gives the service a
                // ChatRoomCallback that reaches back into the caller's process.
                case TRANSACTION_registerChatRoomCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    ChatRoomCallback callback0 = ChatRoomCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerChatRoomCallback(callback0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyGroupEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int num0 = data.readInt();
                    long ts1 = data.readLong();
                    int status2 = data.readInt();
                    // RoomListListener.asInterface gives null for a null binder, the object itself
                    // in the same process, or a one-way Proxy otherwise.
                    ChatRoomListener listener3 = ChatRoomListener.RoomListListener.asInterface(data.readStrongBinder());
                    this.notifyGroupEvent(num0, ts1, status2, listener3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMemberRole: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int op1 = data.readInt();
                    int count2 = data.readInt();
                    this.setMemberRole(gid0, op1, count2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pinGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int enabled1 = data.readInt();
                    this.pinGroup(gid0, enabled1);
                    reply.writeNoException();
                    return true;
                }
                // The int is read before the string, as Proxy.updateGroupSetting writes them.
                case TRANSACTION_updateGroupSetting: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    int num1 = data.readInt();
                    String attr2 = data.readString();
                    this.updateGroupSetting(gid0, num1, attr2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_renameGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    String topic1 = data.readString();
                    this.renameGroup(gid0, topic1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearGroupData: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    this.clearGroupData(gid0);
                    reply.writeNoException();
                    return true;
                }
                // The listener arrives as a new rebuilt object each call, so only the underlying
                // binder stays the same between calls.
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    ServiceCallback listener0 = ServiceCallback.ServiceCallbackStub.asInterface(data.readStrongBinder());
                    this.unregisterListener(listener0);
                    reply.writeNoException();
                    return true;
                }
                // topicIds may be null. The listener is rebuilt the same way as in
                // notifyGroupEvent.
                case TRANSACTION_joinGroups: {
                    data.enforceInterface(DESCRIPTOR);
                    long[] topicIds0 = data.createLongArray();
                    ChatRoomListener listener1 = ChatRoomListener.RoomListListener.asInterface(data.readStrongBinder());
                    this.joinGroups(topicIds0, listener1);
                    reply.writeNoException();
                    return true;
                }
                // The fields are read in the order int, long, string, binder.
                case TRANSACTION_sendGroupMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    int code0 = data.readInt();
                    long gid1 = data.readLong();
                    String alias2 = data.readString();
                    ServiceCallback callback3 = ServiceCallback.ServiceCallbackStub.asInterface(data.readStrongBinder());
                    this.sendGroupMessage(code0, gid1, alias2, callback3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeTopic: {
                    data.enforceInterface(DESCRIPTOR);
                    String topic0 = data.readString();
                    this.removeTopic(topic0);
                    reply.writeNoException();
                    return true;
                }
                // startChatRoom and stopChatRoom read nothing after the token.
                case TRANSACTION_startChatRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startChatRoom();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopChatRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopChatRoom();
                    reply.writeNoException();
                    return true;
                }
                // The byte comes first here, unlike in changeGroupSetting and saveGroupAlias,
                // where it follows the string.
                case TRANSACTION_notifyMemberEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    byte atype0 = data.readByte();
                    long gid1 = data.readLong();
                    int num2 = data.readInt();
                    this.notifyMemberEvent(atype0, gid1, num2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_changeGroupSetting: {
                    data.enforceInterface(DESCRIPTOR);
                    long gid0 = data.readLong();
                    String alias1 = data.readString();
                    byte atype2 = data.readByte();
                    int status3 = data.readInt();
                    this.changeGroupSetting(gid0, alias1, atype2, status3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMemberList: {
                    data.enforceInterface(DESCRIPTOR);
                    int num0 = data.readInt();
                    // The list is rebuilt with the loader of the runtime class, so OfflineMessage
                    // parcelables can be created. A null list comes back as null.
                    List<OfflineMessage> uids1 = (List<OfflineMessage>) data.readArrayList(getClass().getClassLoader());
                    this.setMemberList(num0, uids1);
                    reply.writeNoException();
                    return true;
                }
                // Handles the two-string saveGroupAlias overload.
                case TRANSACTION_saveGroupAlias_54: {
                    data.enforceInterface(DESCRIPTOR);
                    String alias0 = data.readString();
                    String attr1 = data.readString();
                    this.saveGroupAlias(alias0, attr1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendGroupBatch: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] uids0 = data.createIntArray();
                    long gid1 = data.readLong();
                    String alias2 = data.readString();
                    // This is the only callback rebuilt through
                    // ServiceCallback2.ServiceCallbackAdapter.
                    ServiceCallback2 callback3 = ServiceCallback2.ServiceCallbackAdapter.asInterface(data.readStrongBinder());
                    this.sendGroupBatch(uids0, gid1, alias2, callback3);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above, including anything past code + 55, are handed to
            // Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side proxy: each call is written to a Parcel and sent to the remote side.
         */
        private static class Proxy implements GroupManager {
            /**
             * The binder that asInterface wrapped; every call below goes through it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the wrapped binder, so writing this proxy into another Parcel sends the
             * original binder and not a wrapper.
             */
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Every method below follows the same steps. It obtains a request Parcel and a reply
             * Parcel and writes DESCRIPTOR, then the arguments in interface order. It transacts
             * with flags 0, so the thread blocks for the answer, then rethrows any exception the
             * reply records and reads the result. Both Parcels are recycled in finally, even when
             * transact throws.
             */
            @Override
            public void registerCallback(GroupEventListener gel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder rather than failing here.
                    _data.writeStrongBinder((gel != null) ? gel.asBinder() : null);
                    this.remote.transact(GroupManagerStub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Throws any exception the service side recorded before a result is read.
                    _reply.readException();
                } finally {
                    // Both Parcels return to the pool on every path; neither may be touched after
                    // this.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes an int, a string and an int array, then reads one int from the reply.
             */
            @Override
            public int addGroupMembers(int grpSid, String groupName, int[] users) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(grpSid);
                    _data.writeString(groupName);
                    // writeIntArray accepts null, and the service reads it back as null.
                    _data.writeIntArray(users);
                    this.remote.transact(GroupManagerStub.TRANSACTION_addGroupMembers, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    // The result is read before finally recycles the reply.
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Like addGroupMembers, but gid is written as a long.
             */
            @Override
            public int inviteMembers(long gid, String groupName, int[] users) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeString(groupName);
                    _data.writeIntArray(users);
                    this.remote.transact(GroupManagerStub.TRANSACTION_inviteMembers, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the gid only; the int result follows the exception header.
             */
            @Override
            public int getGroupType(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_getGroupType, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes gid, then killedUid as an array with its length.
             */
            @Override
            public int kickMembers(long gid, int[] killedUid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeIntArray(killedUid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_kickMembers, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * flag is written between gid and users; the service reads it in that same slot.
             */
            @Override
            public int updateMemberRoles(long gid, int flag, int[] users) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(flag);
                    _data.writeIntArray(users);
                    this.remote.transact(GroupManagerStub.TRANSACTION_updateMemberRoles, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes gid, then users; int result.
             */
            @Override
            public int queryMembers(long gid, int[] users) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeIntArray(users);
                    this.remote.transact(GroupManagerStub.TRANSACTION_queryMembers, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One long goes out and one int is read back.
             */
            @Override
            public int getOwner(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_getOwner, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as getOwner, sent under getMemberCount's code.
             */
            @Override
            public int getMemberCount(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_getMemberCount, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * timeout is sent as 1 or 0, since this Parcel code writes no booleans.
             */
            @Override
            public int setGroupFlag(long gid, int answer, boolean timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(answer);
                    _data.writeInt(timeout ? 1 : 0);
                    this.remote.transact(GroupManagerStub.TRANSACTION_setGroupFlag, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * add is written before deletes, and either may be null.
             */
            @Override
            public int updateGroupMembers(int sid, int[] add, int[] deletes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeIntArray(add);
                    _data.writeIntArray(deletes);
                    this.remote.transact(GroupManagerStub.TRANSACTION_updateGroupMembers, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * getMemberStatus, queryStatus and setMemberStatus write identical fields and differ
             * only in code.
             */
            @Override
            public int getMemberStatus(long gid, int sid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(sid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_getMemberStatus, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryStatus(long gid, int sid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(sid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_queryStatus, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setMemberStatus(long gid, int sid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(sid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_setMemberStatus, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes gid, sid, then users; int result.
             */
            @Override
            public int checkMembers(long gid, int sid, int[] users) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(sid);
                    _data.writeIntArray(users);
                    this.remote.transact(GroupManagerStub.TRANSACTION_checkMembers, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Even with nothing to return, the call waits for the reply so service-side exceptions
             * still reach the caller.
             */
            @Override
            public void leaveGroup(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_leaveGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same shape as leaveGroup, sent under its own code.
             */
            @Override
            public void dismissGroup(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_dismissGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same shape as leaveGroup, sent under its own code.
             */
            @Override
            public void exitGroupRoom(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_exitGroupRoom, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One long goes out and one int is read back.
             */
            @Override
            public int getGroupStatus(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_getGroupStatus, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * name may be null; writeString carries null through.
             */
            @Override
            public int updateGroupName(long gid, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeString(name);
                    this.remote.transact(GroupManagerStub.TRANSACTION_updateGroupName, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The only long-array argument; null is carried through.
             */
            @Override
            public int countGroups(long[] gids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLongArray(gids);
                    this.remote.transact(GroupManagerStub.TRANSACTION_countGroups, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One long goes out and one int is read back.
             */
            @Override
            public int getGroupRole(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_getGroupRole, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same shape as getGroupRole, under getGroupLevel's code.
             */
            @Override
            public int getGroupLevel(long groupId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    this.remote.transact(GroupManagerStub.TRANSACTION_getGroupLevel, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same shape as getGroupRole, under getGroupSize's code.
             */
            @Override
            public int getGroupSize(long groupId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    this.remote.transact(GroupManagerStub.TRANSACTION_getGroupSize, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * groupId then inviteOpt; int result.
             */
            @Override
            public int getGroupPermission(long groupId, int inviteOpt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeInt(inviteOpt);
                    this.remote.transact(GroupManagerStub.TRANSACTION_getGroupPermission, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The callback's own binder is sent, so the service can call back into this process
             * through it.
             */
            @Override
            public int registerGroupListener(long channelId, ServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(channelId);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(GroupManagerStub.TRANSACTION_registerGroupListener, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One long goes out and one int is read back.
             */
            @Override
            public int requestJoinGroup(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_requestJoinGroup, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One long goes out and one int is read back.
             */
            @Override
            public int getMediaGroupCount(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_getMediaGroupCount, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One long goes out and one int is read back.
             */
            @Override
            public int getGroupMode(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_getGroupMode, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Reads the int the service wrote as 1 or 0, and treats any nonzero value as true.
             */
            @Override
            public boolean isGroupMember(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_isGroupMember, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the long, the two ints, then the array, in that order.
             */
            @Override
            public int updateGroupFlag(long gid, int flag, int opType, int[] affected) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(flag);
                    _data.writeInt(opType);
                    _data.writeIntArray(affected);
                    this.remote.transact(GroupManagerStub.TRANSACTION_updateGroupFlag, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * gid then alias; int result.
             */
            @Override
            public int updateGroupAlias(long gid, String alias) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeString(alias);
                    this.remote.transact(GroupManagerStub.TRANSACTION_updateGroupAlias, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends one string; the reply holds only the header.
             */
            @Override
            public void subscribeTopic(String topic) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topic);
                    this.remote.transact(GroupManagerStub.TRANSACTION_subscribeTopic, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The four-argument overload, sent under code + 33.
             */
            @Override
            public void saveGroupAlias(long gid, String alias, byte atype, int num) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeString(alias);
                    // The byte takes its own slot through writeByte and must stay between alias
                    // and num.
                    _data.writeByte(atype);
                    _data.writeInt(num);
                    this.remote.transact(GroupManagerStub.TRANSACTION_saveGroupAlias_33, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends one long; the reply holds only the header.
             */
            @Override
            public void unsubscribeTopic(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_unsubscribeTopic, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends one long; the reply holds only the header.
             */
            @Override
            public void acceptGroupInvite(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_acceptGroupInvite, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * roomId then an int; no result.
             */
            @Override
            public void muteGroup(long roomId, int enableCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeInt(enableCallback);
                    this.remote.transact(GroupManagerStub.TRANSACTION_muteGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as muteGroup, under its own code.
             */
            @Override
            public void unmuteGroup(long roomId, int disableCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeInt(disableCallback);
                    this.remote.transact(GroupManagerStub.TRANSACTION_unmuteGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The callback's binder is sent, and the service wraps it in a ChatRoomCallback of its
             * own.
             */
            @Override
            public void registerChatRoomCallback(ChatRoomCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(GroupManagerStub.TRANSACTION_registerChatRoomCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The listener is written last. On the service side it becomes a ChatRoomListener,
             * whose calls back here are one-way.
             */
            @Override
            public void notifyGroupEvent(int num, long ts, int status, ChatRoomListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(num);
                    _data.writeLong(ts);
                    _data.writeInt(status);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    this.remote.transact(GroupManagerStub.TRANSACTION_notifyGroupEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Three fields: a long and two ints.
             */
            @Override
            public void setMemberRole(long gid, int op, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(op);
                    _data.writeInt(count);
                    this.remote.transact(GroupManagerStub.TRANSACTION_setMemberRole, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * gid then an int; no result.
             */
            @Override
            public void pinGroup(long gid, int enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(enabled);
                    this.remote.transact(GroupManagerStub.TRANSACTION_pinGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The int is written before the string, and the service reads them in that order.
             */
            @Override
            public void updateGroupSetting(long gid, int num, String attr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(num);
                    _data.writeString(attr);
                    this.remote.transact(GroupManagerStub.TRANSACTION_updateGroupSetting, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * gid then a string; no result.
             */
            @Override
            public void renameGroup(long gid, String topic) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeString(topic);
                    this.remote.transact(GroupManagerStub.TRANSACTION_renameGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends one long; the reply holds only the header.
             */
            @Override
            public void clearGroupData(long gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    this.remote.transact(GroupManagerStub.TRANSACTION_clearGroupData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the listener's binder.
             */
            @Override
            public void unregisterListener(ServiceCallback listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    this.remote.transact(GroupManagerStub.TRANSACTION_unregisterListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * topicIds may be null. The listener's binder follows the array.
             */
            @Override
            public void joinGroups(long[] topicIds, ChatRoomListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLongArray(topicIds);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    this.remote.transact(GroupManagerStub.TRANSACTION_joinGroups, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes an int, a long, a string, then the callback's binder.
             */
            @Override
            public void sendGroupMessage(int code, long gid, String alias, ServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeLong(gid);
                    _data.writeString(alias);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(GroupManagerStub.TRANSACTION_sendGroupMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends one string; the reply holds only the header.
             */
            @Override
            public void removeTopic(String topic) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topic);
                    this.remote.transact(GroupManagerStub.TRANSACTION_removeTopic, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the token.
             */
            @Override
            public void startChatRoom() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(GroupManagerStub.TRANSACTION_startChatRoom, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the token.
             */
            @Override
            public void stopChatRoom() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(GroupManagerStub.TRANSACTION_stopChatRoom, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The byte is written first, so the service must read it before the long.
             */
            @Override
            public void notifyMemberEvent(byte atype, long gid, int num) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(atype);
                    _data.writeLong(gid);
                    _data.writeInt(num);
                    this.remote.transact(GroupManagerStub.TRANSACTION_notifyMemberEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The byte follows the string here, as in the four-argument saveGroupAlias.
             */
            @Override
            public void changeGroupSetting(long gid, String alias, byte atype, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeString(alias);
                    _data.writeByte(atype);
                    _data.writeInt(status);
                    this.remote.transact(GroupManagerStub.TRANSACTION_changeGroupSetting, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * writeList writes each element by type, and the service rebuilds the elements with
             * its own loader.
             */
            @Override
            public void setMemberList(int num, List<OfflineMessage> uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(num);
                    // A null list is carried through as null.
                    _data.writeList(uids);
                    this.remote.transact(GroupManagerStub.TRANSACTION_setMemberList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The two-string overload, sent under code + 54 so it does not clash with code + 33.
             */
            @Override
            public void saveGroupAlias(String alias, String attr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(alias);
                    _data.writeString(attr);
                    this.remote.transact(GroupManagerStub.TRANSACTION_saveGroupAlias_54, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the int array first, then gid, alias and the ServiceCallback2 binder.
             */
            @Override
            public void sendGroupBatch(int[] uids, long gid, String alias, ServiceCallback2 callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeIntArray(uids);
                    _data.writeLong(gid);
                    _data.writeString(alias);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    this.remote.transact(GroupManagerStub.TRANSACTION_sendGroupBatch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
