package sg.bigo.server;

import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.chatroom.BatchInviteUserReq;
import com.yy.sdk.protocol.chatroom.CreateChatRoomRes;
import com.yy.sdk.protocol.chatroom.GetFriendRoomNumReq;
import com.yy.sdk.protocol.chatroom.GetFriendRoomNumRes;
import com.yy.sdk.protocol.chatroom.LoginCustomerServiceRoomReq;
import com.yy.sdk.protocol.chatroom.LoginRoomReq;
import com.yy.sdk.protocol.chatroom.LoginRoomRes;
import com.yy.sdk.protocol.chatroom.LoginServiceRoomRes;
import com.yy.sdk.protocol.chatroom.MicUserStatus;
import com.yy.sdk.protocol.chatroom.PBatchUserInfoRes;
import com.yy.sdk.protocol.chatroom.PCommonRes;
import com.yy.sdk.protocol.chatroom.PExtendedRoomPacket;
import com.yy.sdk.protocol.chatroom.PGetGroupExtension;
import com.yy.sdk.protocol.chatroom.PGetGroupExtensionRes;
import com.yy.sdk.protocol.chatroom.PGetMicListRes;
import com.yy.sdk.protocol.chatroom.PGetUsersRes;
import com.yy.sdk.protocol.chatroom.PLeaveGroup;
import com.yy.sdk.protocol.chatroom.PLeaveRoom;
import com.yy.sdk.protocol.chatroom.PMicInfoRes;
import com.yy.sdk.protocol.chatroom.PMicStatusList;
import com.yy.sdk.protocol.chatroom.PPing;
import com.yy.sdk.protocol.chatroom.PPong;
import com.yy.sdk.protocol.chatroom.PQuitMic;
import com.yy.sdk.protocol.chatroom.PRoomLockRes;
import com.yy.sdk.protocol.chatroom.PSendRoomTip;
import com.yy.sdk.protocol.chatroom.PSetUserRole;
import com.yy.sdk.protocol.chatroom.PSimpleRes;
import com.yy.sdk.protocol.chatroom.PUpdateGroupExtension;
import com.yy.sdk.protocol.chatroom.PUpdateGroupExtensionRes;
import com.yy.sdk.protocol.chatroom.PUpdateRoomMode;
import com.yy.sdk.protocol.chatroom.RoomBriefResponse;
import com.yy.sdk.protocol.chatroom.RoomDetailRequest;
import com.yy.sdk.protocol.chatroom.RoomFlagResponse;
import com.yy.sdk.protocol.chatroom.RoomIdRequest;
import com.yy.sdk.protocol.chatroom.RoomLeaveResponse;
import com.yy.sdk.protocol.chatroom.RoomListResponse;
import com.yy.sdk.protocol.chatroom.RoomModeRequest;
import com.yy.sdk.protocol.chatroom.RoomNameRequest;
import com.yy.sdk.protocol.chatroom.RoomResultResponse;
import com.yy.sdk.protocol.chatroom.RoomSearchResponse;
import com.yy.sdk.protocol.chatroom.RoomStatusRequest;
import com.yy.sdk.protocol.chatroom.RoomUidsRequest;
import com.yy.sdk.protocol.chatroom.RoomUserIdsRequest;
import com.yy.sdk.protocol.chatroom.RoomUserRequest;
import com.yy.sdk.protocol.chatroom.SearchRoomRes;
import com.yy.sdk.protocol.chatroom.SpecialRoomListResponse;
import com.yy.sdk.protocol.chatroom.UpdateRoomAttrRequest;
import com.yy.sdk.protocol.chatroom.UpdateRoomAttrResponse;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Voice chat rooms in the stand-in of the app's lbs/linkd server: one room per owner with its
 * name and password, who is in it, its mic seats (taken, left, locked by the owner), invitations
 * (kept offline; an invited user enters a locked room without its password), kicks, the room lists and searches and the pushes of counts and seats.
 */
