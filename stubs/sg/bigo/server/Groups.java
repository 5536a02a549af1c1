/*
 * Groups are kept in bySid, keyed by an int sid that counts up from 1001. The 64-bit gid packs the
 * creation time ts into its high half and the sid into its low half, so a lookup casts the gid to
 * int, and get, FETCH and NAMES also compare the full gid. Members sit in a LinkedHashMap in the
 * order they joined, so when the owner leaves, the earliest remaining member becomes owner and
 * gets FLAG_OWNER. Most handlers answer the sender first and then notify the members through
 * toMembers, which calls server.deliver with OFFLINE_GROUP so members who are not connected get it
 * later. Many of the app's group messages are read and written by hand with the read and wire
 * helpers, field by field. Send times within a group strictly increase through lastTime. The
 * history keeps the last HISTORY messages, dropping the oldest, and MISSED pages through it either
 * backwards or forwards.
 */
package sg.bigo.server;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.groupchat.ChatUserInfo;
import com.yy.sdk.protocol.groupchat.GroupAckResponse;
import com.yy.sdk.protocol.groupchat.GroupApplyInvite;
import com.yy.sdk.protocol.groupchat.GroupDataPush;
import com.yy.sdk.protocol.groupchat.GroupEventPush;
import com.yy.sdk.protocol.groupchat.GroupIdListRequest;
import com.yy.sdk.protocol.groupchat.GroupIdRecord;
import com.yy.sdk.protocol.groupchat.GroupIdentityRequest;
import com.yy.sdk.protocol.groupchat.GroupInfoRequest;
import com.yy.sdk.protocol.groupchat.GroupInviteCheckResponse;
import com.yy.sdk.protocol.groupchat.GroupInviteInfo;
import com.yy.sdk.protocol.groupchat.GroupInviteOptRequest;
import com.yy.sdk.protocol.groupchat.GroupInviteOptResponse;
import com.yy.sdk.protocol.groupchat.GroupInviteRequest;
import com.yy.sdk.protocol.groupchat.GroupInviteResponse;
import com.yy.sdk.protocol.groupchat.GroupInviteVerifyResponse;
import com.yy.sdk.protocol.groupchat.GroupListResponse;
import com.yy.sdk.protocol.groupchat.GroupMember;
import com.yy.sdk.protocol.groupchat.GroupMemberInfo;
import com.yy.sdk.protocol.groupchat.GroupMemberListRequest;
import com.yy.sdk.protocol.groupchat.GroupMembersPush;
import com.yy.sdk.protocol.groupchat.GroupNameResponse;
import com.yy.sdk.protocol.groupchat.GroupOpResult;
import com.yy.sdk.protocol.groupchat.GroupRemarkInfo;
import com.yy.sdk.protocol.groupchat.GroupRemarkRequest;
import com.yy.sdk.protocol.groupchat.GroupStatusResponse;
import com.yy.sdk.protocol.groupchat.GroupUpdateNotify;
import com.yy.sdk.protocol.groupchat.GroupUpdateRequest;
import com.yy.sdk.protocol.groupchat.GroupUpdateResponse;
import com.yy.sdk.protocol.groupchat.GroupUserInfo;
import com.yy.sdk.protocol.groupchat.OpResult;
import com.yy.sdk.protocol.groupchat.PGetUserGroupByNameRes;
import com.yy.sdk.protocol.groupchat.PGroupMemberReq;
import com.yy.sdk.protocol.groupchat.PGroupSeqInfo;
import com.yy.sdk.protocol.groupchat.PMediaAckRes;
import com.yy.sdk.protocol.groupchat.PMediaGroupListRes;
import com.yy.sdk.protocol.groupchat.PMediaReportReq;
import com.yy.sdk.protocol.groupchat.PMediaRoomInfo;
import com.yy.sdk.protocol.groupchat.PMediaRoomStatus;
import com.yy.sdk.protocol.groupchat.PMediaTimeReq;
import com.yy.sdk.protocol.groupchat.SendGroupMsgReq;
import com.yy.sdk.protocol.groupchat.SendGroupMsgRes;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Group chats in the stand-in of the app's lbs/linkd server: creation, invitations, joining,
 * leaving, kicking, names, remarks, member flags (admins), the member lists, group messages to
 * the connected members and each group's history for the missed-message requests.
 */
