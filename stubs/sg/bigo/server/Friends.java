package sg.bigo.server;

import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_SERVER_OP;
import com.yy.sdk.protocol.friend.BuddyDetail;
import com.yy.sdk.protocol.friend.NeighborInfo;
import com.yy.sdk.protocol.friend.PCS_AddBuddyInfoReq;
import com.yy.sdk.protocol.friend.PCS_AddBuddyReqAckV2;
import com.yy.sdk.protocol.friend.PCS_AddBuddyRes;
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
import com.yy.sdk.protocol.friend.PCS_SyncContactsReqV3;
import com.yy.sdk.protocol.friend.PCS_SyncContactsResV3;
import com.yy.sdk.protocol.friend.PCS_UpdateContactsResV2;
import com.yy.sdk.protocol.friend.PHuanjuCancelFindNeighborAck;
import com.yy.sdk.protocol.friend.PHuanjuCancelFindNeighborReq;
import com.yy.sdk.protocol.friend.PHuanjuFindNeighborAck;
import com.yy.sdk.protocol.friend.PHuanjuFindNeighborReq;
import com.yy.sdk.protocol.friend.PHuanjuFindNeighborRes;
import com.yy.sdk.protocol.userinfo.IntShortIntInfo;
import com.yy.sdk.protocol.userinfo.LongIntMapInfo;
import com.yy.sdk.protocol.userinfo.LongListInfo;
import com.yy.sdk.protocol.userinfo.QuadIntInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends in the stand-in of the app's lbs/linkd server: friend requests and their answers
 * (passed on to the other user, or kept offline), removal, the blacklist, the matching of uploaded
 * phone books against the registered numbers with recommendations, and the search for users
 * nearby among those searching at the same time.
 */
class Friends {
    static final byte RELATION_FRIEND = 3;
    private static final int ADD_BUDDY_RES_ACK = 528925;
    private static final int RECOMMEND_ACK = 521501;
    /** Recommendation types: both have each other's number; the receiver has the other's. */
    private static final int RECOMMEND_BOTH = PCS_RecommendBuddy.TYPE_ONE;
    private static final int RECOMMEND_CONTACT = PCS_RecommendBuddy.TYPE_THREE;

    private final StubServer server;
    private final Map<Integer, PHuanjuFindNeighborReq> searching = new HashMap<>();
    private int nextMsgId = 1;

