/*
 * Carries one-way callback events between processes over Binder, for a listener that reports
 * group, media, member and user changes. A sender turns an IBinder into a GroupEventListener with
 * Stub.asInterface: in the same process it gets the local Stub subclass and calls it directly,
 * otherwise it gets a Proxy. Each Proxy method writes the descriptor token and its arguments into
 * a pooled Parcel and sends it one-way under a fixed transaction code. On the receiving side
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * matching abstract method, which a subclass implements. The writer and reader for each code must
 * agree on code, field order and encoding.
 */
package com.yy.sdk.module.group;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.group.data.BindGroupResInfo;
import com.yy.sdk.module.group.data.CreateGroupResInfo;
import com.yy.sdk.module.group.data.GroupMemberStateInfo;
import com.yy.sdk.module.group.data.GroupStateInfo;
import com.yy.sdk.module.group.data.InviteGroupInfo;
import com.yy.sdk.module.group.data.InviteGroupResInfo;
import com.yy.sdk.module.group.data.InviteMediaGroupInfo;
import com.yy.sdk.module.group.data.KickUserResInfo;
import com.yy.sdk.module.group.data.LeaveGroupInfo;
import com.yy.sdk.module.group.data.NotifyKickedInfo;
import com.yy.sdk.module.group.data.UserGroupInfo;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

import java.util.List;
import java.util.Map;

/**
 * Callback contract whose calls may cross a process boundary, so every method declares
 * RemoteException. The same methods serve both ends: senders call them on a Proxy, and a Stub
 * subclass implements them to receive the events that onTransact decodes.
 */
public abstract interface GroupEventListener extends IInterface
{
  /**
   * Arrives as transaction code 18. The info object travels behind a presence flag, so an
   * implementation must accept a null info when the sender passed null.
   */
  public abstract void onBindGroupResult(int resCode, BindGroupResInfo info)
    throws RemoteException;

  /**
   * Arrives as code 1; like the other methods that take a parcelable info object, a null info on
   * the sending side reaches the receiver as null rather than failing.
   */
  public abstract void onCreateGroupResult(int resCode, CreateGroupResInfo info)
    throws RemoteException;

  public abstract void onGroupAdminChanged(int code, long id, int value)
    throws RemoteException;

  public abstract void onGroupAnnouncementChanged(int code, long id, String text)
    throws RemoteException;

  /**
   * Arrives as code 52. The raw map and list are sent with Parcel.writeMap and writeList, so every
   * key, value and element must be a type Parcel.writeValue can write. The receiver rebuilds them
   * as a HashMap and an ArrayList using the Stub's class loader.
   */
  public abstract void onGroupBatchUpdated(int code, byte type, Map map, List list)
    throws RemoteException;

  /**
   * Arrives as code 21 and carries only the long id, so it is the smallest message in this
   * contract after the single-int connect and disconnect events.
   */
  public abstract void onGroupClosed(long id)
    throws RemoteException;

  /**
   * Codes 50 and 51 (this method and onGroupDisconnected) each carry a single int and nothing
   * else.
   */
  public abstract void onGroupConnected(int code)
    throws RemoteException;

  public abstract void onGroupDisconnected(int code)
    throws RemoteException;

  public abstract void onGroupDismissed(int code, long id)
    throws RemoteException;

  public abstract void onGroupExited(int code, long id)
    throws RemoteException;

  public abstract void onGroupExtrasChanged(long id, Map map)
    throws RemoteException;

  public abstract void onGroupFlagChanged(long id, int value)
    throws RemoteException;

  /**
   * Arrives as code 34. The three maps are written in parameter order and must be read back in
   * that order; the long and int that follow them come last in the Parcel.
   */
  public abstract void onGroupInfoSynced(long id, Map firstMap, Map secondMap, Map thirdMap, long otherId, int value)
    throws RemoteException;

  public abstract void onGroupJoinModeChanged(int code, long id, int value)
    throws RemoteException;

  public abstract void onGroupLevelChanged(long id, int value)
    throws RemoteException;

  public abstract void onGroupListUpdated(byte firstType, byte secondType, List list)
    throws RemoteException;

  public abstract void onGroupMediaEnabledChanged(long id, byte type)
    throws RemoteException;

  public abstract void onGroupMediaExtraChanged(long id, byte type, Map map)
    throws RemoteException;

  public abstract void onGroupMediaMuteChanged(long id, byte type)
    throws RemoteException;

  public abstract void onGroupMediaNameChanged(long id, int value, String text)
    throws RemoteException;

  public abstract void onGroupMediaParamsChanged(long id, byte type, Map map)
    throws RemoteException;

  /**
   * Arrives as code 54: a long, a byte, then three ints in the order firstValue, secondValue,
   * thirdValue.
   */
  public abstract void onGroupMediaQualityChanged(long id, byte type, int firstValue, int secondValue, int thirdValue)
    throws RemoteException;

  public abstract void onGroupMediaRoleChanged(long id, int value)
    throws RemoteException;

  public abstract void onGroupMediaSlotChanged(long id, byte type, int firstValue, int secondValue)
    throws RemoteException;

  public abstract void onGroupMediaStatusChanged(long id, byte type)
    throws RemoteException;

