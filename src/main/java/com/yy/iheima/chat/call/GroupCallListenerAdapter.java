/*
 * Gives every GroupCallListener callback an empty body, so a subclass overrides only the room
 * events it needs and the rest are dropped. The two check methods are the only ones that return a
 * result, and both return false unless overridden. No state is kept, so callbacks can arrive in
 * any order.
 */
package com.yy.iheima.chat.call;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.protocol.chatroom.MicUserStatus;
import com.yy.sdk.protocol.chatroom.SpecialRoomInfo;

import java.util.List;
import java.util.Map;

public class GroupCallListenerAdapter implements GroupCallListener {
	
	@Override
	public void onSpecialRoomsUpdated(byte seqId, byte result,
			List<SpecialRoomInfo> rooms) {}

	@Override
	public void onRoomStatus(int status) {}

	@Override
	public void onRoomListUpdated(int resCode, List<RoomInfo> rooms) {}

	@Override
	public void onMicStatusChanged(long roomId, byte status) {}
	
	@Override
	public void onMicSlotChanged(long roomId, byte uid, int fromIndex, int toIndex) {}

	@Override
	public void onMicSlotsUpdated(long roomId, byte seqId, int uid, int fromIndex, int toIndex) {}

	@Override
	public void onMicOrderUpdated(long roomId, byte seqId, int[] uids) {}

	@Override
	public void onMemberJoined(long roomId, int uid) {}

	@Override
	public void onMemberChanged(long roomId, int uid, long userFlag) {}

	@Override
	public void onMemberNameChanged(long roomId, int uid, String name) {}

	@Override
	public void onGroupCallChanged(GroupCall call) {}

	@Override
	public void onUidListUpdated(List<Integer> uidlist) {}

	@Override
	public void onNetworkChanged(boolean netReachable) {}

	@Override
	public void onRoomError(int status) {}

	@Override
	public void onMicStatusesUpdated(long roomId, Map<Short, MicUserStatus> statusMap) {}

	@Override
	public void onMicBanChanged(long roomId, byte ban) {}

	@Override
	public void onMicNamesUpdated(long roomId, byte seqId, Map<Short, String> nameMap) {}

	@Override
	public void onMicUsersUpdated(long roomId, byte seqId, Map<Short, MicUserStatus> statusMap) {}

	@Override
	public void onMemberNamesUpdated(long roomId, Map<Short, String> nameMap) {}

	@Override
	public void onMemberLeft(long roomId, int uid) {}

	@Override
	public void onMemberKicked(long roomId, int uid) {}

	/**
	 * Returns false for every combination of head and media flags; a subclass must override this
	 * to ever report true.
	 */
	@Override
	public boolean checkSpeakerState(byte enableHead, boolean headOn, byte enableMedia, boolean mediaOn) {
		return false;
	}

	/**
	 * Returns false whatever room id, room type, maps or flags are passed in, so a caller that
	 * relies on the default always gets a negative answer.
	 */
	@Override
	public boolean checkMemberState(int roomId, byte roomType, Map<Long, Integer> oldSts, List<Long> userFlags) {
		return false;
	}

	/**
	 * Both status maps, the timestamp and the count are ignored here; a subclass that compares
	 * microphone users must override this.
	 */
	@Override
	public void onMicUsersChanged(long roomId, Map<Short, MicUserStatus> oldSts, Map<Short, MicUserStatus> newSts, long ts, int micCount) {}

	@Override
	public void onMicLocked(long roomId, byte locked) {}

	@Override
	public void onMemberMuted(long roomId, int uid) {}

	@Override
	public void onMicIndexChanged(long roomId, byte size, int index) {}

	@Override
	public void onCallFinished() {	}

	@Override
	public void onServerError(int status) {}

}
