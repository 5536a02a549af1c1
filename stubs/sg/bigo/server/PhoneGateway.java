package sg.bigo.server;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.call.CallAckPacket;
import com.yy.sdk.proto.call.CallHeaderExt;
import com.yy.sdk.proto.call.CallHeartbeatPacket;
import com.yy.sdk.proto.call.CallSessionInfo;
import com.yy.sdk.proto.call.CallStartInfo;
import com.yy.sdk.proto.call.PeerInfo;
import com.yy.sdk.proto.call.SidPairMessage;
import com.yy.sdk.proto.pcs.PacketHeader;
import com.yy.sdk.proto.pcs.PacketWithData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone network's end of a paid call to a phone number, in the stand-in of the app's
 * lbs/linkd server: a call channel asked for a number that no account has gets a gateway party
 * (a uid of its own), which answers the call signalling the caller forwards to it as the called
 * phone's side does: the number rings and answers at once. When the caller stops the call, its
 * cost at the number's rate (credit seconds a minute, each minute begun) comes off the caller's
 * credit. No phone is rung and no audio passes.
 */
class PhoneGateway {
    /** The call signalling the gateway takes, by the forward's context id, and its answers. */
    private static final int START = 6088;
    private static final int ANSWER = 6600;
    private static final int ALERTING = 7112;
    private static final int CONFIRM = 8648;
    private static final int CONFIRM_ACK = 8904;
    private static final int STOP = 6344;
    private static final int STOP_ACK = 9160;
    private static final int EXCHANGE = 8136;
    private static final int EXCHANGE_ACK = 8392;

    static class Call {
        int caller;
        String phone;
        int sid;
        long answered;
        boolean ended;
    }

    private final StubServer server;
    private final Map<Integer, Call> calls = new HashMap<>();
    /** Gateway uids, one a call, far above the accounts' uids. */
    private int nextUid = 900000001;
    /** Forward sequences, far from those the apps' own forwards take. */
    private int nextSeq = 0x40000000;

    PhoneGateway(StubServer server) {
        this.server = server;
    }

    /** A gateway for caller's call to phone; its uid. */
    int open(int caller, String phone) {
        Call c = new Call();
        c.caller = caller;
        c.phone = phone;
        calls.put(nextUid, c);
        server.log("uid " + caller + " calls " + phone + " through gateway " + nextUid);
        return nextUid++;
    }

    /** Takes a forward to a gateway (false for any other uid) and answers it. */
    boolean take(PacketWithData p) throws Exception {
        int gateway = p.header.sequence;
        Call c = calls.get(gateway);
        if (c == null) {
            return false;
        }
        ByteBuffer in = ByteBuffer.wrap(p.payload == null ? new byte[0] : p.payload).order(ByteOrder.LITTLE_ENDIAN);
        if (p.ctxId == START && c.answered == 0) {
            CallSessionInfo start = new CallSessionInfo();
            start.unmarshall(in);
            c.sid = start.sid;
            CallHeaderExt ringing = new CallHeaderExt();
            ringing.tarUid = c.sid;
            ringing.srcUid = gateway;
            forward(gateway, c, ALERTING, ringing);
            CallStartInfo answer = new CallStartInfo();
            answer.srcUid = gateway;
            answer.tarUid = c.sid;
            answer.isVideoCall = true;
            answer.ext = new PeerInfo();
            answer.ext.callSeqId = start.ext.callSeqId;
            forward(gateway, c, ANSWER, answer);
            c.answered = System.currentTimeMillis();
            server.log(c.phone + " answers uid " + c.caller);
        } else if (p.ctxId == CONFIRM) {
            CallAckPacket ack = new CallAckPacket();
            ack.sid = c.sid;
            ack.srcUid = gateway;
            forward(gateway, c, CONFIRM_ACK, ack);
        } else if (p.ctxId == EXCHANGE) {
            SidPairMessage ack = new SidPairMessage();
            ack.srcId = gateway;
            ack.sid = c.sid;
            forward(gateway, c, EXCHANGE_ACK, ack);
        } else if (p.ctxId == STOP) {
            CallHeartbeatPacket ack = new CallHeartbeatPacket();
            ack.tarUid = c.sid;
            ack.srcUid = gateway;
            forward(gateway, c, STOP_ACK, ack);
            if (c.ended || c.answered == 0) {
                return true;
            }
            c.ended = true;
            int seconds = (int) ((System.currentTimeMillis() - c.answered) / 1000);
            int cost = (seconds / 60 + 1) * Dialback.rate(c.phone);
            server.dialback.charge(c.caller, cost);
            server.log("phone call of uid " + c.caller + " to " + c.phone + " ended after " + seconds + " s: "
                    + cost + " credit seconds");
        }
        return true;
    }

    /** Sends msg to the caller as the gateway's forward. */
    private void forward(int gateway, Call c, int ctxId, Marshallable msg) {
        PacketWithData p = new PacketWithData();
        p.ctxId = ctxId;
        p.payload = msg.marshall(ByteBuffer.allocate(msg.size2()).order(ByteOrder.LITTLE_ENDIAN)).array();
        p.header = new PacketHeader();
        p.header.sessionId = gateway;
        p.header.sequence = c.caller;
        p.header.timestamp = nextSeq++;
        server.send(c.caller, PacketWithData.TYPE, p);
    }
}