  /**
   * Arrives as code 39; the int array is written with writeIntArray and rebuilt with
   * createIntArray, so the receiver gets a new array instance rather than the sender's.
   */
  public abstract void onGroupMediaUsersChanged(long id, byte type, int[] values)
    throws RemoteException;

  public abstract void onGroupMemberCountChanged(int code, long id)
    throws RemoteException;

  public abstract void onGroupMemberLevelChanged(int code, long id, int value)
    throws RemoteException;

  /**
   * Arrives as code 44; same shape as onGroupInfoSynced but with two maps instead of three.
   */
  public abstract void onGroupMembersSynced(long id, Map firstMap, Map secondMap, long otherId, int value)
    throws RemoteException;

  public abstract void onGroupMuteChanged(long id, int value)
    throws RemoteException;

  public abstract void onGroupNameChanged(int code, long id, String text)
    throws RemoteException;

  public abstract void onGroupNoticeChanged(long id, String text)
    throws RemoteException;

  public abstract void onGroupOwnerChanged(int code, long id)
    throws RemoteException;

  public abstract void onGroupPropertiesChanged(long id, Map map)
    throws RemoteException;

  public abstract void onGroupRankChanged(long id, int value)
    throws RemoteException;

  public abstract void onGroupRoleChanged(int code, long id, int value)
    throws RemoteException;

  public abstract void onGroupSettingChanged(long id, int value)
    throws RemoteException;

  /**
   * Arrives as code 24; the only argument is the parcelable state object, preceded on the wire by
   * its presence flag.
   */
  public abstract void onGroupStateChanged(GroupStateInfo info)
    throws RemoteException;

  public abstract void onGroupStatusChanged(long id, int value)
    throws RemoteException;

  public abstract void onGroupTimestampChanged(long id, int value, long otherId)
    throws RemoteException;

  public abstract void onGroupVerifyChanged(int code, long id, int value)
    throws RemoteException;

  /**
   * Arrives as code 2. This and onLeaveGroup, onMediaInvite and onUserKicked carry nothing but one
   * flagged parcelable.
   */
  public abstract void onInviteGroup(InviteGroupInfo info)
    throws RemoteException;

  public abstract void onInviteGroupResult(int resCode, InviteGroupResInfo info)
    throws RemoteException;

  public abstract void onInviteMediaGroup(int resCode, InviteMediaGroupInfo info)
    throws RemoteException;

  public abstract void onKickUserResult(int resCode, KickUserResInfo info)
    throws RemoteException;

  public abstract void onLeaveGroup(LeaveGroupInfo info)
    throws RemoteException;

  public abstract void onMediaInvite(InviteMediaGroupInfo info)
    throws RemoteException;

  /**
   * Arrives as code 22; onMediaServerChanged uses code 23 with the identical layout, so the two
   * differ only in which method the receiver calls.
   */
  public abstract void onMediaServerAssigned(int code, long id, int value, PYYMediaServerInfo serverInfo)
    throws RemoteException;

  public abstract void onMediaServerChanged(int code, long id, int value, PYYMediaServerInfo serverInfo)
    throws RemoteException;

  /**
   * Arrives as code 27: int, long, two ints, then the int array, five fields in all.
   */
  public abstract void onMemberMicStateChanged(int code, long id, int firstValue, int secondValue, int[] values)
    throws RemoteException;

  public abstract void onMemberStateChanged(int resCode, GroupMemberStateInfo info)
    throws RemoteException;

  /**
   * Arrives as code 25; the array is written with writeTypedArray and rebuilt through
   * GroupMemberStateInfo.CREATOR, so its elements must be GroupMemberStateInfo objects.
   */
  public abstract void onMemberStatesChanged(GroupMemberStateInfo[] infos)
    throws RemoteException;

  /**
   * Arrives as code 36. Each boolean is carried as an int, 1 for true and 0 for false, and any
   * nonzero int reads back as true.
   */
  public abstract void onNetworkFlagsChanged(byte firstType, boolean firstValue, byte secondType, boolean secondValue)
    throws RemoteException;

  /**
   * Arrives as code 58; the list is written with writeTypedList and rebuilt with RoomInfo.CREATOR,
   * so the receiver always gets an ArrayList of RoomInfo.
   */
  public abstract void onRoomListUpdated(byte type, List<RoomInfo> rooms)
    throws RemoteException;

  /**
   * Arrives as code 11: the int first, then the typed array rebuilt through UserGroupInfo.CREATOR.
   */
  public abstract void onUserGroupsUpdated(int code, UserGroupInfo[] infos)
    throws RemoteException;

  public abstract void onUserKicked(NotifyKickedInfo info)
    throws RemoteException;

  /**
   * Arrives as code 10; the ids and names travel as two separate arrays, written and read in that
   * order, and this layer does not pair their entries.
   */
  public abstract void onUserNamesUpdated(int code, long[] ids, String[] names)
    throws RemoteException;

  /**
   * Arrives as code 35: long, byte, int.
   */
  public abstract void onUserStatusChanged(long id, byte type, int value)
    throws RemoteException;

