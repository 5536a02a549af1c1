/*
 * Manages the lbs connection: addresses for two or three hosts are resolved on background threads,
 * a TCP link is opened to each address on rotating ports, and the first link to connect is kept
 * while later ones are closed. A round starts at selectFastestLink, which closes all links and
 * calls compareSpeed; that bumps compareSeq, sets pendingResolvers and starts the resolvers, whose
 * results are posted to handler for the listener. onLinkConnected and onLinkError end the round
 * through reportConnectResult. Once connected, received packets go to handlers registered per uri.
 */
package com.yy.sdk.lbs;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.linkd.DebugLog;
import com.yy.sdk.network.proxy.ProxyInfo;
import com.yy.sdk.network.proxy.ProxyManager;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.ProtocolSender;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * TCP连接－ＬＢＳ，主要逻辑是：
 * 先从缓存中寻找地址，如果找不到，调用getaddrinfo解析地址；
 * 然后进行TCP连接；
 * 选择出响应时间最短的link，并把其他的连接关掉
 */
public class LbsLinkManager implements Linkd, LinkdHandler {

    private static final String TAG_WT_LBS = "WT_LBS";
    private static final String TAG_HK_LBS = "HK_LBS";
    private static final String DEFAULT_IP_1 = "203.0.113.31";
    private static final String DEFAULT_IP_2 = "203.0.113.32";
    private static final String DEFAULT_IP_3 = "203.0.113.33";
    private static final String SG_IP_1 = "203.0.113.41";
    private static final String SG_IP_2 = "203.0.113.42";
    private static final String SG_IP_3 = "203.0.113.43";
    /**
     * Port lists per mode; nextPort hands out their entries one at a time.
     */
    private static final Short[] CN_PORTS = new Short[]{14001, 15001, 16001, 120};
    private static final Short[] BACKUP_PORTS = new Short[]{14001, 15001, 16001, 120};
    private static final Short[] DEFAULT_PORTS = new Short[]{14001, 15001, 16001, 120};
    private static final Short[] SG_PORTS = new Short[]{14001, 15001, 16001, 120};
    /**
     * Mode applied by the constructor; 3 picks the applyLbsIndex branch with the overseas host, SG
     * ports and SG fallback IPs.
     */
    static int DEFAULT_MODE = 3;
    private static final String HOST_MOBLBS = "main.balancer.example";
    private static final String HOST_WT_MOBLBS = "second.balancer.example";
    private static final String HOST_HK_MOBLBS = "third.balancer.example";
    private static final String CN_IP_PRIMARY = "203.0.113.10";
    private static final String CN_IP_SECONDARY = "203.0.113.10";
    private static final String BACKUP_IP_PRIMARY = "203.0.113.20";
    private static final String BACKUP_IP_SECONDARY = "203.0.113.20";
    private static final String SG_HOST = "overseas.balancer.example";
    private static final String SG_WT_IP = "203.0.113.42";
    private static final String SG_HK_IP = "203.0.113.44";
    private static final String TAG_LBS = "LBS";
    private static final String PREF_KEY_LBS_INDEX = "lbsIndex";
    private static final String PREF_NAME_LBS_INDEX = "lbsIndex";
    /**
     * System property that points the app at another lbs server than the built-in ones, for runs
     * and tests on a local machine: "host" or "host:port,port,...". It replaces every host and
     * fallback address of the chosen lbs mode, and the ports when given.
     */
    public static final String PROP_LBS_SERVER = "sg.bigo.lbs.server";
    /**
     * Posted by compareSpeed as the round's timeout and removed by reportConnectResult once the
     * round ends.
     */
    private Runnable reconnectTask;
    private LbsLinkManager.ConnectCallback callback;
    private Context context;
    /**
     * Fixed IPs for hardcode mode: LbsAddrResolveThread reads index 0 and WtAddrResolveThread
     * reads index 1; empty in modes 2 and 4.
     */
    ArrayList<String> fallbackIps;
    /**
     * Handler that resolver results and the round timeout are posted to.
     */
    Handler handler;
    int linkCount;
    String primaryHost;
    private Short[] currentPorts;
    private ProtocolSender protocolSender;
    /**
     * Set by the first link to connect; cleared by closeAllLinks or by an error on that same link.
     */
    LbsLink connectedLink;
    /**
     * Ports not yet handed out in the current cycle; guarded by its own monitor.
     */
    private final ArrayList<Short> portQueue;
    /**
     * Links started by doConnect that have neither connected nor failed yet; guarded by its own
     * monitor.
     */
    private final ArrayList<LbsLink> connectingLinks;
    final Object linkLock;
    private HashMap<Integer, ArrayList<LinkdHandler>> uriHandlers;
    /**
     * Round counter; each compareSpeed call takes the next value and gives it to that round's
     * resolvers.
     */
    AtomicInteger compareSeq;
    /** Resolvers of the current round that have not answered yet; links may still come from them. */
    int pendingResolvers;
    String hkHost;
    String wtHost;
    /**
     * True from selectFastestLink until reportConnectResult ends the round.
     */
    private boolean connecting;