class Rooms {
    private static final int INVITE_ACK = 262025;
    private static final int MIC_ACK = 2049667;
    private static final int DATA_PUSH = 5001;
    private static final int ATTR_PUSH = 77705;
    private static final int COUNT_PUSH = 78473;
    /** Room answers: done, the password is wrong, a password is needed, no such room. */
    private static final byte OK = 0;
    private static final byte WRONG_PASSWORD = 2;
    private static final byte NEED_PASSWORD = 3;
    private static final byte NO_ROOM = 14;
    private static final byte REFUSED = 4;
    /** Room attributes: name, locked ("1" or "0"), the password of a locked room. */
    private static final short ATTR_NAME = 1;
    private static final short ATTR_LOCKED = 2;
    private static final short ATTR_PASSWORD = 3;
    /** Seat states and the actions on them. */
    private static final byte SEAT_TAKEN = 1;
    private static final byte SEAT_LOCKED = 3;
    private static final byte SEAT_FREE = 4;
    private static final short TAKE = 1;
    private static final short LEAVE = 2;
    private static final short LOCK = 3;
    private static final short UNLOCK = 4;
    private static final short SEATS = 8;

    static class Room {
        final long roomId;
        final int owner;
        final int created;
        String name;
        String password = "";
        String topic = "";
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> micWatchers = new LinkedHashSet<>();
        final Map<Short, MicUserStatus> seats = new TreeMap<>();
        /** The invited users, each with the timestamp of his invitation (a login with it, flag 1, needs no password). */
        final Map<Integer, Integer> invites = new HashMap<>();

        Room(long roomId, int owner, String name) {
            this.roomId = roomId;
            this.owner = owner;
            this.name = name;
            this.created = StubServer.now();
            for (short i = 1; i <= SEATS; i++) {
                MicUserStatus s = new MicUserStatus();
                s.micIndex = i;
                s.status = SEAT_FREE;
                seats.put(i, s);
            }
        }

        RoomInfo info() {
            RoomInfo i = new RoomInfo();
            i.roomId = roomId;
            i.sid = (int) roomId;
            i.ownerUid = owner;
            i.roomName = name;
            i.userCount = members.size();
            i.timeStamp = created;
            i.isLocked = (byte) (password.isEmpty() ? 0 : 1);
            return i;
        }
    }

    private final StubServer server;
    private final Map<Long, Room> rooms = new HashMap<>();
    private final Set<Integer> listWatchers = new LinkedHashSet<>();
    private final Map<Long, String> topics = new HashMap<>();
    private long nextRoomId = 10001;
    private int listVersion;
    private long transId;