class Groups {
    private static final int CREATE = 514947;
    private static final int CREATE_RES = 515203;
    private static final int INVITE = 516227;
    private static final int INVITE_RES = 516483;
    private static final int LEAVE = 515459;
    private static final int LEFT = 2691;
    private static final int STATE = 19331;
    private static final int STATE_RES = 19587;
    private static final int KICK = 520067;
    private static final int KICK_RES = 520323;
    private static final int KICKED = 521347;
    private static final int FETCH = 516995;
    private static final int FETCH_RES = 517251;
    private static final int NAMES = 512899;
    private static final int NAMES_RES = 513155;
    private static final int RENAME = 512387;
    private static final int RENAME_RES = 512643;
    private static final int ROLE = 520579;
    private static final int ROLE_RES = 520835;
    private static final int FLAGS = 522115;
    private static final int FLAGS_RES = 522371;
    private static final int REMARK = 521603;
    private static final int REMARK_RES = 521859;
    private static final int MEMBERS_PUSH = 522627;
    private static final int INFO_NOTICE = 521091;
    private static final int JOIN = 515715;
    private static final int JOIN_RES = 515971;
    private static final int EXIT_ROOM = 21635;
    private static final int SEND = 517507;
    private static final int SEND_RES = 517763;
    private static final int MESSAGE = 518019;
    private static final int MESSAGE_ACK = 519299;
    private static final int MISSED = 519555;
    private static final int MISSED_RES = 519811;
    private static final int READ_TIME = 518275;
    private static final int READ_TIME_RES = 518531;
    private static final int SET_MEDIA_PERMISSION = 671875;
    private static final int SET_MEDIA_PERMISSION_RES = 672131;
    private static final int GET_MEDIA_PERMISSION = 672387;
    private static final int GET_MEDIA_PERMISSION_RES = 672643;
    /** Member flags: the group's owner; a group admin; the member keeps the group among its contacts. */
    private static final int FLAG_OWNER = 262144;
    private static final int FLAG_ADMIN = 131072;
    private static final int FLAG_SAVED = 65536;
    /** The group attribute the app lists a group by: a private (members only) group, the kind made here. */
    private static final short ATTR_PRIVATE = 2;
    private static final int ROLE_OWNER = 1;
    private static final int ROLE_MEMBER = 2;
    private static final int HISTORY = 200;

    static class Group {
        final int sid;
        final int ts;
        String name;
        int owner;
        int mediaPermission;
        final Map<Integer, GroupMemberInfo> members = new LinkedHashMap<>();
        final List<GroupDataPush> history = new ArrayList<>();
        long lastTime;

        Group(int sid, int ts) {
            this.sid = sid;
            this.ts = ts;
        }

        long gid() {
            return ((ts & 0xFFFFFFFFL) << 32) | (sid & 0xFFFFFFFFL);
        }
    }

    private final StubServer server;
    private final Map<Integer, Group> bySid = new HashMap<>();
    private int nextSid = 1001;

