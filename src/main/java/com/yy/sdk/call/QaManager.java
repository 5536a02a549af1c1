/*
 * Holds outgoing call-signalling requests until their responses arrive, resends them on a timer,
 * and reports to the CallSession2 when retries run out. The constructor fills mQaConfigMap with
 * one QaConfig per request uri, derives the response-to-request map from it and starts a
 * QaCheckThread. addToQAList records a pending request. The thread calls checkQaTimeouts about
 * every 500 ms; that method resends through listener.notifier.dispatchToLinkd and passes exhausted
 * requests to handleErrorTimeout. removeFromQAList drops a request once its response is seen.
 * mQAElemMap is shared by callers and the checker thread, and the code guards it by synchronizing
 * on the map itself.
 */
package com.yy.sdk.call;

import android.annotation.SuppressLint;

import com.yy.sdk.util.Logger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint({"UseSparseArrays"})
public class QaManager {
    // Retry schedules are counted in checker ticks of about 500 ms. Entry i is the wait before
    // resend i+1, and entry maxRetries is the last wait before the timeout, so each array needs
    // more than maxRetries entries.
    static final int[] INTERVALS_GOOD = new int[]{6, 10, 10, 14};
    static final int[] INTERVALS_NORMAL = new int[]{6, 6, 10, 10};
    static final int[] INTERVALS_POOR = new int[]{6, 12, 16, 16};
    static final int NET_TYPE_FAST = 1;
    static final int NET_TYPE_SLOW = 2;
    // initQaConfigs uses this as the one-entry schedule for request uri 1. With maxRetries 0 that
    // request is never resent and times out on tick 241, about 120 s after it is added.
    static final int[] PAYLOAD_SIZES = new int[]{240};
    static final int RETRY_NONE = 0;
    static final int RETRY_SINGLE = 3;
    static final int WAIT_MS = 500;
    private static final String TAG = "lorlator-call";
    // Both types start at 2, and refreshNetworkType accepts only 1, 2 or 3, so any other input
    // leaves the stored type unchanged.
    private int localNetType = 2;
    CallSession2 listener;
    QaCheckThread mQaCheckThread;
    // Pending requests keyed by request uri, so at most one request per uri is outstanding at a
    // time.
    Map<Integer, QaElement> mQAElemMap;
    Map<Integer, QaConfig> mQaConfigMap;
    // Maps response uri to request uri and is built once, in the constructor. removeFromQAList
    // uses it to find a request when the caller passes reqUri 0.
    Map<Integer, Integer> mQaRes2ReqMap;
    private int remoteNetType = 2;
    // Monitor the checker thread waits on between ticks.
    Object waitLock = new Object();

    class QaConfig {
        int maxRetries;
        int reqUri;
        int resUri;
        int[] retryInterval;

        public QaConfig(int reqUri, int resUri, int[] retryInterval, int maxRetries) {
            this.reqUri = reqUri;
            this.resUri = resUri;
            this.retryInterval = retryInterval;
            this.maxRetries = maxRetries;
        }
    }

    class QaCheckThread extends Thread {
        boolean isRunning = false;

        QaCheckThread() {
        }

