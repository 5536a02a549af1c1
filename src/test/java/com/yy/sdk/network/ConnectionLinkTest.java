/*
 * Runs ConnectionLink with PacketCodec over a real loopback TCP socket, with a peer thread as the
 * server. The peer reads one 14-byte request and answers with two packets whose write boundaries
 * do not line up with packet boundaries, then hangs up. The link must split the stream back into
 * whole packets and report the loss. Recorder collects callbacks made on the link's threads
 * through latches and a blocking queue, so the test thread waits with time-outs. A second test
 * connects to a port with nothing listening and expects only an error.
 */
package com.yy.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.pcs.PcsIntHolder;
import com.yy.sdk.protocol.PacketCodec;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionLinkTest {

    /**
     * Latches and a blocking queue let callbacks from other threads be awaited from the test
     * thread.
     */
    private static class Recorder implements LinkListener {
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch failed = new CountDownLatch(1);
        final LinkedBlockingQueue<ByteBuffer> packets = new LinkedBlockingQueue<ByteBuffer>();

        @Override
        public void onConnected() {
            connected.countDown();
        }

        @Override
        public void onError() {
            failed.countDown();
        }

        @Override
        public void onData(ByteBuffer packet) {
            packets.add(packet);
        }
    }

    /**
     * The test treats each such packet as 14 bytes, with the int value at byte 10.
     */
    private static ByteBuffer packet(int uri, int value) {
        PcsIntHolder body = new PcsIntHolder();
        body.value = value;
        return ProtoPacker.pack(uri, body);
    }

    @Test
    public void sendsAndReceivesFramedPacketsThroughALocalSocket() throws Exception {
        // Port 0 picks a free local port, read back later through getLocalPort.
        final ServerSocket server = new ServerSocket(0);
        Thread peer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket s = server.accept();
                    InputStream in = s.getInputStream();
                    byte[] got = new byte[14];
                    int n = 0;
                    // A read may return fewer bytes than asked, so the loop repeats until all 14
                    // bytes of the request arrive.
                    while (n < got.length) {
                        n += in.read(got, n, got.length - n);
                    }
                    ByteBuffer req = ByteBuffer.wrap(got).order(ByteOrder.LITTLE_ENDIAN);
                    // The request carries 40, so the answers carry 41 under URI 2 and 42 under URI
                    // 3.
                    int value = req.getInt(10);
                    // Two answers in one write, the second split over two writes.
                    ByteBuffer a = packet(2, value + 1);
                    ByteBuffer b = packet(3, value + 2);
                    byte[] both = new byte[a.remaining() + b.remaining()];
                    a.get(both, 0, 14);
                    b.get(both, 14, 14);
                    OutputStream out = s.getOutputStream();
                    // The first write holds the whole first packet (14 bytes) and 6 bytes of the
                    // second; the remaining 8 follow 50 ms later, so the link must buffer a
                    // partial packet.
                    out.write(both, 0, 20);
                    out.flush();
                    Thread.sleep(50);
                    out.write(both, 20, 8);
                    out.flush();
                    // Waits before closing so the client can read both answers before the hang-up.
                    Thread.sleep(200);
                    s.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        peer.start();

        Recorder rec = new Recorder();
        ConnectionLink link = ConnectionLink.create(new InetSocketAddress("127.0.0.1", server.getLocalPort()), null, rec, new PacketCodec());
        // connect returns true at once; success or failure is reported through the listener.
        assertTrue(link.connect());
        assertTrue(rec.connected.await(5, TimeUnit.SECONDS));
        assertTrue(link.isConnected());
        assertTrue(link.send(packet(1, 40)));

        // Each poll waits up to 5 s; first and second must come out in order with URIs 2 and 3.
        ByteBuffer first = rec.packets.poll(5, TimeUnit.SECONDS);
        ByteBuffer second = rec.packets.poll(5, TimeUnit.SECONDS);
        assertEquals(2, ProtoPacker.peekUri(first));
        assertEquals(41, first.order(ByteOrder.LITTLE_ENDIAN).getInt(10));
        assertEquals(3, ProtoPacker.peekUri(second));
        assertEquals(42, second.order(ByteOrder.LITTLE_ENDIAN).getInt(10));
        // The peer hangs up: the link reports the loss.
        assertTrue(rec.failed.await(5, TimeUnit.SECONDS));
        peer.join();
        server.close();
    }

    @Test
    public void refusedConnectReportsError() throws Exception {
        // Binding and then closing gives a port with nothing listening, so the connect attempt is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        Recorder rec = new Recorder();
        ConnectionLink link = ConnectionLink.create(new InetSocketAddress("127.0.0.1", port), null, rec, new PacketCodec());
        // connect still returns true here; the refusal arrives only through onError.
        assertTrue(link.connect());
        assertTrue(rec.failed.await(5, TimeUnit.SECONDS));
        // onConnected never ran, and send on the failed link returns false.
        assertEquals(1, rec.connected.getCount());
        assertTrue(!link.send(packet(1, 1)));
    }
}
