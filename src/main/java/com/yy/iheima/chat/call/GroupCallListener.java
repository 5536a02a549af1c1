/*
 * Contract for receiving events from a group voice room. It covers room lists and status,
 * microphone status, slots, order, locks and bans, member joins, leaves, kicks, mutes and name
 * changes, network changes, room and server errors, and the end of the call. Many room callbacks
 * take the room id first, and several batched updates also carry a byte sequence id with maps
 * keyed by Short. checkSpeakerState and checkMemberState return a boolean answer instead of only
 * reporting an event.
 */
package com.yy.iheima.chat.call;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.protocol.chatroom.MicUserStatus;
import com.yy.sdk.protocol.chatroom.SpecialRoomInfo;

import java.util.List;
import java.util.Map;

/**
 * 群聊天通知状态变化Listener
 */
public interface GroupCallListener {
	
	void onSpecialRoomsUpdated(byte seqId, byte result, List<SpecialRoomInfo> rooms);
	
	void onRoomStatus(int status);
	
	void onRoomListUpdated(final int resCode, final List<RoomInfo> rooms);
	
	void onMicStatusChanged(final long roomId, final byte status);

	void onMicIndexChanged(final long roomId, final byte size, final int index);
	
	void onMicSlotChanged(final long roomId, final byte uid, final int fromIndex, final int toIndex); 
	
	void onMicSlotsUpdated(long roomId, byte seqId,int uid,int fromIndex,int toIndex);
	
	void onMicUsersUpdated(final long roomId, final byte seqId, final Map<Short, MicUserStatus> statusMap);

	void onMicOrderUpdated(final long roomId, final byte seqId, final int[] uids);

	void onMemberJoined(final long roomId, final int uid);
	
	void onMemberChanged(final long roomId, final int uid, long userFlag); 
	
	void onMemberNameChanged(final long roomId, final int uid, final String name);	

	void onMemberNamesUpdated(final long roomId, final Map<Short, String> nameMap);

	/**
	 * Receives both the previous and the new microphone status maps, so an implementer can compare
	 * them, along with a timestamp and a microphone count.
	 */
	void onMicUsersChanged(final long roomId, Map<Short, MicUserStatus> oldSts, Map<Short, MicUserStatus> newSts, long ts, int micCount);
	
	/**
	 * 群聊天状态变化
	 */
	void onGroupCallChanged(GroupCall call);
	
	/**
	 * 群id 更新
	 */
	void onUidListUpdated(List<Integer> uidlist);
	
	/**
	 * 网络状态变化
	 */
	void onNetworkChanged(boolean netReachable);
	
	/**
	 * A query rather than a notification: the caller gets a boolean back. GroupCallListenerAdapter
	 * answers false to this and to checkMemberState.
	 */
	boolean checkSpeakerState(byte enableHead, boolean on, byte enableMedia, boolean on2);
	
	boolean checkMemberState(int roomId, byte roomType, Map<Long, Integer> oldSts, List<Long> userFlags);
	
	void onRoomError(int status);
	
	void onMicStatusesUpdated(final long roomId, final Map<Short, MicUserStatus> statusMap);
	
	void onMicBanChanged(final long roomId, final byte ban);
	
	void onMicNamesUpdated(final long roomId, final byte seqId, final Map<Short, String> nameMap);
	
	void onMemberLeft(final long roomId, final int uid);
	
	void onMicLocked(final long roomId, final byte locked);
	
	void onMemberKicked(final long roomId, final int uid);
	
	void onMemberMuted(final long roomId, final int uid);
	
	void onCallFinished();

	void onServerError(int status);
}