  /**
   * Receiving end. A subclass implements the callbacks and the Binder runtime delivers each
   * incoming transaction to onTransact, which decodes it into one method call. Because the Stub is
   * its own interface object, asBinder returns this and in-process callers reach the subclass
   * without any parceling.
   */
  public static abstract class Stub extends Binder
    implements GroupEventListener
  {
    /**
     * Interface token that the Proxy writes first into every Parcel and that onTransact checks
     * before reading any argument. The code repeats this literal rather than using the constant,
     * so both ends match only while every copy carries the same string; it does not need to equal
     * the Java type name.
     */
    private static final String DESCRIPTOR = "com.yy.sdk.module.group.IGroupEventListener";
    /**
     * Transaction codes, one per callback, running 1 to 58 with each value used once. Each value
     * equals the literal that the matching Proxy method passes to transact and the case label that
     * decodes it in onTransact, so a new callback needs an unused value in all three places.
     */
    static final int TRANSACTION_onBindGroupResult = 18;
    static final int TRANSACTION_onCreateGroupResult = 1;
    static final int TRANSACTION_onGroupAdminChanged = 32;
    static final int TRANSACTION_onGroupAnnouncementChanged = 28;
    static final int TRANSACTION_onGroupBatchUpdated = 52;
    static final int TRANSACTION_onGroupClosed = 21;
    static final int TRANSACTION_onGroupConnected = 50;
    static final int TRANSACTION_onGroupDisconnected = 51;
    static final int TRANSACTION_onGroupDismissed = 4;
    static final int TRANSACTION_onGroupExited = 31;
    static final int TRANSACTION_onGroupExtrasChanged = 55;
    static final int TRANSACTION_onGroupFlagChanged = 12;
    static final int TRANSACTION_onGroupInfoSynced = 34;
    static final int TRANSACTION_onGroupJoinModeChanged = 29;
    static final int TRANSACTION_onGroupLevelChanged = 47;
    static final int TRANSACTION_onGroupListUpdated = 53;
    static final int TRANSACTION_onGroupMediaEnabledChanged = 42;
    static final int TRANSACTION_onGroupMediaExtraChanged = 38;
    static final int TRANSACTION_onGroupMediaMuteChanged = 43;
    static final int TRANSACTION_onGroupMediaNameChanged = 57;
    static final int TRANSACTION_onGroupMediaParamsChanged = 40;
    static final int TRANSACTION_onGroupMediaQualityChanged = 54;
    static final int TRANSACTION_onGroupMediaRoleChanged = 56;
    static final int TRANSACTION_onGroupMediaSlotChanged = 41;
    static final int TRANSACTION_onGroupMediaStatusChanged = 37;
    static final int TRANSACTION_onGroupMediaUsersChanged = 39;
    static final int TRANSACTION_onGroupMemberCountChanged = 19;
    static final int TRANSACTION_onGroupMemberLevelChanged = 17;
    static final int TRANSACTION_onGroupMembersSynced = 44;
    static final int TRANSACTION_onGroupMuteChanged = 30;
    static final int TRANSACTION_onGroupNameChanged = 8;
    static final int TRANSACTION_onGroupNoticeChanged = 9;
    static final int TRANSACTION_onGroupOwnerChanged = 20;
    static final int TRANSACTION_onGroupPropertiesChanged = 46;
    static final int TRANSACTION_onGroupRankChanged = 48;
    static final int TRANSACTION_onGroupRoleChanged = 14;
    static final int TRANSACTION_onGroupSettingChanged = 26;
    static final int TRANSACTION_onGroupStateChanged = 24;
    static final int TRANSACTION_onGroupStatusChanged = 45;
    static final int TRANSACTION_onGroupTimestampChanged = 49;
    static final int TRANSACTION_onGroupVerifyChanged = 33;
    static final int TRANSACTION_onInviteGroup = 2;
    static final int TRANSACTION_onInviteGroupResult = 3;
    static final int TRANSACTION_onInviteMediaGroup = 15;
    static final int TRANSACTION_onKickUserResult = 6;
    static final int TRANSACTION_onLeaveGroup = 5;
    static final int TRANSACTION_onMediaInvite = 16;
    static final int TRANSACTION_onMediaServerAssigned = 22;
    static final int TRANSACTION_onMediaServerChanged = 23;
    static final int TRANSACTION_onMemberMicStateChanged = 27;
    static final int TRANSACTION_onMemberStateChanged = 13;
    static final int TRANSACTION_onMemberStatesChanged = 25;
    static final int TRANSACTION_onNetworkFlagsChanged = 36;
    static final int TRANSACTION_onRoomListUpdated = 58;
    static final int TRANSACTION_onUserGroupsUpdated = 11;
    static final int TRANSACTION_onUserKicked = 7;
    static final int TRANSACTION_onUserNamesUpdated = 10;
    static final int TRANSACTION_onUserStatusChanged = 35;

    /**
     * attachInterface records this object under the descriptor, which is what lets
     * queryLocalInterface in asInterface find it and hand back the object itself instead of a
     * Proxy.
     */
    public Stub()
    {
      attachInterface(this, "com.yy.sdk.module.group.IGroupEventListener");
    }

    /**
     * Turns a binder into a listener. A null binder yields null. A binder that has a local object
     * registered under the descriptor, that is, a Stub in this process, is returned as is, so
     * calls run directly on the caller's thread. Any other binder is wrapped in a new Proxy on
     * every call.
     */
    public static GroupEventListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.yy.sdk.module.group.IGroupEventListener");
      // The instanceof test guards the cast: a local object registered under this descriptor but
      // of another type falls through to the Proxy path instead of throwing ClassCastException.
      if ((localInterface != null) && (localInterface instanceof GroupEventListener))
        return (GroupEventListener)localInterface;
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      // The Stub is itself the Binder object, so it can be passed to other processes as the
      // IBinder behind this listener.
      return this;
    }