    Friends(final StubServer server) {
        this.server = server;
        server.on(PCS_AddBuddyInfoReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PCS_AddBuddyInfoReq req = new PCS_AddBuddyInfoReq();
                req.unmarshall(body);
                User me = server.accounts.get(from.uid);
                User peer = server.accounts.get(req.peerUid);
                PCS_AddBuddyReqAckV2 ack = new PCS_AddBuddyReqAckV2();
                ack.appId = req.appId;
                ack.myUid = from.uid;
                ack.peerUid = req.peerUid;
                ack.seqId = req.seqId;
                ack.leftMsg = "";
                boolean ok = me != null && peer != null && peer != me && !peer.blacklist.contains(me.uid);
                ack.resCode = ok ? ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS : ENUM_ADD_BUDDY_SERVER_OP.ACK_FAILED;
                ack.nickName = peer == null ? "" : peer.nickName();
                from.send(PCS_AddBuddyReqAckV2.URI, ack);
                if (!ok) {
                    return;
                }
                // The app's request carries the name it knows the peer by (reason, given back with the
                // answer), its avatar (phoneHash) and the message it leaves (nickName).
                peer.askedBy.put(me.uid, req.reason == null ? "" : req.reason);
                PCS_AddMeReq ask = new PCS_AddMeReq();
                ask.appId = req.appId;
                ask.peerUid = me.uid;
                ask.nickName = me.nickName().getBytes();
                ask.reason = (req.nickName == null ? "" : req.nickName).getBytes();
                server.deliver(peer.uid, StubServer.OFFLINE_BUDDY, PCS_AddMeReq.URI, me.uid, req.seqId, ask);
            }
        });
        server.on(PCS_AddMeOpReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PCS_AddMeOpReq req = new PCS_AddMeOpReq();
                req.unmarshall(body);
                User me = server.accounts.get(from.uid);
                User asker = server.accounts.get(req.peerUid);
                String reason = me == null ? null : me.askedBy.remove(req.peerUid);
                PCS_AddMeOpRes res = new PCS_AddMeOpRes();
                res.appId = req.appId;
                res.myUid = from.uid;
                res.peerUid = req.peerUid;
                res.seqId = req.seqId;
                boolean ok = asker != null && reason != null && req.op != null;
                res.resCode = ok ? ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS : ENUM_ADD_BUDDY_SERVER_OP.ACK_FAILED;
                res.invitorName = (asker == null ? "" : asker.nickName()).getBytes();
                from.send(PCS_AddMeOpRes.URI, res);
                if (!ok) {
                    return;
                }
                if (req.op == ENUM_ADD_BUDDY_OP.ACCEPT) {
                    me.friends.add(asker.uid);
                    asker.friends.add(me.uid);
                    asker.askedBy.remove(me.uid);
                    server.log("uid " + me.uid + " and uid " + asker.uid + " are friends");
                }
                PCS_AddBuddyRes answer = new PCS_AddBuddyRes();
                answer.appId = req.appId;
                answer.uid = asker.uid;
                answer.peerUid = me.uid;
                answer.op = req.op;
                answer.seqId = req.seqId;
                answer.reason = reason.getBytes();
                server.deliver(asker.uid, StubServer.OFFLINE_BUDDY, PCS_AddBuddyRes.URI, me.uid, req.seqId, answer);
            }
        });
        server.on(ADD_BUDDY_RES_ACK, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // The asker got the answer; nothing more to do.
            }
        });
        server.on(RECOMMEND_ACK, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // The recommendation arrived; nothing more to do.
            }
        });
        server.on(PCS_DelBuddyReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PCS_DelBuddyReq req = new PCS_DelBuddyReq();
                req.unmarshall(body);
                User me = server.accounts.get(from.uid);
                User peer = server.accounts.get(req.peerUid);
                PCS_DelBuddyRes res = new PCS_DelBuddyRes();
                res.uid = from.uid;
                res.appId = req.appId;
                res.seqId = req.seqId;
                res.peerUid = req.peerUid;
                boolean ok = me != null && me.friends.remove(req.peerUid);
                if (ok && peer != null) {
                    peer.friends.remove(me.uid);
                }
                res.resCode = ok ? ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS : ENUM_ADD_BUDDY_SERVER_OP.ACK_FAILED;
                from.send(PCS_DelBuddyRes.URI, res);
            }
        });
        server.on(PCS_AppBlackListReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PCS_AppBlackListReq req = new PCS_AppBlackListReq();
                req.unmarshall(body);
                User me = server.accounts.get(from.uid);
                PCS_AppBlackListRes res = new PCS_AppBlackListRes();
                res.op = req.op;
                res.appId = req.appId;
                res.uid = from.uid;
                res.seqId = req.seqId;
                res.uids.addAll(req.uids);
                res.resCode = me == null ? ENUM_ADD_BUDDY_SERVER_OP.ACK_FAILED : ENUM_ADD_BUDDY_SERVER_OP.ACK_SUCCESS;
                if (me != null) {
                    // op 1 adds to the blacklist, 2 takes out of it.
                    if (req.op == 1) {
                        me.blacklist.addAll(req.uids);
                    } else {
                        me.blacklist.removeAll(req.uids);
                    }
                }
                from.send(PCS_AppBlackListRes.URI, res);
            }
        });
        server.on(PCS_GetAppBlackListReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PCS_GetAppBlackListReq req = new PCS_GetAppBlackListReq();
                req.unmarshall(body);
                User me = server.accounts.get(from.uid);
                PCS_GetAppBlackListRes res = new PCS_GetAppBlackListRes();
                res.uid = from.uid;
                res.appId = req.appId;
                res.seqId = req.seqId;
                res.resCode = (byte) (me == null ? 1 : 0);
                if (me != null) {
                    res.blackList.addAll(me.blacklist);
                }
                from.send(PCS_GetAppBlackListRes.URI, res);
            }
        });
        server.on(PCS_SyncContactsReqV3.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PCS_SyncContactsReqV3 req = new PCS_SyncContactsReqV3();
                req.unmarshall(body);
                User me = server.accounts.get(from.uid);
                PCS_SyncContactsResV3 res = new PCS_SyncContactsResV3();
                res.uid = from.uid;
                res.appId = req.appId;
                res.seqId = req.seqId;
                res.resCode = (byte) (me == null ? 1 : 0);
                if (me != null) {
                    me.contacts.clear();
                    me.contacts.addAll(req.phones);
                    for (Long phone : req.phones) {
                        User u = server.accounts.byPhone(phone);
                        if (u == null || u == me) {
                            continue;
                        }
                        BuddyDetail d = new BuddyDetail();
                        d.uid = u.uid;
                        d.relation = me.friends.contains(u.uid) ? RELATION_FRIEND : 0;
                        d.infos.putAll(Profiles.infoMap(u, req.fields).infos);
                        res.buddies.put(phone, d);
                    }
                }
                from.send(PCS_SyncContactsResV3.URI, res);
                if (me != null) {
                    recommendContacts(me);
                }
            }
        });
        server.on(PCS_DeltaImportReqV2.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PCS_DeltaImportReqV2 req = new PCS_DeltaImportReqV2();
                req.unmarshall(body);
                User me = server.accounts.get(from.uid);
                PCS_UpdateContactsResV2 res = new PCS_UpdateContactsResV2();
                res.uid = from.uid;
                res.appId = req.appId;
                res.seqId = req.seqId;
                res.resCode = (byte) (me == null ? 1 : 0);
                if (me != null) {
                    me.contacts.removeAll(req.deletedPhones);
                    me.contacts.addAll(req.addedPhones);
                }
                from.send(PCS_UpdateContactsResV2.URI, res);
                if (me != null) {
                    recommendContacts(me);
                }
            }
        });
        server.on(QuadIntInfo.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                appUserCheck(from, body);
            }
        });
        server.on(LongListInfo.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                LongListInfo req = new LongListInfo();
                req.unmarshall(body);
                LongIntMapInfo res = new LongIntMapInfo();
                res.value1 = req.value1;
                res.value2 = req.value2;
                res.value3 = req.value3;
                for (Long phone : req.longList) {
                    User u = server.accounts.byPhone(phone);
                    if (u != null) {
                        res.map.put(phone, u.uid);
                    }
                }
                from.send(LongIntMapInfo.URI, res);
            }
        });
        server.on(PHuanjuFindNeighborReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PHuanjuFindNeighborReq req = new PHuanjuFindNeighborReq();
                req.unmarshall(body);
                PHuanjuFindNeighborAck ack = new PHuanjuFindNeighborAck();
                ack.appId = req.appId;
                ack.myUid = from.uid;
                ack.seqId = req.seqId;
                ack.content = "";
                from.send(PHuanjuFindNeighborAck.URI, ack);
                req.uid = from.uid;
                searching.put(from.uid, req);
                for (PHuanjuFindNeighborReq other : new ArrayList<>(searching.values())) {
                    sendNeighbors(other);
                }
            }
        });
        server.on(PHuanjuCancelFindNeighborReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PHuanjuCancelFindNeighborReq req = new PHuanjuCancelFindNeighborReq();
                req.unmarshall(body);
                searching.remove(from.uid);
                PHuanjuCancelFindNeighborAck ack = new PHuanjuCancelFindNeighborAck();
                ack.uid = from.uid;
                ack.appId = req.appId;
                ack.seqId = req.seqId;
                from.send(PHuanjuCancelFindNeighborAck.URI, ack);
            }
        });
    }

    /**
     * The state of the user QuadIntInfo asks about (value4), answered under the request's seq:
     * 0 for no such user, 1 for a user who is not connected, 2 for one who is.
     */
    private void appUserCheck(Session from, ByteBuffer body) throws Exception {
        QuadIntInfo req = new QuadIntInfo();
        req.unmarshall(body);
        User u = server.accounts.get(req.value4);
        IntShortIntInfo res = new IntShortIntInfo();
        res.value1 = req.value3;
        res.value2 = u == null ? 0 : server.isOnline(u.uid) ? 2 : 1;
        from.send(IntShortIntInfo.URI, res);
    }

    /** The other searchers nearest to req's position, sent to req's user. */
    private void sendNeighbors(final PHuanjuFindNeighborReq req) {
        List<NeighborInfo> found = new ArrayList<>();
        for (PHuanjuFindNeighborReq other : searching.values()) {
            if (other.uid == req.uid || !server.isOnline(other.uid)) {
                continue;
            }
            NeighborInfo n = new NeighborInfo();
            n.uid = other.uid;
            n.name = other.nickName;
            // The client gives longitude and latitude, in millionths of a degree, in these fields.
            n.distance = distance(req.batchSize, req.timestamp, other.batchSize, other.timestamp);
            found.add(n);
        }
        Collections.sort(found, new Comparator<NeighborInfo>() {
            @Override
            public int compare(NeighborInfo a, NeighborInfo b) {
                return Integer.compare(a.distance, b.distance);
            }
        });
        PHuanjuFindNeighborRes res = new PHuanjuFindNeighborRes();
        res.appId = req.appId;
        res.myUid = req.uid;
        res.seqId = req.seqId;
        res.name = req.nickName;
        res.neighbors.addAll(found.subList(0, Math.min(found.size(), Math.max(req.count, 0))));
        if (!server.send(req.uid, PHuanjuFindNeighborRes.URI, res)) {
            searching.remove(req.uid);
        }
    }

    /** Metres between two points given in millionths of a degree. */
    static int distance(int lat1, int lon1, int lat2, int lon2) {
        double p1 = Math.toRadians(lat1 / 1e6);
        double p2 = Math.toRadians(lat2 / 1e6);
        double dp = p2 - p1;
        double dl = Math.toRadians((lon2 - lon1) / 1e6);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /**
     * Recommends to me the users in its phone book who are not its friends yet, and me to those of
     * them who have my number too.
     */
    private void recommendContacts(User me) {
        for (Long phone : me.contacts) {
            User u = server.accounts.byPhone(phone);
            if (u == null || u == me || me.friends.contains(u.uid) || !me.recommended.add(u.uid)) {
                continue;
            }
            boolean both = u.contacts.contains(me.phone);
            recommend(me, u, both ? RECOMMEND_BOTH : RECOMMEND_CONTACT);
            if (both && u.recommended.add(me.uid)) {
                recommend(u, me, RECOMMEND_BOTH);
            }
        }
    }

    /** Recommends the new user to those who have its number in their phone book. */
    void registered(User newUser) {
        for (User u : server.accounts.all()) {
            if (u != newUser && u.contacts.contains(newUser.phone) && u.recommended.add(newUser.uid)) {
                recommend(u, newUser, RECOMMEND_CONTACT);
            }
        }
    }

    private void recommend(User to, User who, int type) {
        PCS_RecommendBuddy r = new PCS_RecommendBuddy();
        r.msgId = nextMsgId++;
        r.peerUid = who.uid;
        r.nickName = who.nickName();
        r.recomType = type;
        // The app reads the reason (the user's profile) and the weight before the prompt.
        r.recomReason = Profiles.infoMap(who, Arrays.asList("nick_name", "telphone"));
        r.prompt = "";
        server.deliver(to.uid, StubServer.OFFLINE_BUDDY, PCS_RecommendBuddy.URI, who.uid, r.msgId, r);
    }
}