    Groups(final StubServer server) {
        this.server = server;
        server.on(CREATE, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupInviteInfo req = new GroupInviteInfo();
                req.unmarshall(body);
                User me = server.accounts.get(from.uid);
                GroupInviteCheckResponse res = new GroupInviteCheckResponse();
                res.appId = req.appId;
                res.seqId = req.seqId;
                if (me == null) {
                    res.resCode = 404;
                    from.send(CREATE_RES, wire(res));
                    return;
                }
                Group g = new Group(nextSid++, StubServer.now());
                g.name = req.groupName;
                g.owner = me.uid;
                bySid.put(g.sid, g);
                addMember(g, me);
                List<GroupMember> added = invite(g, me, req.members, res.joinedMembers, res.existedMembers);
                res.sid = g.sid;
                res.timestamp = g.ts;
                res.resCode = 200;
                from.send(CREATE_RES, wire(res));
                server.log("uid " + me.uid + " made group " + g.sid + " \"" + g.name + "\"");
                announceInvite(g, me.uid, added, req.seqId);
            }
        });
        server.on(INVITE, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupApplyInvite req = new GroupApplyInvite();
                req.unmarshall(body);
                User me = server.accounts.get(from.uid);
                Group g = bySid.get(req.sid);
                GroupInviteVerifyResponse res = new GroupInviteVerifyResponse();
                res.appId = req.appId;
                res.seqId = req.seqId;
                res.invitor = from.uid;
                if (me == null || g == null || !g.members.containsKey(me.uid)) {
                    res.resCode = 404;
                    from.send(INVITE_RES, wire(res));
                    return;
                }
                List<GroupMember> added = invite(g, me, req.members, res.joinedMembers, res.existedMembers);
                res.sid = g.sid;
                res.timestamp = g.ts;
                res.resCode = 200;
                from.send(INVITE_RES, wire(res));
                announceInvite(g, me.uid, added, req.seqId);
            }
        });
        server.on(JOIN, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupUserInfo req = new GroupUserInfo();
                req.unmarshall(body);
                User me = server.accounts.get(from.uid);
                Group g = bySid.get(req.sid);
                ChatUserInfo res = new ChatUserInfo();
                res.appId = req.appId;
                res.uid = from.uid;
                res.userName = req.userName;
                res.seqId = req.seqId;
                res.sid = req.sid;
                res.timestamp = req.timestamp;
                boolean ok = me != null && g != null && g.ts == req.timestamp;
                res.resCode = (byte) (ok ? 0 : 1);
                from.send(JOIN_RES, res);
                if (ok && !g.members.containsKey(me.uid)) {
                    addMember(g, me);
                    List<GroupMember> joined = new ArrayList<>();
                    joined.add(member(me));
                    announceInvite(g, me.uid, joined, req.seqId);
                }
            }
        });
        server.on(LEAVE, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupInfoRequest req = new GroupInfoRequest();
                req.unmarshall(body);
                Group g = bySid.get(req.sid);
                if (g == null || g.members.remove(from.uid) == null) {
                    return;
                }
                PMediaRoomInfo left = new PMediaRoomInfo();
                left.seqId = req.seqId;
                left.uid = from.uid;
                left.sid = g.sid;
                left.sendTime = System.currentTimeMillis();
                left.msgId = left.sendTime;
                server.send(from.uid, LEFT, left);
                toMembers(g, LEFT, from.uid, req.seqId, left, from.uid);
                if (g.owner == from.uid && !g.members.isEmpty()) {
                    g.owner = g.members.keySet().iterator().next();
                    g.members.get(g.owner).flag |= FLAG_OWNER;
                }
            }
        });
        server.on(STATE, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupIdRecord req = new GroupIdRecord();
                req.unmarshall(body);
                Group g = bySid.get((int) req.gid);
                PGroupSeqInfo res = new PGroupSeqInfo();
                res.seqId = req.seqId;
                res.gid = req.gid;
                res.sid = (int) req.gid;
                // 0: the asker is a member of the group; 1: it is not (or there is no such group).
                res.status = (short) (g != null && g.members.containsKey(from.uid) ? 0 : 1);
                from.send(STATE_RES, res);
            }
        });
        server.on(KICK, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupMemberListRequest req = new GroupMemberListRequest();
                read(req, body);
                Group g = bySid.get(req.sid);
                OpResult res = new OpResult();
                res.appId = req.appId;
                res.sid = req.sid;
                res.timestamp = req.timestamp;
                res.seqId = req.seqId;
                boolean ok = g != null && isAdmin(g, from.uid);
                res.resCode = (byte) (ok ? 0 : 1);
                from.send(KICK_RES, wire(res));
                if (!ok) {
                    return;
                }
                for (GroupMember m : req.kickedMembers) {
                    if (m.uid == g.owner || !g.members.containsKey(m.uid)) {
                        continue;
                    }
                    PMediaRoomStatus kicked = new PMediaRoomStatus();
                    kicked.sid = g.sid;
                    kicked.timestamp = g.ts;
                    kicked.adminUid = from.uid;
                    kicked.kickedUid = m.uid;
                    kicked.sendTime = System.currentTimeMillis();
                    kicked.msgId = kicked.sendTime;
                    toMembers(g, KICKED, from.uid, req.seqId, kicked, 0);
                    g.members.remove(m.uid);
                }
            }
        });
        server.on(FETCH, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PGroupMemberReq req = new PGroupMemberReq();
                read(req, body);
                PGetUserGroupByNameRes res = new PGetUserGroupByNameRes();
                res.uid = from.uid;
                res.appId = req.appId;
                res.seqId = req.seqId;
                res.userName = req.userName;
                for (Group g : bySid.values()) {
                    boolean asked = req.gid != 0 ? g.gid() == req.gid : req.gids.isEmpty() || req.gids.contains(g.gid());
                    if (asked && g.members.containsKey(from.uid)) {
                        res.groups.add(listEntry(g));
                    }
                }
                from.send(FETCH_RES, wire(res));
            }
        });
        server.on(NAMES, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupIdListRequest req = new GroupIdListRequest();
                read(req, body);
                GroupNameResponse res = new GroupNameResponse();
                res.appId = req.appId;
                res.uid = from.uid;
                res.seqId = req.seqId;
                res.resCode = 200;
                for (Long gid : req.gids) {
                    Group g = bySid.get((int) (long) gid);
                    if (g != null && g.gid() == gid) {
                        res.names.put(gid, g.name);
                    }
                }
                from.send(NAMES_RES, wire(res));
            }
        });
        server.on(RENAME, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupUpdateRequest req = new GroupUpdateRequest();
                read(req, body);
                Group g = bySid.get(req.sid);
                GroupUpdateResponse res = new GroupUpdateResponse();
                res.seqId = req.seqId;
                res.sid = req.sid;
                res.timestamp = req.timestamp;
                res.uid = from.uid;
                boolean ok = g != null && g.members.containsKey(from.uid);
                res.opRes = (byte) (ok ? 0 : 1);
                if (ok) {
                    g.name = req.groupName;
                }
                from.send(RENAME_RES, wire(res));
                if (ok) {
                    // The app's GroupOptionNotify: uid, appId, sid, timestamp, seqId, the option
                    // (1: the name) and the name, the message id and its time.
                    long now = System.currentTimeMillis();
                    Packet notice = new Packet().putInt(from.uid).putInt(req.appId).putInt(g.sid).putInt(g.ts)
                            .putInt(req.seqId).putInt(1).put(g.name).putLong(now).putLong(now);
                    toMembers(g, INFO_NOTICE, from.uid, req.seqId, notice, from.uid);
                }
            }
        });
        server.on(ROLE, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupIdentityRequest req = new GroupIdentityRequest();
                read(req, body);
                Group g = bySid.get(req.sid);
                GroupOpResult res = new GroupOpResult();
                res.appId = req.appId;
                res.seqId = req.seqId;
                res.sid = req.sid;
                res.timestamp = req.timestamp;
                res.role = (byte) (g == null || !g.members.containsKey(from.uid) ? 0 : g.owner == from.uid ? ROLE_OWNER : ROLE_MEMBER);
                from.send(ROLE_RES, wire(res));
            }
        });
        server.on(FLAGS, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupUpdateNotify req = new GroupUpdateNotify();
                req.unmarshall(body);
                Group g = bySid.get((int) req.gid);
                GroupAckResponse res = new GroupAckResponse();
                res.seqId = req.seqId;
                List<Integer> uids = new ArrayList<>(req.uids);
                if (req.flag == FLAG_SAVED) {
                    uids.clear();
                    uids.add(from.uid);
                }
                // Only the owner names admins; anyone sets its own flags.
                boolean ok = g != null && g.members.containsKey(from.uid) && (req.flag != FLAG_ADMIN || g.owner == from.uid);
                res.resCode = ok ? 200 : 403;
                if (ok) {
                    for (Integer uid : uids) {
                        GroupMemberInfo m = g.members.get(uid);
                        if (m != null) {
                            // As the app sends it: 0 sets the flag, 1 clears it.
                            m.flag = req.opType == 0 ? m.flag | req.flag : m.flag & ~req.flag;
                        }
                    }
                }
                from.send(FLAGS_RES, res);
                if (ok) {
                    pushMembers(g, from.uid, req.seqId);
                }
            }
        });
        server.on(REMARK, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupRemarkRequest req = new GroupRemarkRequest();
                read(req, body);
                Group g = bySid.get((int) req.gid);
                GroupStatusResponse res = new GroupStatusResponse();
                res.appId = req.appId;
                res.seqId = req.seqId;
                GroupMemberInfo m = g == null ? null : g.members.get(from.uid);
                res.resCode = m == null ? 404 : 200;
                if (m != null) {
                    m.remark = req.alias == null ? "" : new String(req.alias);
                }
                from.send(REMARK_RES, res);
                if (m != null) {
                    pushMembers(g, from.uid, req.seqId);
                }
            }
        });
        server.on(EXIT_ROOM, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // The client stops watching the group's room; nothing is kept for it.
            }
        });
        server.on(SET_MEDIA_PERMISSION, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupInviteOptRequest req = new GroupInviteOptRequest();
                read(req, body);
                Group g = bySid.get((int) req.roomId);
                GroupInviteOptResponse res = new GroupInviteOptResponse();
                res.roomId = req.roomId;
                res.seqId = req.seqId;
                res.uid = from.uid;
                boolean ok = g != null && isAdmin(g, from.uid);
                res.resCode = ok ? 200 : 403;
                if (ok) {
                    g.mediaPermission = req.inviteOpt;
                }
                from.send(SET_MEDIA_PERMISSION_RES, wire(res));
            }
        });
        server.on(GET_MEDIA_PERMISSION, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GroupInviteRequest req = new GroupInviteRequest();
                req.unmarshall(body);
                Group g = bySid.get((int) req.roomId);
                GroupInviteResponse res = new GroupInviteResponse();
                res.uid = from.uid;
                res.seqId = req.seqId;
                res.roomId = req.roomId;
                res.resCode = g == null ? 404 : 200;
                res.permission = g == null ? 0 : g.mediaPermission;
                from.send(GET_MEDIA_PERMISSION_RES, wire(res));
            }
        });
        server.on(SEND, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                SendGroupMsgReq req = new SendGroupMsgReq();
                read(req, body);
                Group g = bySid.get(req.sid);
                SendGroupMsgRes res = new SendGroupMsgRes();
                res.seq = req.seq;
                if (g == null || !g.members.containsKey(from.uid)) {
                    res.resCode = 404;
                    from.send(SEND_RES, res);
                    return;
                }
                long now = Math.max(System.currentTimeMillis(), g.lastTime + 1);
                res.resCode = 200;
                res.preSendTime = g.lastTime;
                res.sendTime = now;
                g.lastTime = now;
                GroupDataPush kept = new GroupDataPush();
                kept.flag = req.msgType;
                kept.msgId = now;
                kept.payload = req.payload;
                kept.sid = from.uid;
                g.history.add(kept);
                if (g.history.size() > HISTORY) {
                    g.history.remove(0);
                }
                from.send(SEND_RES, res);
                GroupEventPush push = new GroupEventPush();
                push.flag = req.msgType;
                push.msgId = res.preSendTime;
                push.payload = req.payload;
                push.roomId = now;
                push.seqId = g.ts;
                push.sid = g.sid;
                push.timestamp = from.uid;
                for (Integer uid : g.members.keySet()) {
                    if (uid != from.uid) {
                        server.send(uid, MESSAGE, wire(push));
                    }
                }
            }
        });
        server.on(MESSAGE_ACK, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // The member got the pushed message.
            }
        });
        server.on(MISSED, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PMediaReportReq req = new PMediaReportReq();
                read(req, body);
                // The request packs the group sid and timestamp, the asker's last time and the
                // server time to look from, the count and the direction (1: older, 0: newer).
                Group g = bySid.get(req.appId);
                PMediaGroupListRes res = new PMediaGroupListRes();
                res.resCode = req.appId;
                res.groupId = req.roomId;
                res.total = req.seqNo;
                if (g != null && g.members.containsKey(from.uid)) {
                    List<GroupDataPush> found = new ArrayList<>();
                    if (req.platform == 1) {
                        for (int i = g.history.size() - 1; i >= 0 && found.size() < req.netType; i--) {
                            GroupDataPush m = g.history.get(i);
                            if (req.timestamp == 0 || m.msgId < req.timestamp) {
                                found.add(0, m);
                            }
                        }
                    } else {
                        for (GroupDataPush m : g.history) {
                            if (m.msgId > req.uid && (req.timestamp == 0 || m.msgId <= req.timestamp) && found.size() < req.netType) {
                                found.add(m);
                            }
                        }
                    }
                    res.groupList.addAll(found);
                }
                from.send(MISSED_RES, wire(res));
            }
        });
        server.on(READ_TIME, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PMediaTimeReq req = new PMediaTimeReq();
                read(req, body);
                PMediaAckRes res = new PMediaAckRes();
                res.appId = req.appId;
                res.uid = from.uid;
                res.resCode = 200;
                from.send(READ_TIME_RES, wire(res));
            }
        });
    }

    Group get(long gid) {
        Group g = bySid.get((int) gid);
        return g != null && g.gid() == gid ? g : null;
    }

    private static boolean isAdmin(Group g, int uid) {
        GroupMemberInfo m = g.members.get(uid);
        return m != null && (g.owner == uid || (m.flag & FLAG_ADMIN) != 0);
    }

    private void addMember(Group g, User u) {
        GroupMemberInfo m = new GroupMemberInfo();
        m.phone = String.valueOf(u.phone);
        m.remark = "";
        if (u.uid == g.owner) {
            m.flag |= FLAG_OWNER;
        }
        g.members.put(u.uid, m);
    }

    private static GroupMember member(User u) {
        GroupMember m = new GroupMember();
        m.uid = u.uid;
        m.name = u.nickName();
        return m;
    }

    /**
     * Adds the invited users to g and returns them (with their names); as the client reads the
     * answer, the uids that were not invited (no such account) go to notInvited, those who keep
     * the inviter on their blacklist to refused, and those added are in neither.
     */
    private List<GroupMember> invite(Group g, User inviter, List<GroupMember> invited, List<GroupMember> notInvited, List<GroupMember> refused) {
        List<GroupMember> added = new ArrayList<>();
        for (GroupMember m : invited) {
            User u = server.accounts.get(m.uid);
            if (u == null) {
                notInvited.add(m);
            } else if (u.blacklist.contains(inviter.uid)) {
                refused.add(member(u));
            } else if (!g.members.containsKey(u.uid)) {
                addMember(g, u);
                added.add(member(u));
            }
        }
        return added;
    }

    /** Tells every member (the inviter too, which matches it to its pending message) who joined. */
    private void announceInvite(Group g, int inviter, List<GroupMember> added, int seqId) {
        if (added.isEmpty()) {
            return;
        }
        GroupApplyInvite notice = new GroupApplyInvite();
        notice.seqId = seqId;
        notice.sid = g.sid;
        notice.timestamp = g.ts;
        notice.inviterUid = inviter;
        notice.groupName = g.name;
        notice.members = added;
        notice.sendTime = System.currentTimeMillis();
        notice.msgId = notice.sendTime;
        toMembers(g, INVITE, inviter, seqId, notice, 0);
    }

    private void pushMembers(Group g, int from, int seqId) {
        GroupMembersPush push = new GroupMembersPush();
        push.gid = g.gid();
        push.sendTime = System.currentTimeMillis();
        push.msgId = push.sendTime;
        for (Map.Entry<Integer, GroupMemberInfo> e : g.members.entrySet()) {
            GroupRemarkInfo r = new GroupRemarkInfo();
            r.flag = e.getValue().flag;
            r.remark = e.getValue().remark;
            push.members.put(e.getKey(), r);
        }
        toMembers(g, MEMBERS_PUSH, from, seqId, push, 0);
    }

    /** Sends msg to each member but except (0: none), kept offline for those not connected. */
    private void toMembers(Group g, int uri, int from, int seqId, Marshallable msg, int except) {
        for (Integer uid : new ArrayList<>(g.members.keySet())) {
            if (uid != except) {
                server.deliver(uid, StubServer.OFFLINE_GROUP, uri, from, seqId, msg);
            }
        }
    }

    private static GroupListResponse listEntry(Group g) {
        GroupListResponse e = new GroupListResponse();
        e.sid = g.sid;
        e.timestamp = g.ts;
        e.attr = ATTR_PRIVATE;
        e.name = g.name;
        e.members.putAll(g.members);
        return e;
    }

    // The app's group messages below are one-way (their other direction throws): the server reads
    // the requests and writes the answers in the same wire order as the app's classes.

    private static void read(GroupMemberListRequest r, ByteBuffer b) throws Exception {
        r.appId = b.getInt();
        r.adminUid = b.getInt();
        r.sid = b.getInt();
        r.seqId = b.getInt();
        ProtoPacker.unmarshall(b, r.kickedMembers, GroupMember.class);
        r.timestamp = b.getInt();
    }

    private static void read(PGroupMemberReq r, ByteBuffer b) throws Exception {
        r.appId = b.getInt();
        r.uid = b.getInt();
        r.userName = ProtoPacker.unmarshallString(b);
        r.opType = b.getShort();
        r.gid = b.getLong();
        r.seqId = b.getInt();
        ProtoPacker.unmarshall(b, r.gids, Long.class);
    }

    private static void read(GroupIdListRequest r, ByteBuffer b) throws Exception {
        r.appId = b.getInt();
        r.uid = b.getInt();
        r.seqId = b.getInt();
        ProtoPacker.unmarshall(b, r.gids, Long.class);
        r.opType = b.getInt();
    }

    private static void read(GroupUpdateRequest r, ByteBuffer b) {
        r.uid = b.getInt();
        r.seqId = b.getInt();
        r.sid = b.getInt();
        r.timestamp = b.getInt();
        r.appId = b.getInt();
        r.groupName = ProtoPacker.unmarshallString(b);
        r.opType = b.getInt();
    }

    private static void read(GroupIdentityRequest r, ByteBuffer b) {
        r.appId = b.getInt();
        r.sid = b.getInt();
        r.timestamp = b.getInt();
        r.uid = b.getInt();
        r.seqId = b.getInt();
    }

    private static void read(GroupRemarkRequest r, ByteBuffer b) {
        r.appId = b.getInt();
        r.seqId = b.getInt();
        r.gid = b.getLong();
        r.alias = ProtoPacker.unmarshallBytes(b);
    }

    private static void read(GroupInviteOptRequest r, ByteBuffer b) {
        r.uid = b.getInt();
        r.seqId = b.getInt();
        r.roomId = b.getLong();
        r.inviteOpt = b.getInt();
    }

    private static void read(SendGroupMsgReq r, ByteBuffer b) {
        r.sid = b.getInt();
        r.groupVersion = b.getInt();
        r.seq = b.getInt();
        r.msgType = b.getShort();
        r.payload = ProtoPacker.unmarshallBytes(b);
    }

    private static void read(PMediaReportReq r, ByteBuffer b) {
        r.appId = b.getInt();
        r.roomId = b.getInt();
        r.seqNo = b.getInt();
        r.uid = b.getLong();
        r.timestamp = b.getLong();
        r.netType = b.getShort();
        r.platform = b.getShort();
    }

    private static void read(PMediaTimeReq r, ByteBuffer b) {
        r.appId = b.getInt();
        r.uid = b.getInt();
        r.netType = b.getInt();
        r.timestamp = b.getLong();
    }

    private static Packet wire(GroupInviteCheckResponse r) {
        return new Packet().putInt(r.appId).putInt(r.seqId).putInt(r.sid).putInt(r.timestamp)
                .put(r.joinedMembers, GroupMember.class).put(r.existedMembers, GroupMember.class).putInt(r.resCode).putInt(r.msgId);
    }

    private static Packet wire(GroupInviteVerifyResponse r) {
        return new Packet().putInt(r.appId).putInt(r.seqId).putInt(r.sid).putInt(r.timestamp).putInt(r.invitor)
                .put(r.joinedMembers, GroupMember.class).put(r.existedMembers, GroupMember.class).putInt(r.resCode).putInt(r.msgId);
    }

    private static Packet wire(OpResult r) {
        return new Packet().putInt(r.appId).putInt(r.sid).putInt(r.timestamp).putInt(r.seqId).put(r.resCode);
    }

    private static Packet wire(PGetUserGroupByNameRes r) {
        return new Packet().putInt(r.uid).putInt(r.appId).putInt(r.seqId).put(r.userName)
                .put(r.groups, GroupListResponse.class).putInt(r.nextIndex);
    }

    private static Packet wire(GroupNameResponse r) {
        return new Packet().putInt(r.appId).putInt(r.uid).putInt(r.seqId).put(r.names, String.class).putInt(r.resCode);
    }

    private static Packet wire(GroupUpdateResponse r) {
        return new Packet().putInt(r.uid).putInt(r.seqId).putInt(r.sid).putInt(r.timestamp).putInt(r.srcId).put(r.opRes)
                .putInt(r.extra);
    }

    private static Packet wire(GroupOpResult r) {
        return new Packet().putInt(r.appId).putInt(r.sid).putInt(r.timestamp).putInt(r.seqId).put(r.role);
    }

    private static Packet wire(GroupInviteOptResponse r) {
        return new Packet().putInt(r.uid).putInt(r.seqId).putLong(r.roomId).putInt(r.resCode);
    }

    private static Packet wire(GroupInviteResponse r) {
        return new Packet().putInt(r.uid).putInt(r.seqId).putLong(r.roomId).putInt(r.permission).putInt(r.resCode);
    }

    private static Packet wire(GroupEventPush r) {
        return new Packet().putInt(r.sid).putInt(r.seqId).putInt(r.timestamp).putShort(r.flag).put(r.payload)
                .putLong(r.msgId).putLong(r.roomId).putShort(r.opRes);
    }

    private static Packet wire(PMediaGroupListRes r) {
        return new Packet().putInt(r.resCode).putInt(r.groupId).putInt(r.total).putInt(r.pageIndex)
                .put(r.groupList, GroupDataPush.class);
    }

    private static Packet wire(PMediaAckRes r) {
        return new Packet().putInt(r.appId).putInt(r.uid).putInt(r.resCode);
    }
}
