package sg.bigo.server;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.groupchat.GroupChatHeader;
import com.yy.sdk.protocol.groupchat.JoinGroupCallMessageReq;
import com.yy.sdk.protocol.groupchat.PGroupSessionKey;
import com.yy.sdk.protocol.groupchat.PMediaFlagsInfo;
import com.yy.sdk.protocol.groupchat.PMediaInfoListRes;
import com.yy.sdk.protocol.groupchat.PMediaUserInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Group voice calls in the stand-in of the app's lbs/linkd server: a group's members join and
 * leave its call (one media channel of {@link Calls} per call; a voice room's call is the room's,
 * under the room's id, for its members), ask who is in it, and the group's
 * connected members hear of each change (with a transaction number, so a client that missed one
 * asks for the whole list); an admin can put users out; clients can follow how many are in a
 * group's call.
 */
class GroupCalls {
    private static final int JOIN = 15491;
    private static final int JOIN_RES = 15747;
    private static final int LEAVE = 16003;
    private static final int LEAVE_RES = 16259;
    private static final int INFO = 18307;
    private static final int INFO_RES = 18563;
    private static final int PUSH = 20611;
    private static final int PUSH_ACK = 22403;
    private static final int KICK = 6088;
    private static final int KICK_RES = 6344;
    private static final int SUBSCRIBE = 264585;
    private static final int SUBSCRIBE_RES = 264841;
    private static final int UNSUBSCRIBE = 265097;
    private static final int UNSUBSCRIBE_RES = 265353;
    private static final int COUNT_PUSH = 78473;
    private static final int OK = 200;
    private static final int NO_GROUP = 404;
    /** A member's media state in the call: talking. */
    private static final short TALKING = 1;

    static class Call {
        final long gid;
        final int sid;
        long transId;
        final Map<Integer, PMediaUserInfo> users = new LinkedHashMap<>();

        Call(long gid, int sid) {
            this.gid = gid;
            this.sid = sid;
        }
    }

    private final StubServer server;
    private final Calls calls;
    private final Map<Long, Call> byGid = new HashMap<>();
    private final Map<Long, Set<Integer>> watchers = new HashMap<>();

    GroupCalls(final StubServer server, final Calls calls) {
        this.server = server;
        this.calls = calls;
        server.on(JOIN, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                JoinGroupCallMessageReq req = new JoinGroupCallMessageReq();
                req.unmarshall(body);
                Groups.Group g = server.groups.get(req.gid);
                Set<Integer> members = members(req.gid);
                GroupChatHeader res = new GroupChatHeader();
                // The client takes sid as the answer's sequence and seqId as its result.
                res.sid = req.seqId;
                res.gid = req.gid;
                if (members == null || !members.contains(from.uid)) {
                    res.seqId = NO_GROUP;
                    from.send(JOIN_RES, res);
                    return;
                }
                Call call = byGid.get(req.gid);
                if (call == null) {
                    Set<Integer> parties = new LinkedHashSet<>();
                    parties.add(from.uid);
                    byGid.put(req.gid, call = new Call(req.gid, calls.open(parties)));
                    server.log("uid " + from.uid + " started the call of " + (g != null ? "group " + g.sid : "room " + req.gid));
                }
                res.seqId = OK;
                res.timestamp = g != null ? g.ts : 0;
                res.sessionId = call.sid;
                from.send(JOIN_RES, res);
                PMediaUserInfo me = new PMediaUserInfo();
                me.userId = from.uid;
                me.mediaState = TALKING;
                call.users.put(from.uid, me);
                Map<Integer, PMediaUserInfo> added = new HashMap<>();
                added.put(from.uid, me);
                changed(members, call, added, new HashMap<Integer, Short>());
            }
        });
        server.on(LEAVE, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                int seqId = body.getInt();
                long gid = body.getLong();
                // The app's GroupPullResponse: the request's seqId and gid.
                from.send(LEAVE_RES, new Packet().putInt(seqId).putLong(gid));
                leave(gid, from.uid);
            }
        });
        server.on(INFO, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PGroupSessionKey req = new PGroupSessionKey();
                req.unmarshall(body);
                Call call = byGid.get(req.sessionId);
                PMediaInfoListRes res = new PMediaInfoListRes();
                res.resCode = req.count;
                res.roomId = req.sessionId;
                res.nickName = "";
                if (call != null) {
                    res.ownerUid = call.transId;
                    res.userInfoMap.putAll(call.users);
                }
                from.send(INFO_RES, res);
            }
        });
        server.on(PUSH_ACK, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // A member got a change of the call; each is sent once.
            }
        });
        server.on(KICK, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                int reqId = body.getInt();
                body.getInt();
                List<Integer> targets = new ArrayList<>();
                ProtoPacker.unmarshall(body, targets, Integer.class);
                int sid = body.getInt();
                body.getInt();
                int high = body.getInt();
                Call call = null;
                for (Call c : byGid.values()) {
                    if (c.sid == sid) {
                        call = c;
                    }
                }
                Groups.Group g = call == null ? null : server.groups.get(call.gid);
                boolean ok = g != null && g.owner == from.uid;
                if (ok) {
                    for (Integer uid : targets) {
                        leave(call.gid, uid);
                    }
                }
                // The app's GroupSendResponse: seqId, srcId, sid, timestamp, result.
                from.send(KICK_RES, new Packet().putInt(reqId).putInt(from.uid).putInt(sid).putInt(high).put((byte) (ok ? 0 : 1)));
            }
        });
        server.on(SUBSCRIBE, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                body.getInt();
                int seqId = body.getInt();
                long gid = body.getLong();
                Set<Integer> w = watchers.get(gid);
                if (w == null) {
                    watchers.put(gid, w = new LinkedHashSet<>());
                }
                w.add(from.uid);
                // The app's RoomStatusResponse: uid, seqId, the group, how many are in its call, 0.
                from.send(SUBSCRIBE_RES, new Packet().putInt(from.uid).putInt(seqId).putLong(gid).putInt(count(gid)).put((byte) 0));
            }
        });
        server.on(UNSUBSCRIBE, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                body.getInt();
                int seqId = body.getInt();
                long gid = body.getLong();
                Set<Integer> w = watchers.get(gid);
                boolean was = w != null && w.remove(from.uid);
                // The app's RoomEnterResponse: uid, seqId, the group, 0 when it was followed.
                from.send(UNSUBSCRIBE_RES, new Packet().putInt(from.uid).putInt(seqId).putLong(gid).put((byte) (was ? 0 : 1)));
            }
        });
    }

    private int count(long gid) {
        Call call = byGid.get(gid);
        return call == null ? 0 : call.users.size();
    }

    /** Called when uid's connection ends: it leaves every call it was in. */
    void left(int uid) {
        for (Call c : new ArrayList<>(byGid.values())) {
            leave(c.gid, uid);
        }
    }

    /** Takes uid out of the group's call; the call ends with its last member. */
    void leave(long gid, int uid) {
        Call call = byGid.get(gid);
        if (call == null || call.users.remove(uid) == null) {
            return;
        }
        Map<Integer, Short> removed = new HashMap<>();
        removed.put(uid, (short) 0);
        if (call.users.isEmpty()) {
            byGid.remove(gid);
            calls.close(call.sid);
        }
        Set<Integer> members = members(gid);
        if (members != null) {
            changed(members, call, new HashMap<Integer, PMediaUserInfo>(), removed);
        }
    }

    /** The members of the group gid, or of the room gid (a room's call has the room's id); null for neither. */
    private Set<Integer> members(long gid) {
        Groups.Group g = server.groups.get(gid);
        return g != null ? g.members.keySet() : server.rooms.members(gid);
    }

    /** Tells the group's connected members who came into and went out of its call. */
    private void changed(Set<Integer> members, Call call, Map<Integer, PMediaUserInfo> added, Map<Integer, Short> removed) {
        PMediaFlagsInfo push = new PMediaFlagsInfo();
        push.roomId = call.gid;
        push.userInfoMap.putAll(added);
        push.statusMap.putAll(removed);
        push.timestamp = ++call.transId;
        for (Integer uid : members) {
            server.send(uid, PUSH, push);
        }
        Set<Integer> w = watchers.get(call.gid);
        if (w != null) {
            Packet count = new Packet().putLong(call.gid).putInt(0).putInt(call.users.size());
            for (Integer uid : w) {
                server.send(uid, COUNT_PUSH, count);
            }
        }
    }
}
