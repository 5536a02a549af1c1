/*
 * Adapts the Linkd interface onto LinkdFacade's static calls. For each packet type, one
 * PacketCallbackHolder collects local LinkdHandlers and is registered with the service as a single
 * UriDataHandler, and PushDispatchTask delivers its pushes on the main thread. register subscribes
 * a ConnStatReceiver whose broadcasts call notifyConnStat, which reads the connect state once and
 * passes it to every RoomLinkListener.
 */
package com.yy.iheima.outlets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.yy.sdk.linkd.UriDataHandler;
import com.yy.sdk.linkd.RoomLinkListener;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class LinkdClient implements Linkd {
	/**
	 * Collects the handlers registered for one packet type and hands each
	 * pushed packet to all of them on the main thread.
	 */
	static class PacketCallbackHolder extends UriDataHandler.Stub {
        /**
         * A HashSet, so a handler registered twice for the same type is stored once and removed by
         * a single unregisterHandler call.
         */
        HashSet<LinkdHandler> callbacks = new HashSet<LinkdHandler>();

        public void addCallback(LinkdHandler callback) {
            callbacks.add(callback);
        }

        public void removeCallback(LinkdHandler callback) {
            callbacks.remove(callback);
        }

        public boolean isIdle() {
            return callbacks.isEmpty();
        }

        @Override
        public void onData(int type, byte[] payload, boolean broadcast) {
            // Posting to the main handler moves handler calls onto the main thread;
            // PushDispatchTask iterates a clone of callbacks, so a handler can unregister while it
            // is being called.
            MainHandler.getHandler().post(new PushDispatchTask(this, payload, type, broadcast));
        }
    }

    private BroadcastReceiver mConnReceiver = new ConnStatReceiver(this);

    private final HashSet<RoomLinkListener> mConnListeners = new HashSet<RoomLinkListener>();

    private HashMap<Integer, PacketCallbackHolder> mPackCbs = new HashMap<Integer, PacketCallbackHolder>();

    private Context mContext;

    public void register(Context aCon) {
        mContext = aCon;
        IntentFilter intent = new IntentFilter();
        intent.addAction("sg.bigo.action.LINKD_CONN_CHANGE");
        try {
            // Any failure to register is swallowed, leaving the client without connection-change
            // notifications and with no error reported.
            mContext.registerReceiver(mConnReceiver, intent);
        } catch (Exception e) {
        }
    }

    public void unregister() {
        try {
            // If register was never called, mContext is null and the resulting exception is
            // swallowed like any other.
            mContext.unregisterReceiver(mConnReceiver);
        } catch (Exception e) {
        }
    }

	@Override
	public boolean isConnected() {
	    return LinkdFacade.isConnected();
	}

    public boolean isLoggedIn() {
        return LinkdFacade.isLoggedIn();
    }

    @Override
    public boolean send(ByteBuffer packet) {
        return LinkdFacade.sendPacket(NetworkUtil.toBytes(packet));
    }

    @Override
    public void send(ByteBuffer packet, int resUri) {
        LinkdFacade.sendRaw(NetworkUtil.toBytes(packet), resUri);
    }

    @Override
    public void registerHandler(int type, LinkdHandler callback) {
        PacketCallbackHolder cbsHolder = mPackCbs.get(type);
        if (cbsHolder == null) {
            cbsHolder = new PacketCallbackHolder();
            mPackCbs.put(type, cbsHolder);
        }
        cbsHolder.addCallback(callback);
        // The holder is passed to the service on every call, including when it already existed for
        // this type.
        LinkdFacade.registerPushCallback(type, cbsHolder);
    }

    @Override
    public void unregisterHandler(int type, LinkdHandler callback) {
        PacketCallbackHolder cbsHolder = mPackCbs.get(type);
        if (cbsHolder != null) {
            cbsHolder.removeCallback(callback);
            // The holder is unregistered and dropped from the map only when the last handler for a
            // type leaves; a later registerHandler then builds a fresh one.
            if (cbsHolder.isIdle()) {
                LinkdFacade.unregisterPushCallback(type, cbsHolder);
                mPackCbs.remove(type);
            }
        }
    }

    public void addConnListener(RoomLinkListener listener) {
        synchronized (mConnListeners) {
            mConnListeners.add(listener);
        }
    }

    public void removeConnListener(RoomLinkListener listener) {
        synchronized (mConnListeners) {
            mConnListeners.remove(listener);
        }
    }

    void notifyConnStat() {
        Logger.log("sdk-linkd", "LinkdClient.notifyConnStat");
        // With no listeners, the connect state is not queried at all.
        if (mConnListeners.isEmpty()) {
            Logger.log("sdk-linkd",
                    "LinkdClient.notifyConnStat but mConnListeners is empty");
            return;
        }
        int state = LinkdFacade.getConnState();
        // Listeners are copied first, so one added or removed from inside onLinkdConnStat does not
        // disturb this loop.
        final ArrayList<RoomLinkListener> listeners = new ArrayList<RoomLinkListener>();
        listeners.addAll(mConnListeners);
        for (RoomLinkListener listener : listeners) {
            listener.onLinkdConnStat(state);
        }
    }
}
