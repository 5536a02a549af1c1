/*
 * Keeps one logged-in link to a linkd server and routes its traffic. Login entry points queue a
 * ServiceCallback2, reset the cached addresses and hand the credentials to LbsManager. connect and
 * doConnect use a stored cookie and an address from LinkdIpPool to open a LinkdConnection. State
 * moves through connState (0, 1, 2), and connections report back through onLoginSuccess2 and
 * onDisconnected, which swap the connected connection, start pings, upload the push token or log
 * in again. Each connect outcome reaches every queued callback once through notifyConnectResult.
 * Incoming packets are dispatched by uri to local handlers and cross-process callbacks, and much
 * of the work is posted to the main handler.
 */
package com.yy.sdk.linkd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.config.SDKUserData;
import com.yy.sdk.conn.ConnFactory;
import com.yy.sdk.conn.SessionCallback;
import com.yy.sdk.conn.StatCallback;
import com.yy.sdk.lbs.LbsManager;
import com.yy.sdk.network.proxy.ProxyInfo;
import com.yy.sdk.network.proxy.ProxyManager;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.lbs.LbsInfo;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.proto.pcs.PcsIntHolder;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.ProtocolSender;
import com.yy.sdk.protocol.push.InvalidTokenReq;
import com.yy.sdk.protocol.push.UpdateTokenReq;
import com.yy.sdk.push.PushMsgManager;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkReceiver;
import com.yy.sdk.util.NetworkUtil;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class LinkdManager extends ILinkdManager.Stub implements LinkdConnection.Listener, ConnFactory.Listener, Linkd,
        LinkdHandler, NetworkReceiver.NetworkListener {
    private static final String TAG = "lorlator-linkd";
    /**
     * Minimum gap in uptime milliseconds between two linkd address requests to LBS in
     * requestLinkdIp, unless lastRequestTime has been reset to 0.
     */
    private static final long REQUEST_INTERVAL_MS = 30000;
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    Context context;
    ProtocolSender heartbeat;
    /**
     * Holds one of the STATE_ values; atomic so getters read it without locking, and written only
     * through updateConnectState so every change is also announced.
     */
    AtomicInteger connState;
    private ConnFactory connFactory;
    /**
     * Callbacks waiting for the next connect or login outcome, guarded by locking the set itself;
     * notifyConnectResult empties it when it reports.
     */
    private final HashSet<ServiceCallback2> serviceCallbacks;
    /**
     * Callback of the latest logout call; LoginTimeoutTask reports failure 13 to it.
     */
    ServiceCallback2 serviceCallback;
    private DisconnectCallback disconnectCallback;
    /**
     * The logged-in connection; onDisconnected only acts on reports from this one, or on any
     * report when it is null.
     */
    LinkdConnection connected;
    /**
     * The connection opened by doConnect that has not yet been adopted as connected.
     */
    LinkdConnection connecting;
    /**
     * Current session, replaced or cancelled only while holding sessionLock; volatile so reads
     * outside the lock see the latest one.
     */
    private volatile SessionCallback session;
    private Object sessionLock;
    Handler handler;
    AppConfig userConfig;
    private LbsManager lbsManager;
    /**
     * Source of request sequence numbers; the first nextSeq call returns 1.
     */
    private AtomicInteger seqCounter;
    /**
     * Network snapshot used by onNetworkStateChanged to tell a real change from a repeated notice.
     */
    private boolean lastNetworkAvailable;
    private int lastNetType;
    /**
     * Snapshot that updateNetworkInfo compares against to decide when cached addresses are stale;
     * it starts at 5, so the first read clears the pool unless it also returns 5.
     */
    private int netType;
    private String wifiSsid;
    StatCallback statCallback;
    ConnTimeoutTask connTimeoutTask;
    /**
     * Uptime in milliseconds of the last LBS address request; 0 means the next request is not
     * throttled.
     */
    AtomicLong lastRequestTime;
    private boolean loginFlag;
    private HashSet<RoomLinkListener> connStatListeners;
    @SuppressLint({"UseSparseArrays"})
    private HashMap<Integer, ArrayList<LinkdHandler>> protocolListeners;
    private LinkdHandler loginListener;
    LoginTimeoutTask loginTimeoutTask;
    /**
     * Chooses push ping over normal ping when a login succeeds; volatile because it is read
     * outside the task that changes it.
     */
    volatile boolean pushPingEnabled;
    private LinkdHandler pushPingListener;
    private LinkdHandler keepAliveListener;
    ConnStatListener listener;
    /**
     * Session waiting on the ping sent by setPendingSession, guarded by pendingLock and cancelled
     * on disconnect or replacement.
     */
    private SessionCallback pendingSession;
    private Object pendingLock;
    @SuppressLint({"UseSparseArrays"})
    private HashMap<Integer, RemoteCallbackList<UriDataHandler>> uriCallbacks;

    /**
     * Initialises every field before the handlers are registered and the network listener is
     * added, because either can call back into this object. Uri 12055 goes to the push ping
     * handler and uris 134685 and 138525 go to the keep-alive handler. 134685 is also the value
     * updateToken passes as its seqId.
     */
    public LinkdManager(Context context, AppConfig userConfig, LbsManager lbsManager, ConnFactory connFactory) {
        this.connState = new AtomicInteger(0);
        this.serviceCallbacks = new HashSet();
        this.session = null;
        this.sessionLock = new Object();
        this.handler = MainHandler.getHandler();
        this.seqCounter = new AtomicInteger(0);
        this.netType = 5;
        this.wifiSsid = null;
        this.connTimeoutTask = new ConnTimeoutTask();
        this.lastRequestTime = new AtomicLong(0);
        this.connStatListeners = new HashSet();
        this.protocolListeners = new HashMap();
        this.loginListener = new LoginStatusHandler(this);
        this.loginTimeoutTask = new LoginTimeoutTask();
        this.pushPingEnabled = false;
        this.pushPingListener = new PushPingHandler(this);
        this.keepAliveListener = new KeepAliveHandler(this);
        this.pendingSession = null;
        this.pendingLock = new Object();
        this.uriCallbacks = new HashMap();
        this.context = context;
        this.userConfig = userConfig;
        this.lbsManager = lbsManager;
        this.connFactory = connFactory;
        this.heartbeat = new ProtocolSender(this);
        registerHandler(12055, this.pushPingListener);
        registerHandler(134685, this.keepAliveListener);
        registerHandler(138525, this.keepAliveListener);
        this.lastNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        this.lastNetType = NetworkUtil.getNetworkType(context);
        NetworkReceiver.register(context);
        NetworkReceiver.addListener(this);
    }

    /**
     * Thread-safe and strictly increasing until it wraps past Integer.MAX_VALUE to negative
     * values.
     */
    public int nextSeq() {
        return this.seqCounter.incrementAndGet();
    }

    /**
     * Uploads the push token once per connection. It needs state 2 and a token not yet marked
     * uploaded. An empty token leads to a call to invalidateToken instead. Push types 1, 2 and 3
     * map to the three token types; any other type logs a warning and sends nothing.
     */
    public synchronized void updateToken() {
        if (!isConnected()) {
            Logger.w("lorlator-push", "updateTokenToServer but linkd not connected");
        } else if (PushMsgManager.getInstance().isTokenUploaded()) {
            Logger.d("lorlator-push", "token already uploaded");
        } else {
            String tk = PushMsgManager.getInstance().getToken();
            if (TextUtils.isEmpty(tk)) {
                invalidateToken(null);
                return;
            }
            UpdateTokenReq set = new UpdateTokenReq();
            set.uid = this.userConfig.getUid();
            // The token is encoded with the platform default charset.
            set.token = tk.getBytes();
            if (PushMsgManager.getInstance().getPushType() == 1) {
                set.tokenType = UpdateTokenReq.TYPE_FIRST_PUSH;
            } else if (PushMsgManager.getInstance().getPushType() == 2) {
                set.tokenType = UpdateTokenReq.TYPE_SECOND_PUSH;
            } else if (PushMsgManager.getInstance().getPushType() == 3) {
                set.tokenType = UpdateTokenReq.TYPE_THIRD_PUSH;
            } else {
                Logger.w("lorlator-push", "PushMsgManager push type not initialized");
                return;
            }
            set.appId = this.userConfig.getAppId();
            send(ProtoPacker.pack(134429, set), 134685);
            // The mask prints uid as unsigned, so a uid of -1 is logged as 4294967295.
            Logger.d("lorlator-push", "updateTokenToServer type=" + PushMsgManager.getInstance().getPushType() + ", uid=" + (4294967295L & ((long) set.uid)));
        }
    }

    /**
     * Sends the invalidation only while connected and only if the token is not already marked
     * cleared; when not connected it just logs, and nothing is queued for later.
     */
    public synchronized void invalidateToken(String oldToken) {
        if (PushMsgManager.getInstance().isTokenCleared()) {
            Logger.d("lorlator-push", "token already cleared");
        } else if (isConnected()) {
            InvalidTokenReq set = new InvalidTokenReq();
            set.uid = this.userConfig.getUid();
            set.appId = this.userConfig.getAppId();
            send(ProtoPacker.pack(138269, set));
            Logger.d("lorlator-push", "invalid token to server sent");
        } else {
            Logger.w("lorlator-push", "invalidTokenToServer but linkd not connected");
        }
    }

    /**
     * Cancels the old session before storing the new one, so at most one session stays live;
     * passing null simply cancels the current one.
     */
    public void replaceSession(SessionCallback session) {
        synchronized (this.sessionLock) {
            if (this.session != null) {
                this.session.cancel();
            }
            this.session = session;
        }
    }

    private void releaseSession() {
        synchronized (this.sessionLock) {
            if (this.session != null) {
                this.session.cancel();
                this.session = null;
            }
        }
    }

    public SDKUserData getUserData() {
        return this.userConfig.getSdkUserData();
    }

    /**
     * A null connection only releases the session. Otherwise any previous connected link is closed
     * with reason 9 before the new one is adopted. State 2 is set before updateToken runs, because
     * updateToken refuses to send unless isConnected is true.
     */
    synchronized void onLoginSuccess2(LinkdConnection connection) {
        DebugLog.log("linkd-debug", "[LinkdManager]onLoginSuccess");
        releaseSession();
        if (connection != null) {
            if (this.connected != null) {
                this.connected.close(9);
            }
            this.connected = connection;
            DebugLog.log("linkd-debug", "[LinkdManager]updateConnectStat");
            updateConnectState(2);
            Logger.d("lorlator-linkd", "##linkd onLoginSuccess(),state=" + this.connState);
            BuildFlags.log(TAG, "## linkd onLoginSuccess:" + connection);
            DebugLog.log("linkd-debug", "[LinkdManager]startPushPing");
            // Only one keep-alive mode is started, chosen from pushPingEnabled at the moment of
            // login.
            if (isPushPingEnabled()) {
                connection.startPushPing();
            } else {
                connection.startNormalPing();
            }
            DebugLog.log("linkd-debug", "[LinkdManager]updateTokenToServer");
            updateToken();
            DebugLog.log("linkd-debug", "[LinkdManager]onLoginSuccess Finished");
        }
    }

    @Override
    public synchronized void onDisconnected(LinkdConnection connection, int reason) {
        Logger.e(TAG, "## linkd onDisconnected, conn=" + connection + ", reason=" + reason);
        BuildFlags.log(TAG, "## linkd onDisconnected, conn=" + connection + ", reason=" + reason);
        // Goes ahead when there is no current connection or the report comes from it. With
        // connected set to A, a report from B is ignored; with connected null, a report from the
        // connecting link, such as a timeout, is handled.
        if (!(this.connected != null && connection != this.connected)) {
            this.connected = null;
            updateConnectState(0);
            releaseSession();
            cancelPendingSession();
            // With no stored password, reason 29 falls through as 28, which is neither 18 nor 30,
            // so no force-disconnect is reported.
            if (reason == 29) {
                this.userConfig.getSdkUserData().cookie = null;
                // The cookie was rejected; log in again with the stored password if there is one.
                if (this.userConfig.getSdkUserData().encryptedPasswordMd5 != null) {
                    connectWithPassword2(this.userConfig.getSdkUserData().name, NetworkUtil.toPassword(NetworkUtil.toHex(NetworkUtil.decrypt(this.userConfig.getSdkUserData().encryptedPasswordMd5, NetworkUtil.PASSWORD_KEY))), new DisconnectReloginCallback(this));
                    return;
                }
                reason = 28;
            }
            // Reasons 18 and 30 clear the push token and are passed to the disconnect callback;
            // all other reasons only reset state.
            if (reason == 18 || reason == 30) {
                PushMsgManager.getInstance().clearToken();
                if (this.disconnectCallback != null) {
                    this.disconnectCallback.onForceDisconnect(reason);
                }
            }
        }
    }

    /**
     * Runs under the object lock so two posted connect tasks cannot both pass the idle check. If
     * already connected, waiting callbacks get success at once. If connecting, the request is
     * dropped and its callbacks stay queued for that attempt's result. From idle it needs a cookie
     * (else failure 22) and a pool address (else failure 20).
     */
    final synchronized void doConnect() {
        if (this.connState.get() == 2) {
            DebugLog.log("linkd-debug", "[LinkdManager]doConnect, already connected");
            Logger.e(TAG, "already connected.");
            notifyConnectResult(true, 0);
        } else if (this.connState.get() == 1) {
            DebugLog.log("linkd-debug", "[LinkdManager]doConnect, duplicated linkd connect request while connecting/connected");
            Logger.e(TAG, "duplicated linkd connect request while connecting/connected: " + this.connState.get());
            BuildFlags.log(TAG, "error: duplicate linkd conn request!");
        } else {
            byte[] cookie = this.userConfig.getSdkUserData().cookie;
            if (cookie == null || cookie.length <= 0) {
                DebugLog.log("linkd-debug", "[LinkdManager]doConnect, cannot connect without cookie");
                Logger.e(TAG, "cannot connect without cookie.");
                BuildFlags.log(TAG, "error: cannot connect without cookie!");
                notifyConnectResult(false, 22);
                return;
            }
            InetSocketAddress addr = LinkdIpPool.nextAddress();
            if (addr == null) {
                Logger.e(TAG, "start connecting but no addr");
                BuildFlags.log(TAG, "start connecting linkd but no addr!!");
                notifyConnectResult(false, 20);
                return;
            }
            // State 1 is set before the connection is created, so a second doConnect arriving
            // meanwhile takes the duplicate branch.
            updateConnectState(1);
            Logger.d(TAG, "## linkd start connecting, state=" + this.connState);
            if (this.connecting != null) {
                this.connecting.close(19);
            }
            ProxyInfo proxy = ProxyManager.getInstance().getProxyInfo(true);
            this.connecting = new LinkdConnection(this.context, this, this.connFactory);
            this.connecting.connect(addr, null, proxy, new LinkdConnectCallback(this));
            BuildFlags.log(TAG, "## linkd start connecting, conn=" + this.connecting + " ->" + this.connecting.toString());
            Log.e("mark", "## linkd start connecting, conn=" + this.connecting + " ->" + this.connecting.toString());
            Log.e("mark", "cookie length:" + cookie.length);
            DebugLog.log("linkd-debug", "[LinkdManager]mConnectingLinkdConn#connect");
            this.connTimeoutTask.setConnection(this.connecting);
            // With a connectTimeout of 10000 and a requestTimeout of 5000, for example, the delay
            // is 10000 + 3 × 5000 = 25000 ms; if it fires, the attempt is treated as a disconnect
            // with reason 13.
            this.handler.postDelayed(this.connTimeoutTask, ConnectionTimeouts.connectTimeout + (ConnectionTimeouts.requestTimeout * 3));
        }
    }

    /**
     * Reasons 22 and 29 clear the cookie and, when a password is stored, start a password login
     * instead of reporting. The queued callbacks stay in the set and are notified when that login
     * reports. Without a password, the reason reported becomes 28.
     */
    void notifyConnectResult(boolean success, int reason) {
        if (reason == 22 || reason == 29) {
            this.userConfig.getSdkUserData().cookie = null;
            if (this.userConfig.getSdkUserData().encryptedPasswordMd5 != null) {
                connectWithPassword2(this.userConfig.getSdkUserData().name, NetworkUtil.toPassword(NetworkUtil.toHex(NetworkUtil.decrypt(this.userConfig.getSdkUserData().encryptedPasswordMd5, NetworkUtil.PASSWORD_KEY))), new DisconnectReloginCallback(this));
                return;
            }
            reason = 28;
        }
        // Copying and clearing under the lock lets the callbacks run outside it and gives each
        // queued callback exactly one outcome; a callback that queues itself again during the loop
        // waits for the next result.
        LinkedList<ServiceCallback2> copy = new LinkedList();
        synchronized (this.serviceCallbacks) {
            copy.addAll(this.serviceCallbacks);
            this.serviceCallbacks.clear();
        }
        // Each callback's exception is caught on its own, so one failing receiver does not stop
        // the rest.
        for (ServiceCallback2 cb : copy) {
            try {
                if (success) {
                    cb.onSuccess();
                } else {
                    cb.onFailure(reason);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The callback is queued before any check, so even the early cookie failure reaches it. Stored
     * addresses are parsed only once per pool. updateNetworkInfo can empty the pool, which is why
     * hasAddr is checked after it and a missing address leads to an LBS request instead of a
     * connect.
     */
    @Override
    public void connect(ServiceCallback2 callback) {
        DebugLog.log("linkd-debug", "[LinkdManager]connect");
        BuildFlags.log(TAG, "linkdMgr->connect(),l=" + callback);
        synchronized (this.serviceCallbacks) {
            this.serviceCallbacks.add(callback);
        }
        byte[] cookie = this.userConfig.getSdkUserData().cookie;
        if (cookie == null || cookie.length <= 0) {
            Logger.e(TAG, "cannot connect without cookie.");
            BuildFlags.log(TAG, "error: cannot connect without cookie!");
            DebugLog.log("linkd-debug", "[LinkdManager]error: cannot connect without cookie!");
            notifyConnectResult(false, 22);
            return;
        }
        if (!LinkdIpPool.isParsed()) {
            DebugLog.log("linkd-debug", "[LinkdManager]parseIpInfo");
            LinkdIpPool.parseIpInfo(this.userConfig.getSdkUserData().linkdAddrs);
        }
        updateNetworkInfo();
        if (LinkdIpPool.hasAddr()) {
            this.handler.post(new DoConnectTask(this));
        } else {
            this.handler.post(new RequestLinkdIpTask(this));
        }
    }

    /**
     * When LbsManager accepts the request (returns true), listeners are told the current state.
     * lastRequestTime is set before the call, so a refused request still throttles the next one.
     */
    final void requestLinkdIp() {
        long now = SystemClock.uptimeMillis();
        // Linkd addresses are requested from LBS at most once per 30 seconds; the login paths
        // reset lastRequestTime to 0 so their request (and the first one, even within 30 seconds
        // of the device's boot) is never throttled.
        if (this.lastRequestTime.get() == 0 || now - this.lastRequestTime.get() >= REQUEST_INTERVAL_MS) {
            BuildFlags.log(TAG, "linkdMgr->doRequestLinkdIp() request linkd addr from lbs!!!");
            this.lastRequestTime.set(now);
            DebugLog.log("linkd-debug", "[LinkdManager]start requestLinkdIp");
            if (this.lbsManager.requestLinkdIp(new IAppUserCallback(this))) {
                notifyConnStateChanged();
            }
        } else {
            DebugLog.log("linkd-debug", "[LinkdManager]already requesting linkd ip");
            Logger.w(TAG, "linkdMgr->doRequestLinkdIp:already requesting linkd ip @" + this.lastRequestTime.get() + ",now:" + now);
            BuildFlags.log(TAG, "linkdMgr->doRequestLinkdIp: already requesting link ip, ignore. " + this.lastRequestTime.get() + ",now:" + now);
        }
    }

    /**
     * The login entry points share one pattern: queue the callback, clear the address pool, reset
     * the request throttle, refresh the network snapshot, then hand the credentials to LbsManager.
     * State listeners are notified only when the request is accepted, and the state itself is not
     * changed here.
     */
    public void connectWithAuthType(LoginLbsAuthType authType, ServiceCallback2 callback) {
        BuildFlags.log(TAG, "linkdMgr->connect(),authType=" + authType + "l=" + callback);
        synchronized (this.serviceCallbacks) {
            this.serviceCallbacks.add(callback);
        }
        LinkdIpPool.clear();
        this.lastRequestTime.set(0);
        updateNetworkInfo();
        if (this.lbsManager.login(authType, new IAppUserCallback(this))) {
            notifyConnStateChanged();
        }
    }

    /**
     * Prefers login data cached by LbsManager. It copies that data into the user data, saves it,
     * connects synchronously and then drops the cache, so the cached data is used once. Without
     * cached data it falls back to stored user data, which needs a nonzero uid, a name, non-empty
     * linkd addresses and a cookie, or else reports failure 22.
     */
    public void connectDirectly(String userName, ServiceCallback2 callback) {
        Logger.d(TAG, "linkd->connectLinkdDirectly...");
        synchronized (this.serviceCallbacks) {
            this.serviceCallbacks.add(callback);
        }
        LinkdIpPool.clear();
        this.lastRequestTime.set(0);
        updateNetworkInfo();
        LbsInfo info = this.lbsManager.getLbsInfo();
        if (info != null) {
            Log.e("mark", "cached login info:" + info);
            SDKUserData uci = this.userConfig.getSdkUserData();
            // A different uid means the stored data belongs to another account, so it is cleared
            // before the new values are written.
            if (uci.uid != info.uid) {
                Logger.v("lorlator-lbs", "handleUserRegisterRes uid is not consistent with user config. res.uid=" + (4294967295L & ((long) info.uid)) + ", config.uid=" + (4294967295L & ((long) uci.uid)));
                this.userConfig.clearUserData(this.context);
            }
            uci.uid = info.uid;
            uci.name = userName;
            uci.cookie = info.cookie;
            uci.loginTS = info.timestamp;
            // A negative appId is rejected and the previous appId is kept.
            if (info.appId < 0) {
                Logger.w("lorlator-lbs", "oops appId is negative");
            } else {
                uci.appId = info.appId;
            }
            uci.clientIp = info.clientIp;
            uci.linkdAddrs = NetworkUtil.parseLinkdAddrs(info.linkdAddrs);
            if (!TextUtils.isEmpty(info.extraInfo)) {
                this.userConfig.setExtraInfo(info.extraInfo);
            }
            uci.save();
            LinkdIpPool.parseIpInfo(uci.linkdAddrs);
            doConnect();
            this.lbsManager.clearLbsInfo();
        } else if (this.userConfig.getSdkUserData().uid == 0 || this.userConfig.getSdkUserData().name == null || this.userConfig.getSdkUserData().linkdAddrs == null || this.userConfig.getSdkUserData().linkdAddrs.isEmpty() || !this.userConfig.getSdkUserData().hasCookie()) {
            notifyConnectResult(false, 22);
            Logger.e(TAG, "LinkdManager->connectLinkdDirecty failed, no linkd addrs/uid/userName/cookie yet:" + this.userConfig.getSdkUserData());
        } else {
            LinkdIpPool.parseIpInfo(this.userConfig.getSdkUserData().linkdAddrs);
            doConnect();
        }
    }

    public void connectWithPhoneNo2(long phoneNo, String areaCode, String encryptedPinCode, boolean registerAgain, String[] extraKeys, String[] extraValues, ServiceCallback2 callback) {
        BuildFlags.log(TAG, "linkdMgr->connectWithPhoneNo(),phone=" + phoneNo + ",regAgain=" + registerAgain + "l=" + callback);
        synchronized (this.serviceCallbacks) {
            this.serviceCallbacks.add(callback);
        }
        LinkdIpPool.clear();
        this.lastRequestTime.set(0);
        updateNetworkInfo();
        if (this.lbsManager.registerPhone(phoneNo, areaCode, encryptedPinCode, registerAgain, extraKeys, extraValues, new IAppUserCallback(this))) {
            notifyConnStateChanged();
        }
    }

    public void connectWithPinCode2(long phoneNo, byte[] encryptedPinCode, ServiceCallback2 callback, boolean registerAgain) {
        BuildFlags.log(TAG, "linkdMgr->connectWithPinCode()");
        synchronized (this.serviceCallbacks) {
            this.serviceCallbacks.add(callback);
        }
        LinkdIpPool.clear();
        this.lastRequestTime.set(0);
        updateNetworkInfo();
        if (this.lbsManager.loginWithPin(phoneNo, encryptedPinCode, new IAppUserCallback(this), registerAgain)) {
            notifyConnStateChanged();
        }
    }

    public void connectWithPinCodeRegister2(long phoneNo, String countryCode, String loginPassword, byte[] encryptedPinCode, boolean registerAgain, String[] extraKeys, String[] extraValues, String clientSessionId, ServiceCallback2 callback) {
        BuildFlags.log(TAG, "linkdMgr->connectWithPinCodeRegister(),phone=" + phoneNo + ",regAgain=" + registerAgain + ",uinfos:" + extraKeys + "=>" + extraValues);
        synchronized (this.serviceCallbacks) {
            this.serviceCallbacks.add(callback);
        }
        LinkdIpPool.clear();
        this.lastRequestTime.set(0);
        updateNetworkInfo();
        // The encrypted pin bytes are turned into a String with the platform default charset
        // before being passed on.
        if (this.lbsManager.registerWithPinCode(phoneNo, countryCode, loginPassword, registerAgain, new String(encryptedPinCode), extraKeys, extraValues, clientSessionId, new IAppUserCallback(this))) {
            notifyConnStateChanged();
        }
    }

    /**
     * Also used by the relogin paths in onDisconnected and notifyConnectResult with a decrypted
     * stored password.
     */
    public void connectWithPassword2(String userName, String encryptedPassword, ServiceCallback2 callback) {
        BuildFlags.log(TAG, "linkdMgr->connectWithPassword(),userName=" + userName + "l=" + callback);
        synchronized (this.serviceCallbacks) {
            this.serviceCallbacks.add(callback);
        }
        LinkdIpPool.clear();
        this.lastRequestTime.set(0);
        updateNetworkInfo();
        if (this.lbsManager.loginWithPassword(userName, encryptedPassword, new IAppUserCallback(this))) {
            notifyConnStateChanged();
        }
    }

    public void addConnStatListener(RoomLinkListener listener) {
        Logger.i(TAG, "linkdMgr->addConnStatListener:" + listener);
        synchronized (this.connStatListeners) {
            this.connStatListeners.add(listener);
        }
    }

    public void removeConnStatListener(RoomLinkListener listener) {
        Logger.i(TAG, "linkdMgr->removeConnStatListener:" + listener);
        synchronized (this.connStatListeners) {
            this.connStatListeners.remove(listener);
        }
    }

    @Override
    public int getConnectState() {
        return this.connState.get();
    }

    @Override
    public boolean isConnected() {
        return this.connState.get() == 2;
    }

    public boolean isConnecting() {
        return this.connState.get() == 1;
    }

    /**
     * Every state change goes through here so listeners and the broadcast always follow the new
     * value.
     */
    private void updateConnectState(int state) {
        Logger.v(TAG, "updateConnectStat:" + state);
        this.connState.set(state);
        notifyConnStateChanged();
    }

    /**
     * Iterates over a copy so listeners may add or remove themselves during the loop; one removed
     * meanwhile is skipped by the contains check. Each listener is given the state read at call
     * time, and a system broadcast follows for other components.
     */
    private void notifyConnStateChanged() {
        ArrayList<RoomLinkListener> listeners = new ArrayList();
        listeners.addAll(this.connStatListeners);
        for (RoomLinkListener listener : listeners) {
            if (this.connStatListeners.contains(listener)) {
                listener.onLinkdConnStat(this.connState.get());
            }
        }
        this.context.sendBroadcast(new Intent("sg.bigo.action.LINKD_CONN_CHANGE"));
    }

    public void setDisconnectCallback(DisconnectCallback callback) {
        this.disconnectCallback = callback;
    }

    /**
     * State goes to 0 before the links close, so listeners see idle first. Both the pending and
     * the adopted links close with reason 19 and their references are cleared, and heartbeat
     * tracking is reset.
     */
    @Override
    public synchronized void disconnect() {
        Logger.d(TAG, "##linkd disconnect(). state:" + this.connState + "->0");
        updateConnectState(0);
        BuildFlags.log(TAG, "## linkd disconnecting. tcp-conn=" + this.connected);
        if (this.connecting != null) {
            this.connecting.close(19);
            this.connecting = null;
        }
        if (this.connected != null) {
            this.connected.close(19);
            this.connected = null;
        }
        this.heartbeat.reset();
    }

    @Override
    public boolean send(ByteBuffer bytes) {
        if (this.connected == null) {
            return false;
        }
        this.handler.post(new SendTask(this, bytes));
        return true;
    }

    @Override
    public void send(ByteBuffer bytes, int seqId) {
        this.handler.post(new SendWithResTask(this, bytes, seqId));
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean isFromService) {
        this.heartbeat.onReceived(uri);
        ArrayList<LinkdHandler> listeners = this.protocolListeners.get(Integer.valueOf(uri));
        if (listeners != null) {
            int startPos = data.position();
            ArrayList<LinkdHandler> copy = new ArrayList();
            copy.addAll(listeners);
            for (LinkdHandler listener : copy) {
                if (listeners.contains(listener)) {
                    ((Buffer) data).position(startPos);
                    listener.onData(uri, data, isFromService);
                }
            }
        }
        RemoteCallbackList<UriDataHandler> list = (RemoteCallbackList) this.uriCallbacks.get(Integer.valueOf(uri));
        if (list != null) {
            // Cross-process handlers receive a byte array instead of the buffer.
            byte[] bytes = NetworkUtil.toBytes(data);
            // beginBroadcast must be paired with finishBroadcast before another broadcast on the
            // same list can begin; a RemoteException from one item is logged and the loop goes on.
            int n = list.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    list.getBroadcastItem(i).onData(uri, bytes, isFromService);
                } catch (RemoteException e) {
                    Logger.e(TAG, "linkd.urihandler failed, uri:" + uri + ", bytes:" + bytes.length, e);
                }
            }
            list.finishBroadcast();
        }
    }

    @Override
    public void registerHandler(int uri, LinkdHandler listener) {
        ArrayList<LinkdHandler> listeners = (ArrayList) this.protocolListeners.get(Integer.valueOf(uri));
        if (listeners == null) {
            listeners = new ArrayList();
            this.protocolListeners.put(Integer.valueOf(uri), listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterHandler(int uri, LinkdHandler listener) {
        ArrayList<LinkdHandler> listeners = (ArrayList) this.protocolListeners.get(Integer.valueOf(uri));
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * When connected, a 10-second failure timer is armed and the logout request sent (in this order,
     * so an answer that comes at once can take the timer off); when not, the timer task is posted
     * at once and reports failure 13.
     */
    public void logout(ServiceCallback2 sc) {
        this.serviceCallback = sc;
        // The reply to the logout request is expected on uri 5143, so the login status handler is
        // (re)registered for it; registerHandler ignores the duplicate on later calls.
        registerHandler(5143, this.loginListener);
        PcsIntHolder holder = new PcsIntHolder();
        // The request body carries only the current uid.
        holder.value = this.userConfig.getUid();
        if (isConnected()) {
            this.handler.postDelayed(this.loginTimeoutTask, 10000);
            this.connected.send(ProtoPacker.pack(4887, holder));
            return;
        }
        this.handler.post(this.loginTimeoutTask);
    }

    public void setStatCallback(StatCallback cb) {
        this.statCallback = cb;
    }

    public void setLoginFlag(boolean flag) {
        this.loginFlag = flag;
    }

    public boolean isLoginFlag() {
        return this.loginFlag;
    }

    public void setListener(ConnStatListener listener) {
        this.listener = listener;
    }

    /**
     * Exceptions from cancel are swallowed so the pending reference is always cleared.
     */
    final void cancelPendingSession() {
        synchronized (this.pendingLock) {
            if (this.pendingSession != null) {
                try {
                    this.pendingSession.cancel();
                } catch (Exception e) {
                }
                this.pendingSession = null;
            }
        }
    }

    /**
     * Any older pending session is cancelled first. When no connection is adopted, the new session
     * is cancelled at once and never stored. Otherwise a ping is sent and the session is kept
     * until something cancels or replaces it.
     */
    public void setPendingSession(SessionCallback session) {
        cancelPendingSession();
        if (!isConnected() || this.connected == null) {
            try {
                session.cancel();
            } catch (Exception e) {
            }
        } else {
            this.connected.sendPing();
            synchronized (this.pendingLock) {
                this.pendingSession = session;
            }
        }
    }

    /**
     * Drops the current connection and connects again, as when the network changed.
     */
    @Override
    public void reconnect() {
        this.handler.post(new ReconnectTask(this));
    }

    @Override
    public void enablePushPing() {
        this.handler.post(new EnablePushPingTask(this));
    }

    @Override
    public void disablePushPing() {
        this.handler.post(new DisablePushPingTask(this));
    }

    @Override
    public boolean isPushPingEnabled() {
        return this.pushPingEnabled;
    }

    @Override
    public boolean send(byte[] bytes) {
        return send(ByteBuffer.wrap(bytes));
    }

    @Override
    public void send(byte[] bytes, int seqId) {
        send(ByteBuffer.wrap(bytes), seqId);
    }

    @Override
    public void regUriHandler(int uri, UriDataHandler handler) {
        Logger.v(TAG, "regUriHandler uri=" + uri + ", ih=" + handler);
        RemoteCallbackList<UriDataHandler> list = (RemoteCallbackList) this.uriCallbacks.get(Integer.valueOf(uri));
        if (list == null) {
            list = new RemoteCallbackList();
            this.uriCallbacks.put(Integer.valueOf(uri), list);
        }
        list.register(handler);
    }

    @Override
    public void unregUriHandler(int uri, UriDataHandler handler) {
        Logger.v(TAG, "unregUriHandler uri=" + uri + ", ih=" + handler);
        RemoteCallbackList<UriDataHandler> list = (RemoteCallbackList) this.uriCallbacks.get(Integer.valueOf(uri));
        if (list != null) {
            list.unregister(handler);
        }
    }

    /**
     * Reads the network type, and the SSID when the type is 1, then decides whether cached linkd
     * addresses are stale. A type change clears the pool. A same type 1 with another SSID also
     * clears it. For example 1/"A" to 1/"B" clears and stores "B", while 1/"A" to 2 clears but
     * leaves "A" stored.
     */
    private void updateNetworkInfo() {
        DebugLog.log("linkd-debug", "[LinkdManager]updateNetworkInfo");
        String ssid = null;
        int newNetType = NetworkUtil.getNetworkType(this.context);
        if (newNetType == 1) {
            WifiInfo wifiInfo = ((WifiManager) this.context.getSystemService("wifi")).getConnectionInfo();
            if (wifiInfo != null) {
                DebugLog.log("linkd-debug", "[LinkdManager]getSSID");
                ssid = wifiInfo.getSSID();
            }
        }
        if (this.netType != newNetType) {
            DebugLog.log("linkd-debug", "[LinkdManager]clear cur linkd addrs due to net type change");
            BuildFlags.log(TAG, "[yyservice]clear cur linkd addrs due to net type change:" + this.netType + " -> " + newNetType);
            LinkdIpPool.clear();
            this.netType = newNetType;
            if (newNetType == 1) {
                this.wifiSsid = ssid;
                return;
            }
            return;
        } else if (this.netType != 1 || TextUtils.equals(this.wifiSsid, ssid)) {
            return;
        } else {
            DebugLog.log("linkd-debug", "[LinkdManager]clear cur linkd addrs due to wifi SSID change");
            BuildFlags.log(TAG, "[yyservice]clear cur linkd addrs due to wifi SSID change:" + this.wifiSsid + " -> " + ssid);
            LinkdIpPool.clear();
            this.wifiSsid = ssid;
            return;
        }
    }

    public void clearLinkdCache() {
        this.lbsManager.clearLbsInfo();
    }

    public String getLastLoginInfo() {
        return this.lbsManager.getCachedOldPasswd();
    }

    @Override
    public void onNetworkStateChanged(boolean newNetworkAvailable) {
        ProxyManager.getInstance().onNetworkChanged();
        int newNetType = NetworkUtil.getNetworkType(this.context);
        if (newNetworkAvailable && !(this.lastNetworkAvailable == newNetworkAvailable && this.lastNetType == newNetType) && this.connState.get() == 2) {
            reconnect();
        }
        this.lastNetworkAvailable = newNetworkAvailable;
        this.lastNetType = newNetType;
    }

    @Override
    public int getConnectionId() {
        return this.connected != null ? this.connected.getConnectionId() : -1;
    }

    /**
     * Receiver passed to setListener for active and inactive changes.
     */
    public interface ConnStatListener {
        void onActive();

        void onInactive();
    }

    /**
     * Shared by logout as both its 10-second timer and its immediate failure when not connected;
     * it reports failure 13 to the stored logout callback.
     */
    class LoginTimeoutTask implements Runnable {
        @Override
        public void run() {
            try {
                LinkdManager.this.serviceCallback.onFailure(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives reason 18 or 30 from onDisconnected after the push token has been cleared.
     */
    public interface DisconnectCallback {
        void onForceDisconnect(int reason);
    }

    /**
     * A single shared instance that doConnect points at each new connection before posting it.
     */
    class ConnTimeoutTask implements Runnable {
        private LinkdConnection connection;

        public void setConnection(LinkdConnection connection) {
            this.connection = connection;
        }

        @Override
        public void run() {
            Logger.w(TAG, "ConnTimeoutTask.run mConn=" + this.connection);
            LinkdManager.this.onDisconnected(this.connection, 13);
        }
    }
}
