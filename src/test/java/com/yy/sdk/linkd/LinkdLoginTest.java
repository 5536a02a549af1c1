/*
 * Runs a full password login against two fake servers on this machine. The lbs server checks the
 * user name and password hash and names a linkd address. The linkd server checks the uid and
 * cookie and answers the push-token upload. LinkdManager is given the LbsManager, and the login
 * reaches the lbs server through it before the client connects to the named linkd address. After
 * login the test sends packets both ways on that connection, then closes both managers and both
 * servers.
 */
package com.yy.sdk.linkd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yy.sdk.config.AppConfig;
import com.yy.sdk.conn.ConnFactory;
import com.yy.sdk.lbs.LbsLinkManager;
import com.yy.sdk.lbs.LbsManager;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.lbs.LbsLoginResult;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.proto.lbs.LoginLbsReq;
import com.yy.sdk.proto.pcs.PcsIntHolder;
import com.yy.sdk.proto.pcs.PrepareLoginLinkd;
import com.yy.sdk.proto.pcs.PrepareLoginLinkdRes;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.push.UpdateTokenReq;
import com.yy.sdk.push.PushMsgManager;
import com.yy.sdk.service.ServiceCallback2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A password login goes to the lbs server on this machine, then to the linkd server it names, and
 * packets then flow both ways on the linkd connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkdLoginTest {
    /**
     * 32 hex characters. The lbs server compares this text with the request's auth data.
     */
    private static final String PASSWORD_MD5 = "0123456789abcdef0123456789abcdef";

    /** A server on this machine that answers each packet it reads with the packet answer() makes. */
    private abstract static class LocalServer extends Thread {
        /**
         * Port 0 lets the system pick a free port, which is read back from the socket wherever the
         * address is needed.
         */
        final ServerSocket socket = new ServerSocket(0);
        /**
         * Every packet read, on any connection, so the test thread can poll them.
         */
        final LinkedBlockingQueue<ByteBuffer> received = new LinkedBlockingQueue<ByteBuffer>();
        /**
         * The output stream of the connection that most recently delivered a packet. write() uses
         * it, so it works only after a client has sent something. It is volatile because the
         * serving thread sets it and the test thread reads it.
         */
        volatile OutputStream out;

        /**
         * The thread starts in the constructor, so the socket accepts as soon as the server object
         * exists. As a daemon thread, a leftover server does not keep the JVM alive.
         */
        LocalServer() throws IOException {
            setDaemon(true);
            start();
        }

        abstract ByteBuffer answer(ByteBuffer packet) throws Exception;

        @Override
        public void run() {
            try {
                while (true) {
                    // Each connection gets its own thread so one client can't block the next
                    // accept. Closing the socket makes accept throw, which ends the loop.
                    final Socket s = socket.accept();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            serve(s);
                        }
                    }).start();
                }
            } catch (IOException e) {
                // closed
            }
        }

        void serve(Socket s) {
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    // Each packet starts with its total length as a little-endian int, and that
                    // length counts its own four bytes, so len - 4 bytes follow it.
                    byte[] lenBytes = new byte[4];
                    in.readFully(lenBytes);
                    int len = ByteBuffer.wrap(lenBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    byte[] packet = new byte[len];
                    // The length bytes are copied back in so the stored and answered packet is
                    // whole, header included.
                    System.arraycopy(lenBytes, 0, packet, 0, 4);
                    in.readFully(packet, 4, len - 4);
                    ByteBuffer bb = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
                    // A separate duplicate is queued so that answer() moving bb's position doesn't
                    // disturb the copy the test reads later.
                    received.add(bb.duplicate().order(ByteOrder.LITTLE_ENDIAN));
                    out = s.getOutputStream();
                    // A null from answer() means no reply, and the loop goes on reading.
                    ByteBuffer reply = answer(bb);
                    if (reply != null) {
                        write(reply);
                    }
                }
            } catch (Exception e) {
                // peer closed
            }
        }

        /**
         * synchronized so replies from a serving thread and writes from the test thread can't
         * interleave within one packet.
         */
        synchronized void write(ByteBuffer packet) throws IOException {
            // Copies only the bytes that remain, so the buffer must be positioned at its start.
            byte[] b = new byte[packet.remaining()];
            packet.get(b);
            out.write(b);
            out.flush();
        }
    }

    /**
     * Reads a message body past the protocol header without moving the caller's buffer.
     */
    private static <T extends Marshallable> T body(ByteBuffer packet, T msg) throws Exception {
        ByteBuffer b = packet.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        ProtoPacker.skipHeader(b);
        msg.unmarshall(b);
        return msg;
    }

    /**
     * Idles the main looper so posted callbacks run, for up to 15 seconds of wall time. It never
     * fails by itself; the assertions after it do.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty(LbsLinkManager.PROP_LBS_SERVER);
    }

    @Test
    public void passwordLoginReachesLinkdAndCarriesPackets() throws Exception {
        final LocalServer linkdServer = new LocalServer() {
            @Override
            ByteBuffer answer(ByteBuffer packet) throws Exception {
                // The token upload gets a reply under UpdateTokenReq.URI + 256 that carries 200.
                if (ProtoPacker.peekUri(packet) == UpdateTokenReq.URI) {
                    PcsIntHolder ok = new PcsIntHolder();
                    ok.value = 200;
                    return ProtoPacker.pack(UpdateTokenReq.URI + 256, ok);
                }
                // Every other uri except the login gets no reply, the 888 packet the test sends
                // later among them.
                if (ProtoPacker.peekUri(packet) != PrepareLoginLinkd.uri) {
                    return null;
                }
                PrepareLoginLinkd req = body(packet, new PrepareLoginLinkd());
                PrepareLoginLinkdRes res = new PrepareLoginLinkdRes();
                res.uid = req.uid;
                // Login succeeds only for uid 1234 and cookie c00k1e, the values the lbs server
                // hands out below.
                res.res = req.uid == 1234 && "c00k1e".equals(new String(req.cookie)) ? LoginResCode.SUCCESS : LoginResCode.INVALID_COOKIE;
                return ProtoPacker.pack(PrepareLoginLinkdRes.uri, res);
            }
        };
        final LocalServer lbsServer = new LocalServer() {
            @Override
            ByteBuffer answer(ByteBuffer packet) throws Exception {
                LoginLbsReq req = body(packet, new LoginLbsReq());
                LbsLoginResult res = new LbsLoginResult();
                res.seqId = req.seqId;
                // Only the password auth type, user alice and the exact hash give 200, anything
                // else gives 401. The uid, cookie and linkd address are sent either way.
                boolean ok = req.authType == LoginLbsAuthType.PASSWD.getValue() && "alice".equals(req.userName)
                        && PASSWORD_MD5.equals(new String(req.authData));
                res.resCode = ok ? 200 : 401;
                res.uid = 1234;
                res.cookie = "c00k1e".getBytes();
                res.timestamp = 1700000000;
                res.userName = "alice";
                IpInfo linkd = new IpInfo();
                linkd.ip = 0x0100007f; // 127.0.0.1
                // The linkd address is the other local server, so the client connects there after
                // this reply.
                linkd.tcpPorts.add((short) linkdServer.socket.getLocalPort());
                res.linkdAddrs.add(linkd);
                return ProtoPacker.pack(LbsLoginResult.URI, res);
            }
        };
        // Set before the login starts, so both managers find the local lbs server.
        System.setProperty(LbsLinkManager.PROP_LBS_SERVER, "127.0.0.1:" + lbsServer.socket.getLocalPort());

        // Gives the push manager a token; the test later expects it to be uploaded on the linkd
        // connection.
        PushMsgManager.getInstance().setToken(1, "push-token");
        Application app = RuntimeEnvironment.getApplication();
        AppConfig config = new AppConfig(app);
        LbsManager lbs = new LbsManager(app, config);
        final LinkdManager linkd = new LinkdManager(app, config, lbs, new ConnFactory());
        final ArrayList<Integer> results = new ArrayList<Integer>();
        // onSuccess records 0 and onFailure records its reason, so the first entry shows which one
        // fired.
        linkd.connectWithPassword2("alice", PASSWORD_MD5, new ServiceCallback2.ServiceCallbackAdapter() {
            @Override
            public void onSuccess() {
                results.add(0);
            }

            @Override
            public void onFailure(int reason) {
                results.add(reason);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });

        assertEquals(Integer.valueOf(0), results.get(0));
        assertTrue(linkd.isConnected());
        // The uid and cookie from the lbs reply end up in the config.
        assertEquals(1234, config.getUid());
        assertArrayEquals("c00k1e".getBytes(), config.getCookie());
        assertNotNull(config.getSdkUserData().encryptedPasswordMd5);

        // A packet from the server reaches the handler of its uri; one sent reaches the server.
        final LinkedBlockingQueue<Integer> got = new LinkedBlockingQueue<Integer>();
        // Registered only after login. The fake server sends 777 and has no answer for 888, so
        // both uris exist only in this test.
        linkd.registerHandler(777, new LinkdHandler() {
            @Override
            public void onData(int uri, ByteBuffer data, boolean hasHeader) {
                // The packet arrives with its header, as hasHeader says, so the header is skipped
                // before the int is read.
                ProtoPacker.skipHeader(data);
                got.add(data.order(ByteOrder.LITTLE_ENDIAN).getInt());
            }
        });
        PcsIntHolder value = new PcsIntHolder();
        value.value = 99;
        // Written straight to the client from the test thread, on the connection the login arrived
        // on.
        linkdServer.write(ProtoPacker.pack(777, value));
        // A true result only means the send was accepted; the wait below checks that the packet
        // arrived.
        assertTrue(linkd.send(ProtoPacker.pack(888, value)));
        final ArrayList<Integer> serverUris = new ArrayList<Integer>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ByteBuffer p;
                // Drains everything received so far into an ordered list of uris, so later polls
                // keep the earlier packets.
                while ((p = linkdServer.received.poll()) != null) {
                    serverUris.add(ProtoPacker.peekUri(p));
                }
                // Waits for all three at once: the 777 value at the handler, 888 at the server,
                // and the token marked as uploaded.
                return !got.isEmpty() && serverUris.contains(888) && PushMsgManager.getInstance().isTokenUploaded();
            }
        });
        assertEquals(Integer.valueOf(99), got.poll());
        // The login, the upload of the push token (answered, so it counts as uploaded), then the
        // packet sent.
        assertEquals(Integer.valueOf(PrepareLoginLinkd.uri), serverUris.get(0));
        assertTrue(serverUris.contains(UpdateTokenReq.URI));
        assertTrue(serverUris.toString(), serverUris.contains(888));
        assertTrue(PushMsgManager.getInstance().isTokenUploaded());

        // Both managers and both server sockets are closed so no connection or accept thread
        // carries into other tests.
        linkd.disconnect();
        lbs.disconnect();
        lbsServer.socket.close();
        linkdServer.socket.close();
    }
}
