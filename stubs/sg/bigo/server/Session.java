package sg.bigo.server;

import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.PacketCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * One client connection to the stand-in of the app's lbs/linkd server: reads packets with the
 * app's PacketCodec and hands them to the server; uid is set once the linkd login succeeds.
 */
class Session extends Thread {
    private final StubServer server;
    private final Socket socket;
    volatile int uid;

    Session(StubServer server, Socket socket) {
        super("stub-session-" + socket.getPort());
        setDaemon(true);
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        PacketCodec codec = new PacketCodec();
        byte[] buf = new byte[16 * 1024];
        try {
            InputStream in = socket.getInputStream();
            int n;
            while ((n = in.read(buf)) >= 0) {
                for (ByteBuffer packet : codec.decode(ByteBuffer.wrap(buf, 0, n))) {
                    server.dispatch(this, packet);
                }
            }
        } catch (Exception e) {
            // the client went away or sent a corrupt stream
        } finally {
            close();
            server.closed(this);
        }
    }

    /** The address the client reached, which is the one to name as linkd. */
    InetAddress localAddress() {
        return socket.getLocalAddress();
    }

    /** The client's IPv4 address as an int in the byte order of the app's IpInfo. */
    int clientIp() {
        return ipv4(socket.getInetAddress());
    }

    static int ipv4(InetAddress a) {
        byte[] b = a.getAddress();
        return b.length != 4 ? 0 : (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
    }

    boolean send(int uri, Marshallable msg) {
        ByteBuffer packet = ProtoPacker.pack(uri, msg);
        synchronized (socket) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(packet.array(), 0, packet.limit());
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
    }
}
