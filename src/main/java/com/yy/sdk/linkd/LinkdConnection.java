/*
 * Wraps one ConnectionLink to a linkd server. connect opens the link, onConnected sends the login
 * request, and onData waits for the login answer before it passes any other packet to the
 * Listener. The login outcome goes once to the LoginCallback. After login, link errors, kick-off
 * notices and missed pings end the connection and tell the Listener. Both are called through the
 * main handler, which also runs the self-rescheduling ping task, and the closed flag makes close
 * idempotent and stops sending, pinging and loss reports.
 */
package com.yy.sdk.linkd;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.iheima.outlets.IntentConstants;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.config.SDKUserData;
import com.yy.sdk.conn.ConnFactory;
import com.yy.sdk.network.ConnectionLink;
import com.yy.sdk.network.LinkListener;
import com.yy.sdk.network.proxy.ProxyInfo;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.proto.extra.EmptyNotify;
import com.yy.sdk.proto.lbs.KickOffNotify;
import com.yy.sdk.proto.pcs.PrepareLoginLinkd;
import com.yy.sdk.proto.pcs.PrepareLoginLinkdRes;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

import sg.bigo.PushPermissions;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One connection to a linkd server: the TCP link, the login with the account's uid and cookie,
 * then the packets both ways and the keep-alive pings (EmptyNotify, answered by ShortMapNotify). A connection that fails, stops answering
 * pings or is kicked off by the server tells its listener why (onDisconnected); one its owner
 * closes does not.
 */
public class LinkdConnection implements LinkListener {
    private static final String TAG = "lorlator-linkd";
    /** Disconnect reasons: the link failed, the server stopped answering, the server kicked us. */
    public static final int REASON_LINK_ERROR = 2;
    public static final int REASON_PING_TIMEOUT = 13;
    /** Pings while the app is in front, and while only pushes are awaited. */
    public static final int NORMAL_PING_MS = 30000;
    public static final int PUSH_PING_MS = 180000;
    /**
     * Shared by all connections in the process; incrementAndGet makes the first id 1 and every id
     * distinct.
     */
    private static final AtomicInteger ids = new AtomicInteger(0);

    /**
     * The owner of a connection: receives its packets and hears when it is lost.
     */
    public interface Listener extends ConnFactory.Listener {
        void onDisconnected(LinkdConnection connection, int reason);

        SDKUserData getUserData();
    }

    /**
     * Told once how the login on a new connection ended: resCode 200 is logged in, anything else
     * (a server result, or REASON_LINK_ERROR when the link failed first) is not.
     */
    public interface LoginCallback {
        void onLoginResult(LinkdConnection connection, int resCode);
    }