    /**
     * -----协议registerHandler、unregisterHandler模板
     */
    @Override
    public void registerHandler(int uri, LinkdHandler handler) {
        // The uri's list is created on first use, and a handler already in it is not added again,
        // so each handler gets each packet once.
        ArrayList handlers = (ArrayList) this.uriHandlers.get(Integer.valueOf(uri));
        if (handlers == null) {
            handlers = new ArrayList();
            this.uriHandlers.put(Integer.valueOf(uri), handlers);
        }

        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }

    }

    @Override
    public void unregisterHandler(int uri, LinkdHandler handler) {
        ArrayList handlers = (ArrayList) this.uriHandlers.get(Integer.valueOf(uri));
        // Removing a handler that is not registered, or under an unknown uri, does nothing; an
        // emptied list stays in the map.
        if (handlers != null && handlers.contains(handler)) {
            handlers.remove(handler);
        }

    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean encrypted) {
        if (BuildFlags.DEBUG) {
            Logger.v("lorlator-lbs", "LbsLink.onData,uri:" + uri + ",len:" + data.limit());
        }

        // The sender is told of every received uri before dispatch, including uris with no
        // handler.
        this.protocolSender.onReceived(uri);
        ArrayList handlers = (ArrayList) this.uriHandlers.get(Integer.valueOf(uri));
        if (handlers != null) {
            // Dispatch walks a copy, so handlers may register or unregister during onData without
            // breaking the loop; the contains check skips a handler removed earlier in this same
            // dispatch.
            ArrayList tmpList = new ArrayList();
            tmpList.addAll(handlers);
            Iterator it = tmpList.iterator();

            while (it.hasNext()) {
                LinkdHandler handler = (LinkdHandler) it.next();
                if (handlers.contains(handler)) {
                    // Rewinding before each handler lets every handler read the buffer from its
                    // start, even after the previous one has consumed it.
                    data.rewind();
                    handler.onData(uri, data, encrypted);
                }
            }
        } else {
            Logger.e("lorlator-lbs", "LbsLinkManager no handler for uri:" + uri);
        }

    }

    public LbsLinkManager(Context ctx, LbsLinkManager.ConnectCallback callback) {
        // Fields first get the default-mode values, then applyLbsIndex(DEFAULT_MODE) overwrites
        // hosts, ports, link count and fallback IPs; the stored lbsIndex preference is not read
        // here.
        this.handler = MainHandler.getHandler();
        this.fallbackIps = new ArrayList();
        this.portQueue = new ArrayList();
        this.connectingLinks = new ArrayList();
        this.connectedLink = null;
        this.linkLock = new Object();
        this.compareSeq = new AtomicInteger(0);
        this.primaryHost = "main.balancer.example";
        this.wtHost = "second.balancer.example";
        this.hkHost = "third.balancer.example";
        this.currentPorts = DEFAULT_PORTS;
        this.protocolSender = null;
        this.linkCount = 3;
        this.uriHandlers = new HashMap();
        this.reconnectTask = new RetryLbsTask(this);
        this.context = ctx;
        this.callback = callback;
        this.protocolSender = new ProtocolSender(this);
        this.applyLbsIndex(DEFAULT_MODE);
    }

    private void applyLbsIndex(int index) {
        // Mode 1 and any unknown index share one setup; modes 2 and 4 use one IP for both primary
        // and second host, with no third host and no fallback IPs, so compareSpeed starts only two
        // resolvers there.
        if (index == 1) {
            this.primaryHost = "main.balancer.example";
            this.wtHost = "second.balancer.example";
            this.hkHost = "third.balancer.example";
            this.currentPorts = DEFAULT_PORTS;
            this.linkCount = 3;
            this.fallbackIps.clear();
            this.fallbackIps.add("203.0.113.31");
            this.fallbackIps.add("203.0.113.32");
            this.fallbackIps.add("203.0.113.33");
        } else if (index == 2) {
            this.primaryHost = "203.0.113.10";
            this.wtHost = "203.0.113.10";
            this.hkHost = null;
            this.currentPorts = CN_PORTS;
            this.linkCount = 2;
            this.fallbackIps.clear();
        } else if (index == 3) {
            this.primaryHost = "overseas.balancer.example";
            this.wtHost = "203.0.113.42";
            this.hkHost = "203.0.113.44";
            this.currentPorts = SG_PORTS;
            this.linkCount = 3;
            this.fallbackIps.clear();
            this.fallbackIps.add("203.0.113.41");
            this.fallbackIps.add("203.0.113.42");
            this.fallbackIps.add("203.0.113.43");
        } else if (index == 4) {
            this.primaryHost = "203.0.113.20";
            this.wtHost = "203.0.113.20";
            this.hkHost = null;
            this.currentPorts = BACKUP_PORTS;
            this.linkCount = 2;
            this.fallbackIps.clear();
        } else {
            this.primaryHost = "main.balancer.example";
            this.wtHost = "second.balancer.example";
            this.hkHost = "third.balancer.example";
            this.currentPorts = DEFAULT_PORTS;
            this.linkCount = 3;
            this.fallbackIps.clear();
            this.fallbackIps.add("203.0.113.31");
            this.fallbackIps.add("203.0.113.32");
            this.fallbackIps.add("203.0.113.33");
        }
        // Runs last, so the server property overrides whichever mode was chosen.
        applyServerProperty();
    }

    private void applyServerProperty() {
        String server = System.getProperty(PROP_LBS_SERVER);
        if (TextUtils.isEmpty(server)) {
            return;
        }
        // lastIndexOf splits host from ports: "lbs.test:9000,9001" gives host "lbs.test" and ports
        // {9000, 9001}, while a value with no colon keeps the mode's ports.
        int colon = server.lastIndexOf(':');
        String host = colon < 0 ? server : server.substring(0, colon);
        this.primaryHost = host;
        this.wtHost = host;
        this.hkHost = host;
        // All three hosts point at the one server, and fallbackIps holds only that host, so in
        // hardcode mode only the first resolver uses it; WtAddrResolveThread needs two entries and
        // goes to cache and DNS instead.
        this.linkCount = 3;
        this.fallbackIps.clear();
        this.fallbackIps.add(host);
        if (colon >= 0) {
            String[] ports = server.substring(colon + 1).split(",");
            this.currentPorts = new Short[ports.length];
            for (int i = 0; i < ports.length; i++) {
                // A non-numeric entry throws NumberFormatException out to the caller; the cast
                // keeps the low 16 bits, so 40000 becomes -25536.
                this.currentPorts[i] = (short) Integer.parseInt(ports[i].trim());
            }
            // Emptied so nextPort refills from the new list instead of handing out ports left over
            // from the old one.
            synchronized (this.portQueue) {
                this.portQueue.clear();
            }
        }
    }

    public void selectLbs(int index) {
        Logger.d("lorlator-lbs", "LbsLinkManager.selectLbs: " + index);
        this.applyLbsIndex(index);
        // The index is stored under "lbsIndex" with commit, which writes synchronously.
        this.context.getSharedPreferences("lbsIndex", 0).edit().putInt("lbsIndex", index).commit();
        // Links and cached addresses of the previous mode are dropped, so the next round connects
        // to and resolves the new hosts.
        this.closeAllLinks();
        this.clearAddrs("LBS");
        this.clearAddrs("WT_LBS");
        this.clearAddrs("HK_LBS");
    }

    public boolean hasConnectedLink() {
        boolean hasLink = false;
        synchronized (this.linkLock) {
            if (this.connectedLink != null) {
                hasLink = true;
            }

            return hasLink;
        }
    }

    public void closeAllLinks() {
        // The two locks are taken one after the other, never nested: linkLock for the connected
        // link, then connectingLinks for the pending ones.
        synchronized (this.linkLock) {
            if (this.connectedLink != null) {
                this.connectedLink.close();
            }

            this.connectedLink = null;
        }

        synchronized (this.connectingLinks) {
            Iterator it = this.connectingLinks.iterator();

            while (it.hasNext()) {
                LbsLink link = (LbsLink) it.next();
                if (link != null) {
                    link.close();
                }
            }

            this.connectingLinks.clear();
        }

        this.protocolSender.reset();
    }

    /**
     * Returns the serialized address list stored in the app files directory, or null when the file
     * is absent, unreadable or holds an unknown class. Like saveAddrs and clearAddrs it is
     * synchronized on the manager, so resolver threads cannot read a file while another thread
     * writes or deletes it through these methods.
     */
    synchronized ArrayList<InetAddress> loadAddrs(String filename) {
        ObjectInputStream ois = null;
        ArrayList ia = null;

        ArrayList result;
        try {
            byte[] bytes = NetworkUtil.readFile(new File(this.context.getFilesDir(), filename));
            // A null result from readFile returns null at once; the finally block then has no
            // stream to close.
            if (bytes == null) {
                result = ia;
                return result;
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bais);
            ia = (ArrayList) ois.readObject();
            Logger.i("lorlator-lbs", "LbsLinkManager.loadAddrs success: " + filename);
            return ia;
        } catch (IOException ex) {
            Logger.i("lorlator-lbs", "LbsLinkManager.loadAddrs not found when loading");
        } catch (ClassNotFoundException ex) {
            Logger.i("lorlator-lbs", "LbsLinkManager.loadAddrs class error when loading");
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ex) {
                    Logger.w("lorlator-lbs", "close LbsLinkManager input stream failed", ex);
                }
            }

        }

        result = null;
        return result;
    }

    synchronized void saveAddrs(String filename, ArrayList<InetAddress> addrs) {
        // A null or empty list deletes the cache file instead, so a later loadAddrs finds nothing
        // and the resolver does a fresh DNS lookup.
        if (addrs != null && !addrs.isEmpty()) {
            ObjectOutputStream oos = null;

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The whole list is serialized in memory first, then written to the file in one
                // call.
                oos = new ObjectOutputStream(baos);
                oos.writeObject(addrs);
                oos.flush();
                byte barray[] = baos.toByteArray();
                NetworkUtil.writeFile(new File(this.context.getFilesDir(), filename), barray);
                Logger.i("lorlator-lbs", "LbsLinkManager.saveAddrs success: " + filename + ", count=" + addrs.size());
            } catch (IOException ex) {
                Logger.i("lorlator-lbs", "LbsLinkManager.saveAddrs not found when saving");
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException ex) {
                        Logger.w("lorlator-lbs", "close LbsLinkManager output stream failed", ex);
                    }
                }

            }
        } else {
            this.clearAddrs(filename);
        }

    }

    private synchronized void clearAddrs(String filename) {
        NetworkUtil.deleteFile(new File(this.context.getFilesDir(), filename));
        Logger.i("lorlator-lbs", "LbsLinkManager.clearAddrs: " + filename);
    }

    private void startAddrResolvers(int compareSeq, boolean hardcodeIp, LbsLinkManager.AddrCallback callback) {
        (new LbsAddrResolveThread(this, compareSeq, hardcodeIp, callback)).start();
        (new WtAddrResolveThread(this, compareSeq, hardcodeIp, callback)).start();
        // The third resolver starts only when there is a third host, matching the 2 or 3 that
        // compareSpeed puts into pendingResolvers.
        if (!TextUtils.isEmpty(this.hkHost)) {
            (new HkAddressResolveThread(this, compareSeq, hardcodeIp, callback)).start();
        }

    }

    private short nextPort() {
        synchronized (this.portQueue) {
            // Refills from currentPorts when empty and takes from the end, so {14001, 15001,
            // 16001, 120} is handed out as 120, 16001, 15001, 14001, then from 120 again.
            if (this.portQueue.size() == 0) {
                this.portQueue.addAll(Arrays.asList(this.currentPorts));
            }

            return ((Short) this.portQueue.remove(this.portQueue.size() - 1)).shortValue();
        }
    }

    boolean doConnect(ArrayList<InetAddress> addrs) {
        int count = 0;
        boolean res = false;
        DebugLog.log("linkd-debug", "[LbsLinkManager]doConnect (lbs)");
        LbsLink nLink;
        // Fetched once, so every link opened in this call uses the same proxy.
        ProxyInfo proxy = ProxyManager.getInstance().getProxyInfo(true);
        InetAddress tmpAddr = null;
        LbsLink link;
        if (addrs != null) {
            Iterator it = addrs.iterator();

            while (it.hasNext()) {
                InetAddress addr = (InetAddress) it.next();
                link = new LbsLink(this.context, this);
                // Each address takes the next port in turn, and only links whose connect call
                // returns true are kept and counted.
                if (link.connect(addr, this.nextPort(), proxy)) {
                    synchronized (this.connectingLinks) {
                        this.connectingLinks.add(link);
                        ++count;
                    }
                }

                // keep the first address for the extra direct link
                if (tmpAddr == null) {
                    tmpAddr = addr;
                }
            }

            // When a proxy is in use and at least one attempt started, one more link goes to the
            // first address without the proxy, so a direct route also competes; three proxied
            // addresses give up to four links.
            if (count > 0 && proxy != null) {
                nLink = new LbsLink(this.context, this);
                if (nLink.connect(tmpAddr, this.nextPort(), null)) {
                    synchronized (this.connectingLinks) {
                        this.connectingLinks.add(nLink);
                        ++count;
                    }
                }
            }
        }

        Logger.i("lorlator-lbs", "LbsLinkManager.doConnect, count=" + count);
        // True only if some link was started; null or empty input returns false.
        if (count > 0) {
            res = true;
        }

        return res;
    }

    void reportConnectResult(boolean success) {
        DebugLog.log("linkd-debug", "[LbsLinkManager]reportConnectResult");
        this.connecting = false;
        // Cancels the round timeout so it cannot fire after the round has ended.
        this.handler.removeCallbacks(this.reconnectTask);
        if (success) {
            this.callback.onConnectResult(true);
            // ProxyManager hears of a direct connection only when the winning link does not go
            // through the proxy.
            if (!this.connectedLink.isProxied()) {
                ProxyManager.getInstance().onDirectConnected();
            }
        } else {
            // A failed round deletes all three address caches, so the next round resolves every
            // host again instead of reusing addresses that just failed.
            this.clearAddrs("LBS");
            this.clearAddrs("WT_LBS");
            this.clearAddrs("HK_LBS");
            this.callback.onConnectResult(false);
            ProxyManager.getInstance().onConnectFailed();
        }

    }

    void compareSpeed(boolean hardcodeIp) {
        // Each round takes a new sequence number, which every resolver passes back with its
        // result.
        int compareSeq = this.compareSeq.incrementAndGet();
        // Counts the resolvers that startAddrResolvers will launch: two without a third host,
        // otherwise three; onLinkError reports failure only once this reaches 0.
        this.pendingResolvers = TextUtils.isEmpty(this.hkHost) ? 2 : 3;
        DebugLog.log("linkd-debug", "[LbsLinkManager]compareSpeed");
        Logger.i("lorlator-lbs", "LbsLinkManager.compareSpeed compareSeq=" + compareSeq + " hardcodeIp=" + hardcodeIp);
        DebugLog.log("linkd-debug", "[LbsLinkManager]getLBSAddrs");
        this.startAddrResolvers(compareSeq, hardcodeIp, new CompareSpeedListener(this, hardcodeIp));
        // Timeout for the whole round: with connectTimeout 10000 and requestTimeout 5000 it fires
        // after 25000 ms, unless reportConnectResult removes it first.
        this.handler.postDelayed(this.reconnectTask, ConnectionTimeouts.connectTimeout * 2 + ConnectionTimeouts.requestTimeout);
    }

    public void onLinkConnected(LbsLink link) {
        DebugLog.log("linkd-debug", "[LbsLinkManager]onConnected (lbs)");
        if (link != null) {
            BuildFlags.log("lorlator-lbs", "Lbs link connected:" + link);

            synchronized (this.linkLock) {
                // The first link to connect becomes connectedLink and delivers its data to this
                // manager's onData; any later one is closed.
                if (this.connectedLink == null) {
                    Logger.v("lorlator-lbs", "LbsLinkManager onConnected:" + link);
                    this.connectedLink = link;
                    this.connectedLink.setDataHandler(this);
                } else {
                    Logger.v("lorlator-lbs", "LbsLinkManager ignore:" + link);
                    link.close();
                }
            }

            synchronized (this.connectingLinks) {
                // The link leaves the pending list whether it won or was closed.
                this.connectingLinks.remove(link);
            }

            this.reportConnectResult(true);
        }

    }

    public void onLinkError(LbsLink link) {
        DebugLog.log("linkd-debug", "[LbsLinkManager]onError");
        if (link != null) {
            synchronized (this.linkLock) {
                // connectedLink is cleared only when the failing link is the current one; an error
                // on a pending link leaves it untouched.
                if (this.connectedLink == link) {
                    this.connectedLink = null;
                }
            }

            link.close();
            synchronized (this.connectingLinks) {
                this.connectingLinks.remove(link);
            }

            Logger.v("lorlator-lbs", "LbsLinkManager onError:" + link);
            // Failure waits for every resolver of the round: a later one may still bring an
            // address that accepts.
            if (this.connectingLinks.isEmpty() && !this.isConnected() && this.pendingResolvers == 0) {
                Logger.i("lorlator-lbs", "LbsLinkManager mConnectingLinks empty");
                this.reportConnectResult(false);
            }

        }
    }

    public void selectFastestLink() {
        DebugLog.log("linkd-debug", "[LbsLinkManager]selectFastestLink");
        synchronized (this.linkLock) {
            // An existing link ends the request at once with success, and no new round is started.
            if (this.connectedLink != null) {
                this.callback.onConnectResult(true);
                return;
            }
        }

        this.connecting = true;
        // Pending links are dropped before the new round, whose resolvers run in normal mode, not
        // hardcode mode.
        this.closeAllLinks();
        this.compareSpeed(false);
    }

    public boolean isConnecting() {
        return this.connecting;
    }

    @Override
    public boolean isConnected() {
        synchronized (this.linkLock) {
            return this.connectedLink != null;
        }
    }

    @Override
    public boolean send(ByteBuffer packet) {
        // Returns false when no link is connected; the write happens under linkLock, so
        // closeAllLinks and onLinkError cannot clear the link partway through a send.
        synchronized (this.linkLock) {
            if (this.connectedLink == null) {
                Logger.e("lorlator-lbs", "LbsLinkManager send but no link");
                return false;
            } else {
                return this.connectedLink.send(packet);
            }
        }
    }

    @Override
    public void send(ByteBuffer packet, int size) {
        this.protocolSender.send(packet, size);
    }

    /**
     * Result interface for the resolvers; seq is the compareSpeed round the result belongs to.
     */
    interface AddrCallback {
        void onAddrResolved(int seq, ArrayList<InetAddress> addrs);

        void onAddrResolveFailed(int seq);
    }

    /**
     * Receives each outcome: true from reportConnectResult on success or from selectFastestLink
     * when already connected, false when a round fails.
     */
    public interface ConnectCallback {
        void onConnectResult(boolean success);
    }
}
