package sg.bigo.server;

import com.yy.sdk.proto.pcs.PacketWithData;
import com.yy.sdk.protocol.imchat.ChatMessageWithFlags;
import com.yy.sdk.protocol.imchat.ChatSeqWithPriority;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;
import com.yy.sdk.protocol.imchat.SendChatMsgSeqAck;
import com.yy.sdk.protocol.offline.OfflineMessage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1:1 messages in the stand-in of the app's lbs/linkd server: a message goes to the connected
 * friend, or is kept for the friend's next login; the sender hears that the server took it (or
 * that the peer is no friend); a client that misses messages of a chat gets them again from the
 * ones the server holds. Packets that one client forwards to another (call signalling,
 * transparent texts) are passed on to the uid they name.
 */
class Messages {
    private static final int MSG_STATUS = 6176;
    private static final int MISSED_RES = 6432;
    /** Ack types of SendChatMsgSeqAck: taken, refused as the peer is no friend. */
    private static final byte ACK_TAKEN = 0;
    private static final byte ACK_NOT_FRIEND = 1;
    /** Each chat's messages as its receiver got them, keyed by receiver (high half) and sender. */
    private final Map<Long, List<OfflineMessage>> history = new HashMap<>();

    Messages(final StubServer server) {
        server.on(ChatMessageWithFlags.CMD_ID, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                ChatMessageWithFlags msg = new ChatMessageWithFlags();
                msg.unmarshall(body);
                User me = server.accounts.get(from.uid);
                User peer = server.accounts.get(msg.peerUid);
                boolean friends = me != null && peer != null && me.friends.contains(peer.uid) && !peer.blacklist.contains(me.uid);
                if (friends) {
                    msg.uid = from.uid;
                    msg.fromUid = from.uid;
                    msg.sendTime = StubServer.now();
                    OfflineMessage held = new OfflineMessage();
                    held.seq = msg.seq;
                    held.time = msg.sendTime;
                    held.payload = msg.payload;
                    chat(peer.uid, from.uid).add(held);
                    if (!server.send(peer.uid, ChatMessageWithFlags.CMD_ID, msg)) {
                        OfflineChatRecord record = new OfflineChatRecord();
                        ByteBuffer payload = ByteBuffer.wrap(msg.payload).order(ByteOrder.LITTLE_ENDIAN);
                        record.unmarshall(payload);
                        server.keep(peer.uid, StubServer.OFFLINE_CHAT, ChatMessageWithFlags.CMD_ID, from.uid, msg.seq, record).time = msg.sendTime;
                    }
                }
                // The app's SendChatMsgSeqAck: peer, seq, prevSeq, server seq, 0, the ack type, 0.
                from.send(SendChatMsgSeqAck.CMD_ID, new Packet().putInt(msg.peerUid).putInt(msg.seq).putInt(msg.prevSeq)
                        .putInt(msg.seq).putInt(0).put(friends ? ACK_TAKEN : ACK_NOT_FRIEND).putInt(0));
            }
        });
        server.on(ChatSeqWithPriority.CMD_ID, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // The receiver got the message; the sender was answered when the server took it.
            }
        });
        server.on(MSG_STATUS, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                // The app's ChatMessageQuery: appId, uid, the peer, the request id, the last seq
                // it holds of the peer (0 for none), a retry limit. The answer, its
                // MissedChatMessageRes: the peer, uid, the request id, 0, then the peer's later
                // messages (seq, payload, time).
                body.getInt();
                body.getInt();
                int peer = body.getInt();
                int requestId = body.getInt();
                int lastSeq = body.getInt();
                List<OfflineMessage> missed = new ArrayList<>();
                for (OfflineMessage m : chat(from.uid, peer)) {
                    if (m.seq > lastSeq) {
                        missed.add(m);
                    }
                }
                Packet res = new Packet().putInt(peer).putInt(from.uid).putInt(requestId).putInt(0).putInt(missed.size());
                for (OfflineMessage m : missed) {
                    res.putInt(m.seq).put(m.payload).putInt(m.time);
                }
                from.send(MISSED_RES, res);
            }
        });
        server.on(PacketWithData.TYPE, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                PacketWithData p = new PacketWithData();
                p.unmarshall(body);
                // The sender names the target in the header's sequence; the receiver reads the
                // sender from its sessionId.
                p.header.sessionId = from.uid;
                if (server.gateway.take(p)) {
                    return;
                }
                if (!server.send(p.header.sequence, PacketWithData.TYPE, p)) {
                    server.log("forward " + p.ctxId + " from uid " + from.uid + " to uid " + p.header.sequence + ": not connected");
                }
            }
        });
    }

    private List<OfflineMessage> chat(int receiver, int sender) {
        long key = ((long) receiver << 32) | (sender & 0xffffffffL);
        List<OfflineMessage> list = history.get(key);
        if (list == null) {
            history.put(key, list = new ArrayList<>());
        }
        return list;
    }
}
