/*
 * Wraps one ConnectionLink to a server and moves its network callbacks onto the main handler
 * thread. connect builds the link with a PacketCodec and starts it. onConnected, onError and
 * onData each post a small task that later calls the LbsLinkManager or the registered data handler
 * on that thread. The closed flag, shared with those tasks, suppresses connect notifications after
 * close. Incoming buffers are copied because they are processed after the callback returns.
 */
package com.yy.sdk.lbs;

import android.content.Context;
import android.os.Handler;

import com.yy.sdk.linkd.DebugLog;
import com.yy.sdk.network.ConnectionLink;
import com.yy.sdk.network.LinkListener;
import com.yy.sdk.network.proxy.ProxyInfo;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.PacketCodec;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LbsLink implements LinkListener {
    private ConnectionLink connection = null;
    private InetSocketAddress remoteAddr = null; // address of the last connect attempt
    
    private Context context = null;
    LbsLinkManager manager = null;
    boolean closed = false;
    private Handler handler = null;
    LinkdHandler dataHandler = null;

    public LbsLink(Context ctx, LbsLinkManager manager) {
        handler = MainHandler.getHandler();
        context = ctx;
        this.manager = manager;
        closed = false;
    }

    /**
     * Returns false without creating a link when the network is down; otherwise returns the result
     * of ConnectionLink.connect.
     */
    public boolean connect(InetAddress inetAddress, short port, ProxyInfo proxy) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Logger.w("lorlator-lbs", "network not available when lbs.connect");
            return false;
        } else {
            DebugLog.log("linkd-debug", "[LbsLink]openLink");
            // The port arrives as a signed short, so the mask restores its unsigned value: a
            // stored -25536 becomes 40000.
            remoteAddr = new InetSocketAddress(inetAddress, port & 0xffff);
            connection = ConnectionLink.create(remoteAddr, proxy, this, new PacketCodec());

            Logger.d("lorlator-lbs", "connect to " + remoteAddr.toString());

            return connection.connect();
        }
    }

    public void close() {
        Logger.i("lorlator-lbs", "closeLink " + remoteAddr.toString() + ", isClosed = " + closed);
        // Only the first call closes the connection, so calling close again is harmless.
        if (!closed) {
            closed = true;
            if (connection != null) {
                connection.close();
            }
        }
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public boolean isProxied() {
        return connection != null && connection.isProxied();
    }

    public boolean send(ByteBuffer data) {
        return connection != null && connection.send(data);
    }

    @Override
    public void onConnected() {
        DebugLog.log("linkd-debug", "[LbsLink]onConnected (lbs)");
        Logger.d("lorlator-lbs", "connected to " + remoteAddr.toString());
        // closed is checked here and again in LinkConnectedTask because close may run between
        // posting the task and running it.
        if (!closed) {
            handler.post(new LinkConnectedTask(this));
        }
    }

    @Override
    public void onError() {
        Logger.w("lorlator-lbs", "failed to connect " + remoteAddr.toString());
        // Errors are posted even after close, so the manager hears about them either way.
        handler.post(new LinkErrorTask(this));
    }

    public void setDataHandler(LinkdHandler handler) {
        dataHandler = handler;
    }
    
    /**
     * The data is copied because it is handled later on the handler's thread.
     */
    @Override
    public void onData(ByteBuffer data) {
        int uri = ProtoPacker.peekUri(data);

        Logger.v("lorlator-lbs", "onData uri=" + uri + ", len=" + data.limit());
        if (dataHandler != null) {
            // The copy is sized to the source limit and is little-endian like the parsed
            // responses.
            ByteBuffer copy = ByteBuffer.allocate(data.limit());
            copy.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) data).rewind();
            copy.put(data);
            ((Buffer) data).rewind();
            ((Buffer) copy).flip();
            handler.post(new LinkDataTask(this, uri, copy));

        } else {
            Logger.w("lorlator-lbs", "LbsLink.onData UriDataHandler not found for uri=" + uri);
        }
    }

    @Override
    public String toString() {
        return remoteAddr != null ? remoteAddr.toString() : super.toString();
    }
}
