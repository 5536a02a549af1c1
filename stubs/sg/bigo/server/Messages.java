package sg.bigo.server;

import com.yy.sdk.proto.pcs.PacketWithData;
import com.yy.sdk.protocol.imchat.ChatMessageWithFlags;
import com.yy.sdk.protocol.imchat.ChatSeqWithPriority;
import com.yy.sdk.protocol.imchat.OfflineChatRecord;
import com.yy.sdk.protocol.imchat.SendChatMsgSeqAck;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 1:1 messages in the stand-in of the app's lbs/linkd server: a message goes to the connected
 * friend, or is kept for the friend's next login; the sender hears that the server took it (or
 * that the peer is no friend). Packets that one client forwards to another (call signalling,
 * transparent texts) are passed on to the uid they name.
 */
class Messages {
    private static final int MSG_STATUS = 6176;
    /** Ack types of SendChatMsgSeqAck: taken, refused as the peer is no friend. */
    private static final byte ACK_TAKEN = 0;
    private static final byte ACK_NOT_FRIEND = 1;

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
                    if (!server.send(peer.uid, ChatMessageWithFlags.CMD_ID, msg)) {
                        OfflineChatRecord record = new OfflineChatRecord();
                        ByteBuffer payload = ByteBuffer.wrap(msg.payload).order(ByteOrder.LITTLE_ENDIAN);
                        record.unmarshall(payload);
                        server.keep(peer.uid, StubServer.OFFLINE_CHAT, ChatMessageWithFlags.CMD_ID, from.uid, msg.seq, record);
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
                // A client's note of a message's state; this server keeps no read receipts.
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
}
