/*
 * Sits on a Linkd: uri handlers pass straight through to it, and the manager registers itself for
 * the offline-message response uri. pullOffline sends one request per offline type that has a
 * listener; each response is decoded and handed to the LineDataListener of its type. The listener
 * map is guarded by the manager's lock, which is released before any listener is called.
 */
package com.yy.sdk.network;

import android.util.SparseArray;

import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.offline.OfflineMsgReq;
import com.yy.sdk.protocol.offline.OfflineMsgRes;
import com.yy.sdk.util.Logger;

import java.nio.ByteBuffer;

/**
 * The message readers' view of the linkd connection: the packets of a uri go to the handler
 * registered for it, and after each login the messages the server kept while the user was offline
 * are pulled, one batch per type, for the listener of that type.
 */
public class ConnectionManager implements LinkdHandler {
    /** Offline message types: one-to-one chat, friend requests and answers, group chat, room invites. */
    public static final int OFFLINE_CHAT = 1;
    public static final int OFFLINE_BUDDY = 2;
    public static final int OFFLINE_GROUP = 3;
    public static final int OFFLINE_ROOM = 9;

    private final Linkd linkd;
    /**
     * Keyed by offline type. SparseArray keeps its keys sorted, so pullOffline asks in ascending
     * type order, for example chat (1) before group (3).
     */
    private final SparseArray<LineDataListener> offlineListeners = new SparseArray<LineDataListener>();

    public ConnectionManager(Linkd linkd) {
        this.linkd = linkd;
        // Registered in the constructor, so the handler is in place before pullOffline can send
        // any request.
        linkd.registerHandler(OfflineMsgRes.URI, this);
    }

    public void registerHandler(int uri, LinkdHandler handler) {
        linkd.registerHandler(uri, handler);
    }

    public void unregisterHandler(int uri, LinkdHandler handler) {
        linkd.unregisterHandler(uri, handler);
    }

    public synchronized void setOfflineListener(int type, LineDataListener listener) {
        offlineListeners.put(type, listener);
    }

    /**
     * Asks the server for the messages of each listened type kept for uid.
     */
    public synchronized void pullOffline(int uid) {
        for (int i = 0; i < offlineListeners.size(); i++) {
            OfflineMsgReq req = new OfflineMsgReq();
            req.uid = uid;
            req.type = offlineListeners.keyAt(i);
            linkd.send(ProtoPacker.pack(OfflineMsgReq.URI, req), OfflineMsgRes.URI);
        }
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHeader) {
        if (hasHeader) {
            ProtoPacker.skipHeader(data);
        }
        OfflineMsgRes res = new OfflineMsgRes();
        try {
            res.unmarshall(data);
        } catch (Exception e) {
            Logger.e("lorlator-offline", "bad offline batch", e);
            return;
        }
        LineDataListener listener;
        synchronized (this) {
            // Looked up under the lock but called outside it. A batch of a type with no listener,
            // or an empty batch, is dropped.
            listener = offlineListeners.get(res.type);
        }
        if (listener != null && !res.msgs.isEmpty()) {
            listener.onOfflineData(res.type, res.msgs);
        }
    }
}
