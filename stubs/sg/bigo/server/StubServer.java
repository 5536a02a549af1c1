package sg.bigo.server;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.lbs.KickOffNotify;
import com.yy.sdk.protocol.offline.OfflineMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's lbs and linkd servers, which can't be had here: a plain Java server on
 * this machine that reads and writes the app's packets with the app's own message classes (in
 * their wire order where the app's class works one way only) and answers them from its own
 * in-memory data. One port serves both roles; the lbs login answer
 * names this same port as the linkd address. The app is pointed at it with the system property
 * sg.bigo.lbs.server=host:port. Pin codes go to the log (as the SMS the number would get). The
 * app's HTTP servers stand beside it (HttpServices, at httpAddress()).
 * Sign-in to third parties, billing (orders stay unpaid), the telephone network of dial-back and
 * the media relay are not rebuilt.
 */
public class StubServer {
    /** Offline message types, as the client's ConnectionManager pulls them. */
    static final int OFFLINE_CHAT = 1;
    static final int OFFLINE_BUDDY = 2;
    static final int OFFLINE_GROUP = 3;
    static final int OFFLINE_ROOM = 9;

    interface Handler {
        void handle(Session from, ByteBuffer body) throws Exception;
    }

    private final ServerSocket socket;
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final Map<Integer, Session> online = new HashMap<>();
    private final Map<Integer, List<Kept>> offline = new HashMap<>();
    private final StringBuffer log = new StringBuffer();
    private volatile boolean stopped;
    final Accounts accounts;
    final Friends friends;
    final Groups groups;
    final Rooms rooms;
    final GroupCalls groupCalls;
    final Dialback dialback;
    final PhoneGateway gateway;
    private final HttpServices http;
    final Updates updates;

    /** Listens on bindHost:port (port 0 takes a free one). */
    public StubServer(String bindHost, int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName(bindHost));
        accounts = new Accounts(this);
        new Profiles(this);
        friends = new Friends(this);
        new Messages(this);
        groups = new Groups(this);
        rooms = new Rooms(this);
        Calls calls = new Calls(this);
        groupCalls = new GroupCalls(this, calls);
        dialback = new Dialback(this);
        gateway = new PhoneGateway(this);
        new Purchases(this);
        new Feedback(this);
        http = new HttpServices(this, bindHost);
        updates = new Updates(this, http);
    }

    /**
     * Starts a server on the loopback address and a free port, accepting in a daemon thread; its
     * toString is its address. The property stub.server.accounts (phone:password,...) makes
     * accounts ready to log in with.
     */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer("127.0.0.1", 0);
        String accounts = System.getProperty("stub.server.accounts");
        if (accounts != null) {
            for (String account : accounts.split(",")) {
                int colon = account.indexOf(':');
                server.accounts.add(Accounts.parsePhone(account.substring(0, colon)), account.substring(colon + 1));
            }
        }
        return server.listen();
    }

    /** Usage: StubServer [port [bindHost]]; prints the address the app is to be pointed at. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = new StubServer(args.length > 1 ? args[1] : "127.0.0.1", port).listen();
        System.out.println("-Dsg.bigo.lbs.server=" + server.address());
        System.out.println("-Dsg.bigo.http.server=" + server.httpAddress());
    }

    public StubServer listen() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    try {
                        Socket s = socket.accept();
                        new Session(StubServer.this, s).start();
                    } catch (IOException e) {
                        if (!stopped) {
                            log("accept failed: " + e);
                        }
                    }
                }
            }
        }, "stub-server");
        t.setDaemon(true);
        t.start();
        log("listening on " + address());
        http.start();
        return this;
    }

    /** host:port, the value of sg.bigo.lbs.server that points the app here. */
    public String address() {
        return socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort();
    }

    /** host:port of the stand-in of the app's HTTP servers, the value of sg.bigo.http.server. */
    public String httpAddress() {
        return http.address();
    }

    @Override
    public String toString() {
        return address();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        stopped = true;
        http.stop();
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
        synchronized (this) {
            for (Session s : new ArrayList<>(online.values())) {
                s.close();
            }
        }
    }

    /** All that the server logged so far (pin codes among it). */
    public String log() {
        return log.toString();
    }

    void log(String line) {
        System.out.println("[stub-server] " + line);
        log.append(line).append('\n');
    }

    void on(int uri, Handler handler) {
        handlers.put(uri, handler);
    }

    /** Runs the handler of the packet's uri; the server's data is touched by one packet at a time. */
    synchronized void dispatch(Session from, ByteBuffer packet) {
        int uri = ProtoPacker.peekUri(packet);
        Handler h = handlers.get(uri);
        if (h == null) {
            log("no handler for uri " + uri + " from uid " + from.uid);
            return;
        }
        ProtoPacker.skipHeader(packet);
        try {
            h.handle(from, packet);
        } catch (Exception e) {
            log("uri " + uri + " from uid " + from.uid + " failed: " + e);
        }
    }

    synchronized void loggedIn(Session s) {
        Session old = online.put(s.uid, s);
        if (old != null && old != s) {
            KickOffNotify kick = new KickOffNotify();
            kick.reason = 18; // another device logged in
            old.send(KickOffNotify.URI, kick);
            old.close();
        }
    }

    synchronized void closed(Session s) {
        if (online.get(s.uid) == s) {
            online.remove(s.uid);
            rooms.left(s.uid);
            groupCalls.left(s.uid);
        }
    }

    synchronized boolean isOnline(int uid) {
        return online.containsKey(uid);
    }

    /** Sends msg to uid's linkd connection; false when uid is not connected. */
    synchronized boolean send(int uid, int uri, Marshallable msg) {
        Session s = online.get(uid);
        return s != null && s.send(uri, msg);
    }

    /** Keeps payload for uid until it pulls its offline messages of the type; the message kept. */
    synchronized OfflineMessage keep(int uid, int type, int uri, int fromUid, int seq, Marshallable payload) {
        OfflineMessage m = new OfflineMessage();
        m.uri = uri;
        m.uid = fromUid;
        m.seq = seq;
        m.time = now();
        m.payload = bytes(payload);
        List<Kept> list = offline.get(uid);
        if (list == null) {
            offline.put(uid, list = new ArrayList<>());
        }
        list.add(new Kept(type, m));
        return m;
    }

    /** Sends msg to uid, or keeps its payload as an offline message when uid is not connected. */
    void deliver(int uid, int type, int uri, int fromUid, int seq, Marshallable msg) {
        if (!send(uid, uri, msg)) {
            keep(uid, type, uri, fromUid, seq, msg);
        }
    }

    /** Takes out uid's offline messages of the type, oldest first. */
    synchronized List<OfflineMessage> takeOffline(int uid, int type) {
        List<OfflineMessage> out = new ArrayList<>();
        List<Kept> list = offline.get(uid);
        if (list == null) {
            return out;
        }
        for (Iterator<Kept> it = list.iterator(); it.hasNext(); ) {
            Kept k = it.next();
            if (k.type == type) {
                out.add(k.msg);
                it.remove();
            }
        }
        return out;
    }

    private static class Kept {
        final int type;
        final OfflineMessage msg;

        Kept(int type, OfflineMessage msg) {
            this.type = type;
            this.msg = msg;
        }
    }

    static byte[] bytes(Marshallable m) {
        ByteBuffer bb = ByteBuffer.allocate(m.size2()).order(ByteOrder.LITTLE_ENDIAN);
        m.marshall(bb);
        return bb.array();
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