    Rooms(final StubServer server) {
        this.server = server;
        server.on(PSendRoomTip.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                body.getInt();
                int seqId = body.getInt();
                String roomName = ProtoPacker.unmarshallString(body);
                Room room = owned(from.uid);
                if (room == null) {
                    room = new Room(nextRoomId++, from.uid, roomName);
                    rooms.put(room.roomId, room);
                    server.log("uid " + from.uid + " made room " + room.roomId + " \"" + room.name + "\"");
                    listChanged(room, false);
                }
                CreateChatRoomRes res = new CreateChatRoomRes();
                res.uid = from.uid;
                res.seqId = seqId;
                res.resCode = OK;
                res.roomId = room.roomId;
                res.sid = (int) room.roomId;
                from.send(CreateChatRoomRes.URI, res);
            }
        });
        server.on(LoginRoomReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                LoginRoomReq req = new LoginRoomReq();
                req.unmarshall(body);
                Room room = rooms.get(req.roomId);
                LoginRoomRes res = new LoginRoomRes();
                res.uid = from.uid;
                res.seqId = req.seqId;
                res.opRes = enter(room, from.uid, req.password, req.flag, req.inviteTimestamp);
                res.ownerInRoom = (byte) (room != null && room.members.contains(room.owner) ? 1 : 0);
                from.send(LoginRoomRes.URI, res);
            }
        });
        server.on(LoginCustomerServiceRoomReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                LoginCustomerServiceRoomReq req = new LoginCustomerServiceRoomReq();
                req.unmarshall(body);
                Room room = rooms.get(req.roomId);
                LoginServiceRoomRes res = new LoginServiceRoomRes();
                res.uid = from.uid;
                res.seqId = req.seqId;
                res.roomId = req.roomId;
                res.opRes = enter(room, from.uid, req.password, req.flag, req.inviteTimestamp);
                if (room != null) {
                    res.owner = room.owner;
                    res.sid = (int) room.roomId;
                    res.userCount = room.members.size();
                }
                from.send(LoginServiceRoomRes.URI, res);
            }
        });
        server.on(RoomIdRequest.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                body.getInt();
                int seqId = body.getInt();
                Room room = rooms.get(body.getLong());
                byte opRes = room != null && leave(room, from.uid) ? OK : NO_ROOM;
                from.send(RoomResultResponse.URI, new Packet().putInt(from.uid).putInt(seqId).put(opRes));
            }
        });
        server.on(RoomUserRequest.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                body.getInt();
                int seqId = body.getInt();
                List<RoomInfo> infos = new ArrayList<>();
                Room room = owned(from.uid);
                if (room != null) {
                    infos.add(room.info());
                }
                from.send(RoomListResponse.URI, new Packet().putInt(from.uid).putInt(seqId).put(OK).put(infos, RoomInfo.class));
            }
        });
        server.on(RoomStatusRequest.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                body.getInt();
                int seqId = body.getInt();
                body.getInt();
                long lastRoomId = body.getLong();
                short num = body.getShort();
                // The busiest rooms first; a page starts after lastRoomId.
                List<Room> all = new ArrayList<>(rooms.values());
                Collections.sort(all, new Comparator<Room>() {
                    @Override
                    public int compare(Room a, Room b) {
                        int c = Integer.compare(b.members.size(), a.members.size());
                        return c != 0 ? c : Long.compare(a.roomId, b.roomId);
                    }
                });
                List<RoomInfo> infos = new ArrayList<>();
                boolean started = lastRoomId == 0;
                for (Room r : all) {
                    if (started && infos.size() < num) {
                        infos.add(r.info());
                    }
                    started |= r.roomId == lastRoomId;
                }
                from.send(RoomBriefResponse.URI, new Packet().putInt(from.uid).putInt(seqId).put(OK).put(infos, RoomInfo.class));
            }
        });
        server.on(RoomUserIdsRequest.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                body.getInt();
                int seqId = body.getInt();
                List<Long> ids = new ArrayList<>();
                ProtoPacker.unmarshall(body, ids, Long.class);
                List<RoomInfo> infos = new ArrayList<>();
                for (Long id : ids) {
                    Room r = rooms.get(id);
                    if (r != null) {
                        infos.add(r.info());
                    }
                }
                from.send(RoomSearchResponse.URI, new Packet().putInt(from.uid).putInt(seqId).put(OK).put(infos, RoomInfo.class));
            }
        });
        server.on(RoomNameRequest.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                body.getInt();
                int seqId = body.getInt();
                String key = ProtoPacker.unmarshallString(body).trim().toLowerCase();
                List<RoomInfo> infos = new ArrayList<>();
                for (Room r : rooms.values()) {
                    if (!key.isEmpty() && (r.name.toLowerCase().contains(key) || String.valueOf(r.roomId).equals(key))) {
                        infos.add(r.info());
                    }
                }
                from.send(SearchRoomRes.URI, new Packet().putInt(from.uid).putInt(seqId).put(OK).put(infos, RoomInfo.class));
            }
        });
        server.on(GetFriendRoomNumReq.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                GetFriendRoomNumReq req = new GetFriendRoomNumReq();
                req.unmarshall(body);
                User me = server.accounts.get(from.uid);
                GetFriendRoomNumRes res = new GetFriendRoomNumRes();
                res.uid = from.uid;
                res.seqId = req.seqId;
                for (Room r : rooms.values()) {
                    if (me != null && (me.friends.contains(r.owner) || !Collections.disjoint(me.friends, r.members))) {
                        res.number++;
                    }
                }
                from.send(GetFriendRoomNumRes.URI, res);
            }
        });
        server.on(UpdateRoomAttrRequest.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                body.getInt();
                int seqId = body.getInt();
                long roomId = body.getLong();
                Map<Short, String> attrs = new HashMap<>();
                ProtoPacker.unmarshall(body, attrs, Short.class, String.class);
                Room room = rooms.get(roomId);
                boolean ok = room != null && room.owner == from.uid;
                if (ok) {
                    String name = attrs.get(ATTR_NAME);
                    String locked = attrs.get(ATTR_LOCKED);
                    if (name != null) {
                        room.name = name;
                    }
                    if (locked != null) {
                        String password = attrs.get(ATTR_PASSWORD);
                        room.password = "1".equals(locked) && password != null ? password : "";
                    }
                }
                from.send(UpdateRoomAttrResponse.URI, new Packet().putInt(from.uid).putInt(seqId).putLong(roomId).put(ok ? OK : REFUSED));
                if (ok) {
                    attrs.remove(ATTR_PASSWORD);
                    if (attrs.containsKey(ATTR_LOCKED)) {
                        attrs.put(ATTR_LOCKED, room.password.isEmpty() ? "0" : "1");
                    }
                    toRoom(room, ATTR_PUSH, new Packet().putInt(OK).putLong(room.roomId).put(attrs, String.class));
                }
            }
        });
        server.on(PUpdateGroupExtension.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PUpdateGroupExtension req = new PUpdateGroupExtension();
                req.unmarshall(body);
                topics.put(req.gid, req.extension == null ? "" : req.extension);
                PUpdateGroupExtensionRes res = new PUpdateGroupExtensionRes();
                res.gid = req.gid;
                res.seqId = req.seqId;
                from.send(PUpdateGroupExtensionRes.uri, res);
            }
        });
        server.on(PGetGroupExtension.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PGetGroupExtension req = new PGetGroupExtension();
                req.unmarshall(body);
                PGetGroupExtensionRes res = new PGetGroupExtensionRes();
                res.gid = req.gid;
                res.seqId = req.seqId;
                res.extension = topics.containsKey(req.gid) ? topics.get(req.gid) : "";
                from.send(PGetGroupExtensionRes.uri, res);
            }
        });
        server.on(RoomDetailRequest.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                RoomDetailRequest req = new RoomDetailRequest();
                req.unmarshall(body);
                Room room = rooms.get(req.roomId);
                byte resCode = room == null ? NO_ROOM : invite(room, from.uid, req.toUid, req.seqId, req.msgType, req.msg) ? OK : REFUSED;
                from.send(RoomFlagResponse.URI, new Packet().putInt(from.uid).putInt(req.seqId).putInt((int) req.roomId).put(resCode));
            }
        });
        server.on(BatchInviteUserReq.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                body.getInt();
                List<Integer> toUids = new ArrayList<>();
                ProtoPacker.unmarshall(body, toUids, Integer.class);
                int seqId = body.getInt();
                Room room = rooms.get(body.getLong());
                short msgType = body.getShort();
                String msg = ProtoPacker.unmarshallString(body);
                List<Integer> failed = new ArrayList<>();
                for (Integer to : toUids) {
                    if (room == null || !invite(room, from.uid, to, seqId, msgType, msg)) {
                        failed.add(to);
                    }
                }
                from.send(PGetUsersRes.uri, new Packet().putInt(room == null ? NO_ROOM : OK).put(failed, Integer.class)
                        .putInt(seqId).put((byte) 0));
            }
        });
        server.on(INVITE_ACK, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // The invited user got the invitation.
            }
        });
        server.on(RoomUidsRequest.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                body.getInt();
                int seqId = body.getInt();
                long roomId = body.getLong();
                List<Integer> kickUids = new ArrayList<>();
                ProtoPacker.unmarshall(body, kickUids, Integer.class);
                Room room = rooms.get(roomId);
                boolean ok = room != null && room.owner == from.uid;
                from.send(RoomLeaveResponse.URI, new Packet().putLong(roomId).putInt(seqId).put(ok ? OK : REFUSED));
                if (!ok) {
                    return;
                }
                for (Integer uid : kickUids) {
                    if (uid != room.owner && room.members.contains(uid)) {
                        Packet kicked = new Packet().putInt(uid).putLong(room.roomId).putInt(seqId);
                        for (Integer member : room.members) {
                            server.send(member, PMicInfoRes.uri, kicked);
                        }
                        leave(room, uid);
                    }
                }
            }
        });
        server.on(PExtendedRoomPacket.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                body.getInt();
                int seqId = body.getInt();
                long roomId = body.getLong();
                short seatNum = body.getShort();
                short op = body.getShort();
                Room room = rooms.get(roomId);
                MicUserStatus seat = room == null ? null : room.seats.get(seatNum);
                boolean ok = seat != null && room.members.contains(from.uid) && seatAction(room, seat, from.uid, op);
                from.send(PUpdateRoomMode.uri, new Packet().putLong(roomId).putInt(seqId).putInt(ok ? OK : REFUSED)
                        .putShort(seatNum).putShort(op).put(seat == null ? 0 : seat.status));
                if (ok) {
                    seatsChanged(room, seat);
                }
            }
        });
        server.on(PSetUserRole.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                body.getInt();
                int seqId = body.getInt();
                long roomId = body.getLong();
                Room room = rooms.get(roomId);
                Map<Short, MicUserStatus> seats = room == null ? new HashMap<Short, MicUserStatus>() : room.seats;
                from.send(PGetMicListRes.uri, new Packet().putLong(roomId).putInt(seqId).putInt(room == null ? NO_ROOM : OK)
                        .put(seats, MicUserStatus.class).put((byte) 0));
            }
        });
        server.on(PLeaveRoom.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                long roomId = body.getLong();
                Room room = rooms.get(roomId);
                if (room != null) {
                    room.micWatchers.add(from.uid);
                }
                from.send(PQuitMic.uri, new Packet().putLong(roomId).put(room == null ? NO_ROOM : OK));
            }
        });
        server.on(PLeaveGroup.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                long roomId = body.getLong();
                Room room = rooms.get(roomId);
                if (room != null) {
                    room.micWatchers.remove(from.uid);
                }
                from.send(PRoomLockRes.uri, new Packet().putLong(roomId).put(room == null ? NO_ROOM : OK));
            }
        });
        server.on(MIC_ACK, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // The watcher got the seat change.
            }
        });
        server.on(PPong.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                listWatchers.add(from.uid);
                from.send(PSimpleRes.uri, new Packet().putInt(OK));
            }
        });
        server.on(PPing.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                listWatchers.remove(from.uid);
                from.send(PCommonRes.uri, new Packet().putInt(OK));
            }
        });
        server.on(RoomModeRequest.URI, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                body.getInt();
                int seqId = body.getInt();
                int roomType = body.getInt();
                // This server keeps no special (official or service) rooms.
                from.send(SpecialRoomListResponse.URI, new Packet().putInt(from.uid).putInt(seqId).putInt(roomType).put(OK)
                        .put(new ArrayList<>(), Object.class));
            }
        });
    }

    private Room owned(int uid) {
        for (Room r : rooms.values()) {
            if (r.owner == uid) {
                return r;
            }
        }
        return null;
    }

    /** The members of the room; null when there is no such room. */
    Set<Integer> members(long roomId) {
        Room room = rooms.get(roomId);
        return room == null ? null : room.members;
    }

    private byte enter(Room room, int uid, String password, byte flag, int inviteTimestamp) {
        if (room == null) {
            return NO_ROOM;
        }
        boolean invited = flag == 1 && room.invites.remove(uid, inviteTimestamp);
        if (!room.password.isEmpty() && uid != room.owner && !room.members.contains(uid) && !invited) {
            if (password == null || password.isEmpty()) {
                return NEED_PASSWORD;
            }
            if (!room.password.equals(password)) {
                return WRONG_PASSWORD;
            }
        }
        if (room.members.add(uid)) {
            countChanged(room);
        }
        return OK;
    }

    /** Takes uid out of the room and off its seat; false when it was not in. */
    private boolean leave(Room room, int uid) {
        if (!room.members.remove(uid)) {
            return false;
        }
        room.micWatchers.remove(uid);
        for (MicUserStatus seat : room.seats.values()) {
            if (seat.uid == uid) {
                seat.uid = 0;
                seat.status = SEAT_FREE;
                seatsChanged(room, seat);
            }
        }
        countChanged(room);
        return true;
    }

    /** Called when uid's connection ends: it leaves every room it was in. */
    void left(int uid) {
        listWatchers.remove(uid);
        for (Room r : new ArrayList<>(rooms.values())) {
            leave(r, uid);
        }
    }

    private boolean seatAction(Room room, MicUserStatus seat, int uid, short op) {
        switch (op) {
            case TAKE:
                if (seat.status != SEAT_FREE) {
                    return false;
                }
                for (MicUserStatus other : room.seats.values()) {
                    if (other.uid == uid) {
                        other.uid = 0;
                        other.status = SEAT_FREE;
                    }
                }
                seat.uid = uid;
                seat.status = SEAT_TAKEN;
                return true;
            case LEAVE:
                if (seat.uid != uid && uid != room.owner) {
                    return false;
                }
                seat.uid = 0;
                seat.status = SEAT_FREE;
                return true;
            case LOCK:
            case UNLOCK:
                if (uid != room.owner || seat.uid != 0) {
                    return false;
                }
                seat.status = op == LOCK ? SEAT_LOCKED : SEAT_FREE;
                return true;
            default:
                return false;
        }
    }

    private boolean invite(Room room, int from, int to, int seqId, short msgType, String msg) {
        if (server.accounts.get(to) == null) {
            return false;
        }
        RoomDetailRequest invite = new RoomDetailRequest();
        invite.uid = from;
        invite.seqId = seqId;
        invite.toUid = to;
        invite.roomId = room.roomId;
        invite.timestamp = StubServer.now();
        room.invites.put(to, invite.timestamp);
        invite.msgType = msgType;
        invite.msg = msg;
        server.deliver(to, StubServer.OFFLINE_ROOM, RoomDetailRequest.URI, from, seqId, invite);
        return true;
    }

    /** Tells the room's seat watchers of a seat's change, with all the room's seats as the app's listener reads them. */
    private void seatsChanged(Room room, MicUserStatus seat) {
        Map<Short, MicUserStatus> changed = new HashMap<>();
        changed.put((short) seat.micIndex, seat);
        Packet push = new Packet().putLong(room.roomId).put(changed, MicUserStatus.class)
                .put(room.seats, MicUserStatus.class).putLong(++transId).putShort((short) 0);
        for (Integer uid : room.micWatchers) {
            server.send(uid, PMicStatusList.uri, push);
        }
    }

    private void countChanged(Room room) {
        toRoom(room, COUNT_PUSH, new Packet().putLong(room.roomId).putInt(room.owner).putInt(room.members.size()));
        listChanged(room, false);
    }

    private void listChanged(Room room, boolean removed) {
        Map<Long, Integer> added = new HashMap<>();
        List<Long> deleted = new ArrayList<>();
        if (removed) {
            deleted.add(room.roomId);
        } else {
            added.put(room.roomId, room.members.size());
        }
        Packet push = new Packet().putInt(++listVersion).put((byte) 0).put(added, Integer.class).put(deleted, Long.class);
        for (Integer uid : listWatchers) {
            server.send(uid, PBatchUserInfoRes.uri, push);
        }
    }

    /** Sends inner to each member of the room, wrapped as the room's data push. */
    private void toRoom(Room room, int innerUri, Marshallable inner) {
        byte[] payload = StubServer.bytes(inner);
        for (Integer uid : room.members) {
            server.send(uid, DATA_PUSH, new Packet().putInt(uid).putInt(0).putLong(room.roomId).putInt(innerUri).put(payload));
        }
    }
}