    /**
     * Decodes one incoming transaction and returns true when the code was handled here. For
     * example, a Proxy call onGroupNameChanged(3, 42L, "x") sends code 8 with the token, int 3,
     * long 42 and string "x"; case 8 checks the token, then readInt gives 3, readLong gives 42 and
     * readString gives "x". For codes 1 to 58 nothing is written to reply, matching the Proxy's
     * one-way sends with a null reply.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      // interface transaction: answer with the descriptor
      case 1598968902:
        // This is the only case that writes to reply; it returns the descriptor string so a caller
        // can learn which interface the binder implements.
        reply.writeString("com.yy.sdk.module.group.IGroupEventListener");
        break;
      // The int read after resCode is the presence flag the Proxy writes: 1 means a
      // CreateGroupResInfo follows and its CREATOR builds it, 0 means nothing follows and null is
      // passed on.
      case 1:
      {
        // enforceInterface consumes the token written by writeInterfaceToken and throws
        // SecurityException if it names another interface, so each case calls it before reading
        // any argument.
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        int resCode = data.readInt();
        // The ternary reads the flag before deciding whether to parse, so with a flag of 0 no
        // bytes of the parcelable are consumed.
        CreateGroupResInfo info = data.readInt() != 0 ? CreateGroupResInfo.CREATOR.createFromParcel(data) : null;
        onCreateGroupResult(resCode, info);
        break;
      }
      case 2:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // The parcelable is read inline inside the call; the flag check still runs before
        // createFromParcel, exactly as in the block cases.
        onInviteGroup(data.readInt() != 0 ? InviteGroupInfo.CREATOR.createFromParcel(data) : null);
        break;
      case 3:
      {
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        int resCode = data.readInt();
        // Same flagged-parcelable layout as code 1, decoded through InviteGroupResInfo.CREATOR.
        InviteGroupResInfo info = data.readInt() != 0 ? InviteGroupResInfo.CREATOR.createFromParcel(data) : null;
        onInviteGroupResult(resCode, info);
        break;
      }
      case 4:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // Java evaluates arguments left to right, so the inline readInt then readLong consume the
        // fields in the order the Proxy wrote them, code then id; swapping the parameters here
        // would misread the bytes.
        onGroupDismissed(data.readInt(), data.readLong());
        break;
      case 5:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onLeaveGroup(data.readInt() != 0 ? LeaveGroupInfo.CREATOR.createFromParcel(data) : null);
        break;
      case 6:
      {
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        int resCode = data.readInt();
        // Same flagged layout as code 1, decoded through KickUserResInfo.CREATOR.
        KickUserResInfo info = data.readInt() != 0 ? KickUserResInfo.CREATOR.createFromParcel(data) : null;
        onKickUserResult(resCode, info);
        break;
      }
      case 7:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onUserKicked(data.readInt() != 0 ? NotifyKickedInfo.CREATOR.createFromParcel(data) : null);
        break;
      case 8:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // Three inline reads in write order: int code, long id, then the string.
        onGroupNameChanged(data.readInt(), data.readLong(), data.readString());
        break;
      case 9:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupNoticeChanged(data.readLong(), data.readString());
        break;
      case 10:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // createLongArray and createStringArray are the readers that pair with writeLongArray and
        // writeStringArray; the long array must be read first because it was written first.
        onUserNamesUpdated(data.readInt(), data.createLongArray(), data.createStringArray());
        break;
      case 11:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // createTypedArray pairs with writeTypedArray and builds each element through
        // UserGroupInfo.CREATOR.
        onUserGroupsUpdated(data.readInt(), data.createTypedArray(UserGroupInfo.CREATOR));
        break;
      case 12:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupFlagChanged(data.readLong(), data.readInt());
        break;
      case 13:
      {
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        int resCode = data.readInt();
        // Flagged layout again; the result code is read into a local first so it is consumed
        // before the flag.
        GroupMemberStateInfo info = data.readInt() != 0 ? GroupMemberStateInfo.CREATOR.createFromParcel(data) : null;
        onMemberStateChanged(resCode, info);
        break;
      }
      case 14:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // int code, long id, int value, read inline in that order; codes 17, 29, 32 and 33 share
        // this exact layout.
        onGroupRoleChanged(data.readInt(), data.readLong(), data.readInt());
        break;
      case 15:
      {
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        int resCode = data.readInt();
        // InviteMediaGroupInfo arrives here with a leading result code, while code 16 sends the
        // same type without one, so the two cases cannot share a reader.
        InviteMediaGroupInfo info = data.readInt() != 0 ? InviteMediaGroupInfo.CREATOR.createFromParcel(data) : null;
        onInviteMediaGroup(resCode, info);
        break;
      }
      case 16:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // Same parcelable type as code 15 but with no result code before the flag.
        onMediaInvite(data.readInt() != 0 ? InviteMediaGroupInfo.CREATOR.createFromParcel(data) : null);
        break;
      case 17:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupMemberLevelChanged(data.readInt(), data.readLong(), data.readInt());
        break;
      case 18:
      {
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        int resCode = data.readInt();
        // Flagged layout decoded through BindGroupResInfo.CREATOR.
        BindGroupResInfo info = data.readInt() != 0 ? BindGroupResInfo.CREATOR.createFromParcel(data) : null;
        onBindGroupResult(resCode, info);
        break;
      }
      case 19:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // int code then long id, the same layout as codes 4, 20 and 31.
        onGroupMemberCountChanged(data.readInt(), data.readLong());
        break;
      case 20:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupOwnerChanged(data.readInt(), data.readLong());
        break;
      case 21:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // The only field is the long id.
        onGroupClosed(data.readLong());
        break;
      case 22:
      {
        // Explicit locals fix the read order of the three leading fields before the flagged
        // PYYMediaServerInfo is parsed.
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        int eventCode = data.readInt();
        long id = data.readLong();
        int value = data.readInt();
        PYYMediaServerInfo serverInfo = data.readInt() != 0 ? PYYMediaServerInfo.CREATOR.createFromParcel(data) : null;
        onMediaServerAssigned(eventCode, id, value, serverInfo);
        break;
      }
      case 23:
      {
        // Same layout as code 22; only the method called differs.
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        int eventCode = data.readInt();
        long id = data.readLong();
        int value = data.readInt();
        PYYMediaServerInfo serverInfo = data.readInt() != 0 ? PYYMediaServerInfo.CREATOR.createFromParcel(data) : null;
        onMediaServerChanged(eventCode, id, value, serverInfo);
        break;
      }
      case 24:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // Flag first, then the GroupStateInfo if the flag is nonzero; there are no other fields.
        onGroupStateChanged(data.readInt() != 0 ? GroupStateInfo.CREATOR.createFromParcel(data) : null);
        break;
      case 25:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // The whole message is one typed array of GroupMemberStateInfo.
        onMemberStatesChanged(data.createTypedArray(GroupMemberStateInfo.CREATOR));
        break;
      case 26:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // long id then int value; codes 12, 30, 45, 47, 48 and 56 use this layout too.
        onGroupSettingChanged(data.readLong(), data.readInt());
        break;
      case 27:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // Five inline reads in write order: int, long, int, int, then the int array built by
        // createIntArray.
        onMemberMicStateChanged(data.readInt(), data.readLong(), data.readInt(), data.readInt(), data.createIntArray());
        break;
      case 28:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // Same int, long, string layout as code 8.
        onGroupAnnouncementChanged(data.readInt(), data.readLong(), data.readString());
        break;
      case 29:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupJoinModeChanged(data.readInt(), data.readLong(), data.readInt());
        break;
      case 30:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupMuteChanged(data.readLong(), data.readInt());
        break;
      case 31:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupExited(data.readInt(), data.readLong());
        break;
      case 32:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupAdminChanged(data.readInt(), data.readLong(), data.readInt());
        break;
      case 33:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupVerifyChanged(data.readInt(), data.readLong(), data.readInt());
        break;
      case 34:
      {
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        long id = data.readLong();
        // The class loader lets readHashMap resolve Parcelable or Serializable values inside the
        // maps; the id is read before it so the long is consumed ahead of the first map.
        ClassLoader classLoader = getClass().getClassLoader();
        // The three readHashMap calls run left to right, so firstMap, secondMap and thirdMap come
        // back in the order they were written, followed by the long and the int.
        onGroupInfoSynced(id, data.readHashMap(classLoader), data.readHashMap(classLoader),
            data.readHashMap(classLoader), data.readLong(), data.readInt());
        break;
      }
      case 35:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // The byte sits between the long and the int, matching writeByte in the Proxy.
        onUserStatusChanged(data.readLong(), data.readByte(), data.readInt());
        break;
      case 36:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // Each boolean arrives as an int and becomes true when nonzero; the bytes and ints
        // alternate exactly as the Proxy wrote them.
        onNetworkFlagsChanged(data.readByte(), data.readInt() != 0, data.readByte(), data.readInt() != 0);
        break;
      case 37:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // long id then one byte; codes 42 and 43 share this layout.
        onGroupMediaStatusChanged(data.readLong(), data.readByte());
        break;
      case 38:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // The map is read with this class's loader, after the long and the byte.
        onGroupMediaExtraChanged(data.readLong(), data.readByte(), data.readHashMap(getClass().getClassLoader()));
        break;
      case 39:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // The int array is rebuilt last, after the long and the byte.
        onGroupMediaUsersChanged(data.readLong(), data.readByte(), data.createIntArray());
        break;
      case 40:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // Same long, byte, map layout as code 38.
        onGroupMediaParamsChanged(data.readLong(), data.readByte(), data.readHashMap(getClass().getClassLoader()));
        break;
      case 41:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // long, byte, then two ints in write order.
        onGroupMediaSlotChanged(data.readLong(), data.readByte(), data.readInt(), data.readInt());
        break;
      case 42:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupMediaEnabledChanged(data.readLong(), data.readByte());
        break;
      case 43:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupMediaMuteChanged(data.readLong(), data.readByte());
        break;
      case 44:
      {
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        long id = data.readLong();
        // Same approach as code 34 but with two maps before the trailing long and int.
        ClassLoader classLoader = getClass().getClassLoader();
        onGroupMembersSynced(id, data.readHashMap(classLoader), data.readHashMap(classLoader), data.readLong(),
            data.readInt());
        break;
      }
      case 45:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupStatusChanged(data.readLong(), data.readInt());
        break;
      case 46:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // long id followed by one map read with this class's loader.
        onGroupPropertiesChanged(data.readLong(), data.readHashMap(getClass().getClassLoader()));
        break;
      case 47:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupLevelChanged(data.readLong(), data.readInt());
        break;
      case 48:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupRankChanged(data.readLong(), data.readInt());
        break;
      case 49:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // long, int, then a second long, in write order.
        onGroupTimestampChanged(data.readLong(), data.readInt(), data.readLong());
        break;
      case 50:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // A single int; code 51 has the same layout.
        onGroupConnected(data.readInt());
        break;
      case 51:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupDisconnected(data.readInt());
        break;
      case 52:
      {
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        int eventCode = data.readInt();
        byte type = data.readByte();
        // eventCode and type are read into locals first, then the map before the list, matching
        // writeMap followed by writeList.
        ClassLoader classLoader = getClass().getClassLoader();
        onGroupBatchUpdated(eventCode, type, data.readHashMap(classLoader), data.readArrayList(classLoader));
        break;
      }
      case 53:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // Two bytes, then the list; readArrayList needs the class loader to rebuild any Parcelable
        // elements.
        onGroupListUpdated(data.readByte(), data.readByte(), data.readArrayList(getClass().getClassLoader()));
        break;
      case 54:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // long, byte, then three ints in parameter order.
        onGroupMediaQualityChanged(data.readLong(), data.readByte(), data.readInt(), data.readInt(), data.readInt());
        break;
      case 55:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // Same long-then-map layout as code 46.
        onGroupExtrasChanged(data.readLong(), data.readHashMap(getClass().getClassLoader()));
        break;
      case 56:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        onGroupMediaRoleChanged(data.readLong(), data.readInt());
        break;
      case 57:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // long, int, then the string.
        onGroupMediaNameChanged(data.readLong(), data.readInt(), data.readString());
        break;
      case 58:
        data.enforceInterface("com.yy.sdk.module.group.IGroupEventListener");
        // createTypedArrayList pairs with writeTypedList and builds each element through
        // RoomInfo.CREATOR.
        onRoomListUpdated(data.readByte(), data.createTypedArrayList(RoomInfo.CREATOR));
        break;
      default:
        // Codes not listed here go to Binder.onTransact, and its result becomes this method's
        // result.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    /**
     * Sending end, used when asInterface gets a binder from another process. Every method writes
     * the token and its arguments into a pooled Parcel and calls transact with a null reply and
     * flag 1, which is Binder's one-way flag, so the call returns without waiting for the receiver
     * and no result comes back.
     */
    private static class Proxy
      implements GroupEventListener
    {
      /**
       * The binder given to asInterface; it is set once in the constructor and every transact goes
       * through it.
       */
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        // Returns the wrapped remote binder, not this object, so the proxy can be passed on or
        // compared as the same binder it wraps.
        return this.mRemote;
      }

