/*
 * Keeps local group objects and the one media group call in step with the remote service, for both
 * group chats and chat rooms. Two maps tie each server gid to a local group number and each number
 * to its GroupImpl. Request methods look the group up, forward to OutletUtils and log a
 * YYServiceUnboundException instead of throwing it, while the package-private handle methods take
 * results and notices (mostly a res code plus data), update the maps and members, and notify the
 * group or the call. A call runs joinChatRoom or a login handler, then
 * handleJoinMediaGroupCallRes, then handleJoinMediaChannelRes and startMediaSdk, and the media SDK
 * callbacks then establish, reconnect or end it. Most failure paths record a cause and code on
 * groupCall's details, send stats and release the media session, and canLeave is the shared
 * teardown.
 */
package com.yy.sdk.module.group;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.call.CallController;
import com.yy.sdk.call.MediaSdkManager;
import com.yy.sdk.call.MediaSdkManager.RingToneType;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.group.call.GroupCallDetails;
import com.yy.sdk.module.group.call.GroupCallDetails.GroupCallEndCause;
import com.yy.sdk.module.group.call.GroupCallStatManager;
import com.yy.sdk.module.group.call.GroupMediaSdkManager;
import com.yy.sdk.module.group.call.InternalGroupCall;
import com.yy.sdk.module.group.data.CreateGroupResInfo;
import com.yy.sdk.module.group.data.GroupMemberStateInfo;
import com.yy.sdk.module.group.data.GroupStateInfo;
import com.yy.sdk.module.group.data.InviteGroupInfo;
import com.yy.sdk.module.group.data.InviteGroupResInfo;
import com.yy.sdk.module.group.data.KickUserResInfo;
import com.yy.sdk.module.group.data.LeaveGroupInfo;
import com.yy.sdk.module.group.data.NotifyKickedInfo;
import com.yy.sdk.module.group.data.UserGroupInfo;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.Group.GroupMember;
import com.yy.sdk.outlet.Group.GroupMember.GroupRole;
import com.yy.sdk.outlet.Group.GroupMember.MemberState;
import com.yy.sdk.outlet.Group.GroupState;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.outlet.GroupCall.GroupCallDirection;
import com.yy.sdk.outlet.GroupCall.GroupCallState;
import com.yy.sdk.outlet.OutletUtils;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.protocol.chatroom.MicUserStatus;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkReceiver;
import com.lorlator.mobile.mediasdk.MediaSdkApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.R;

/**
 * One process-wide instance implements every callback interface it registers, so media, network,
 * group-state and call-verifier events all land on the same maps and on the single groupCall.
 */