        @Override
        public void run() {
            // wait(500) sets the pace of the loop. When stopLoop interrupts the wait, the
            // exception is only printed, and checkQaTimeouts still runs once more before isRunning
            // is tested again.
            while (this.isRunning) {
                synchronized (QaManager.this.waitLock) {
                    try {
                        QaManager.this.waitLock.wait(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                QaManager.this.checkQaTimeouts();
            }
        }

        public void startLoop() {
            // The guard stops start() from being called twice, which Thread rejects. After a stop,
            // addToQAList creates a new QaCheckThread instead of restarting this one.
            if (!this.isRunning) {
                this.isRunning = true;
                start();
            }
        }

        public void stopLoop() {
            this.isRunning = false;
            try {
                interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // checkCounter counts ticks since the last send. retryCounter counts resends and indexes
    // retryInterval. ackCounter counts resends since the last ack reset and is raised only for uri
    // 6088.
    class QaElement {
        int ackCounter;
        int checkCounter;
        QaConfig config;
        int retryCounter;

        QaElement() {
        }
    }

    class QaPendingRequest extends QaElement {
        ByteBuffer payload;

        QaPendingRequest() {
            super();
        }
    }

    public QaManager(CallSession2 owner) {
        this.listener = owner;
        this.mQaConfigMap = new HashMap();
        this.mQaRes2ReqMap = new HashMap();
        this.mQAElemMap = new HashMap();
        this.mQaCheckThread = new QaCheckThread();
        initQaConfigs();
        // This must follow initQaConfigs because it reads the configs. Later refreshes update
        // configs in place and keep their resUri, so the map built here stays valid.
        buildResToReqMap();
        this.mQaCheckThread.startLoop();
    }

    void refreshNetworkType(int myType, int peerType) {
        Logger.d(TAG, "refreshNetworkType localNet:" + myType + " remoteNet:" + peerType);
        if (myType == 2 || myType == 3 || myType == 1) {
            this.localNetType = myType;
        }
        if (peerType == 2 || peerType == 3 || peerType == 1) {
            this.remoteNetType = peerType;
        }
        // putQaConfig reuses existing QaConfig objects, so pending elements that hold a config
        // pick up the new intervals and retry limit on their next tick.
        initQaConfigs();
    }

    void initDefaultQaConfig() {
        // Schedule for uri 6088: ten waits of 6 ticks, ten of 10, then five of 16. The 25 entries
        // cover retry indexes 0 to 24.
        int[] intervals = new int[25];
        int index;
        for (index = 0; index < 10; index++) {
            intervals[index] = 6;
        }
        for (; index < 20; index++) {
            intervals[index] = 10;
        }
        for (; index < 25; index++) {
            intervals[index] = 16;
        }
        putQaConfig(6088, 7112, intervals, 24);
    }

    void buildResToReqMap() {
        for (Integer uri : this.mQaConfigMap.keySet()) {
            this.mQaRes2ReqMap.put(Integer.valueOf(((QaConfig) this.mQaConfigMap.get(uri)).resUri), Integer.valueOf(((QaConfig) this.mQaConfigMap.get(uri)).reqUri));
        }
    }

    void initQaConfigs() {
        // The first three configs depend only on the local type: 1 gives NORMAL, 3 gives GOOD, and
        // anything else gives POOR.
        if (this.localNetType == 1) {
            putQaConfig(4552, 4808, INTERVALS_NORMAL, 3);
            putQaConfig(5064, 1224, INTERVALS_NORMAL, 3);
            putQaConfig(5576, 5832, INTERVALS_NORMAL, 3);
        } else if (this.localNetType == 3) {
            putQaConfig(4552, 4808, INTERVALS_GOOD, 3);
            putQaConfig(5064, 1224, INTERVALS_GOOD, 3);
            putQaConfig(5576, 5832, INTERVALS_GOOD, 3);
        } else {
            putQaConfig(4552, 4808, INTERVALS_POOR, 3);
            putQaConfig(5064, 1224, INTERVALS_POOR, 3);
            putQaConfig(5576, 5832, INTERVALS_POOR, 3);
        }
        initDefaultQaConfig();
        // For the next five configs, a 2 on either side forces POOR. Otherwise a 3 on either side
        // gives GOOD, and 1 on both sides gives NORMAL. For example, local 3 and remote 1 give
        // GOOD.
        if (this.localNetType == 2 || this.remoteNetType == 2) {
            putQaConfig(7112, 8648, INTERVALS_POOR, 3);
            putQaConfig(8648, 8904, INTERVALS_POOR, 3);
            putQaConfig(6600, 7368, INTERVALS_POOR, 3);
            putQaConfig(6344, 9160, INTERVALS_POOR, 3);
            putQaConfig(8136, 8392, INTERVALS_POOR, 3);
        } else if (this.localNetType == 3 || this.remoteNetType == 3) {
            putQaConfig(7112, 8648, INTERVALS_GOOD, 3);
            putQaConfig(8648, 8904, INTERVALS_GOOD, 3);
            putQaConfig(6600, 7368, INTERVALS_GOOD, 3);
            putQaConfig(6344, 9160, INTERVALS_GOOD, 3);
            putQaConfig(8136, 8392, INTERVALS_GOOD, 3);
        } else if (this.localNetType == 1 && this.remoteNetType == 1) {
            putQaConfig(7112, 8648, INTERVALS_NORMAL, 3);
            putQaConfig(8648, 8904, INTERVALS_NORMAL, 3);
            putQaConfig(6600, 7368, INTERVALS_NORMAL, 3);
            putQaConfig(6344, 9160, INTERVALS_NORMAL, 3);
            putQaConfig(8136, 8392, INTERVALS_NORMAL, 3);
        } else {
            putQaConfig(7112, 8648, INTERVALS_POOR, 3);
            putQaConfig(8648, 8904, INTERVALS_POOR, 3);
            putQaConfig(6600, 7368, INTERVALS_POOR, 3);
            putQaConfig(6344, 9160, INTERVALS_POOR, 3);
            putQaConfig(8136, 8392, INTERVALS_POOR, 3);
        }
        putQaConfig(1, 2, PAYLOAD_SIZES, 0);
    }

    void addToQAList(int reqUri, ByteBuffer data) {
        Logger.d(TAG, "addToQAList reqUri:" + reqUri);
        synchronized (this.mQAElemMap) {
            // This returns null for an unconfigured uri or for one already pending, so a second
            // add for the same uri keeps the first payload and its counters.
            QaConfig qaConfig = getQaConfigForAdd(reqUri);
            if (qaConfig == null) {
                Logger.d(TAG, "addToQAList fail:qaConfig == null");
            } else {
                Logger.i(TAG, "addToQAList reqUri:" + reqUri);
                QaPendingRequest qa = new QaPendingRequest();
                qa.payload = data;
                // Starting at -1 means the first tick only brings the counter to 0, which adds one
                // tick before the first resend.
                qa.checkCounter = -1;
                qa.retryCounter = 0;
                qa.ackCounter = 0;
                qa.config = qaConfig;
                this.mQAElemMap.put(Integer.valueOf(reqUri), qa);
                // stopQaCheck nulls the thread once the map empties, so the first add after that
                // starts a new checker.
                if (this.mQaCheckThread == null) {
                    this.mQaCheckThread = new QaCheckThread();
                    this.mQaCheckThread.startLoop();
                }
            }
        }
    }

    void removeFromQAList(int resUri, int reqUri) {
        Logger.d(TAG, "removeDataFromQAList resUri:" + resUri + " reqUri:" + reqUri);
        if (this.mQAElemMap != null) {
            synchronized (this.mQAElemMap) {
                if (!this.mQAElemMap.isEmpty()) {
                    // With reqUri 0 the request is found through the response map; for example,
                    // resUri 4808 resolves to request 4552.
                    QaElement cachedElem = findElemForRes(resUri, reqUri);
                    if (cachedElem == null) {
                        Logger.e(TAG, "removeStringDataFromQAList not find:cachedElem == null");
                    } else {
                        this.mQAElemMap.remove(Integer.valueOf(cachedElem.config.reqUri));
                    }
                }
            }
        }
    }

    void resetAckCheckTimes(int reqUri) {
        Logger.d(TAG, "resetAckCheckTimesFromQAList reqUri:" + reqUri);
        if (this.mQAElemMap != null) {
            synchronized (this.mQAElemMap) {
                if (!this.mQAElemMap.isEmpty()) {
                    QaElement cachedElem = findElemByReq(reqUri);
                    if (cachedElem == null) {
                        Logger.e(TAG, "resetAckCheckTimesFromQAList not find:cachedElem == null");
                    } else {
                        // Clearing ackCounter puts off the ack timeout that checkQaTimeouts raises
                        // for uri 6088 after three resends without a reset.
                        cachedElem.ackCounter = 0;
                    }
                }
            }
        }
    }

    void checkQaTimeouts() {
        if (this.mQAElemMap != null) {
            synchronized (this.mQAElemMap) {
                if (this.mQAElemMap.size() > 0) {
                    QaElement timeoutElem = null;
                    Iterator it = this.mQAElemMap.keySet().iterator();
                    // Each tick advances the check counter; once the current interval elapses the request is
                    // resent, and after the last retry the element is handed to the timeout handler.
                    while (it.hasNext()) {
                        QaElement elem = (QaElement) this.mQAElemMap.get((Integer) it.next());
                        QaConfig config = elem.config;
                        // Worked example with INTERVALS_NORMAL and maxRetries 3: from -1 the
                        // counter reaches 6 on tick 7, which sends the first resend. The next
                        // waits are 6, 10 and 10 ticks, so resends go out on ticks 7, 13 and 23,
                        // and the timeout fires on tick 33, about 16.5 s.
                        elem.checkCounter++;
                        // The counter triggers once it reaches or passes the current interval.
                        // Resetting it to 0 after a resend starts the next interval.
                        if (elem.checkCounter < config.retryInterval[elem.retryCounter]) {
                            // After uri 6088 has been resent three times without
                            // resetAckCheckTimes, the next tick between sends reports an ack
                            // timeout, and handleAckTimeout sets ackCounter back to 0.
                            if (config.reqUri == 6088 && elem.ackCounter >= 3) {
                                handleAckTimeout(elem);
                            }
                        } else if (elem.retryCounter == config.maxRetries) {
                            timeoutElem = elem;
                            // Only one element times out per tick, and the break leaves later
                            // elements unadvanced for this tick. The handler runs after the loop
                            // because it removes entries from the map being iterated.
                            break;
                        } else {
                            elem.retryCounter++;
                            elem.checkCounter = 0;
                            if (config.reqUri == 6088) {
                                elem.ackCounter++;
                            }
                            Logger.i(TAG, "onCheckQaMap msg resend req uri:" + elem.config.reqUri + " res uri:" + elem.config.resUri + " retry times:" + elem.retryCounter + " ack times:" + elem.ackCounter);
                            // The cast holds because addToQAList stores only QaPendingRequest
                            // values.
                            this.listener.notifier.dispatchToLinkd(((QaPendingRequest) elem).payload);
                        }
                    }
                    if (timeoutElem != null) {
                        handleErrorTimeout(timeoutElem);
                    }
                    // An empty map stops the checker. This code runs on the checker thread itself,
                    // so its loop ends after the current pass.
                    if (this.mQAElemMap.isEmpty()) {
                        stopQaCheck();
                    }
                }
            }
        }
    }

    QaElement findElemForRes(int resUri, int reqUri) {
        // reqUri 0 means the caller knows only the response uri.
        if (reqUri == 0) {
            if (this.mQaRes2ReqMap.containsKey(Integer.valueOf(resUri))) {
                reqUri = ((Integer) this.mQaRes2ReqMap.get(Integer.valueOf(resUri))).intValue();
            } else {
                Logger.d(TAG, "checkRemoveValid mQaRes2ReqConfig not find for res uri =" + resUri);
                return null;
            }
        }
        QaElement elem = (QaElement) this.mQAElemMap.get(Integer.valueOf(reqUri));
        if (elem == null) {
            Logger.d(TAG, "checkRemoveValid mQAElemMap not findfor res uri =" + resUri);
        }
        return elem;
    }

    QaElement findElemByReq(int reqUri) {
        QaElement elemToAdd = (QaElement) this.mQAElemMap.get(Integer.valueOf(reqUri));
        if (elemToAdd == null) {
            Logger.d(TAG, "checkResetValid mQAElemMap not findfor req uri =" + reqUri);
        }
        return elemToAdd;
    }

    QaConfig getQaConfigForAdd(int reqUri) {
        QaConfig config = (QaConfig) this.mQaConfigMap.get(Integer.valueOf(reqUri));
        if (config == null) {
            Logger.d(TAG, "checkAddValid mQAConfigMap no contains reqUri:" + reqUri);
            return null;
        } else if (!this.mQAElemMap.containsKey(Integer.valueOf(reqUri))) {
            return config;
        } else {
            Logger.d(TAG, "checkAddValid mQAElemMap contains reqUri:" + reqUri);
            return null;
        }
    }

    void putQaConfig(int reqUri, int resUri, int[] retryInterval, int maxRetries) {
        // An existing config is updated in place and keeps its resUri. Only a request uri with no
        // config yet gets a new QaConfig.
        QaConfig config = (QaConfig) this.mQaConfigMap.get(Integer.valueOf(reqUri));
        if (config != null) {
            config.retryInterval = retryInterval;
            config.maxRetries = maxRetries;
            return;
        }
        this.mQaConfigMap.put(Integer.valueOf(reqUri), new QaConfig(reqUri, resUri, retryInterval, maxRetries));
    }

    void clearQaList() {
        if (this.mQAElemMap != null) {
            synchronized (this.mQAElemMap) {
                this.mQAElemMap.clear();
            }
        }
    }

    void stopCallOnTimeout(QaElement elem) {
        Logger.i(TAG, "timeoutErrorHandler stopCall");
        clearQaList();
        this.listener.onCallMsgTimeOut(elem.config.reqUri);
    }

    void handleAckTimeout(QaElement elem) {
        Logger.i(TAG, "timeoutAckHandler msg timeout req uri:" + elem.config.reqUri + " res uri:" + elem.config.resUri + " retry times:" + elem.retryCounter + " ack times:" + elem.ackCounter);
        int reqUri = elem.config.reqUri;
        elem.ackCounter = 0;
        switch (reqUri) {
            case 6088:
                if (this.listener == null) {
                    return;
                }
                this.listener.onCallMsgAckTimeout(reqUri);
                return;
            default:
                return;
        }
    }

    void handleErrorTimeout(QaElement elem) {
        Logger.i(TAG, "timeoutErrorHandler msg timeout req uri:" + elem.config.reqUri + " res uri:" + elem.config.resUri + " retry times:" + elem.retryCounter);
        int reqUri = elem.config.reqUri;
        // Requests 1, 4552, 5064, 6088 and 7112 are removed and reported to the listener. The next
        // four are removed silently. A timeout on 6344 clears every pending request, reports the
        // timeout and stops the checker.
        switch (reqUri) {
            case 1:
            case 4552:
            case 5064:
            case 6088:
            case 7112:
                this.mQAElemMap.remove(Integer.valueOf(reqUri));
                if (this.listener == null) {
                    return;
                }
                this.listener.onCallMsgTimeOut(reqUri);
                return;
            case 5576:
            case 6600:
            case 8136:
            case 8648:
                this.mQAElemMap.remove(Integer.valueOf(reqUri));
                return;
            case 6344:
                stopCallOnTimeout(elem);
                stopQaCheck();
                return;
            default:
                this.mQAElemMap.remove(Integer.valueOf(reqUri));
                return;
        }
    }

    // Setting the thread to null lets addToQAList start a new one. The pending list is cleared
    // too, so requests pending at the stop are never resent.
    public void stopQaCheck() {
        if (this.mQaCheckThread != null) {
            this.mQaCheckThread.stopLoop();
            this.mQaCheckThread = null;
            clearQaList();
        }
    }

    // With isSR true, five request uris map to codes. With isSR false, only uri 2 and request uris
    // 5064, 6088 and 7112 map, the last three to URI_7424, URI_7680 and URI_7936. Any other uri
    // gives -1.
    public int getCodeForUri(int uri, boolean isSR) {
        if (isSR) {
            switch (uri) {
                case 1:
                    return 3072;
                case 4552:
                    return 2048;
                case 5064:
                    return 2304;
                case 6088:
                    return 2560;
                case 7112:
                    return 2816;
                default:
                    return -1;
            }
        }
        switch (uri) {
            case 2:
                return 8192;
            case 5064:
                return CallUriConstants.UriCodes.URI_7424;
            case 6088:
                return CallUriConstants.UriCodes.URI_7680;
            case 7112:
                return CallUriConstants.UriCodes.URI_7936;
            default:
                return -1;
        }
    }
}
