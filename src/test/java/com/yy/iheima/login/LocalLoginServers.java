package com.yy.iheima.login;

import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.lbs.LbsLoginResult;
import com.yy.sdk.proto.lbs.LoginLbsReq;
import com.yy.sdk.proto.pcs.PrepareLoginLinkd;
import com.yy.sdk.proto.pcs.PrepareLoginLinkdRes;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The lbs and linkd servers of one account on this machine, for the login tests: the lbs server
 * keeps each login request it reads and lets in the account's user name, naming the linkd server,
 * which takes the cookie it gave.
 */
public class LocalLoginServers {
    public static final int UID = 1234;
    private static final byte[] COOKIE = "c00k1e".getBytes();

    public final LinkedBlockingQueue<LoginLbsReq> logins = new LinkedBlockingQueue<LoginLbsReq>();
    private final Server lbs;
    private final Server linkd;

    public LocalLoginServers(final String userName) throws IOException {
        linkd = new Server() {
            @Override
            ByteBuffer answer(ByteBuffer packet) throws Exception {
                if (ProtoPacker.peekUri(packet) != PrepareLoginLinkd.uri) {
                    return null;
                }
                PrepareLoginLinkd req = body(packet, new PrepareLoginLinkd());
                PrepareLoginLinkdRes res = new PrepareLoginLinkdRes();
                res.uid = req.uid;
                res.res = req.uid == UID && new String(COOKIE).equals(new String(req.cookie))
                        ? LoginResCode.SUCCESS : LoginResCode.INVALID_COOKIE;
                return ProtoPacker.pack(PrepareLoginLinkdRes.uri, res);
            }
        };
        lbs = new Server() {
            @Override
            ByteBuffer answer(ByteBuffer packet) throws Exception {
                if (ProtoPacker.peekUri(packet) != LoginLbsReq.URI) {
                    return null;
                }
                LoginLbsReq req = body(packet, new LoginLbsReq());
                logins.add(req);
                LbsLoginResult res = new LbsLoginResult();
                res.seqId = req.seqId;
                res.resCode = userName.equals(req.userName) ? 200 : 401;
                res.uid = UID;
                res.cookie = COOKIE;
                res.timestamp = 1700000000;
                res.userName = userName;
                IpInfo address = new IpInfo();
                address.ip = 0x0100007f; // 127.0.0.1
                address.tcpPorts.add((short) linkd.socket.getLocalPort());
                res.linkdAddrs.add(address);
                return ProtoPacker.pack(LbsLoginResult.URI, res);
            }
        };
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, "127.0.0.1:" + lbs.socket.getLocalPort());
    }

    public void close() throws IOException {
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
        lbs.socket.close();
        linkd.socket.close();
    }

    static <T extends Marshallable> T body(ByteBuffer packet, T msg) throws Exception {
        ByteBuffer b = packet.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        ProtoPacker.skipHeader(b);
        msg.unmarshall(b);
        return msg;
    }

    /** Answers each packet it reads (int length first, little-endian) with the packet answer() makes. */
    private abstract static class Server extends Thread {
        final ServerSocket socket = new ServerSocket(0);

        Server() throws IOException {
            setDaemon(true);
            start();
        }

        abstract ByteBuffer answer(ByteBuffer packet) throws Exception;

        @Override
        public void run() {
            try {
                while (true) {
                    final Socket s = socket.accept();
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            serve(s);
                        }
                    });
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException e) {
                // closed
            }
        }

        private void serve(Socket s) {
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                while (true) {
                    byte[] lenBytes = new byte[4];
                    in.readFully(lenBytes);
                    int len = ByteBuffer.wrap(lenBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    byte[] packet = new byte[len];
                    System.arraycopy(lenBytes, 0, packet, 0, 4);
                    in.readFully(packet, 4, len - 4);
                    ByteBuffer reply = answer(ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN));
                    if (reply != null) {
                        byte[] b = new byte[reply.remaining()];
                        reply.get(b);
                        synchronized (this) {
                            out.write(b);
                            out.flush();
                        }
                    }
                }
            } catch (Exception e) {
                // peer closed
            }
        }
    }
}
