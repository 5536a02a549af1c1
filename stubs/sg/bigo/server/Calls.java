package sg.bigo.server;

import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.call.CallHeaderInfo;
import com.yy.sdk.proto.call.CallRequestInfo;
import com.yy.sdk.proto.call.ClientAddressInfo;
import com.yy.sdk.proto.call.MediaServerInfoPacket;
import com.yy.sdk.proto.call.ProxyInfoPacket;
import com.yy.sdk.proto.call.ProxyQueryResponse;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.proto.call.RegetMediaChannelReq;
import com.yy.sdk.proto.call.UserInfoPacket;
import com.yy.sdk.stat.StatReport;
import com.yy.sdk.stat.StatResponse;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * App-to-app calls in the stand-in of the app's lbs/linkd server: it opens a call's channel (a
 * session id with its parties), lets the callee join it, hands out the media server list and
 * closes the channel when the parties leave; it takes the calls' statistics reports. The call
 * signalling itself (start, ring, accept, stop) goes from client to client through the forward of
 * {@link Messages}. The media relay is not rebuilt: the media server named is this server's own
 * address, which the media engine's stand-in only takes as a server to report connected.
 */
class Calls {
    /** The caller names the callee by phone (a call to a number that uses the app). */
    private static final short FLAG_PEER_ONLY = 256;
    private static final short OK = 0;
    private static final short NO_CHANNEL = 1;
    /** The answer to leaving a channel, as the client's call handler registers it. */
    private static final int LEAVE_RES = 1736;

    private final StubServer server;
    private final Map<Integer, Set<Integer>> channels = new HashMap<>();
    private final Random random = new Random();
    private int nextSid = 1000001;

    Calls(final StubServer server) {
        this.server = server;
        server.on(UserInfoPacket.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                UserInfoPacket req = new UserInfoPacket();
                req.unmarshall(body);
                Set<Integer> parties = new LinkedHashSet<>();
                parties.add(from.uid);
                for (ClientAddressInfo u : req.uinfos) {
                    parties.add(u.srcId);
                }
                if ((req.flag & FLAG_PEER_ONLY) != 0) {
                    String phone = new String(req.extraA).replaceFirst("^0+", "");
                    User callee = server.accounts.byPhone(Accounts.parsePhone(phone));
                    if (callee != null) {
                        parties.add(callee.uid);
                    } else if (Dialback.rate(phone) != null) {
                        // No account has the number: the call goes out to the phone network.
                        parties.add(server.gateway.open(from.uid, phone));
                    }
                }
                int sid = req.sid != 0 && channels.containsKey(req.sid) ? req.sid : nextSid++;
                Set<Integer> channel = channels.get(sid);
                if (channel == null) {
                    channels.put(sid, channel = new LinkedHashSet<>());
                }
                channel.addAll(parties);
                MediaServerInfoPacket res = new MediaServerInfoPacket();
                res.reqId = req.reqId;
                res.srcId = from.uid;
                res.sid = sid;
                res.sidTimestamp = StubServer.now();
                res.resCode = OK;
                for (Integer uid : parties) {
                    res.msInfos.add(mediaServer(from, uid));
                }
                server.log("uid " + from.uid + " opened call channel " + sid + " for " + parties);
                from.send(MediaServerInfoPacket.uri, res);
            }
        });
        server.on(CallRequestInfo.MSG_TYPE, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                CallRequestInfo req = new CallRequestInfo();
                req.unmarshall(body);
                Set<Integer> channel = channels.get(req.sid);
                ProxyQueryResponse res = new ProxyQueryResponse();
                res.reqId = req.reqId;
                res.srcId = from.uid;
                res.uid = from.uid;
                res.timestamp = StubServer.now();
                res.sidTimestamp = res.timestamp;
                if (channel == null) {
                    res.resCode = NO_CHANNEL;
                } else {
                    channel.add(from.uid);
                    PYYMediaServerInfo ms = mediaServer(from, from.uid);
                    res.peerId = req.sid;
                    res.cookie = ms.cookie;
                    res.mediaProxyInfo = ms.mediaProxyInfo;
                    res.videoProxyInfo = ms.videoProxyInfo;
                }
                from.send(ProxyQueryResponse.MSG_TYPE, res);
            }
        });
        server.on(CallHeaderInfo.MSG_TYPE, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                int reqId = body.getInt();
                body.getInt();
                body.getInt();
                int sid = body.getInt();
                Set<Integer> channel = channels.get(sid);
                short resCode = channel != null && channel.remove(from.uid) ? OK : NO_CHANNEL;
                if (channel != null && channel.size() < 2) {
                    channels.remove(sid);
                }
                // The answer is the app's CallResponseHeader.
                from.send(LEAVE_RES, new Packet().putShort(resCode).putInt(reqId).putInt(from.uid).putInt(from.uid).putInt(sid));
            }
        });
        server.on(StatReport.PROTOCOL_ID, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) {
                stats(from, body);
            }
        });
        server.on(RegetMediaChannelReq.uri, new StubServer.Handler() {
            @Override
            public void handle(Session from, ByteBuffer body) throws Exception {
                RegetMediaChannelReq req = new RegetMediaChannelReq();
                req.unmarshall(body);
                if (!channels.containsKey(req.sid)) {
                    return;
                }
                ProxyInfoPacket res = new ProxyInfoPacket();
                res.reqId = req.reqId;
                res.srcId = from.uid;
                res.sid = req.sid;
                res.uid = from.uid;
                res.mediaProxyInfos = mediaServer(from, from.uid).mediaProxyInfo;
                from.send(ProxyInfoPacket.uri, res);
            }
        });
    }

    /** Logs a call's statistics report and acknowledges it (the app's StatResponse): the client sends the next. */
    private void stats(Session from, ByteBuffer body) {
        // The app's StatReport: uid, session id, ..., and its sequence as the last int.
        int sessionId = body.getInt(body.position() + 4);
        int sequence = body.getInt(body.limit() - 4);
        server.log("call statistics " + sequence + " of session " + sessionId + " from uid " + from.uid);
        from.send(StatResponse.PROTOCOL_ID, new Packet().putShort((short) 200).putInt(sessionId).putInt(sequence));
    }

    /** Opens a channel for the parties (a group call's); its session id. */
    int open(Set<Integer> parties) {
        int sid = nextSid++;
        channels.put(sid, new LinkedHashSet<>(parties));
        return sid;
    }

    void close(int sid) {
        channels.remove(sid);
    }

    /** uid's entry of the media server list: this server's address (for voice and video) and a fresh cookie. */
    private PYYMediaServerInfo mediaServer(Session from, int uid) {
        PYYMediaServerInfo ms = new PYYMediaServerInfo();
        ms.srcId = uid;
        ms.uid = uid;
        ms.timestamp = StubServer.now();
        ms.cookie = new byte[16];
        random.nextBytes(ms.cookie);
        IpInfo ip = new IpInfo();
        ip.ip = Session.ipv4(from.localAddress());
        ip.tcpPorts.add((short) server.getPort());
        ip.udpPorts.add((short) server.getPort());
        ms.mediaProxyInfo.add(ip);
        ms.videoProxyInfo.add(ip);
        return ms;
    }
}
