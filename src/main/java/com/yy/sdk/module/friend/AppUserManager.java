/*
 * Looks users up over Linkd and matches each answer to its caller by a sequence number. queryUser
 * and queryUsers first take the next seq. They then park the listener under it in a map, together
 * with the phone array for phone queries. Next they post a timeout task carrying that seq on the
 * worker handler, and only then send. onData receives both answer URIs, which the constructor
 * registers. It removes the entry by the seq found in the answer and calls the listener, and it
 * drops an answer whose entry is already gone.
 */
package com.yy.sdk.module.friend;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.module.userinfo.IUserInfoCallback;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.userinfo.IntShortIntInfo;
import com.yy.sdk.protocol.userinfo.LongIntMapInfo;
import com.yy.sdk.protocol.userinfo.LongListInfo;
import com.yy.sdk.protocol.userinfo.QuadIntInfo;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks users up on the server for the app: one user's gender and verification by uid
 * (QuadIntInfo: value1 uid, value2 appId, value3 seqId, value4 the user, answered by
 * IntShortIntInfo: value1 seqId, value2 the user or 0 when unknown, type the gender, value3 the
 * verification), and the users of phone numbers (LongListInfo: value1 uid, value2 appId, value3
 * seqId, the phones, answered by LongIntMapInfo: value3 seqId, phone to uid). An answer that does
 * not come within ConnectionTimeouts.requestTimeout reaches the listener as error 13.
 */
public class AppUserManager extends IAppUserQuerier.Stub implements LinkdHandler {
    private static final String TAG = "yysdk-friend";

    private final AppConfig config;
    private final Linkd linkd;
    private final Handler handler = MainHandler.getWorkerHandler();
    /**
     * Starts at the low 24 bits of the current time in milliseconds. nextSeq() increments it
     * before each use, so the first request gets that value plus one.
     */
    private int nextSeq = (int) (System.currentTimeMillis() & 0xFFFFFF);

    final Map<Integer, FetchUserInfoListener> fetchUserInfoListeners = new HashMap<Integer, FetchUserInfoListener>();
    final Map<Integer, IUserInfoCallback> userInfoCallbacks = new HashMap<Integer, IUserInfoCallback>();
    /**
     * The phone array of each pending phone query, keyed by seq. It is guarded by the
     * userInfoCallbacks lock and is always added and removed together with the callback.
     */
    private final Map<Integer, long[]> queriedPhones = new HashMap<Integer, long[]>();
    /** Pending user queries by uid; ListenerRemovalTask ends one that got no answer. */
    final Map<Integer, IAppUserQueryListener> queryListeners = new HashMap<Integer, IAppUserQueryListener>();

    public AppUserManager(Context context, AppConfig config, Linkd linkd) {
        this.config = config;
        this.linkd = linkd;
        // onData is called only for the URIs registered here.
        linkd.registerHandler(IntShortIntInfo.URI, this);
        linkd.registerHandler(LongIntMapInfo.URI, this);
    }

    /**
     * Synchronized, so two concurrent queries never get the same seq.
     */
    private synchronized int nextSeq() {
        return ++nextSeq;
    }

    @Override
    public void queryUser(int uid, FetchUserInfoListener listener) {
        QuadIntInfo req = new QuadIntInfo();
        req.value1 = config.getUid();
        req.value2 = config.getAppId();
        req.value3 = nextSeq();
        req.value4 = uid;
        // With no listener, nothing is parked and no timeout is posted. onData later finds no
        // entry for the answer and drops it.
        if (listener != null) {
            synchronized (fetchUserInfoListeners) {
                // The listener is parked before the request is sent, so an answer that arrives
                // quickly already finds it.
                fetchUserInfoListeners.put(req.value3, listener);
            }
            handler.postDelayed(new FetchUserInfoTimeoutTask(this, req.value3), ConnectionTimeouts.requestTimeout);
        }
        linkd.send(ProtoPacker.pack(QuadIntInfo.URI, req), IntShortIntInfo.URI);
    }

    @Override
    public void queryUsers(long[] phones, IUserInfoCallback listener) {
        LongListInfo req = new LongListInfo();
        req.value1 = config.getUid();
        req.value2 = config.getAppId();
        req.value3 = nextSeq();
        // Phones go out in the caller's order; the answer is later laid out in that same order.
        for (long phone : phones) {
            req.longList.add(phone);
        }
        if (listener != null) {
            synchronized (userInfoCallbacks) {
                userInfoCallbacks.put(req.value3, listener);
                // The caller's array itself is stored, and onData uses it to order the result.
                queriedPhones.put(req.value3, phones);
            }
            handler.postDelayed(new BlackListTimeoutTask(this, req.value3), ConnectionTimeouts.requestTimeout);
        }
        linkd.send(ProtoPacker.pack(LongListInfo.URI, req), LongIntMapInfo.URI);
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHeader) {
        // The byte order is set before any read, skipHeader included, so every field is read
        // little-endian.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasHeader) {
            ProtoPacker.skipHeader(data);
        }
        try {
            if (uri == IntShortIntInfo.URI) {
                IntShortIntInfo res = new IntShortIntInfo();
                res.unmarshall(data);
                FetchUserInfoListener listener;
                synchronized (fetchUserInfoListeners) {
                    // value1 of the answer is the seq. Removing the entry makes this the only
                    // delivery for that request.
                    listener = fetchUserInfoListeners.remove(res.value1);
                }
                // No entry means the request had no listener, was already answered, or carries an
                // unknown seq.
                if (listener == null) {
                    return;
                }
                // value2 of 0 marks an unknown user, and the listener receives error 1 instead of
                // user info.
                if (res.value2 == 0) {
                    listener.onError(1);
                } else {
                    listener.onUserInfo(res.value2, res.type, res.value3);
                }
            } else if (uri == LongIntMapInfo.URI) {
                LongIntMapInfo res = new LongIntMapInfo();
                res.unmarshall(data);
                IUserInfoCallback callback;
                long[] asked;
                synchronized (userInfoCallbacks) {
                    // The callback and its phones are taken out under one lock, so they always
                    // leave the maps together.
                    callback = userInfoCallbacks.remove(res.value3);
                    asked = queriedPhones.remove(res.value3);
                }
                if (callback == null) {
                    return;
                }
                // Every phone asked for is answered, in the order asked; 0 for a phone with no user.
                long[] phones = asked != null ? asked : new long[0];
                int[] uids = new int[phones.length];
                for (int i = 0; i < phones.length; i++) {
                    Integer uid = res.map.get(phones[i]);
                    uids[i] = uid == null ? 0 : uid;
                }
                callback.onPhoneQueryResult(phones, uids);
            }
        } catch (InvalidProtocolData e) {
            Logger.w(TAG, "bad answer uri=" + uri, e);
        } catch (RemoteException e) {
            Logger.w(TAG, "listener is gone", e);
        }
    }
}