public class GroupController implements MediaSdkManager.MediaStatusListener,
		GroupStateListener, InternalGroupCall.GroupCallVerifier,
		NetworkReceiver.NetworkListener,
		MediaSdkApi.LocalSpeakChangeListener, MediaSdkApi.SpeakerChangeListener {
	private static final String TAG = "lorlator-group";
	private Context context;
	private static GroupController instance;
	/**
	 * Static, so it outlives a single instance's view; setEventListener sets it only after
	 * listener registration succeeds, and clearReady resets it.
	 */
	private static boolean isReady = false;
	/**
	 * A single slot: addListener replaces any earlier listener and onDisconnected empties it, so
	 * every use checks for null first.
	 */
	private GroupEventListener2 syncListener;
	/**
	 * Bound to the main looper, so the ping task, the media start retry and the join-failure task
	 * all run on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Lookups by gid check both maps, because a number can be reserved here before a group is
	 * stored under it, as handleInviteGroupNotify and handleFetchMyGroupsRes do.
	 */
	HashMap<Long, Integer> groupNoByGid = new HashMap<Long, Integer>();
	/**
	 * Groups made by createGroup sit here under their number before they have a gid; they enter
	 * groupNoByGid only when handleCreateGroupRes reports success.
	 */
	private HashMap<Integer, GroupImpl> groupsByNo = new HashMap<Integer, GroupImpl>();
	GroupMediaSdkManager mediaCallController;
	GroupCallStatManager callStats;

	/*
	 * 客户端创建的group它的语音id从System.currentTimeMillis()开始递增
	 */
	private int nextGroupNo = (int) System.currentTimeMillis();
	/**
	 * The one call object; every call handler compares against or mutates it, and the same media
	 * manager is passed as both of its session arguments.
	 */
	final InternalGroupCall groupCall;

	/**
	 * isVideo, callMode and optionFlag are only passed on unchanged to onLoginChatRoom here.
	 */
	boolean isVideo = false;
	/**
	 * loginFromChatRoom sets this false so that handleJoinMediaGroupCallRes reports success and
	 * stops before joining the media channel; joinChatRoom and sendJoinRequest set it back to
	 * true.
	 */
	private boolean joinChannel = true;
	byte callMode = -1;
	boolean optionFlag = false;

	/**
	 * Filled only by a successful handleLoginChatRoomExtended, which sets type 1; type 1 makes the
	 * join handlers report through notifyMicStateChange instead of onLoginChatRoom.
	 */
	private RoomInfo chatRoomInfo = new RoomInfo();
	private PhoneStateListener phoneStateListener = new CallStateListener(this);
	private TelephonyManager telephonyManager;

	private static final int PING_INTERVAL_MS = 1000;
	/**
	 * Zeroed by startCallAlive and by resetCallPingCount when a matching group number arrives.
	 */
	AtomicInteger callPingCount = new AtomicInteger(0);
	/**
	 * First posted PING_INTERVAL_MS (1000 ms) after startCallAlive; stopCallAlive removes any
	 * pending post.
	 */
	Runnable callAliveTask = new CallPingTask(this);

	private static final int MAX_GROUP_CALL_MEMBERS = 8;

	private boolean callStarted = false;
	/**
	 * Gates the join and leave tones in playMemberSound; canLeave clears it along with
	 * callStarted.
	 */
	private boolean ringEnabled = false;
	/**
	 * Set from joinChatRoom's audioOnly flag; when true the mic is unmuted as soon as the call is
	 * established.
	 */
	private boolean autoStart = false;

	/**
	 * Order matters: groupCall needs the media manager built first, and setEventListener runs last
	 * so callbacks cannot arrive before the fields exist.
	 */
	private GroupController(Context context) {
		this.context = context;
		mediaCallController = new GroupMediaSdkManager(this.context, handler,
				this);
		callStats = new GroupCallStatManager(this.context);
		groupCall = new InternalGroupCall(this.context, mediaCallController,
				mediaCallController);
		telephonyManager = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Registers for phone call-state changes on the system telephony service.
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		NetworkReceiver.register(this);
		setEventListener();
	}

	/**
	 * Synchronized lazy singleton; only the first caller's context is kept and later contexts are
	 * ignored.
	 */
	public static synchronized GroupController getInstance(Context mContext) {
		Logger.v(TAG, "[GroupController] instance:" + instance);
		if (instance == null) {
			instance = new GroupController(mContext);
		}
		return instance;
	}

	public boolean isReady() {
		return isReady;
	}

	public void clearReady() {
		isReady = false;
	}

	/**
	 * Callers must fill the fail code before calling, because it is copied into endReason here;
	 * broken count and time are read only when the media engine exists and is bound, so otherwise
	 * the earlier stat values are sent.
	 */
	final void saveCallStats() {
		callStats.getStat().endReason = groupCall.getDetails().getFailInfo().code;
		if (mediaCallController.getMediaEngine() != null) {
			if (mediaCallController.getMediaEngine().isServiceBound()) {
				callStats.getStat().brokenCount = mediaCallController
						.getMediaEngine().getStat(false, true);
				callStats.getStat().brokenTime = mediaCallController
						.getMediaEngine().getStat(false, false);
			}
		}

		callStats.sendStat();
	}

	/**
	 * Any exception during registration is logged and leaves isReady false, so callers can poll
	 * isReady to see whether the group listener is in place.
	 */
	public void setEventListener() {
		Logger.v(TAG, "[GroupController] setEventListener enter");
		try {
			OutletUtils.setGroupListener(new GroupServiceCallbackStub(this));
			isReady = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the counter only when the number matches the current call's group and is not -1; for
	 * example, current 5 and incoming 5 zero the count, while incoming 6 is only logged.
	 */
	void resetCallPingCount(int groupNo) {
		int curGroupNo = groupCall.getGroupInfo().getGroupNo();
		if (curGroupNo != -1 && groupNo == curGroupNo) {
			callPingCount.set(0);
		} else {
			Logger.v(TAG, "[GroupController] resetCallPingCount but groupNo("
					+ groupNo + ") != curGroupNo(" + curGroupNo + ")");
		}
	}

	private void startCallAlive() {
		Logger.v(TAG,
				"[GroupController] startCallAlive enter,mCallPingCount:"
						+ callPingCount);
		// Zeroing before the post means the first tick sees a fresh count.
		callPingCount.set(0);
		handler.postDelayed(callAliveTask, PING_INTERVAL_MS);
	}

	private void stopCallAlive() {
		Logger.v(TAG, "[GroupController] stopCallAlive enter");
		handler.removeCallbacks(callAliveTask);
	}

	/**
	 * Unboxes each element, so the list must not hold nulls; an empty list gives an empty array.
	 */
	private int[] toIntArray(List<Integer> list) {
		int[] n = new int[list.size()];
		for (int i = 0; i < n.length; i++) {
			n[i] = list.get(i);
		}
		return n;
	}

	/**
	 * Returns the same object for a known gid; otherwise it takes the next local number, stores a
	 * member-less group in both maps and subscribes to the gid. A failed subscribe is only logged
	 * and the group stays registered. Numbers start from the low 32 bits of the current
	 * milliseconds, so they may be negative and wrap on increment; for example, with nextGroupNo
	 * 1000 and a new gid 42, the group gets 1000 and the counter moves to 1001.
	 */
	public Group getGroup(long gid) {
		Integer groupNo = groupNoByGid.get(gid);
		if (groupNo == null) {
			groupNo = nextGroupNo++;
			GroupImpl g = new GroupImpl(context, null, groupNo);
			g.setGroupId(gid);
			groupNoByGid.put(gid, groupNo);
			groupsByNo.put(groupNo, g);
			try {
				OutletUtils.subscribeGroup(gid);
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
		}
		return groupsByNo.get(groupNo);
	}

	public Group createGroup(String name, List<Integer> members) {
		if (members == null || members.size() < 0) {
			return null;
		}

		int[] uids = toIntArray(members);
		// The group is stored before the request so handleCreateGroupRes can find it by number;
		// the server gid is only set there.
		int groupNo = nextGroupNo++;
		GroupImpl g = new GroupImpl(context, members, groupNo);
		groupsByNo.put(groupNo, g);
		// Stays 9 if the service is unbound; any non-zero result drops the group again and returns
		// null.
		int ret = 9;

		try {
			ret = OutletUtils.createGroup(groupNo, name, uids);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		if (ret != 0) {
			groupsByNo.remove(groupNo);
			return null;
		}
		return g;
	}

	/**
	 * Returns 8 when the group is not known locally, 9 when the service is unbound, and otherwise
	 * the service's own code; the lookup uses the group number, so g must be one this controller
	 * handed out.
	 */
	public int inviteMembers(Group g, List<Integer> members, String gname) {
		int ret = 9;
		GroupImpl group = groupsByNo.get(g.getGroupNo());
		if (group == null) {
			ret = 8;
			return ret;
		}

		int[] uids = toIntArray(members);

		try {
			ret = OutletUtils.inviteMembers(group.getGroupId(), gname, uids);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		return ret;

	}

	public void removeMembers(Group g, List<Integer> members) {
		GroupImpl group = groupsByNo.get(g.getGroupNo());
		if (group == null) {
			return;
		}
		int[] uids = toIntArray(members);
		// The session id is worked out up front because it is needed for the second request only
		// if this group's call is active.
		int chatSessionID = ChatUtils.getGroupSid(group.getGroupId());
		try {
			OutletUtils.removeMembers(group.getGroupId(), uids);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		// Members removed from the group are also dropped from the running call, but only when
		// that call belongs to this group.
		if (isGroupCallActive(group.getGroupId())) {
			try {
				OutletUtils.removeCallMembers(group.getGroupId(), chatSessionID, uids);
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like the other forwarders that take a Group, this does nothing for a group missing from
	 * groupsByNo and only logs an unbound service.
	 */
	public void quitGroup(Group g) {
		GroupImpl group = groupsByNo.get(g.getGroupNo());
		if (group == null) {
			return;
		}
		try {
			OutletUtils.quitGroup(group.getGroupId());
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void joinGroup(Group g) {
		GroupImpl group = groupsByNo.get(g.getGroupNo());
		if (group == null) {
			return;
		}
		try {
			OutletUtils.joinGroup(group.getGroupId());
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void dismissGroup(Group g) {
		GroupImpl group = groupsByNo.get(g.getGroupNo());
		if (group == null) {
			return;
		}

		try {
			OutletUtils.dismissGroup(group.getGroupId());
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void setGroupName(Group g, String name) {
		GroupImpl group = groupsByNo.get(g.getGroupNo());
		if (group == null) {
			return;
		}

		try {
			OutletUtils.setGroupName(group.getGroupId(), name);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request uses the stored group's id.
	 */
	public void requestGroupCall(Group g, long gid) {
		GroupImpl group = groupsByNo.get(g.getGroupNo());
		if (group == null) {
			return;
		}

		try {
			OutletUtils.requestGroupCall(group.getGroupId());
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when there is no contact or the contact has no name.
	 */
	private String getContactName(int uid) {
		String contact = null;
		ContactInfoStruct c = ContactInfoUtils.getContactInfo(context, uid);
		if (c != null && c.name != null) {
			contact = c.name;
		}
		return contact;
	}

	// state is a set of bit flags; the first matching flag decides
	private GroupMember.MemberState toMemberState(int state) {
		// Bits are tested in this fixed order, not by value: 0x104 hits 0x100 before 0x4 and maps
		// to CALL_INACTIVE, 0x22 hits 0x2 before 0x20 and maps to WAIT_ACCEPT, and 0 falls through
		// to NOT_IN_CALL.
		if ((state & 0x8) > 0) {
			return GroupMember.MemberState.MEMBER_ST_CALL_ACTIVE;
		} else if ((state & 0x10) > 0) {
			return GroupMember.MemberState.MEMBER_ST_CALL_ACTIVE;
		} else if ((state & 0x100) > 0) {
			return GroupMember.MemberState.MEMBER_ST_CALL_INACTIVE;
		} else if ((state & 0x200) > 0) {
			return GroupMember.MemberState.MEMBER_ST_CALL_INACTIVE;
		} else if ((state & 0x4) > 0) {
			return GroupMember.MemberState.MEMBER_ST_CALL_SIGNAl_ESTABLISHED;
		} else if ((state & 0x2) > 0) {
			return GroupMember.MemberState.MEMBER_ST_CALL_WAIT_ACCEPT;
		} else if ((state & 0x1) > 0) {
			return GroupMember.MemberState.MEMBER_ST_CALL_CONNECTING;
		} else if ((state & 0x20) > 0) {
			return GroupMember.MemberState.MEMBER_ST_CALL_REJECT;
		} else if ((state & 0x40) > 0) {
			return GroupMember.MemberState.MEMBER_ST_CALL_TIMEOUT;
		}

		return GroupMember.MemberState.MEMBER_ST_NOT_IN_CALL;
	}

	/**
	 * Called by InternalGroupCall as its verifier; only the controller's own call is allowed, and
	 * it returns true after asking the service to join even if that request could not be sent.
	 */
	@Override
	public boolean canJoin(GroupCall call) {
		boolean join = false;
		if (groupCall == call) {
			try {
				OutletUtils.joinGroupCall(groupCall.getGroupInfo().getGroupId());
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			join = true;
		}

		return join;
	}

	/**
	 * Teardown order: speaker off, media released, ring cache cleared, then leave and exit on the
	 * service, member states reset, ping stopped and flags cleared. It returns true for any call,
	 * but only the controller's own call is torn down.
	 */
	@Override
	public boolean canLeave(GroupCall call) {
		if (groupCall == call) {
			// do some stop call routine
			CallController.getInstance(context).setSpeakerEnabled(false);
			mediaCallController.releaseCall();
			mediaCallController.clearRingToneCache();

			GroupImpl g = groupCall.getGroupInfo();
			if (g != null) {
				int chatSessionID = ChatUtils.getGroupSid(g.getGroupId());
				try {
					OutletUtils.leaveGroupCall(g.getGroupId(), chatSessionID);
				} catch (YYServiceUnboundException e2) {
					e2.printStackTrace();
				}

				try {
					OutletUtils.exitGroupCall(g.getGroupId());
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}

				g.resetMemberStates();
			}

			// reset some flag and task
			stopCallAlive();

			ringEnabled = false;
			callStarted = false;
		}
		return true;
	}

	/**
	 * Returns 12 when no call group is set and also when the service is unbound; otherwise it
	 * returns the code of a media-channel join made with the call's current group and session ids.
	 */
	public int queryCallState() {
		int ret = 12;
		if (groupCall.getGroupInfo() == null) {
			return ret;
		}
		try {
			ret = OutletUtils.joinMediaChannel(groupCall.getGroupInfo().getGroupId(),
					groupCall.getSessionId());
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * These gid-based forwarders leave both maps untouched and do not require the group to be
	 * registered locally.
	 */
	public void unsubscribeGroup(long gid) {
		try {
			OutletUtils.unsubscribeGroup(gid);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connection callback; sends a subscribe request with gid 0L and logs an unbound service.
	 */
	@Override
	public void onConnected() {
		try {
			OutletUtils.subscribeGroup(0L);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void unbindGroup(long gid) {
		try {
			OutletUtils.unbindGroup(gid);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void subscribeGroup(long gid) {
		try {
			OutletUtils.subscribeGroup(gid);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void unmuteGroup(long gid) {
		try {
			OutletUtils.unmuteGroup(gid);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void syncGroups(long[] gids) {
		try {
			OutletUtils.syncGroups(gids);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void closeGroup(long gid) {
		try {
			OutletUtils.closeGroup(gid);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建电话会议的返回
	 * 
	 * @param res
	 *            是否成功
	 * @param result
	 *            包含的信息
	 */
	void handleCreateGroupRes(int res, CreateGroupResInfo result) {
		// Found by local number because a new group has no gid mapping yet. On success the gid,
		// the creator role and the members (with contact names) are set, and only then is the gid
		// mapped; on failure the group is dropped. Both cases notify the group object, so
		// memberUids must be non-null even on failure.
		GroupImpl group = groupsByNo.get(result.groupNo);
		if (group == null) {
			return;
		}
		boolean requestRet = false;
		if (res == 0) {
			requestRet = true;
			group.setGroupId(result.groupId);
			group.setRole(GroupRole.ROLE_CREATOR);

			List<GroupMember> list = new ArrayList<GroupMember>();
			for (int i = 0; i < result.memberUids.size(); i++) {
				GroupMember g = new GroupMember();
				g.uid = result.memberUids.get(i);
				g.name = getContactName(g.uid);
				list.add(g);
			}
			group.updateGroupMembers(list);

			groupNoByGid.put(result.groupId, result.groupNo);
		} else {
			groupsByNo.remove(result.groupNo);
		}
		group.notifyGroupFlagCodeEvent2(requestRet, res, result.memberUids.size());
	}

	/**
	 * 用户邀请对方会话的通知
	 * 
	 * @param info
	 *            包含的信息
	 */
	void handleInviteGroupNotify(InviteGroupInfo info) {
		// A number is reserved for an unseen gid before the group exists, so both maps end up
		// filled for it.
		Integer groupNo = groupNoByGid.get(info.gid);
		if (groupNo == null) {
			groupNo = nextGroupNo++;
			groupNoByGid.put(info.gid, groupNo);
		}

		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			group = new GroupImpl(context, info.friendUids, groupNo);
			group.setGroupId(info.gid);

			try {
				// The actor role is given only when this user's uid is among the invited friends;
				// if the uid cannot be read, the role stays unset.
				if (info.friendUids.contains(ConfigOutlets.getUid())) {
					group.setRole(GroupRole.ROLE_ACTOR);
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			groupsByNo.put(groupNo, group);
			if (syncListener != null) {
				syncListener.onGroupLeft(group);
			}
		} else {
			// Merges by uid into the list from getMembers: members [1,2] with friends [2,3] and
			// own uid 1 give [1,2,3], and own uid 9 gives [1,2,3,9].
			List<GroupMember> members = group.getMembers();
			List<Integer> uids = new ArrayList<Integer>();
			for (int i = 0; i < members.size(); i++) {
				uids.add(members.get(i).uid);
			}

			for (int i = 0; i < info.friendUids.size(); i++) {
				if (!uids.contains(info.friendUids.get(i))) {
					GroupMember g = new GroupMember();
					g.uid = info.friendUids.get(i);
					g.name = getContactName(g.uid);
					members.add(g);
					uids.add(g.uid);
				}
			}

			boolean found = false;
			try {
				found = uids.contains(ConfigOutlets.getUid());
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			// Makes sure the local user is always among the members of a group they were invited
			// to.
			if (!found) {
				GroupMember g = new GroupMember();
				try {
					g.uid = ConfigOutlets.getUid();
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
				g.name = getContactName(g.uid);
				members.add(g);
			}

			group.updateGroupMembers(members);

			group.notifyGroupUpdated();
		}
	}

	/**
	 * 被邀请用户的回应通知
	 * 
	 * @param res
	 *            是否成功
	 * @param result
	 *            包含的信息
	 */
	void handleInviteGroupRes(int res, InviteGroupResInfo result) {
		Integer groupNo = groupNoByGid.get(result.gid);
		if (groupNo == null) {
			return;
		}

		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}

		boolean requestRet = false;
		if (res == 0) {
			requestRet = true;
		}

		List<GroupMember> members = group.getMembers();
		List<Integer> uids = new ArrayList<Integer>();
		for (int i = 0; i < members.size(); i++) {
			uids.add(members.get(i).uid);
		}
		for (int i = 0; i < result.memberUids.size(); i++) {
			if (!uids.contains(result.memberUids.get(i))) {
				GroupMember g = new GroupMember();
				g.state = MemberState.MEMBER_ST_NOT_IN_CALL;
				g.uid = result.memberUids.get(i);
				g.name = getContactName(g.uid);
				members.add(g);
			}
		}

		group.updateGroupMembers(members);

		group.notifyGroupUsersEvent(requestRet, res, result.memberUids, group.getMembers().size());
	}

	/**
	 * Only whether res is 0 is passed on; the code itself is dropped.
	 */
	void handleGroupLoginRes(int res, long gid) {
		Integer groupNo = groupNoByGid.get(gid);
		if (groupNo == null) {
			return;
		}

		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}

		boolean requestRet = false;
		if (res == 0) {
			requestRet = true;
		}

		group.notifyGroupFlagEvent(requestRet);
	}

	/**
	 * 用户主动退出会话的通知
	 * 
	 * @param info
	 *            包含的信息
	 */
	void handleLeaveGroupNotify(LeaveGroupInfo info) {
		Integer groupNo = groupNoByGid.get(info.gid);
		if (groupNo == null) {
			return;
		}

		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}

		try {
			if (info.uid == ConfigOutlets.getUid()) {
				groupNoByGid.remove(info.gid);
				groupsByNo.remove(groupNo);
				group.notifyGroupFlagCodeEvent6(true, 0);
			}
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户为其他人主动退出会话的通知
	 * 
	 * @param res
	 *            是否成功
	 * @param result
	 *            包含的信息
	 */
	void handleKickUserRes(int res, KickUserResInfo result) {
		Integer groupNo = groupNoByGid.get(result.gid);
		if (groupNo == null) {
			return;
		}

		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}

		boolean requestRet = false;
		if (res == 0) {
			requestRet = true;
		}

		group.notifyGroupFlagCodeEvent5(requestRet, res);
		if (requestRet) {
			group.notifyGroupUpdated();
		}
	}

	/**
	 * 被踢出会话的通知
	 * 
	 * @param info
	 *            包含的信息
	 */
	void handleKickedNotify(NotifyKickedInfo info) {
		Integer groupNo = groupNoByGid.get(info.gid);
		if (groupNo == null) {
			return;
		}

		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}

		try {
			if (info.uid == ConfigOutlets.getUid()) {
				// if in channel
				if (isGroupCallActive(group.getGroupId())) {
					if (info.uid == ConfigOutlets.getUid()) {
						groupCall.leave();
						groupCall.getDetails().cause = GroupCallEndCause.HUNG_UP;
						groupCall.getDetails()
								.getFailInfo().code = GroupCallDetails.ErrorCodes.CODE_MEDIA_FAIL;
						groupCall.getDetails().getFailInfo().reason = "kick by admin.";
						groupNoByGid.remove(info.gid);
						groupsByNo.remove(groupNo);
					}
				}
				groupCall.notifyRoomCount(info.gid, info.uid);
			}
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}

		group.notifyGroupCodeEvent(info.uid);
		group.notifyGroupUpdated();
	}

	/**
	 * Turns res into a success flag and passes both to the group.
	 */
	void handleSetGroupNameRes(int res, long gid, String param) {
		Integer groupNo = groupNoByGid.get(gid);
		if (groupNo == null) {
			return;
		}
		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}
		boolean requestRet = false;
		if (res == 0) {
			requestRet = true;
		}
		group.notifyGroupFlagCodeEvent(requestRet, res);

	}

	/**
	 * Only notifies the group; neither map is changed here.
	 */
	void handleQuitGroupRes(long gid, String gname) {
		Integer groupNo = groupNoByGid.get(gid);
		if (groupNo == null) {
			return;
		}
		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}
		group.notifyGroupRemoved();
	}

	void handleNoopRes(int res, long[] gids, String[] names) {
	}

	/**
	 * A non-zero res returns before anything changes, including the pending-sync flag.
	 */
	void handleFetchMyGroupsRes(int res, UserGroupInfo[] infos) {
		Logger.v(TAG, "[GroupController] handleOnFetchMyGroupsRes res:" + res
				+ ", infos:" + (infos == null ? 0 : infos.length));
		if (res != 0) {
			return;
		}

		for (int i = 0; i < infos.length; i++) {
			Integer groupNo = groupNoByGid.get(infos[i].gid);
			if (groupNo == null) {
				groupNo = nextGroupNo++;
				groupNoByGid.put(infos[i].gid, groupNo);
			}

			// New gids get a group built from the reply's member list; a known group has its
			// members rebuilt from uids and contact names, so earlier roles and states on those
			// entries are lost.
			GroupImpl group = groupsByNo.get(groupNo);
			if (group == null) {
				group = new GroupImpl(context, infos[i].members, groupNo);
				group.setGroupId(infos[i].gid);
				groupsByNo.put(groupNo, group);
			} else {
				List<GroupMember> members = new ArrayList<GroupMember>();
				for (int m = 0; m < infos[i].members.size(); m++) {
					GroupMember g = new GroupMember();
					g.uid = infos[i].members.get(m);
					g.name = getContactName(g.uid);
					members.add(g);
				}
				group.updateGroupMembers(members);
			}

			// The role comes from the local database by chat session id: 1 gives creator, 2 gives
			// actor, and anything else sends a close request for the group.
			int role = GroupDbUtils.getRole(context,
					ChatUtils.getGroupSid(group.getGroupId()));
			if (role == 1) {
				group.setRole(GroupRole.ROLE_CREATOR);
			} else if (role == 2) {
				group.setRole(GroupRole.ROLE_ACTOR);
			} else {
				closeGroup(group.getGroupId());
			}
		}

		// The listener gets three parallel arrays, so index i in each describes infos[i].
		if (syncListener != null) {
			long[] gids = new long[infos.length];
			String[] names = new String[infos.length];
			int[] types = new int[infos.length];
			for (int i = 0; i < infos.length; i++) {
				gids[i] = infos[i].gid;
				names[i] = infos[i].name;
				types[i] = infos[i].type;
			}
			syncListener.onMembersChanged(gids, names, types);
		}

		// Cleared only after all groups are applied and listeners are told.
		try {
			if (ConfigOutlets.isGroupSyncPending()) {
				ConfigOutlets.setGroupSyncPending(false);
			}
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 1 maps to creator, 2 to actor and anything else to unknown; the role is stored before the
	 * change notice so listeners read the new value.
	 */
	final void handleGetGroupRole(long gid, int role) {
		Logger.v(TAG, "[GroupController] handleOnGetGroupRole gid:" + gid
				+ ", role:" + role);
		Integer groupNo = groupNoByGid.get(gid);
		if (groupNo == null) {
			return;
		}

		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}

		GroupRole r = GroupRole.ROLE_UNKNOWN;
		if (role == 1) {
			r = GroupRole.ROLE_CREATOR;
		} else if (role == 2) {
			r = GroupRole.ROLE_ACTOR;
		}
		group.setRole(r);
		group.notifyMemberRoleChanged(r);
	}

	void handleGroupStateChange(GroupStateInfo info) {
		Logger.v(TAG, "[GroupController] handleOnGroupStateChange gid:" + info.gid
				+ ", sid:" + info.sid + ", state:" + info.state);
		Integer groupNo = groupNoByGid.get(info.gid);
		if (groupNo == null) {
			return;
		}

		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}

		// 1 maps to normal, 2 to in-chat and anything else to unknown.
		GroupState state = GroupState.GROUP_ST_UNKNOWN;
		if (info.state == 1) {
			state = GroupState.GROUP_ST_NORMAL;
		} else if (info.state == 2) {
			state = GroupState.GROUP_ST_INCHAT;
		}

		group.setState(state);
		group.notifyGroupChanged();
	}

	private void applyMemberState(List<Group.GroupMember> members,
			GroupMemberStateInfo msi) {
		// membersUids stays index-aligned with members, which is why removal below deletes by int
		// index from both lists.
		List<Integer> membersUids = new ArrayList<Integer>();
		for (int i = 0; i < members.size(); i++) {
			membersUids.add(members.get(i).uid);
		}

		List<Integer> newUids = new ArrayList<Integer>();
		List<Short> newStates = new ArrayList<Short>();

		int opCode = msi.flag;

		// flag 0 replaces the whole list with NOT_IN_CALL entries and ignores states; flags 1 and
		// 2 update or queue members; flag 3 removes; any other flag changes nothing.
		if (opCode == 0) {
			members.clear();
			for (int i = 0; i < msi.uids.size(); i++) {
				GroupMember member = new GroupMember();
				member.uid = msi.uids.get(i);
				member.state = MemberState.MEMBER_ST_NOT_IN_CALL;
				member.role = GroupRole.ROLE_UNKNOWN;

				members.add(member);
			}
		} else if (opCode == 1 || opCode == 2) {
			for (int i = 0; i < msi.uids.size(); i++) {
				// New uids are queued and also appended to membersUids, so a repeated uid later in
				// the same batch finds an index at or past members.size and is skipped. For
				// example, members [1,2], uids [2,3,3] and states [0x8,0x2,0x8] make member 2
				// CALL_ACTIVE and append one member 3 as WAIT_ACCEPT.
				int idx = membersUids.indexOf(msi.uids.get(i));
				if (idx == -1) {
					newUids.add(msi.uids.get(i));
					newStates.add(msi.states.get(i));
					membersUids.add(msi.uids.get(i));
				} else if (idx < members.size()) {
					members.get(idx).state = toMemberState(msi.states.get(i));
				}
			}
		} else if (opCode == 3) {
			for (int i = 0; i < msi.uids.size(); i++) {
				int idx = membersUids.indexOf(msi.uids.get(i));
				if (idx != -1) {
					membersUids.remove(idx);
					members.remove(idx);
				}
			}
		}

		// Queued members are appended only after the loop so that indexes found above still point
		// at the original entries.
		if (newUids.size() > 0) {
			for (int i = 0; i < newUids.size(); i++) {
				GroupMember member = new GroupMember();
				member.uid = newUids.get(i);
				member.state = toMemberState(newStates.get(i));

				members.add(member);
			}
		}
	}

	void handleMediaMemberStateChange(GroupMemberStateInfo[] infos) {
		Logger.v(TAG,
				"[GroupController] handleOnMediaGroupMemberStateChange.");
		if (infos == null || infos.length == 0) {
			Logger.e(
					TAG,
					"[GroupController] handleOnGroupMemberStateChange return for infos==null || infos.length==0.");
			return;
		}
		Logger.v(TAG,
				"[GroupController] handleOnMediaGroupMemberStateChange.");
		// The group is taken from the first entry's gid only, and every entry is then applied to
		// the call's member list.
		long groupId = infos[0].gid;
		Integer groupNo = groupNoByGid.get(groupId);
		if (groupNo == null) {
			return;
		}

		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}
		// Ignored unless this group owns the running call and the call is still in progress.
		if (!isGroupCallActive(groupId) || group != groupCall.getGroupInfo()
				|| !groupCall.isCalling()) {
			return;
		}

		List<Group.GroupMember> members = groupCall.getMembers();
		for (int i = 0; i < infos.length; i++) {
			applyMemberState(members, infos[i]);
		}

		groupCall.setMembers(members);
		groupCall.notifyDisconnected();
		playMemberSound(infos);
	}

	private void playMemberSound(GroupMemberStateInfo[] infos) {
		// At most one join tone and one leave tone play per batch, however many members changed;
		// flag 2 updates states without a tone.
		if (groupCall.getState() != GroupCallState.GROUP_CALL_ST_ESTABLISHED
				|| !ringEnabled) {
			return;
		}
		boolean playLeaving = false;
		boolean playJoin = false;

		for (int i = 0; i < infos.length; i++) {
			if (infos[i].flag == 1) {
				playJoin = true;
			} else if (infos[i].flag == 3) {
				playLeaving = true;
			}
		}

		if (playJoin) {
			mediaCallController.playRingTone("joining_raw.wav",
					RingToneType.JOIN, null);
		}
		if (playLeaving) {
			mediaCallController.playRingTone("leaving_raw.wav",
					RingToneType.LEAVE, null);
		}
	}

	/**
	 * On success the member list is replaced by bare uids with names only, so earlier states and
	 * roles are dropped; the result event is sent either way.
	 */
	void handleGroupMemberStateRes(int res,
			GroupMemberStateInfo msi) {
		Integer groupNo = groupNoByGid.get(msi.gid);
		if (groupNo == null) {
			return;
		}

		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}

		boolean requestRet = false;
		if (res == 0) {
			requestRet = true;
		}

		if (requestRet) {
			List<GroupMember> members = new ArrayList<GroupMember>();
			for (int i = 0; i < msi.uids.size(); i++) {
				GroupMember g = new GroupMember();
				g.uid = msi.uids.get(i);
				g.name = getContactName(msi.uids.get(i));
				members.add(g);
			}

			group.updateGroupMembers(members);
			group.notifyGroupUpdated();
		}

		group.notifyGroupFlagCodeEvent3(requestRet, res);
	}

	/**
	 * 判断当前gid是否正在通话
	 */
	final boolean isGroupCallActive(long gid) {
		// All three must hold: a call group exists, its gid matches, and the call is still in
		// progress.
		return groupCall.getGroupInfo() != null
				&& groupCall.getGroupInfo().getGroupId() == gid
				&& groupCall.isCalling();
	}

	/**
	 * 客户端加入信令频道返回结果即是否准备好接受和呼出请求了
	 * 
	 * @param res
	 *            是否成功
	 * @param gid
	 *            会话id
	 */
	void handleJoinMediaGroupCallRes(int res, long gid, int chatSessionID) {
		// The code starts as the sequence failure used when res is non-zero, and is switched to
		// push failure when the later channel join fails.
		int code = GroupCallDetails.ErrorCodes.CODE_SEQ_FAIL;
		if (res == 0) {
			long now = SystemClock.elapsedRealtime();
			// Recorded only once per stat record: milliseconds since lastTime from the login
			// handler, for example lastTime 10000 and now 10350 give 350; accumulatedTime then
			// becomes the base for the channel join time.
			if (callStats.getStat().joinGroupCallTs == 0) {
				callStats.getStat().joinGroupCallTs = (int) (now - callStats.lastTime);
				callStats.getStat().sid = chatSessionID;
			}

			callStats.accumulatedTime = now;

			groupCall.setSessionId(chatSessionID);
			// This path comes from loginFromChatRoom: it reports status 0 through the chat-room
			// path and returns without a media channel, ping task or audio setup.
			if (!joinChannel) {
				if (chatRoomInfo.type == 1) {
					groupCall.notifyMicStateChange(chatRoomInfo.roomId, (byte) 0,
							chatRoomInfo.ownerUid, chatRoomInfo.sid,
							chatRoomInfo.userCount);
				} else {
					groupCall.onLoginChatRoom((byte) 0, isVideo, callMode,
							optionFlag);
				}
				Logger.i(TAG,
						"login from chatroom....join mediagroup success , not join channel...");
				return;
			}
			int ret = 9;
			try {
				// Stays 9 if the service is unbound, which sends this into the failure branch
				// below.
				ret = OutletUtils.joinMediaChannel(gid, chatSessionID);
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			if (ret == 0 && groupCall.getGroupInfo() != null) {
				if (chatRoomInfo.type == 1) {
					groupCall.notifyMicStateChange(chatRoomInfo.roomId, (byte) 0,
							chatRoomInfo.ownerUid, chatRoomInfo.sid,
							chatRoomInfo.userCount);
				} else {
					groupCall.onLoginChatRoom((byte) 0, isVideo, callMode,
							optionFlag);
				}
				// Stopping first leaves at most one pending ping post before the new one.
				stopCallAlive();
				startCallAlive();
				setupCallAudio();
				return;
			} else {
				code = GroupCallDetails.ErrorCodes.CODE_PUSH_FAIL;
				if (chatRoomInfo.type == 1) {
					groupCall.notifyMicStateChange(0L, (byte) 20, 0, 0, 0);
				} else {
					groupCall.onLoginChatRoom((byte) 20, false, callMode,
							optionFlag);
				}
			}

		} else {
			if (chatRoomInfo.type == 1) {
				groupCall.notifyMicStateChange(0L, (byte) 26, 0, 0, 0);
			} else {
				groupCall.onLoginChatRoom((byte) 26, false, callMode, optionFlag);
			}
		}

		// Shared failure tail for both branches: leave the call, record the cause and code, send
		// stats, notify, then release media.
		groupCall.leave();
		groupCall.getDetails().cause = GroupCallEndCause.FAILURE;
		groupCall.getDetails().getFailInfo().code = code;
		groupCall.getDetails().getFailInfo().reason = "handleOnJoinMediaGroupCallRes "
				+ code;
		saveCallStats();
		groupCall.notifyInRoom();
		mediaCallController.releaseCall();
	}

	/**
	 * Releases before init so each join starts a fresh media session; the server is bound under
	 * the local group number, which onSdkStatus later checks, so the call's group must already be
	 * set.
	 */
	private void setupCallAudio() {
		if (mediaCallController != null) {
			mediaCallController.releaseCall();
			mediaCallController.initCall(true, CallType.AUDIO_ONLY, false);
			mediaCallController.bindMediaServer(groupCall.getGroupInfo().getGroupNo(),
					CallType.AUDIO_ONLY);
		}
	}

	/**
	 * 订阅群组通话的返回结果，即是否准备好可以接受被邀通知了
	 * 
	 * @param res
	 *            是否成功
	 * @param gid
	 *            会话id
	 */
	void handleSubscribeGroupCallRes(int res, long gid) {
		Logger.v(TAG, "[GroupController] handleSubscribeGroupCallRes, res:"
				+ res + ",gid:" + gid);
	}

	/**
	 * 客户端加入到语音频道返回结果即是否准备好可以发送接受语音流
	 * 
	 * @param res
	 *            是否成功
	 * @param gid
	 *            会话id
	 * @param ssrc
	 *            会话里的ssrc
	 */
	public void handleJoinMediaChannelRes(int res, long gid, int ssrc, PYYMediaServerInfo infos) {
		// The mask prints ssrc as an unsigned value.
		Logger.v(TAG,
				"[GroupController] handleOnJoinMediaChannelRes, gid:" + gid
						+ ",sid:" + (ssrc & 0xffffffffL) + ", res:" + res);
		Logger.v(
				TAG,
				"[GroupController] handleOnJoinMediaChannelRes, infos:"
						+ (infos == null ? "null" : infos.toString()));
		// A result for a gid that is not the active call is only logged.
		if (!isGroupCallActive(gid)) {
			Logger.e(TAG,
					"[GroupController] handleOnJoinMediaChannelRes, !isGroupCallSignalVaild gid:"
							+ gid);
		} else {
			int code = GroupCallDetails.ErrorCodes.CODE_REGET_FAIL;
			if (res == 0) {
				long now = SystemClock.elapsedRealtime();

				// Recorded once, as milliseconds since accumulatedTime set by
				// handleJoinMediaGroupCallRes.
				if (callStats.getStat().joinGroupChannelTs == 0) {
					callStats.getStat().joinGroupChannelTs = (int) (now - callStats.accumulatedTime);
				}

				// The ssrc replaces the chat session id as the call's session id, and the server
				// info is kept so onSdkStatus can start the media once binding finishes.
				groupCall.setSessionId(ssrc);
				groupCall.setSessions(mediaCallController, mediaCallController);
				groupCall.setMediaServerInfo(infos);
				startMediaSdk(gid, ssrc, infos);
			} else {
				// leave
				groupCall.leave();
				groupCall.getDetails().cause = GroupCallEndCause.FAILURE;
				groupCall.getDetails().getFailInfo().code = code;
				groupCall.getDetails().getFailInfo().reason = "handleOnJoinMediaChannelRes "
						+ code;
				saveCallStats();
				groupCall.notifyInRoom();
				mediaCallController.releaseCall();
			}
		}
	}

	/**
	 * Starts the server at once when the media manager is already started; if not, it posts a
	 * retry task 3000 ms later, and onSdkStatus also calls this with the stored info when binding
	 * succeeds.
	 */
	private void startMediaSdk(long gid, int ssrc, PYYMediaServerInfo infos) {
		int code;
		if (mediaCallController.isStarted()) {
			if (!mediaCallController.startMediaServer(ssrc, infos,
					CallType.AUDIO_ONLY, false)) {
				// leave
				groupCall.leave();
				code = GroupCallDetails.ErrorCodes.CODE_UNKNOWN_FAIL;
				groupCall.getDetails().cause = GroupCallEndCause.FAILURE;
				groupCall.getDetails().getFailInfo().code = code;
				groupCall.getDetails().getFailInfo().reason = "startMediaSDK faitl";
				saveCallStats();
				groupCall.notifyInRoom();
				mediaCallController.releaseCall();
			} else {
				// totalTime is the base that onSdkStatusDetail subtracts for loginMsTs and
				// firstVoiceTime.
				callStats.totalTime = SystemClock.elapsedRealtime();

				mediaCallController.setSpeakerChangeListener(this);
				mediaCallController.setLocalSpeakChangeListener(this);
			}
		} else {
			// media sdk not started yet, retry later
			handler.postDelayed(new GroupCallStartTask(this, gid, infos, ssrc),
					3000L);
		}
	}

	/**
	 * 重新走一遍会话流程的返回结果
	 * 
	 * @param res
	 *            是否成功
	 * @param gid
	 *            会话id
	 * @param ssrc
	 *            会话里的ssrc
	 */
	public void handleRegetMediaServerRes(int res, long gid, int ssrc, PYYMediaServerInfo infos) {
		// Used only for the active call, and only on success; a failed result changes nothing.
		if (!isGroupCallActive(gid)) {
			return;
		}
		if (res == 0) {
			mediaCallController.handleRegetMediaServer(ssrc, infos);
		}
	}

	/**
	 * 加入通话失败的回调
	 * 
	 * @param code
	 *            错误码
	 * @param gid
	 *            会话id
	 */
	public void handleMediaGroupCallEnd(int code, long gid) {
		// Ignored unless the gid is the active call; the service's own code is stored as the fail
		// code.
		if (!isGroupCallActive(gid)) {
			return;
		}

		groupCall.leave();
		groupCall.getDetails().cause = GroupCallEndCause.FAILURE;
		groupCall.getDetails().getFailInfo().reason = "handleOnMediaGroupCallEnd fail("
				+ code + ")";
		groupCall.getDetails().getFailInfo().code = code;
		groupCall.notifyInRoom();
		mediaCallController.releaseCall();
	}

	/**
	 * 客户端更改群属性
	 * 
	 * @param g
	 *            群实例
	 * @param oper
	 *            更改群的属性
	 * @param target
	 *            操作
	 * @param uids
	 *            用户
	 */
	public void updateGroupFlag(Group g, int oper, short target, int[] uids) {
		GroupImpl group = groupsByNo.get(g.getGroupNo());
		if (group == null) {
			return;
		}

		try {
			OutletUtils.updateGroupFlag(group.getGroupId(), oper, target, uids);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更改群属性的返回结果
	 * 
	 * @param res
	 *            是否成功
	 * @param gid
	 *            群id
	 * @param type
	 *            更改属性的类型
	 * @param target
	 *            加关性还是去关性
	 * @param uids
	 *            用户数组
	 */
	void handleUpdateGroupFlagRes(int res, long gid, int type,
			int target, int[] uids) {
		Logger.v("GroupController", "handleOnUpdateGroupFlagRes res=" + res);
		Integer groupNo = groupNoByGid.get(gid);
		if (groupNo == null) {
			return;
		}

		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}

		boolean requestRet = false;
		if (res == 0) {
			requestRet = true;
		}

		if (requestRet) {
			// Only this flag type edits roles: target 0 makes a matching member admin, target 1
			// actor, and other targets leave roles alone; the inner break stops at the first
			// matching uid. The group is notified whether or not the request succeeded.
			if (type == 131072) {
				for (Group.GroupMember member : group.getMembers()) {
					for (int uid : uids) {
						if (member.uid == uid) {
							if (target == 0) {
								member.role = GroupRole.ROLE_ADMIN;
							} else if (target == 1) {
								member.role = GroupRole.ROLE_ACTOR;
							}
							break;
						}
					}
				}
			}
		}

		group.notifyGroupMicEvent(requestRet, res, type, target, uids);
	}

	/**
	 * 修改群内自己的昵称
	 * 
	 * @param g
	 *            群实例
	 * @param name
	 *            新昵称
	 */
	public void updateGroupAlias(Group g, String name) {
		GroupImpl group = groupsByNo.get(g.getGroupNo());
		if (group == null) {
			return;
		}

		try {
			OutletUtils.updateGroupAlias(group.getGroupId(), name);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 修改群里自己昵称的返回结果
	 * 
	 * @param res
	 *            是否成功
	 * @param gid
	 *            群id
	 * @param nickName
	 *            新昵称
	 */
	void handleUpdateGroupAliasRes(int res, long gid, String nickName) {
		// Turns res into a success flag and passes it with the new nickname to the group.
		Logger.v("GroupController", "handleOnUpdateGroupAliasRes res=" + res);
		Integer groupNo = groupNoByGid.get(gid);
		if (groupNo == null) {
			return;
		}

		GroupImpl group = groupsByNo.get(groupNo);
		if (group == null) {
			return;
		}

		boolean requestRet = false;
		if (res == 0) {
			requestRet = true;
		}

		group.notifyGroupTextEvent(requestRet, res, nickName);
	}

	//
	// GroupStateListener
	//
	@Override
	public void addListener(GroupEventListener2 listener) {
		syncListener = listener;
	}

	@Override
	public void onDisconnected() {
		syncListener = null;
	}

	//
	// MediaStatusListener
	//
	@Override
	public void onSdkStatusDetail(boolean isAudio, int status, int event) {
		Logger.v(TAG, "[GroupController] onMSSDKStatusChange, isAudio:"
				+ isAudio + ",status:" + status + ",event:" + event);
		// Only audio events are handled; video reports are only logged.
		if (isAudio) {
			// when error
			if (event == 2) {
				if (groupCall.isCalling()) {
					canLeave(groupCall);

					groupCall.getDetails().cause = GroupCallEndCause.FAILURE;
					groupCall.getDetails().getFailInfo().code = GroupCallDetails.ErrorCodes.CODE_NETWORK_FAIL;
					groupCall.getDetails().getFailInfo().reason = "onMSSDKStatusChange event("
							+ event + ")";
					saveCallStats();

					Toast.makeText(context, R.string.chat_room_recorder_err,
							Toast.LENGTH_SHORT).show();
					groupCall.notifyInRoom();
				}
			} else if (event != 3 && status != 3) {
				if (event == 1) {
					try {
						OutletUtils.rejoinMediaChannel(groupCall.getGroupInfo().getGroupId(),
								groupCall.getSessionId());
					} catch (YYServiceUnboundException e) {
						e.printStackTrace();
					}
				} else if (status == 4) {
					if (groupCall.getState() == GroupCallState.GROUP_CALL_ST_ESTABLISHED) {
						groupCall.notifyReconnecting();
					}
				} else if (status == 1) {
					if (groupCall.getState() != GroupCallState.GROUP_CALL_ST_END) {
						groupCall.leave();
						groupCall.getDetails().cause = GroupCallEndCause.FAILURE;
						groupCall.getDetails().getFailInfo().code = GroupCallDetails.ErrorCodes.CODE_SERVER_FAIL;
						groupCall.getDetails().getFailInfo().reason = "mediasdk disconnect.";
						saveCallStats();
						groupCall.notifyInRoom();
					}
				} else if (status == 5) {
					// When initVideo succeeds, every member except the local user is marked not in
					// call before the disconnect and close notices.
					if (groupCall.getState() != GroupCallState.GROUP_CALL_ST_END) {
						if (mediaCallController.initVideo()) {
							mediaCallController.setSpeakerOn(false);
							List<GroupMember> members = groupCall.getMembers();
							int myId = 0;
							try {
								myId = ConfigOutlets.getUid();
							} catch (YYServiceUnboundException e) {
								e.printStackTrace();
							}
							for (GroupMember member : members) {
								if (member.uid != myId) {
									member.state = MemberState.MEMBER_ST_NOT_IN_CALL;
								}
							}
							groupCall.setMembers(members);
							groupCall.notifyDisconnected();
							groupCall.notifyClosed();
						}
					}
				}
			} else {
				// Connected branch: reached whenever event or status is 3.
				if (groupCall.getDirection() == GroupCallDirection.GROUP_CALL_OUTGOING) {
					mediaCallController.getMediaEngine().resumeMediaSend();
				}

				Logger.e(TAG, "ms peer connect my state "
						+ groupCall.getState());

				// Only a connecting, reconnecting or in-room call moves to established; it then
				// unmutes playback and sending, and unmutes the mic when autoStart is set.
				if (groupCall.getState() == GroupCallState.GROUP_CALL_ST_CONNECTING
						|| groupCall.getState() == GroupCallState.GROUP_CALL_ST_RECONNECTING
						|| groupCall.getState() == GroupCallState.GROUP_CALL_IN_ROOM) {
					groupCall.notifyEstablished();
					if (mediaCallController.getMediaEngine() != null) {
						mediaCallController.getMediaEngine().resumeMediaSend();
						mediaCallController.getMediaEngine().setMutePlayer(
								false);
					}

					if (autoStart) {
						mediaCallController.unmuteMic();
					}

					// With short-circuit evaluation stopVideo runs only when stopAudio returns
					// false, and the speaker is turned on only when both return false.
					if (!mediaCallController.stopAudio()
							&& !mediaCallController.stopVideo()) {
						mediaCallController.turnSpeakerOn();
					}
				}

				// Both timings are recorded once and measured from totalTime, which startMediaSdk
				// sets.
				if (event == 3
						&& callStats.getStat().loginMsTs == 0) {
					callStats.getStat().loginMsTs = (int) (SystemClock
							.elapsedRealtime() - callStats.totalTime);
				}
				if (status == 3) {
					mediaCallController.setSpeakerOn(true);
					mediaCallController.adjustAudioBuffer();
					if (callStats.getStat().firstVoiceTime == 0) {
						callStats.getStat().firstVoiceTime = (int) (SystemClock
								.elapsedRealtime() - callStats.totalTime);
					}
				}
			}
		}
	}

	@Override
	public void onSdkStatus(boolean success, int msStatus) {
		Logger.v(TAG, "[GroupController] onMSSDKBound, ssrcid:" + msStatus
				+ ",succ:" + success);
		// Checks run in order: an ended call only releases; msStatus is compared with the local
		// group number used in bindMediaServer; a failed bind notifies and releases. On success,
		// media info stored by handleJoinMediaChannelRes is used once and then cleared.
		if (groupCall.getState() == GroupCallState.GROUP_CALL_ST_END) {
			Logger.w(TAG,
					"[GroupController] onMSSDKBound but already terminated.");
			mediaCallController.releaseCall();
		} else if (groupCall.getGroupInfo().getGroupNo() != msStatus) {
			Logger.e(TAG, "[GroupController] groupNo not match!!!");
			groupCall.notifyInRoom();
			mediaCallController.releaseCall();
		} else if (!success) {
			Logger.e(TAG, "[GroupController] onMSSDKBound bind failed.");
			groupCall.notifyInRoom();
			mediaCallController.releaseCall();
		} else {
			mediaCallController.markStarted();
			if (groupCall.getMediaServerInfo() != null) {
				startMediaSdk(groupCall.getGroupInfo().getGroupId(), groupCall
						.getSessionId(), groupCall.getMediaServerInfo());
				groupCall.setMediaServerInfo(null);
			}
		}
	}

	/**
	 * Empties both maps after leaving the call; nextGroupNo is not reset, so later getGroup calls
	 * build new objects with new numbers.
	 */
	public void releaseGroups() {
		mediaCallController.releaseCall();
		groupCall.leave();

		groupNoByGid.clear();
		groupsByNo.clear();
	}

	//
	// SpeakerChangeListener
	//
	@Override
	public void onSpeakerChange(int[] uids, int uidNum) {
		// Only the first uidNum entries are copied, so uidNum must not exceed the array length; if
		// no call is in progress the media session is released instead.
		if (!groupCall.isCalling()) {
			mediaCallController.releaseCall();
		} else {

			List<Integer> uidList = new ArrayList<Integer>();
			for (int i = 0; i < uidNum; i++) {
				uidList.add(uids[i]);
			}
			groupCall.setUidList(uidList);
			groupCall.notifyMediaReady();
		}
	}

	//
	// LocalSpeakChangeListener
	//
	@Override
	public void onLocalSpeakChange(int capacity) {
		groupCall.notifyCallEvent(capacity);
	}

	//
	// NetworkListener
	//
	@Override
	public void onNetworkStateChanged(boolean isAvailable) {
		Logger.v("lorlator-group", "onNetworkStateChanged available:"
				+ isAvailable);
		if (!groupCall.isCalling()) {
			return;
		}
	}

	public void setGroupRole(long id, int role) {
		try {
			OutletUtils.setGroupRole(id, role);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void setClientName(String info) {
		try {
			OutletUtils.setClientName(info);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The group is set as the call group before setupCallAudio, which reads its number. Unlike
	 * most methods here, this one rethrows YYServiceUnboundException and RemoteException.
	 * notifyConnecting runs whatever code comes back, and any code other than 200 posts a failure
	 * task to the main thread to run after this returns.
	 */
	public void joinChatRoom(boolean audioOnly, long id, String name,
			byte bizId, int chatSid) throws YYServiceUnboundException,
			RemoteException {
		joinChannel = true;
		autoStart = audioOnly;
		Group g = getGroup(id);
		groupCall.setGroupInfo((GroupImpl) g);

		int code;
		try {
			setupCallAudio();
			code = OutletUtils.joinChatRoom(id, name, bizId, chatSid);
			groupCall.notifyConnecting();
		} catch (YYServiceUnboundException e1) {
			e1.printStackTrace();
			throw e1;
		}

		try {
			callStats.initStat(id);
			callStats.logCallStart();
		} catch (RemoteException e) {
			e.printStackTrace();
			throw e;
		}

		if (code != 200) {
			handler.post(new GroupCallFailTask(this));
		}
	}

	/**
	 * Resets joinChannel for a later join, but sets no call group and no audio.
	 */
	public void sendJoinRequest(long id, String name, byte bizId, int chatSid) {
		joinChannel = true;
		try {
			OutletUtils.sendJoinRequest(id, name, bizId, chatSid);

		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void leaveChatRoom(long id) {
		leaveChatRoomNow(id, true);
	}

	/**
	 * canLeave tears down first; the hang-up cause and code are then set before saveCallStats so
	 * the stats carry them.
	 */
	public void leaveChatRoomNow(long id, boolean notify) {
		try {
			OutletUtils.leaveChatRoom(id);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		if (notify) {
			groupCall.notifyInRoom();
		}
		canLeave(groupCall);
		groupCall.getDetails().cause = GroupCallEndCause.HUNG_UP;
		groupCall.getDetails().getFailInfo().code = GroupCallDetails.ErrorCodes.CODE_JOIN_FAIL;
		groupCall.getDetails().getFailInfo().reason = " logoutChatRoom normal ";
		saveCallStats();
	}

	public void kickChatRoomUser(long id) {
		try {
			OutletUtils.kickChatRoomUser(id);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void setChatRoomRole(long id, int roleId) {
		try {
			OutletUtils.setChatRoomRole(id, roleId);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void setChatRoomFlag(long id, int flagId) {
		try {
			OutletUtils.setChatRoomFlag(id, flagId);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void setChatRoomTopic(long id, int topicId, String content) {
		try {
			OutletUtils.setChatRoomTopic(id, topicId, content);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Ignored when no call group is set.
	 */
	public void updateCallConfig(int key, int value) {
		GroupImpl g = groupCall.getGroupInfo();
		if (g == null) {
			return;
		}

		try {
			OutletUtils.updateCallConfig(g.getGroupId(), key, value);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void setGroupTopic(long id, String content) {
		try {
			OutletUtils.setGroupTopic(id, content);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}

	}

	public void lockChatRoom(long id) {
		try {
			OutletUtils.lockChatRoom(id);
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public void notifyMemberEvent(byte direction, long roomId, int sid) {
		try {
			OutletUtils.notifyMemberEvent(direction, roomId, sid);
		} catch (YYServiceUnboundException e) {

			e.printStackTrace();

		}
	}

	/**
	 * These chat-room handlers pass events straight to the call object without checking either
	 * map.
	 */
	final void handleChatRoomMediaUsers(long roomId, Map paramMap1, Map paramMap2,
			Map paramMap3, long serialKey, int channelKey) {
		groupCall.notifyMediaUsers(roomId, paramMap1, paramMap2,
				paramMap3, serialKey, channelKey);
	}

	final void handleChatRoomEvent(long roomId, int sid) {
		groupCall.notifyRoomEvent(roomId, sid);
	}

	final void handleUpdateChatRoomTopic(long roomId, int sid) {
		Logger.d(TAG, "handleUpdateChatRoomTopic");
		groupCall.notifyRoomFlag(roomId, sid);
	}

	void handleGetChatRoomTopic(long roomId, int sid, String reason) {
		Logger.d(TAG, "handleOnGetChatRoomTopic");
		groupCall.notifyRoomText(roomId, sid, reason);

	}

	/**
	 * getGroup registers and subscribes an unknown room id, and the room then becomes the call's
	 * group.
	 */
	void handleChatRoomMediaStatus(long roomId, byte roomType, int result) {
		Group p = getGroup(roomId);
		groupCall.setGroupInfo((GroupImpl) p);
		groupCall.notifyMediaStatus(roomId, roomType, result);
	}

	/**
	 * On status 0 the room login time is recorded once since startTime and the group call is
	 * joined; with no call group set it returns without recording a failure. Join code 0 sets
	 * lastTime, the base for handleJoinMediaGroupCallRes, and returns; any other code, including 9
	 * when unbound, reports status 20 with the kick-fail code, while a non-zero status is passed
	 * on with the join-timeout code. Both failures send stats.
	 */
	void handleLoginChatRoom(byte statusCode, boolean audioOnly, byte bizId,
			boolean version) {
		if (statusCode == 0) {
			if (callStats.getStat().loginRoomTs == 0) {
				long now = SystemClock.elapsedRealtime();
				callStats.getStat().loginRoomTs = (int) (now - callStats.startTime);
			}
			int code = 9;
			try {
				GroupImpl gi = groupCall.getGroupInfo();
				if (gi == null) {
					return;
				}
				code = OutletUtils.joinGroupCall(gi.getGroupId());
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			Logger.d(TAG, "login success and will join group ");
			if (code == 0) {
				callStats.lastTime = SystemClock.elapsedRealtime();
				return;
			} else {
				groupCall.onLoginChatRoom((byte) 20, audioOnly, bizId, version);
				groupCall.getDetails().getFailInfo().code = GroupCallDetails.ErrorCodes.CODE_KICK_FAIL;
			}
		} else {
			groupCall.onLoginChatRoom(statusCode, audioOnly, bizId, version);
			groupCall.getDetails().getFailInfo().code = GroupCallDetails.ErrorCodes.CODE_JOIN_TIMEOUT;
		}
		groupCall.getDetails().cause = GroupCallEndCause.FAILURE;
		saveCallStats();
	}

	/**
	 * Same flow as handleLoginChatRoom, but success first saves the room details with type 1 and
	 * makes the room the call group, so later join results go through notifyMicStateChange.
	 */
	void handleLoginChatRoomExtended(long id, byte statusCode, int key, int audioChannelId,
			int videoCh) {
		if (statusCode == 0) {
			chatRoomInfo.roomId = id;
			chatRoomInfo.ownerUid = key;
			chatRoomInfo.sid = audioChannelId;
			chatRoomInfo.userCount = videoCh;
			chatRoomInfo.type = 1;
			Group p = getGroup(id);
			groupCall.setGroupInfo((GroupImpl) p);
			groupCall.notifyConnecting();

			if (callStats.getStat().loginRoomTs == 0) {
				long now = SystemClock.elapsedRealtime();
				callStats.getStat().loginRoomTs = (int) (now - callStats.startTime);
			}

			int code = 9;
			try {
				GroupImpl gi = groupCall.getGroupInfo();
				if (gi == null) {
					return;
				}
				code = OutletUtils.joinGroupCall(gi.getGroupId());
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}

			Logger.d(TAG, "login success and will join group ");
			if (code == 0) {
				callStats.lastTime = SystemClock.elapsedRealtime();
				return;
			} else {
				groupCall.notifyMicStateChange(id, statusCode, key, audioChannelId,
						videoCh);
				groupCall.getDetails().getFailInfo().code = GroupCallDetails.ErrorCodes.CODE_KICK_FAIL;
			}
		} else {
			groupCall.notifyMicStateChange(id, statusCode, key, audioChannelId, videoCh);

			groupCall.getDetails().getFailInfo().code = GroupCallDetails.ErrorCodes.CODE_JOIN_TIMEOUT;
		}
		groupCall.getDetails().cause = GroupCallEndCause.FAILURE;
		saveCallStats();
	}

	/**
	 * Fakes a successful login with joinChannel off, so the following join result stops before the
	 * media channel.
	 */
	public void loginFromChatRoom() {
		joinChannel = false;
		handleLoginChatRoom((byte) 0, isVideo, callMode, optionFlag);
	}

	void handleLogoutChatRoom(long roomId, byte result) {
		groupCall.onLogoutChatRoom(roomId, result);
	}

	void handleMicStatus(long roomId, byte direction,
			Map<Short, MicUserStatus> userMap) {
		groupCall.notifyMicStatus(roomId, direction, userMap);
	}

	void handleMicIndexes(long roomId, byte direction, int indexList[]) {
		groupCall.notifyMicIndexes(roomId, direction, indexList);
	}

	void handleMediaPair(long id, byte direction, int paramInt4, int paramInt5) {
		groupCall.notifyExtended(id, direction, paramInt4, paramInt5);
	}

	protected void handleRoomList(byte paramByte, List<RoomInfo> paramList) {
		groupCall.notifyRoomList(paramByte, paramList);
	}

	void handleRoomByte(long paramLong, byte paramByte) {
		groupCall.notifyRoomByte(paramLong, paramByte);
	}

	void handleMicEvent(long paramLong, byte paramByte) {
		groupCall.notifyMicEvent(paramLong, paramByte);
	}

	void handleMicStatusChange(long paramLong, Map<Short, MicUserStatus> paramMap1,
			Map<Short, MicUserStatus> paramMap2, long paramLong2,
			int paramInt) {
		groupCall.notifyMicMap(paramLong, paramMap1, paramMap2,
				paramLong2, paramInt);
	}

	/**
	 * Records a media failure and sends stats before telling the call.
	 */
	final void handleRoomClosed(long roomId, int sid) {
		groupCall.getDetails().getFailInfo().code = GroupCallDetails.ErrorCodes.CODE_MEDIA_FAIL;
		groupCall.getDetails().cause = GroupCallEndCause.FAILURE;
		saveCallStats();
		groupCall.notifyRoomCount(roomId, sid);
	}

	protected void handleNames(long roomId, Map<Short, String> paramMap) {
		groupCall.notifyNames(roomId, paramMap);
	}

	protected void handleLinkCount(long roomId, int paramInt2) {
		groupCall.notifyLinkCount(roomId, paramInt2);
	}

	public GroupCall getGroupCall() {
		return groupCall;
	}

	/**
	 * getGroup registers and subscribes any unknown gid, so this and the next handlers may create
	 * a group as a side effect; success means result 0.
	 */
	void handleStreamChanged(long gid, int uid, int result) {
		GroupImpl group = (GroupImpl) getGroup(gid);
		if (group != null) {
			if (result == 0) {
				group.notifyGroupFlagCodeEvent4(true, result, uid);
			} else {
				group.notifyGroupFlagCodeEvent4(false, result, uid);
			}
		}
	}

	final void handleUidUpdate(long gid, int uidlistSize) {
		GroupImpl group = (GroupImpl) getGroup(gid);
		if (group != null) {
			group.notifyGroupIntEvent(gid, uidlistSize);
		}
	}

	void handleVoiceState(int result, long gid) {
		GroupImpl group = (GroupImpl) getGroup(gid);
		if (group != null) {
			if (result == 0) {
				group.notifyGlobalFlagEvent(true, result);
			} else {
				group.notifyGlobalFlagEvent(false, result);
			}
		}
	}

	void handleInviteResult(int result, long roomId, int uid) {
		GroupImpl group = (GroupImpl) getGroup(roomId);
		if (group != null) {
			// Success here means 200, not 0 as in the other handlers.
			if (result == 200) {
				group.notifyGlobalFlagEvent2(true, result);
			} else {
				group.notifyGlobalFlagEvent2(false, result);
			}
		}
	}

	/**
	 * Returns 0L when no call group is set or the call is not in progress.
	 */
	public long getCurrentCallGroupId() {
		GroupImpl g = groupCall.getGroupInfo();
		if (g == null || !groupCall.isCalling()) {
			return 0L;
		}
		return g.getGroupId();
	}
}