      /**
       * Returns the same string that every method writes as its token and that the Stub enforces.
       */
      public String getInterfaceDescriptor()
      {
        return "com.yy.sdk.module.group.IGroupEventListener";
      }

      @Override
      public void onBindGroupResult(int resCode, BindGroupResInfo info)
        throws RemoteException
      {
        // Parcel.obtain takes a Parcel from the platform pool; the finally block gives it back
        // with recycle even when transact throws RemoteException.
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          // Field order here is the contract case 18 relies on: token, resCode, flag, then the
          // parcelable. For instance, with resCode 0 and info null the Parcel holds the token, 0
          // and 0, and the receiver gets (0, null).
          data.writeInt(resCode);
          if (info != null)
          {
            data.writeInt(1);
            // writeToParcel runs only when the flag 1 has been written, so the receiver parses an
            // object only when one follows.
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 18 selects the matching case in onTransact; the null reply and flag 1 make the
          // call one-way.
          this.mRemote.transact(18, data, null, 1);
          // The return inside try still runs the finally block, so the Parcel is recycled on every
          // path.
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onCreateGroupResult(int resCode, CreateGroupResInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(resCode);
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Sent as code 1; the flag and parcelable follow resCode exactly as the case 1 reader
          // expects.
          this.mRemote.transact(1, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupAdminChanged(int code, long id, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          data.writeInt(value);
          // Sent as code 32: int, long, int.
          this.mRemote.transact(32, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupAnnouncementChanged(int code, long id, String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          // The string comes after the int and long, matching case 28.
          data.writeString(text);
          this.mRemote.transact(28, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupBatchUpdated(int code, byte type, Map map, List list)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeByte(type);
          // writeMap and writeList write each entry with writeValue, so an element of a type
          // Parcel cannot write makes this call throw before transact runs.
          data.writeMap(map);
          data.writeList(list);
          this.mRemote.transact(52, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupClosed(long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          // Sent as code 21 with only the long id after the token.
          this.mRemote.transact(21, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupConnected(int code)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          // Sent as code 50; onGroupDisconnected sends the same single int as code 51.
          this.mRemote.transact(50, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupDisconnected(int code)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          this.mRemote.transact(51, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupDismissed(int code, long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          // Sent as code 4: int code then long id.
          this.mRemote.transact(4, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupExited(int code, long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          // Sent as code 31 with the same int-then-long layout as code 4.
          this.mRemote.transact(31, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupExtrasChanged(long id, Map map)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          // The long id comes before the map, matching the read order of case 55.
          data.writeMap(map);
          this.mRemote.transact(55, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupFlagChanged(long id, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeInt(value);
          // Sent as code 12: long then int.
          this.mRemote.transact(12, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupInfoSynced(long id, Map firstMap, Map secondMap, Map thirdMap, long otherId, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeMap(firstMap);
          data.writeMap(secondMap);
          data.writeMap(thirdMap);
          // The long and int are written after all three maps, so the receiver reads them only
          // after rebuilding the maps.
          data.writeLong(otherId);
          data.writeInt(value);
          this.mRemote.transact(34, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupJoinModeChanged(int code, long id, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          data.writeInt(value);
          // Sent as code 29: int, long, int.
          this.mRemote.transact(29, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupLevelChanged(long id, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeInt(value);
          // Sent as code 47: long then int.
          this.mRemote.transact(47, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupListUpdated(byte firstType, byte secondType, List list)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeByte(firstType);
          data.writeByte(secondType);
          // Both bytes precede the list, matching case 53.
          data.writeList(list);
          this.mRemote.transact(53, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMediaEnabledChanged(long id, byte type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeByte(type);
          // Sent as code 42: long then byte.
          this.mRemote.transact(42, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMediaExtraChanged(long id, byte type, Map map)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeByte(type);
          // Sent as code 38: long, byte, map.
          data.writeMap(map);
          this.mRemote.transact(38, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMediaMuteChanged(long id, byte type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeByte(type);
          // Sent as code 43: long then byte.
          this.mRemote.transact(43, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMediaNameChanged(long id, int value, String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeInt(value);
          data.writeString(text);
          // Sent as code 57: long, int, string.
          this.mRemote.transact(57, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMediaParamsChanged(long id, byte type, Map map)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeByte(type);
          data.writeMap(map);
          // Sent as code 40 with the same long, byte, map layout as code 38.
          this.mRemote.transact(40, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMediaQualityChanged(long id, byte type, int firstValue, int secondValue, int thirdValue)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeByte(type);
          data.writeInt(firstValue);
          data.writeInt(secondValue);
          data.writeInt(thirdValue);
          // Sent as code 54 after the long, the byte and three ints.
          this.mRemote.transact(54, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMediaRoleChanged(long id, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeInt(value);
          // Sent as code 56: long then int.
          this.mRemote.transact(56, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMediaSlotChanged(long id, byte type, int firstValue, int secondValue)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeByte(type);
          data.writeInt(firstValue);
          data.writeInt(secondValue);
          // Sent as code 41: long, byte, two ints.
          this.mRemote.transact(41, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMediaStatusChanged(long id, byte type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeByte(type);
          // Sent as code 37: long then byte.
          this.mRemote.transact(37, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMediaUsersChanged(long id, byte type, int[] values)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeByte(type);
          // writeIntArray pairs with createIntArray in case 39 and goes after the long and the
          // byte.
          data.writeIntArray(values);
          this.mRemote.transact(39, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMemberCountChanged(int code, long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          // Sent as code 19: int then long.
          this.mRemote.transact(19, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMemberLevelChanged(int code, long id, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          data.writeInt(value);
          // Sent as code 17: int, long, int.
          this.mRemote.transact(17, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMembersSynced(long id, Map firstMap, Map secondMap, long otherId, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeMap(firstMap);
          data.writeMap(secondMap);
          data.writeLong(otherId);
          data.writeInt(value);
          // Sent as code 44 after the two maps and the trailing long and int.
          this.mRemote.transact(44, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupMuteChanged(long id, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeInt(value);
          // Sent as code 30: long then int.
          this.mRemote.transact(30, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupNameChanged(int code, long id, String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          data.writeString(text);
          // Sent as code 8, so this call lands in the case 8 reader traced in onTransact.
          this.mRemote.transact(8, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupNoticeChanged(long id, String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeString(text);
          // Sent as code 9: long then string.
          this.mRemote.transact(9, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupOwnerChanged(int code, long id)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          // Sent as code 20: int then long.
          this.mRemote.transact(20, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupPropertiesChanged(long id, Map map)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeMap(map);
          // Sent as code 46: long then map.
          this.mRemote.transact(46, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupRankChanged(long id, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeInt(value);
          // Sent as code 48: long then int.
          this.mRemote.transact(48, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupRoleChanged(int code, long id, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          data.writeInt(value);
          // Sent as code 14: int, long, int.
          this.mRemote.transact(14, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupSettingChanged(long id, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeInt(value);
          // Sent as code 26: long then int.
          this.mRemote.transact(26, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupStateChanged(GroupStateInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          // No leading fields here, so the presence flag directly follows the token.
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(24, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupStatusChanged(long id, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeInt(value);
          // Sent as code 45: long then int.
          this.mRemote.transact(45, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupTimestampChanged(long id, int value, long otherId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          data.writeInt(value);
          data.writeLong(otherId);
          // Sent as code 49: long, int, long.
          this.mRemote.transact(49, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onGroupVerifyChanged(int code, long id, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          data.writeInt(value);
          // Sent as code 33: int, long, int.
          this.mRemote.transact(33, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onInviteGroup(InviteGroupInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          // The flag is the only field before the object; the receiver passes null when it reads
          // 0.
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(2, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onInviteGroupResult(int resCode, InviteGroupResInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(resCode);
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Sent as code 3 with resCode ahead of the flag.
          this.mRemote.transact(3, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onInviteMediaGroup(int resCode, InviteMediaGroupInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(resCode);
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Sent as code 15, which, unlike code 16, writes a result code before the flagged
          // InviteMediaGroupInfo.
          this.mRemote.transact(15, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onKickUserResult(int resCode, KickUserResInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(resCode);
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Sent as code 6: resCode, flag, then the KickUserResInfo when present.
          this.mRemote.transact(6, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onLeaveGroup(LeaveGroupInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Sent as code 5 with only the flagged LeaveGroupInfo.
          this.mRemote.transact(5, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onMediaInvite(InviteMediaGroupInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Sent as code 16: the flagged InviteMediaGroupInfo with no result code.
          this.mRemote.transact(16, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onMediaServerAssigned(int code, long id, int value, PYYMediaServerInfo serverInfo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          data.writeInt(value);
          // The server info is written last, after its presence flag, so the three plain fields
          // are always at fixed positions for the reader.
          if (serverInfo != null)
          {
            data.writeInt(1);
            serverInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(22, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onMediaServerChanged(int code, long id, int value, PYYMediaServerInfo serverInfo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          data.writeInt(value);
          if (serverInfo != null)
          {
            data.writeInt(1);
            serverInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Sent as code 23 with the same layout as code 22.
          this.mRemote.transact(23, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onMemberMicStateChanged(int code, long id, int firstValue, int secondValue, int[] values)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          data.writeLong(id);
          data.writeInt(firstValue);
          data.writeInt(secondValue);
          // The array goes last, after the four scalar fields, matching case 27.
          data.writeIntArray(values);
          this.mRemote.transact(27, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onMemberStateChanged(int resCode, GroupMemberStateInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(resCode);
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Sent as code 13: resCode, flag, then the GroupMemberStateInfo when present.
          this.mRemote.transact(13, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onMemberStatesChanged(GroupMemberStateInfo[] infos)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          // writeTypedArray with flags 0 writes each element through its writeToParcel; case 25
          // rebuilds them with GroupMemberStateInfo.CREATOR.
          data.writeTypedArray(infos, 0);
          this.mRemote.transact(25, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onNetworkFlagsChanged(byte firstType, boolean firstValue, byte secondType, boolean secondValue)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeByte(firstType);
          // The boolean is sent as 1 or 0 because the reader turns the int back into a boolean
          // with a nonzero test.
          data.writeInt(firstValue ? 1 : 0);
          data.writeByte(secondType);
          // The second boolean uses the same 1 or 0 encoding, after its type byte.
          data.writeInt(secondValue ? 1 : 0);
          this.mRemote.transact(36, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onRoomListUpdated(byte type, List<RoomInfo> rooms)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeByte(type);
          // writeTypedList writes each RoomInfo through its writeToParcel, and case 58 rebuilds
          // them with RoomInfo.CREATOR.
          data.writeTypedList(rooms);
          this.mRemote.transact(58, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onUserGroupsUpdated(int code, UserGroupInfo[] infos)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          // The int goes ahead of the typed array, matching case 11.
          data.writeTypedArray(infos, 0);
          this.mRemote.transact(11, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onUserKicked(NotifyKickedInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          if (info != null)
          {
            data.writeInt(1);
            // Sent as code 7 once this flagged NotifyKickedInfo is written.
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(7, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onUserNamesUpdated(int code, long[] ids, String[] names)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeInt(code);
          // The ids are written before the names, and case 10 reads them in that same order.
          data.writeLongArray(ids);
          data.writeStringArray(names);
          this.mRemote.transact(10, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onUserStatusChanged(long id, byte type, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yy.sdk.module.group.IGroupEventListener");
          data.writeLong(id);
          // The byte sits between the long and the int, which is where case 35 reads it.
          data.writeByte(type);
          data.writeInt(value);
          // Sent as code 35, the last of the one-way sends; like every other method here it passes
          // a null reply and flag 1.
          this.mRemote.transact(35, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