    private final Context context;
    private final Listener listener;
    private final ConnFactory factory;
    private final Handler handler = MainHandler.getHandler();
    private final int id = ids.incrementAndGet();
    private ConnectionLink link;
    private InetSocketAddress addr;
    private SDKUserData account;
    private LoginCallback loginCallback;
    /**
     * Volatile so a write on one thread is seen by reads on another, such as the ping task on the
     * handler.
     */
    private volatile boolean loggedIn;
    private volatile boolean closed;
    private volatile long lastPong;
    private int pingInterval = NORMAL_PING_MS;
    private final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            checkAndPing();
        }
    };

    public LinkdConnection(Context context, Listener listener, ConnFactory factory) {
        this.context = context;
        this.listener = listener;
        this.factory = factory;
    }

    /**
     * Connects to addr and logs in as account (the listener's account when null); the result goes
     * to callback.
     */
    public void connect(InetSocketAddress addr, SDKUserData account, ProxyInfo proxy, LoginCallback callback) {
        this.addr = addr;
        // A null account means the listener's current user data, read once here and kept for the
        // login request.
        this.account = account != null ? account : listener.getUserData();
        this.loginCallback = callback;
        if (proxy != null) {
            // The network report watches for linkd going through a proxy.
            Intent i = new Intent(IntentConstants.LINKD_PROXY_ENABLED_ACTION);
            i.putExtra("PROXY_IP", NetworkUtil.intToIpString(proxy.getIp()));
            i.putExtra("TARGET_IP", addr.getHostString());
            // The broadcast carries the proxy IP in dotted form and the target host, and only
            // receivers holding the C2D_MESSAGE permission get it.
            context.sendBroadcast(i, PushPermissions.PermissionNames.PERMISSION_C2D_MESSAGE);
        }
        this.link = factory.create(addr, proxy, this);
        // If the link cannot start connecting, the login is reported as failed with
        // REASON_LINK_ERROR at once.
        if (!this.link.connect()) {
            reportLogin(REASON_LINK_ERROR);
        }
    }

    @Override
    public void onConnected() {
        PrepareLoginLinkd req = new PrepareLoginLinkd();
        req.uid = account.uid;
        req.cookie = account.cookie;
        req.userName = account.name;
        req.deviceId = AppConfig.getDeviceId(context);
        req.sdkVersion = AppConfig.getVersionCode(context);
        // The mask prints the uid as an unsigned 32-bit number, so a value of -1 logs as
        // 4294967295.
        Logger.d(TAG, "linkd connected " + addr + ", login uid=" + (account.uid & 0xffffffffL));
        link.send(ProtoPacker.pack(PrepareLoginLinkd.uri, req));
    }

    @Override
    public void onData(ByteBuffer packet) {
        int uri = ProtoPacker.peekUri(packet);
        // Before login only the login answer is handled, and every other packet is dropped without
        // reaching the listener.
        if (!loggedIn) {
            if (uri == PrepareLoginLinkdRes.uri) {
                PrepareLoginLinkdRes res = new PrepareLoginLinkdRes();
                int resCode;
                try {
                    ProtoPacker.skipHeader(packet);
                    res.unmarshall(packet);
                    resCode = res.res.getValue();
                } catch (Exception e) {
                    Logger.e(TAG, "bad linkd login answer", e);
                    // An answer that cannot be parsed counts as a link error, so the connect
                    // callback may move on to another address.
                    resCode = REASON_LINK_ERROR;
                }
                if (resCode == 200) {
                    loggedIn = true;
                    // Starting lastPong at login keeps the first ping check from measuring against
                    // zero.
                    lastPong = System.currentTimeMillis();
                    account.loginElapsed = SystemClock.elapsedRealtime();
                } else {
                    // A refused login closes the link before the result is reported, and since
                    // loggedIn stays false the listener hears of no loss.
                    close(resCode);
                }
                reportLogin(resCode);
            }
            return;
        }
        if (uri == KickOffNotify.URI) {
            KickOffNotify notify = new KickOffNotify();
            try {
                ProtoPacker.skipHeader(packet);
                notify.unmarshall(packet);
            } catch (Exception e) {
                Logger.e(TAG, "bad kick-off notice", e);
            }
            lost(notify.reason);
            return;
        }
        // rewind sets the position to zero, so the listener reads the whole packet from its
        // header, which hasHeader=true tells it to skip.
        packet.rewind();
        listener.onData(uri, packet, true);
    }

    @Override
    public void onError() {
        // A failure before login goes to the LoginCallback; lost then closes the link without
        // telling the listener, because loggedIn is still false.
        if (!loggedIn) {
            reportLogin(REASON_LINK_ERROR);
        }
        lost(REASON_LINK_ERROR);
    }

    private void reportLogin(final int resCode) {
        // Taking and clearing the callback first makes it fire at most once, so a failed connect
        // followed by onError still gives one result, delivered on the handler.
        final LoginCallback cb = loginCallback;
        loginCallback = null;
        if (cb != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onLoginResult(LinkdConnection.this, resCode);
                }
            });
        }
    }

    /**
     * The server or the network ended a logged-in connection.
     */
    private void lost(final int reason) {
        // Captured before close sets closed, so only the first loss of an open, logged-in
        // connection is reported, and never after the owner closed it.
        boolean wasOpen = !closed;
        close(reason);
        if (wasOpen && loggedIn) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDisconnected(LinkdConnection.this, reason);
                }
            });
        }
    }

    /**
     * Closes the connection; the listener is not told.
     */
    public void close(int reason) {
        if (closed) {
            return;
        }
        // Setting closed first makes repeated calls no-ops and stops send and checkAndPing.
        closed = true;
        Logger.d(TAG, "close linkd connection " + this + ", reason=" + reason);
        // Cancelling the pending ping ends the self-rescheduling chain.
        handler.removeCallbacks(pingTask);
        if (link != null) {
            link.close();
        }
    }

    public boolean send(ByteBuffer packet) {
        // Returns false before connect has created a link, after close, or when the link's own
        // send fails.
        return !closed && link != null && link.send(packet);
    }

    public void startNormalPing() {
        startPing(NORMAL_PING_MS);
    }

    public void startPushPing() {
        startPing(PUSH_PING_MS);
    }

    private void startPing(int interval) {
        pingInterval = interval;
        // Resetting lastPong gives the new interval a full window, and removing the pending task
        // keeps a single ping chain whose first ping comes one interval from now.
        lastPong = System.currentTimeMillis();
        handler.removeCallbacks(pingTask);
        handler.postDelayed(pingTask, interval);
    }

    /**
     * Pings now, so a connection that died without notice is found out soon.
     */
    public void sendPing() {
        send(ProtoPacker.pack(EmptyNotify.uri, new EmptyNotify()));
    }

    /**
     * The server answered a ping (ShortMapNotify, uri 12055): the connection is alive.
     */
    public void onPingAnswered() {
        lastPong = System.currentTimeMillis();
    }

    private void checkAndPing() {
        if (closed) {
            return;
        }
        // No ping answered for two intervals plus a request timeout: the server is gone.
        if (System.currentTimeMillis() - lastPong > 2L * pingInterval + ConnectionTimeouts.requestTimeout) {
            lost(REASON_PING_TIMEOUT);
            return;
        }
        sendPing();
        handler.postDelayed(pingTask, pingInterval);
    }

    public int getConnectionId() {
        return id;
    }

    public boolean isLoggedIn() {
        // loggedIn stays true after close, so closed must also be checked.
        return loggedIn && !closed;
    }

    @Override
    public String toString() {
        return "LinkdConnection#" + id + "{" + addr + "}";
    }
}
