/*
 * Runs one TCP link on two threads. A daemon reader thread started by connect() opens the socket,
 * possibly through a SOCKS proxy, then loops reading and hands each decoded packet to the
 * LinkListener. A single-thread executor performs the writes queued by send(). The volatile fields
 * socket, connected and closed are the state these threads and callers share. closed only ever
 * goes from false to true, so a link can be used once; whichever of close() and the reader's own
 * exit sets it first decides whether onError is reported.
 */
package com.yy.sdk.network;

import android.util.Log;

import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.network.proxy.ProxyInfo;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.protocol.PacketCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One TCP connection to a server, directly or through a SOCKS proxy. connect() starts a thread
 * that connects and then reads; the codec cuts what arrives into packets, which go to the listener
 * one by one. send() queues the bytes for a writer thread, so it may be called from any thread.
 */
public class ConnectionLink {
    private static final String TAG = "ConnectionLink";
    private final InetSocketAddress addr;
    private final ProxyInfo proxy;
    private final LinkListener listener;
    private final PacketCodec codec;
    /**
     * Single thread, so queued writes reach the socket in the order send() was called. It is shut
     * down by close() or when the reader ends, and after that send() gets a rejection and returns
     * false.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Set by the reader thread before connecting, so close() can close a socket that is still
     * connecting, and writer tasks use the same socket; null until runLink starts.
     */
    private volatile Socket socket;
    /**
     * True only between a finished connect and either the reader's exit or close(); send() refuses
     * data outside that window.
     */
    private volatile boolean connected;
    private volatile boolean closed;

    private ConnectionLink(InetSocketAddress addr, ProxyInfo proxy, LinkListener listener, PacketCodec codec) {
        this.addr = addr;
        this.proxy = proxy;
        this.listener = listener;
        this.codec = codec;
    }

    public static ConnectionLink create(InetSocketAddress addr, ProxyInfo proxy, LinkListener listener, PacketCodec codec) {
        return new ConnectionLink(addr, proxy, listener, codec);
    }

    /**
     * Starts connecting; the outcome arrives as onConnected or onError. False when the link was
     * closed already.
     */
    public boolean connect() {
        if (closed) {
            return false;
        }
        // Every call starts a fresh reader thread; as a daemon it does not keep the process alive
        // while blocked in a read.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runLink();
            }
        }, "link-" + addr);
        t.setDaemon(true);
        t.start();
        return true;
    }

    private void runLink() {
        Socket s = null;
        try {
            // An unresolved address is rebuilt, which makes the InetSocketAddress constructor try
            // a name lookup here on the link thread instead of on the caller's thread.
            InetSocketAddress target = addr.isUnresolved() ? new InetSocketAddress(addr.getHostString(), addr.getPort()) : addr;
            InetSocketAddress proxyAddr = proxy == null ? null : proxy.toSocketAddress();
            // With no proxy, or one whose address could not be built, the socket connects
            // directly; otherwise java.net's SOCKS support routes it through proxyAddr.
            s = proxyAddr == null ? new Socket() : new Socket(new Proxy(Proxy.Type.SOCKS, proxyAddr));
            socket = s;
            s.setTcpNoDelay(true);
            s.connect(target, ConnectionTimeouts.connectTimeout);
            // close() during the connect sets closed; returning here skips onConnected, and the
            // finally block then sees closed and stays silent.
            if (closed) {
                return;
            }
            connected = true;
            listener.onConnected();
            InputStream in = s.getInputStream();
            byte[] buf = new byte[16 * 1024];
            int n;
            // Stops on end of stream (read returns -1), on close(), or when close() makes the
            // blocked read throw. The same 16 KiB buffer is reused for every read, and all packets
            // from one read reach the listener before the next read runs.
            while (!closed && (n = in.read(buf)) >= 0) {
                List<ByteBuffer> packets = codec.decode(ByteBuffer.wrap(buf, 0, n));
                for (ByteBuffer packet : packets) {
                    listener.onData(packet);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "link " + addr + " failed: " + e);
        } catch (InvalidProtocolData e) {
            Log.w(TAG, "link " + addr + " got a corrupt stream: " + e);
        } finally {
            // Runs on every exit, normal or not, including an exception thrown by the listener.
            // onError is sent only if close() did not set closed first, so a link closed by its
            // owner ends quietly.
            connected = false;
            closeSocket(s);
            if (!closed) {
                closed = true;
                writer.shutdown();
                listener.onError();
            }
        }
    }

    private static void closeSocket(Socket s) {
        // Accepts null because close() can run before runLink has created a socket.
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /**
     * Queues the bytes from position to limit; false when the link is not connected.
     */
    public boolean send(ByteBuffer data) {
        if (!connected || closed) {
            return false;
        }
        // Copies the bytes from position to limit through a duplicate, so the caller's position
        // does not move; with position 4 and limit 10, six bytes are queued.
        final byte[] bytes = new byte[data.remaining()];
        data.duplicate().get(bytes);
        try {
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    Socket s = socket;
                    try {
                        // The socket is read when the write runs. A write error closes it, which
                        // makes the reader's blocked read fail and so ends the link through the
                        // reader's finally block.
                        OutputStream out = s.getOutputStream();
                        out.write(bytes);
                        out.flush();
                    } catch (IOException e) {
                        Log.w(TAG, "send to " + addr + " failed: " + e);
                        closeSocket(s);
                    }
                }
            });
        } catch (RuntimeException e) {
            // execute rejects tasks once the writer is shut down, which is the case after close()
            // or the reader's exit; nothing is queued then.
            return false;
        }
        return true;
    }

    /**
     * Closes the link without an onError.
     */
    public void close() {
        // closed is set before the socket is closed, so when the reader's read fails as a result,
        // its finally block sees closed and sends no onError.
        closed = true;
        connected = false;
        writer.shutdown();
        closeSocket(socket);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isProxied() {
        return proxy != null;
    }

    public InetSocketAddress getAddress() {
        return addr;
    }

    @Override
    public String toString() {
        return "ConnectionLink{" + addr + (proxy != null ? " via " + proxy : "") + "}";
    }
}
