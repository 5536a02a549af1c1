/*
 * Sends friend, blacklist, contact-sync and nearby-user requests over the linkd connection, and
 * routes the replies and server-pushed messages back to callers and to RelationCache. Each
 * outgoing call takes a sequence number from linkd.nextSeq(), stores a pending record under it in
 * one of the pending maps, packs the request with ProtoPacker, sends it naming the uri the reply
 * comes back on, and posts a timeout task on the main handler. onData and onOfflineData decode
 * incoming packets by uri and pass them to a handle method. That method removes the matching
 * pending record by sequence number, updates RelationCache and reports through the stored
 * callback. The nearby-user search keeps one current session in neighborSearch, guarded by
 * synchronizing on this.
 */
package com.yy.sdk.module.friend;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.cache.RelationCache;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.network.LineDataListener;
import com.yy.sdk.linkd.LinkdManager;
import com.yy.sdk.module.userinfo.MemberFields;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.offline.OfflineMessage;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;
import com.yy.sdk.protocol.friend.BuddyDetail;
import com.yy.sdk.protocol.friend.PCS_AddBuddyInfoReq;
import com.yy.sdk.protocol.friend.PCS_AddBuddyReqAckV2;
import com.yy.sdk.protocol.friend.PCS_AddBuddyRes;
import com.yy.sdk.protocol.friend.PCS_AddBuddyResAck;
import com.yy.sdk.protocol.friend.PCS_AddMeOpReq;
import com.yy.sdk.protocol.friend.PCS_AddMeOpRes;
import com.yy.sdk.protocol.friend.PCS_AddMeReq;
import com.yy.sdk.protocol.friend.PCS_AppBlackListReq;
import com.yy.sdk.protocol.friend.PCS_AppBlackListRes;
import com.yy.sdk.protocol.friend.PCS_DelBuddyReq;
import com.yy.sdk.protocol.friend.PCS_DelBuddyRes;
import com.yy.sdk.protocol.friend.PCS_DeltaImportReqV2;
import com.yy.sdk.protocol.friend.PCS_GetAppBlackListReq;
import com.yy.sdk.protocol.friend.PCS_GetAppBlackListRes;
import com.yy.sdk.protocol.friend.PCS_RecommendBuddy;
import com.yy.sdk.protocol.friend.PCS_RecommendBuddyAck;
import com.yy.sdk.protocol.friend.PCS_SyncContactsReqV3;
import com.yy.sdk.protocol.friend.PCS_SyncContactsResV2;
import com.yy.sdk.protocol.friend.PCS_SyncContactsResV3;
import com.yy.sdk.protocol.friend.PCS_UpdateContactsResV2;
import com.yy.sdk.protocol.friend.PHuanjuCancelFindNeighborAck;
import com.yy.sdk.protocol.friend.PHuanjuCancelFindNeighborReq;
import com.yy.sdk.protocol.friend.PHuanjuFindNeighborAck;
import com.yy.sdk.protocol.friend.PHuanjuFindNeighborReq;
import com.yy.sdk.protocol.friend.PHuanjuFindNeighborRes;
import com.yy.sdk.protocol.friend.UidRelationInfo;
import com.yy.sdk.service.NotificationHelper;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class BuddyManager extends IAppBuddyManager.Stub implements LineDataListener, LinkdHandler {

	private static final String LOG_TAG = "lorlator-app";
	Context context;
	AppConfig config;

	private LinkdManager linkd;
	UserInfoManager contactModule;
	PendingNeighborSearch neighborSearch;

	/**
	 * Zero until handleAddBuddyRes first stores SystemClock.uptimeMillis() here, so a reader can
	 * tell how long ago the last add-buddy result arrived.
	 */
	private AtomicLong lastAddBuddyTime = new AtomicLong(0);
	private HashMap<Short, IAppSyncContactListener> pendingSyncOps = new HashMap<Short, IAppSyncContactListener>();
	/**
	 * Shared by add-buddy, add-me reply, blacklist update, blacklist fetch and delete requests;
	 * each entry is removed by the handler whose response carries the same seqId.
	 */
	final HashMap<Integer, PendingRequest> pendingRequests = new HashMap<Integer, PendingRequest>();
	final HashMap<Short, PendingDeltaImport> pendingDeltaImports = new HashMap<Short, PendingDeltaImport>();
	final HashMap<Short, PendingSyncContacts> pendingSyncContacts = new HashMap<Short, PendingSyncContacts>();
	
	/**
	 * Keyed by peer uid, not by sequence number, so a second reply to the same peer before its
	 * response arrives overwrites the earlier op.
	 */
	private HashMap<Integer, ENUM_ADD_BUDDY_OP> pendingAddMeOps = new HashMap<Integer, ENUM_ADD_BUDDY_OP>();

	private Handler handler;

	public BuddyManager(Context context, AppConfig config, LinkdManager linkd, UserInfoManager contactModule) {
		this.context = context;
		this.config = config;
		this.linkd = linkd;
		this.contactModule = contactModule;
		// Timeout tasks are posted on this main-thread handler, so they run on the main thread,
		// not on the thread that sent the request.
		this.handler = MainHandler.getHandler();

		// Registers this object for every response uri that onData dispatches on, so
		// replies reach the handlers below.
		linkd.registerHandler(136733, this);
		linkd.registerHandler(519965, this);
		linkd.registerHandler(513309, this);
		linkd.registerHandler(512797, this);
		linkd.registerHandler(513565, this);
		linkd.registerHandler(515613, this);
		linkd.registerHandler(516125, this);
		linkd.registerHandler(521245, this);
		linkd.registerHandler(520221, this);
		linkd.registerHandler(26082, this);
		linkd.registerHandler(26338, this);
		linkd.registerHandler(26850, this);
		linkd.registerHandler(142365, this);
	}

	public long getLastAddBuddyTime() {
		return lastAddBuddyTime.get();
	}

	/**
	 * Copies the primitive array into a boxed list because the V3 sync request carries an
	 * ArrayList of phones. A null or empty array only logs a warning; no request is sent and the
	 * callback is never invoked.
	 */
	@Override
	public void queryContactRelations(long[] phonenumbers, long timeout_ms, ServiceCallback2 callback,
			boolean isVersion2) {
		if (phonenumbers != null && phonenumbers.length != 0) {
			ArrayList<Long> list = new ArrayList<Long>();
			for (long phonenumber : phonenumbers) {
				list.add(phonenumber);
			}
			// nextSeq() is narrowed to short, keeping the low 16 bits (for example 70000 becomes
			// 4464), and that short is the key in pendingSyncContacts.
			sendSyncContacts((short) linkd.nextSeq(), timeout_ms, list,
					callback, isVersion2);
			if (Logger.ENABLED) {
				Logger.d(LOG_TAG, "BuddyManager.queryContactRelations:");
			}
		} else {
			Logger.w(LOG_TAG, "BuddyManager.queryContactRelations fail: no contacts");
		}
	}

	/**
	 * Both arrays are iterated directly, so they must be non-null; empty arrays send a request
	 * with no phones. The reply arrives on 136733 and is matched by handleDeltaImportRes.
	 */
	@Override
	public void importContactsDelta(long[] added, long[] dels, long timeout_ms, ServiceCallback2 callback) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "buddy#importContactDelta,added:" + Arrays.toString(added) + ",dels:"
					+ Arrays.toString(dels));
		short seq = (short) linkd.nextSeq();
		PCS_DeltaImportReqV2 req = new PCS_DeltaImportReqV2();
		req.uid = config.getUid();
		req.timeout = timeout_ms;
		req.appId = config.getAppId();
		req.seqId = seq;
		for (long phone : added) {
			req.addedPhones.add(phone);
		}
		for (long phone : dels) {
			req.deletedPhones.add(phone);
		}
		// The pending record is stored before the packet is sent, so a reply that arrives at once
		// still finds it.
		PendingDeltaImport pdi = new PendingDeltaImport();
		pdi.seq = seq;
		pdi.callback = callback;
		synchronized (pendingDeltaImports) {
			pendingDeltaImports.put(seq, pdi);
		}
		ByteBuffer bb = ProtoPacker.pack(136477, req);
		linkd.send(bb, 136733);
		handler.postDelayed(new AddBuddyTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
	}

	/**
	 * The result is delivered by handleAddBuddyReqAck, which removes the pending record by seqId
	 * and calls onSuccess or onFailure with the server code.
	 */
	@Override
	public void addBuddy(int suid, String reason, String phoneHash, String nickName, ServiceCallback2 callback) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "buddy#requestAddBuddy:" + (0xffffffffL & suid) + "," + reason);
		int seq = linkd.nextSeq();
		PCS_AddBuddyInfoReq req = new PCS_AddBuddyInfoReq();
		req.uid = config.getUid();
		req.appId = config.getAppId();
		req.peerUid = suid;
		req.seqId = seq;
		req.phoneHash = phoneHash;
		req.reason = reason;
		req.nickName = nickName;
		PendingRequest pr = new PendingRequest();
		pr.seq = seq;
		pr.callback = callback;
		synchronized (pendingRequests) {
			pendingRequests.put(seq, pr);
		}
		ByteBuffer bb = ProtoPacker.pack(519709, req);
		linkd.send(bb, 519965);
		handler.postDelayed(new RequestTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
	}

	@Override
	public void replyAddMeReq(int suid, byte op, String reason, ServiceCallback2 callback) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "buddy#replyAddMeOp:" + (0xffffffffL & suid) + "," + op);
		// Without a connection the callback gets failure code 3 right away, and no pending record
		// or op is stored, so no timeout is posted either.
		if (!linkd.isConnected()) {
			Logger.e(LOG_TAG, "failed to send AddMeOp due to no linkd conn.");
			if (callback != null) {
				try {
					callback.onFailure(3);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		int seq = linkd.nextSeq();
		PCS_AddMeOpReq req = new PCS_AddMeOpReq();
		req.uid = config.getUid();
		req.appId = config.getAppId();
		req.peerUid = suid;
		req.op = ENUM_ADD_BUDDY_OP.fromByte(op);
		req.seqId = seq;
		PendingRequest pr = new PendingRequest();
		pr.seq = seq;
		pr.callback = callback;
		synchronized (pendingRequests) {
			pendingRequests.put(seq, pr);
		}
		// Remembers the chosen op per peer before the packet is sent, so a fast response finds it.
		// handleAddMeOpRes ignores any response whose peer is not in this map and consumes the
		// entry when it applies it.
		pendingAddMeOps.put(suid, ENUM_ADD_BUDDY_OP.fromByte(op));
		ByteBuffer bb = ProtoPacker.pack(513053, req);
		linkd.send(bb, 513565);
		handler.postDelayed(new RequestTimeoutTask2(this, seq), ConnectionTimeouts.requestTimeout);
	}

	//update black list
	@Override
	public void updateBlackList(int[] uids, boolean add, ServiceCallback2 callback) {
		if (Logger.ENABLED)
			Logger.v(LOG_TAG, "update blacklist, isAdd=" + add + ", uids=" + Arrays.toString(uids));
		// A null or empty uid array returns before anything is sent, and the callback is not
		// called. Op 1 adds the uids to the blacklist and op 2 removes them; handleAppBlackListRes
		// applies the op echoed in the response.
		if (uids == null || uids.length <= 0) {
			return;
		}
		int seq = linkd.nextSeq();
		PCS_AppBlackListReq req = new PCS_AppBlackListReq();
		req.appId = config.getAppId();
		req.uid = config.getUid();
		req.seqId = seq;
		for (int uid : uids) {
			req.uids.add(uid);
		}
		req.op = (byte) (add ? 1 : 2);
		// With a null callback no pending record is kept, yet the timeout task below is still
		// posted with the same seq.
		if (callback != null) {
			PendingRequest pr = new PendingRequest();
			pr.seq = seq;
			pr.callback = callback;
			synchronized (pendingRequests) {
				pendingRequests.put(seq, pr);
			}
		}
		ByteBuffer bb = ProtoPacker.pack(515869, req);
		linkd.send(bb, 516125);
		handler.postDelayed(new RequestTimeoutTask3(this, seq), ConnectionTimeouts.requestTimeout);
	}

	//get black list
	@Override
	public void getBlackList(ServiceCallback2 callback) {
		// Fetches the whole blacklist; handleGetBlackListRes replaces the cached list and fetches
		// profiles for blocked users the cache cannot resolve.
		if (Logger.ENABLED)
			Logger.v(LOG_TAG, "getBlackList");
		int seq = linkd.nextSeq();
		PCS_GetAppBlackListReq req = new PCS_GetAppBlackListReq();
		req.appId = config.getAppId();
		req.uid = config.getUid();
		req.seqId = seq;
		if (callback != null) {
			PendingRequest pr = new PendingRequest();
			pr.seq = seq;
			pr.callback = callback;
			synchronized (pendingRequests) {
				pendingRequests.put(seq, pr);
			}
		}
		ByteBuffer bb = ProtoPacker.pack(520989, req);
		linkd.send(bb, 521245);
		handler.postDelayed(new RequestTimeoutTask4(this, seq), ConnectionTimeouts.requestTimeout);
	}

	// delete buddy
	@Override
	public void deleteBuddy(int peerUid, ServiceCallback2 callback) {
		// The cache entry for the peer is removed only when the response reports success, and that
		// happens even if no callback was given.
		if (Logger.ENABLED)
			Logger.v(LOG_TAG, "deleting buddy uid:" + (0xffffffffL & peerUid));
		int seq = linkd.nextSeq();
		PCS_DelBuddyReq req = new PCS_DelBuddyReq();
		req.appId = config.getAppId();
		req.uid = config.getUid();
		req.seqId = seq;
		req.peerUid = peerUid;
		if (callback != null) {
			PendingRequest pr = new PendingRequest();
			pr.seq = seq;
			pr.callback = callback;
			synchronized (pendingRequests) {
				pendingRequests.put(seq, pr);
			}
		}
		ByteBuffer bb = ProtoPacker.pack(515357, req);
		linkd.send(bb, 515613);
		handler.postDelayed(new IntSeqTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
	}

	/**
	 * The seq is already narrowed to short by the caller and is stored as the pendingSyncContacts
	 * key; DEFAULT_FIELDS asks the server to return those profile fields for each matched phone.
	 */
	private void sendSyncContacts(short seq, long timeout_ms,
			ArrayList<Long> contacts, ServiceCallback2 callback,
			boolean useV2payload) {
		if (Logger.ENABLED) {
			Logger.i(LOG_TAG, "buddy manager#send contacts:" + contacts.size() + ",seq:" + seq);
		}
		PCS_SyncContactsReqV3 req = new PCS_SyncContactsReqV3();
		req.uid = config.getUid();
		req.appId = config.getAppId();
		req.seqId = seq;
		req.timeout = timeout_ms;
		req.phones = contacts;
		req.fields.addAll(MemberFields.DEFAULT_FIELDS);
		PendingSyncContacts ps = new PendingSyncContacts();
		ps.seq = seq;
		ps.callback = callback;
		// Passed through to RelationCache.saveContacts when the response arrives. This is how the
		// isVersion2 flag from queryContactRelations takes effect.
		ps.useV2payload = useV2payload;
		synchronized (pendingSyncContacts) {
			pendingSyncContacts.put(seq, ps);
		}
		ByteBuffer bb = ProtoPacker.pack(142109, req);
		linkd.send(bb, 142365);
		handler.postDelayed(new ContactRelationTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
	}

	/**
	 * Wraps the single listener in a FriendListenerBroadcaster, which the session then uses for
	 * neighbor results and the completion report.
	 */
	@Override
	public void startFindNeighbors(int timestamp, int batchSize, FindNeighborListener callback) {
		findNeighbors(config.getNickName(), timestamp, batchSize, new FriendListenerBroadcaster(callback));
	}

	@Override
	public void stopFindNeighbors() {
		sendStopFindNeighbors(config.getNickName());
	}

	/**
	 * Starting a search replaces any current session, so acks or results that still carry the
	 * earlier seq fail the seq check in the handlers and are dropped. The count sent is fixed at
	 * 10, separately from batchSize.
	 */
	public void findNeighbors(String nickname, int timestamp, int batchSize, FriendListenerBroadcaster callback) {
		int seq = linkd.nextSeq();
		PHuanjuFindNeighborReq req = new PHuanjuFindNeighborReq();
		req.uid = config.getUid();
		req.appId = config.getAppId();
		req.nickName = nickname;
		req.timestamp = timestamp;
		req.batchSize = batchSize;
		req.count = 10;
		req.seqId = seq;
		synchronized (this) {
			neighborSearch = new PendingNeighborSearch();
			neighborSearch.seq = seq;
			neighborSearch.callback = callback;
		}
		ByteBuffer bb = ProtoPacker.pack(25826, req);
		linkd.send(bb, 26082);
		handler.postDelayed(new FindNeighborTimeoutTask(this, seq), ConnectionTimeouts.requestTimeout);
	}

	/**
	 * The cancel request reuses the current session's seq, so handleCancelFindNeighborAck can
	 * match it. Completion is reported with 0 at once, without waiting for the cancel ack. The
	 * session itself is cleared only when that ack arrives. With no session, only an error is
	 * logged.
	 */
	public void sendStopFindNeighbors(String nickname) {
		PendingNeighborSearch nr;
		synchronized (this) {
			nr = neighborSearch;
		}
		if (nr != null) {
			int seq = nr.seq;
			PHuanjuCancelFindNeighborReq req = new PHuanjuCancelFindNeighborReq();
			req.uid = config.getUid();
			req.nickName = nickname;
			req.appId = config.getAppId();
			req.seqId = seq;
			linkd.send(ProtoPacker.pack(26594, req),
					26850);
			if (nr.callback != null) {
				nr.callback.broadcastFindComplete(0);
			}
		} else {
			Logger.e(LOG_TAG,
					"stopFindingNeighbors, no existing sessions.");
		}
	}

	/**
	 * All replies are little-endian. Packets flagged offline still carry a protocol header, which
	 * is skipped before decoding. A packet that fails to parse is logged and dropped, which leaves
	 * its pending record to the timeout task. Uris not listed here are ignored.
	 */
	@Override
	public void onData(int uri, ByteBuffer data, boolean offline) {
		data.order(ByteOrder.LITTLE_ENDIAN);
		if (offline) {
			ProtoPacker.skipHeader(data);
		}
		if (uri == 136221) {
			PCS_SyncContactsResV2 res = new PCS_SyncContactsResV2();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PCS_SyncContactsResV2 failed", e);
				return;
			}
			handleSyncContactRes(res);
		} else if (uri == 519965) {
			PCS_AddBuddyReqAckV2 req = new PCS_AddBuddyReqAckV2();
			try {
				req.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PCS_AddBuddyReqAckV2 failed", e);
				return;
			}
			handleAddBuddyReqAck(req);
		} else if (uri == 513309) {
			PCS_AddBuddyRes res = new PCS_AddBuddyRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PCS_AddBuddyRes failed", e);
				return;
			}
			handleAddBuddyRes(res);
		} else if (uri == 512797) {
			PCS_AddMeReq req = new PCS_AddMeReq();
			try {
				req.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PCS_AddMeReq failed", e);
				return;
			}
			handleAddMeReq(req);
		} else if (uri == 513565) {
			PCS_AddMeOpRes res = new PCS_AddMeOpRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PCS_AddMeOpRes failed", e);
				return;
			}
			handleAddMeOpRes(res);
		} else if (uri == 515613) {
			PCS_DelBuddyRes res = new PCS_DelBuddyRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PCS_DelBuddyRes failed", e);
				return;
			}
			handleDelBuddyRes(res);
		} else if (uri == 516125) {
			PCS_AppBlackListRes res = new PCS_AppBlackListRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PCS_AppBlackListRes failed", e);
				return;
			}
			handleAppBlackListRes(res);
		} else if (uri == 521245) {
			PCS_GetAppBlackListRes res = new PCS_GetAppBlackListRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PCS_GetAppBlackListRes failed", e);
				return;
			}
			handleGetBlackListRes(res);
		} else if (uri == 520221) {
			PCS_RecommendBuddy res = new PCS_RecommendBuddy();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PCS_RecommendBuddy failed", e);
				return;
			}
			handleRecommendBuddyMsg(res);
		} else if (uri == 26082) {
			PHuanjuFindNeighborAck res = new PHuanjuFindNeighborAck();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PHuanjuFindNeighborAck failed", e);
				return;
			}
			handleFindNeighborAck(res);
		} else if (uri == 26338) {
			PHuanjuFindNeighborRes res = new PHuanjuFindNeighborRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PHuanjuFindNeighborRes failed", e);
				return;
			}
			handleFindNeighborRes(res);
		} else if (uri == 26850) {
			PHuanjuCancelFindNeighborAck res = new PHuanjuCancelFindNeighborAck();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PHuanjuCancelFindNeighborAck failed",
						e);
				return;
			}
			handleCancelFindNeighborAck(res);
		} else if (uri == 136733) {
			PCS_UpdateContactsResV2 res = new PCS_UpdateContactsResV2();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PCS_UpdateContactsResV2 failed", e);
				return;
			}
			handleDeltaImportRes(res);
		} else if (uri == 142365) {
			PCS_SyncContactsResV3 res = new PCS_SyncContactsResV3();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				Logger.e(LOG_TAG, "parse PCS_SyncContactsResV3 failed", e);
				return;
			}
			handleSyncContactResV3(res);
		}
	}

	/**
	 * Offline payloads are wrapped without a header skip, and only add-me requests, add-buddy
	 * results and recommendations are handled. A null message or payload, or a parse failure,
	 * moves on to the next message instead of stopping the loop.
	 */
	@Override
	public void onOfflineData(int offtype, List<OfflineMessage> msgs) {
		for (OfflineMessage offm : msgs) {
			if (offm != null && offm.payload != null) {
				if (Logger.ENABLED)
					Logger.v(LOG_TAG, "BuddyManager#offline uri:" + offm.uri + ",seqId:" + offm.seq);
			} else {
				Logger.e(LOG_TAG, "BuddyManager#onOfflineData null msg");
				continue;
			}
			ByteBuffer data = ByteBuffer.wrap(offm.payload);
			data.order(ByteOrder.LITTLE_ENDIAN);
			switch (offm.uri) {
			case 512797:
				PCS_AddMeReq req = new PCS_AddMeReq();
				try {
					req.unmarshall(data);
				} catch (InvalidProtocolData e) {
					Logger.e(LOG_TAG, "parse PCS_AddMeReq failed", e);
					continue;
				}
				handleAddMeReq(req);
				break;
			case 513309:
				PCS_AddBuddyRes res = new PCS_AddBuddyRes();
				try {
					res.unmarshall(data);
				} catch (InvalidProtocolData e) {
					Logger.e(LOG_TAG, "parse PCS_AddBuddyRes failed", e);
					continue;
				}
				handleAddBuddyRes(res);
				break;
			case 520221:
				PCS_RecommendBuddy res2 = new PCS_RecommendBuddy();
				try {
					res2.unmarshall(data);
				} catch (InvalidProtocolData e) {
					Logger.e(LOG_TAG, "parse PCS_RecommendBuddy failed", e);
					continue;
				}
				handleRecommendBuddyMsg(res2);
				break;
			default:
				Logger.e(LOG_TAG, "unknown uri:" + offm.uri);
				break;
			}
		}
	}

	/**
	 * Looks up the listener by seqId in pendingSyncOps. A result with no relations calls
	 * onSyncContacts with three nulls, and a nonzero resCode calls onSyncStatus(12). Otherwise the
	 * relations are flattened into parallel arrays and profiles are fetched before the listener is
	 * told.
	 */
	private void handleSyncContactRes(PCS_SyncContactsResV2 res) {
		IAppSyncContactListener cl;
		synchronized (pendingSyncOps) {
			cl = pendingSyncOps.remove(res.seqId);
		}
		if (cl == null) {
			Logger.w(LOG_TAG, "handleSyncContactRes no matched pending ops for seq:" + res.seqId);
		} else {
			if (res.resCode == 0) {
				int num = res.relations.size();
				if (num == 0) {
					try {
						cl.onSyncContacts(null, null, null);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					long[] phonenumbers = new long[num];
					int[] uids = new int[num];
					byte[] relations = new byte[num];
					// If two phones map to the same uid, the arrays keep both entries while
					// relationMap keeps one entry holding the later relation.
					HashMap<Integer, Byte> relationMap = new HashMap<Integer, Byte>();
					int i = 0;
					for (Map.Entry<Long, UidRelationInfo> entry : res.relations.entrySet()) {
						phonenumbers[i] = entry.getKey();
						UidRelationInfo info = entry.getValue();
						uids[i] = info.uid;
						relations[i] = info.relation;
						relationMap.put(uids[i], relations[i]);
						i++;
					}
					if (Logger.ENABLED)
						Logger.i(LOG_TAG, "match friends:" + Arrays.toString(phonenumbers) + ","
							+ Arrays.toString(uids));
					contactModule.fetchUserInfo(uids,
							MemberFields.BASIC_FIELDS,
							new RelationSyncCallback(this, relationMap,
									cl, phonenumbers, relations,
									uids));
				}
			} else {
				try {
					cl.onSyncStatus(12);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The peer is saved as a buddy whatever the result code, and even when no pending record
	 * matches. Only the callback depends on the record and on the code.
	 */
	private void handleAddBuddyReqAck(PCS_AddBuddyReqAckV2 req) {
		PendingRequest pr;
		synchronized (pendingRequests) {
			pr = pendingRequests.remove(req.seqId);
		}
		RelationCache.getInstance(context).saveBuddy(req.peerUid, req.nickName != null ? req.nickName : "", "");
		if (pr != null && pr.callback != null) {
			if (req.resCode == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS) {
				try {
					pr.callback.onSuccess();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				try {
					pr.callback.onFailure(req.resCode.getValue());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Acknowledges the server push with a fresh seq, copying uid, appId, peer, reason and op from
	 * the push, and sends the ack without naming a reply uri.
	 */
	private void handleAddBuddyRes(PCS_AddBuddyRes res) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "handleAddBuddyRes:" + res.toString());
		PCS_AddBuddyResAck ack = new PCS_AddBuddyResAck();
		ack.uid = res.uid;
		ack.appId = res.appId;
		ack.seqId = linkd.nextSeq();
		ack.peerUid = res.peerUid;
		ack.reason = res.reason;
		ack.op = res.op;
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "handleAddBuddyRes PCS_AddBuddyResAck:" + ack.toString());
		linkd.send(ProtoPacker.pack(528925, ack));

		lastAddBuddyTime.set(SystemClock.uptimeMillis());

		// On acceptance, the peer's profile is fetched only when ensureUserInfo cannot find it in
		// the cache.
		if (res.op == ENUM_ADD_BUDDY_OP.ACCEPT) {
			if (!RelationCache.getInstance(context).ensureUserInfo(res.peerUid, true,
					contactModule)) {
				contactModule.fetchUserInfo(new int[] { res.peerUid },
						MemberFields.BASIC_FIELDS, new AddBuddyInfoCallback(this, res));
			}

		}
		// If no friend request row exists for the peer, saveBuddy creates one and the row is read
		// again, so updateRelation always works on a stored row when one can be found.
		FriendRequest fr = FriendRequestUtils.getByUid(context, res.peerUid);
		if (fr != null) {
			RelationCache.getInstance(context).updateRelation(fr, res.op, false);
		} else {
			String reason = res.reason != null ? new String(res.reason) : "";
			RelationCache.getInstance(context).saveBuddy(res.peerUid, reason, "");
			fr = FriendRequestUtils.getByUid(context, res.peerUid);
			if (fr != null) {
				RelationCache.getInstance(context).updateRelation(fr, res.op, false);
			}
		}
	}

	/**
	 * saveFriendRequest returns whether a notification should be shown, and that flag is passed
	 * on. With add-me not allowed, the peer's profile is fetched and AddBuddyAcceptCallback
	 * receives the request and the flag. Otherwise a notification is raised only for a non-empty
	 * nickname when the flag is true.
	 */
	private void handleAddMeReq(PCS_AddMeReq req) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "handleAddMeReq:" + req.toString());
		boolean notify = RelationCache.getInstance(context)
				.saveFriendRequest(req.peerUid,
						req.nickName != null ? new String(req.nickName) : "",
						req.reason != null ? new String(req.reason) : "");
		FriendRequest fr = FriendRequestUtils.getByUid(context, req.peerUid);
		// If a request from this peer is already handled (hasHandled 1), the request is accepted
		// automatically. It is sent with a null callback, so its outcome is reported only through
		// handleAddMeOpRes.
		boolean found = fr != null && fr.hasHandled == 1;
		if (found) {
			replyAddMeReq(req.peerUid, ENUM_ADD_BUDDY_OP.ACCEPT.getValue(), null, null);
		} else if (!config.isAddMeAllowed()) {
			contactModule.fetchUserInfo(new int[] { req.peerUid },
					MemberFields.BASIC_FIELDS, new AddBuddyAcceptCallback(this, req, notify));
		} else {
			if (req.nickName != null && req.nickName.length > 0 && notify) {
				NotificationHelper.notifyFriendRequest(context,
						new String(req.nickName));
			}
		}
	}

	/**
	 * Responses for peers that are not in pendingAddMeOps are dropped without touching
	 * pendingRequests, so their callbacks are left to the timeout task.
	 */
	private void handleAddMeOpRes(PCS_AddMeOpRes res) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "handleAddMeOpRes:" + res.toString());
		if (pendingAddMeOps.containsKey(res.peerUid)) {
			int suid = res.peerUid;
			// The op applied to the cache is the one stored at send time, not a value from the
			// response, and removing it means a duplicate response is ignored.
			RelationCache.getInstance(context).updateAddMeOp(suid,
					pendingAddMeOps.remove(suid));
			PendingRequest pr;
			synchronized (pendingRequests) {
				pr = pendingRequests.remove(res.seqId);
			}
			// On success a missing profile is fetched in the background; the caller's onSuccess
			// does not wait for that fetch.
			if (res.resCode == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS) {
				if (!RelationCache.getInstance(context).ensureUserInfo(res.peerUid,
						false, contactModule)) {
					contactModule.fetchUserInfo(new int[] { res.peerUid },
							MemberFields.BASIC_FIELDS, new AddMeOpInfoCallback(this, res));
				}
				if (pr != null && pr.callback != null) {
					try {
						pr.callback.onSuccess();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else {
				if (pr != null && pr.callback != null) {
					try {
						pr.callback.onFailure(res.resCode.getValue());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void handleDelBuddyRes(PCS_DelBuddyRes res) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "handleDelBuddyRes,uid:" + res.peerUid + ", ack:" + res.resCode);
		PendingRequest pr;
		synchronized (pendingRequests) {
			pr = pendingRequests.remove(res.seqId);
		}
		// The removal from the cache is tied to the server result, not to whether a caller is
		// still waiting.
		boolean suc = (res.resCode == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS);
		if (suc)
			RelationCache.getInstance(context).removeBuddy(res.peerUid);
		if (pr != null) {
			if (pr.callback != null) {
				try {
					if (suc) {
						pr.callback.onSuccess();
					} else {
						pr.callback.onFailure(res.resCode.getValue());
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The cache is updated from the uids and op echoed in the response, before and independently
	 * of matching the pending record, so a response whose request had no callback is still
	 * applied.
	 */
	private void handleAppBlackListRes(PCS_AppBlackListRes res) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "handleAppBlackListRes,ack:" + res.resCode);
		if (res.resCode == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS) {
			RelationCache.getInstance(context).updateBlackList(res.uids, res.op);
		}

		PendingRequest pr;
		synchronized (pendingRequests) {
			pr = pendingRequests.remove(res.seqId);
		}
		if (pr != null && pr.callback != null) {
			if (res.resCode == ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS) {
				try {
					pr.callback.onSuccess();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				try {
					pr.callback.onFailure(res.resCode.getValue());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unlike the other handlers, this one compares resCode with the integer 0 and passes the raw
	 * code to onFailure.
	 */
	private void handleGetBlackListRes(PCS_GetAppBlackListRes res) {
		if (Logger.ENABLED)
			Logger.d(LOG_TAG, "handleGetBlackListRes: " + res.blackList.toString());

		PendingRequest pr;
		synchronized (pendingRequests) {
			pr = pendingRequests.remove(res.seqId);
		}

		if (res.resCode == 0) {
			RelationCache.getInstance(context).setBlackList(res.blackList);
			// The profiles of blocked users the database has no record of (no friends, no contacts).
			List<Integer> unknown = new ArrayList<Integer>();
			// ensureUserInfo is checked per uid, and all unknown uids go into one batched fetch;
			// for example, a list of 5 with 2 missing fetches only those 2.
			for (Integer uid : res.blackList) {
				if (!RelationCache.getInstance(context).ensureUserInfo(uid, false, contactModule)) {
					unknown.add(uid);
				}
			}
			if (!unknown.isEmpty()) {
				contactModule.fetchUserInfo(unknown, MemberFields.BASIC_FIELDS, new BlackListInfoCallback(this));
			}
			if (pr != null && pr.callback != null) {
				try {
					pr.callback.onSuccess();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (pr != null && pr.callback != null) {
				try {
					pr.callback.onFailure(res.resCode);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every recommendation is acknowledged by msgId with resCode 0 before it is stored, so the
	 * server gets an ack even if saving decides not to show it.
	 */
	private void handleRecommendBuddyMsg(PCS_RecommendBuddy rb) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "handleRecommendBuddyMsg,peerUid:"
					+ (0xffffffffL & rb.peerUid) + ",nickName:" + rb.nickName
					+ ",recomType:" + rb.recomType + ",weight:" + (int) rb.weight + ",prompt"
					+ rb.prompt);
		PCS_RecommendBuddyAck ack = new PCS_RecommendBuddyAck();
		ack.msgId = rb.msgId;
		ack.appId = config.getAppId();
		ack.peerUid = rb.peerUid;
		ack.resCode = 0;
		linkd.send(ProtoPacker.pack(521501, ack));
		boolean show = RelationCache.getInstance(context).saveRecommend(
				rb.peerUid, rb.nickName, rb.recomType, rb.recomReason, rb.weight, rb.prompt);
		// Removing then reposting the same Runnable debounces it: recommendations at 0 ms and 1000
		// ms both asking to show run recommendTask once, at 2500 ms.
		if (show) {
			com.yy.sdk.util.MainHandler.getHandler().removeCallbacks(recommendTask);
			com.yy.sdk.util.MainHandler.getHandler().postDelayed(recommendTask, 1500L);
		}

	}

	/**
	 * Matches against the current session only; an ack for an older or replaced search fails the
	 * seq check and is logged.
	 */
	private void handleFindNeighborAck(PHuanjuFindNeighborAck res) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "handleFindNeighborAck:" + res.seqId);
		PendingNeighborSearch nr;
		synchronized (this) {
			nr = neighborSearch;
		}
		if (nr != null) {
			if (nr.seq != res.seqId) {
				Logger.e(LOG_TAG,
						"invalid PHuanjuFindNeighborAck for seq:" + res.seqId
								+ ",expected seq:" + nr.seq);
				return;
			}
			// The listener has no ack callback; the ack only stops the timeout from failing the
			// search.
			nr.acked = true;
		}
	}

	/**
	 * The session stays open after results, so several result batches for the same seq can each be
	 * broadcast.
	 */
	private void handleFindNeighborRes(PHuanjuFindNeighborRes res) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "handleFindNeighborRes:" + res.neighbors);
		PendingNeighborSearch nr;
		synchronized (this) {
			nr = neighborSearch;
		}
		if (nr != null) {
			if (nr.seq != res.seqId) {
				Logger.e(LOG_TAG,
						"invalid PHuanjuFindNeighborRes for seq:" + res.seqId
								+ ",expected seq:" + nr.seq);
				return;
			}
			if (nr.callback != null) {
				nr.callback.broadcastNeighbors(res.neighbors);
			}
		}
	}

	/**
	 * Only a cancel ack with the current session's seq clears neighborSearch; after that, stop and
	 * further results find no session.
	 */
	private void handleCancelFindNeighborAck(PHuanjuCancelFindNeighborAck res) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "handleCancelFindNeighborAck:" + res.seqId);
		PendingNeighborSearch nr;
		synchronized (this) {
			nr = neighborSearch;
		}
		if (nr != null) {
			if (nr.seq != res.seqId) {
				Logger.e(LOG_TAG,
						"invalid PHuanjuCancelFindNeighborAck for seq:"
								+ res.seqId + ",expected seq:" + nr.seq);
				return;
			}
			synchronized (this) {
				neighborSearch = null;
			}
		}
	}

	/**
	 * Any nonzero server code is reported to the caller as 12, not as the server's own value.
	 */
	private void handleDeltaImportRes(PCS_UpdateContactsResV2 res) {
		if (Logger.ENABLED)
			Logger.i(LOG_TAG, "handleDeltaImportRes:" + (int) res.resCode);
		PendingDeltaImport dr;
		synchronized (pendingDeltaImports) {
			dr = pendingDeltaImports.remove(res.seqId);
		}
		if (dr != null) {
			if (dr.callback != null) {
				try {
					if (res.resCode == 0) {
						dr.callback.onSuccess();
					} else {
						dr.callback.onFailure(12);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A RemoteException thrown by onFailure is caught here; handleSyncV3Buddies catches its own
	 * for the success path.
	 */
	private void handleSyncContactResV3(PCS_SyncContactsResV3 res) {
		if (Logger.ENABLED) {
			Logger.i(LOG_TAG, "handleSyncContactResV3:" + (int) res.resCode
					+ ",seq:" + (int) res.seqId);
		}
		PendingSyncContacts ps;
		synchronized (pendingSyncContacts) {
			ps = pendingSyncContacts.remove(res.seqId);
		}
		if (ps != null) {
			try {
				if (res.resCode == 0) {
					handleSyncV3Buddies(res, ps);
				} else {
					Logger.e(LOG_TAG, "handleSyncContactResV3 op failed!!!!");
					if (ps.callback != null) {
						ps.callback.onFailure(12);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A buddy with no info map is skipped, and so is one whose telphone field is the string "0".
	 * For example, entries with telphone "0" or an empty nick_name are logged and not saved.
	 */
	private void handleSyncV3Buddies(PCS_SyncContactsResV3 res, PendingSyncContacts ps) {
		if (Logger.ENABLED)
			Logger.d(LOG_TAG, "BuddyMgr#handleSyncV3,buddy size:" + res.buddies.size());
		// keep only buddies that have both a nick name and a phone number
		HashMap<Long, BuddyDetail> needSaveContacts = new HashMap<Long, BuddyDetail> ();
		Set<Map.Entry<Long, BuddyDetail>> entrySet = res.buddies.entrySet();
		for (Map.Entry<Long, BuddyDetail> entry : entrySet) {
			Long phoneNumber = entry.getKey();
			BuddyDetail bd = entry.getValue();
			if (bd.infos == null) {
				continue;
			}
			String nick = bd.infos.get("nick_name");
			if (TextUtils.isEmpty(nick)) {
				BigoLog.warn(LOG_TAG, "ignore empty nick:" + bd);
				continue;
			}
			String phone = bd.infos.get("telphone");
			if (!TextUtils.isEmpty(phone) && !"0".equals(phone)) {
				needSaveContacts.put(phoneNumber, bd);
			} else {
				BigoLog.warn(LOG_TAG, "ignore empty phone:" + bd);
			}
		}
		// The flag set in sendSyncContacts chooses how RelationCache stores the contacts. A true
		// result debounces syncContactsTask by 5000 ms, so a run of syncs ends in a single run of
		// that task.
		boolean should = RelationCache.getInstance(context).saveContacts(needSaveContacts.values(), ps.useV2payload);
		if (should) {
			com.yy.sdk.util.MainHandler.getHandler().removeCallbacks(syncContactsTask);
			com.yy.sdk.util.MainHandler.getHandler().postDelayed(syncContactsTask, 5000L);
		}
		// onSuccess is sent even when every buddy was filtered out and nothing was saved.
		if (ps.callback != null) {
			try {
				ps.callback.onSuccess();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pending entry for requests keyed by int seq in pendingRequests; the callback may be null
	 * only for blacklist and delete calls, which skip storing a record in that case.
	 */
	static class PendingRequest {
		int seq;
		ServiceCallback2 callback;
	}

	/**
	 * Its short seq matches the short key used in pendingDeltaImports.
	 */
	static class PendingDeltaImport {
		short seq;
		ServiceCallback2 callback;
	}

	/**
	 * The one live nearby-user session. acked is set by handleFindNeighborAck when the server
	 * acknowledges the search with the matching seq.
	 */
	static class PendingNeighborSearch {
		int seq;
		FriendListenerBroadcaster callback;
		boolean acked;
	}

	/**
	 * useV2payload is read back in handleSyncV3Buddies and passed to RelationCache.saveContacts.
	 */
	static class PendingSyncContacts {
		int seq;
		ServiceCallback2 callback;
		boolean useV2payload;
	}
	
	/**
	 * Kept as single instances so removeCallbacks can cancel a previously posted copy; these
	 * initializers run before the constructor body, so both are set before any response can
	 * arrive.
	 */
	private Runnable recommendTask = new EnableNotifyTask(this);
	private Runnable syncContactsTask = new DisableNotifyTask(this);
}
