/*
 * Every request follows the same path: nextSeq gives a seqId, await parks the callback in pending
 * under that seqId (account requests use minus their type instead), and the packed request is sent
 * on linkd. onData is registered in the constructor for every answer URI; it unpacks the answer,
 * takes the callback out of pending by the same key and hands it to deliverInfos, succeed or fail.
 * The delayed runnable that await posts fails whatever is still parked when the timeout runs out.
 * Every profile that arrives is also stored in known, which getUidByName searches.
 */
package com.yy.sdk.module.userinfo;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.lbs.AppInfo;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.protocol.friend.FriendUserInfoMapPacket;
import com.yy.sdk.protocol.friend.PcsStringListRes;
import com.yy.sdk.protocol.userinfo.AppGetUserInfoRes;
import com.yy.sdk.protocol.userinfo.AppMicTestResultReq;
import com.yy.sdk.protocol.userinfo.AppUserInfoBatch;
import com.yy.sdk.protocol.userinfo.AppUserInfoExtRes;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.protocol.userinfo.AppVoiceModeReq;
import com.yy.sdk.protocol.userinfo.AppVoiceModeRes;
import com.yy.sdk.protocol.userinfo.IntListStringListInfo;
import com.yy.sdk.protocol.userinfo.IntQuadByteInfo;
import com.yy.sdk.protocol.userinfo.ShortIntInfo;
import com.yy.sdk.protocol.userinfo.StringMapInfo;
import com.yy.sdk.protocol.userinfo.StringPairInfo;
import com.yy.sdk.service.DataListener;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.service.ServiceStateListener;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user-info module of the service: it fetches users' profile fields from the server, updates
 * this user's own profile and runs the account requests of the AppUserManager binder. Every
 * request waits ConnectionTimeouts.requestTimeout for its answer; an answer that does not come
 * reaches the callback as error 13.
 * <p>
 * Requests and answers on the linkd connection:
 * <ul>
 * <li>user infos: IntListStringListInfo (value1 uid, value2 appId, value3 seqId, intList the uids,
 * stringList the field keys; with no uids, entries "account:x" or "phone:x" before the keys name
 * the users) answered by AppGetUserInfoRes (seqId, uid to fields);</li>
 * <li>the buddy list: PcsStringListRes (appId, myUid, seqId, names the field keys) answered by
 * FriendUserInfoMapPacket (requestId the seqId, status 0 on success, uid to fields);</li>
 * <li>a profile update: StringMapInfo (value1 uid, value2 appId, value3 seqId, map key to value)
 * answered by IntQuadByteInfo (value3 seqId, flag 0 on success);</li>
 * <li>an account request: StringPairInfo (uid, type 1 bind id, 2 unbind email, 3 bind keys, 4 a
 * pin code for a new phone, 5 bind that phone with its pin, key and value its two arguments)
 * answered by ShortIntInfo (type, value 0 on success, 409 for a pin to a number another account
 * holds, else the error);</li>
 * <li>settings: AppVoiceModeReq (appId, seqId, version, strInfos index to key, intInfos index to
 * argument) answered by AppVoiceModeRes (seqId, index to value);</li>
 * <li>the invite code (reqType 2) and the auth token (reqType 3): AppUserInfoBatch answered by
 * AppUserInfoExtRes (seqId, tutorialInfo "code" the text, uinfos "result" 0 on success);</li>
 * <li>mic test results: AppMicTestResultReq, with no answer.</li>
 * </ul>
 */
public class UserInfoManager extends AppUserManager.AppUserManagerStub implements LinkdHandler {
    private static final String TAG = "yysdk-userinfo";
    /**
     * await's timer uses ERR_TIMEOUT; an account request gives ERR_FAILED to the callback of an
     * earlier request of the same type that it displaces.
     */
    static final int ERR_TIMEOUT = 13;
    static final int ERR_FAILED = 1;
    private static final String KEY_CODE = "code";
    private static final String KEY_RESULT = "result";

    private final Context context;
    private final AppConfig config;
    private final Linkd linkd;
    private final Handler handler = MainHandler.getWorkerHandler();
    /**
     * The counter is seeded from the low 24 bits of the current time in milliseconds, and nextSeq
     * increments before returning, so the first request gets the seed plus one.
     */
    private int nextSeq = (int) (System.currentTimeMillis() & 0xFFFFFF);

    /** Requests that wait for their answer, by seqId (by type for the account requests). */
    final Map<Integer, Object> pending = new HashMap<Integer, Object>();
    /**
     * This map holds the key array of each settings request by seqId and is guarded by the pending
     * lock. onData needs the keys because AppVoiceModeRes returns values by index only, and it
     * removes the entry when the answer arrives.
     */
    private final Map<Integer, String[]> pendingKeys = new HashMap<Integer, String[]>();
    /** Profiles seen so far, by uid, so getUidByName can answer from them. */
    private final Map<Integer, AppUserInfoMap> known = new HashMap<Integer, AppUserInfoMap>();

    /**
     * The manager handles six answer URIs; the mic test report has no answer, so it registers
     * nothing for it.
     */
    public UserInfoManager(Context context, AppConfig config, Linkd linkd) {
        this.context = context;
        this.config = config;
        this.linkd = linkd;
        linkd.registerHandler(AppGetUserInfoRes.URI, this);
        linkd.registerHandler(FriendUserInfoMapPacket.URI, this);
        linkd.registerHandler(IntQuadByteInfo.URI, this);
        linkd.registerHandler(ShortIntInfo.URI, this);
        linkd.registerHandler(AppVoiceModeRes.URI, this);
        linkd.registerHandler(AppUserInfoExtRes.URI, this);
    }

    /**
     * nextSeq is synchronized because binder calls can arrive on several threads at once and each
     * request needs its own id.
     */
    private synchronized int nextSeq() {
        return ++nextSeq;
    }

    /**
     * await parks the callback, then schedules its timeout on the worker handler. The entry must
     * be in pending before the request is sent, or a fast answer would find nothing to take.
     */
    private void await(final int key, final Object callback) {
        synchronized (pending) {
            pending.put(key, callback);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Object cb;
                synchronized (pending) {
                    // The timer removes the entry only if it still holds this very callback.
                    // Example: bindHuanjuId is called twice within the timeout. The second call
                    // fails the first callback and parks its own under -1, so the first timer
                    // finds a different object and does nothing.
                    cb = pending.get(key) == callback ? pending.remove(key) : null;
                }
                if (cb != null) {
                    fail(cb, ERR_TIMEOUT);
                }
            }
        }, ConnectionTimeouts.requestTimeout);
    }

    /**
     * The entry is removed, not just read, so each callback is answered at most once, by its
     * answer or by its timer, whichever comes first. It returns null when no listener was given or
     * the request was already answered or timed out.
     */
    private Object take(int key) {
        synchronized (pending) {
            return pending.remove(key);
        }
    }

    /**
     * Gives callback, whatever its kind, the error code.
     */
    static void fail(Object callback, int code) {
        // The failure method is chosen by testing the callback's type in this order. A callback of
        // none of these types, including null, gets nothing. AppInfo receives the code as
        // onGetPINFailed's second argument, with 0 first. A RemoteException from a remote callback
        // that has gone is logged here instead of being thrown.
        try {
            if (callback instanceof AppUserInfoListener) {
                ((AppUserInfoListener) callback).onUserInfoChanged(code);
            } else if (callback instanceof ServiceCallback2) {
                ((ServiceCallback2) callback).onFailure(code);
            } else if (callback instanceof QueryResultCallback) {
                ((QueryResultCallback) callback).onFetchFailed(code);
            } else if (callback instanceof AppInfo) {
                ((AppInfo) callback).onGetPINFailed(0, code);
            } else if (callback instanceof ServiceStateListener) {
                ((ServiceStateListener) callback).onError(code);
            } else if (callback instanceof DataListener) {
                ((DataListener) callback).onError(code);
            }
        } catch (RemoteException e) {
            Logger.w(TAG, "callback is gone", e);
        }
    }

    /**
     * Fetches the fields of uids; the answer reaches listener's onUserInfoBatchChanged, a failure
     * its onUserInfoChanged with the error.
     */
    public void fetchUserInfo(int[] uids, List<String> fields, AppUserInfoListener listener) {
        // value1 is this user's own uid from config, not a target; the users to fetch go in
        // intList.
        IntListStringListInfo req = new IntListStringListInfo();
        req.value1 = config.getUid();
        req.value2 = config.getAppId();
        req.value3 = nextSeq();
        for (int uid : uids) {
            req.intList.add(uid);
        }
        req.stringList.addAll(fields);
        sendUserInfoRequest(req, listener);
    }

    public void fetchUserInfo(List<Integer> uids, List<String> fields, AppUserInfoListener listener) {
        // Each element is unboxed, so a null element throws NullPointerException before anything
        // is sent.
        int[] array = new int[uids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = uids.get(i);
        }
        fetchUserInfo(array, fields, listener);
    }

    private void sendUserInfoRequest(IntListStringListInfo req, AppUserInfoListener listener) {
        // With no listener nothing is parked; the answer still updates known but reaches no
        // caller.
        if (listener != null) {
            await(req.value3, listener);
        }
        linkd.send(ProtoPacker.pack(IntListStringListInfo.URI, req), AppGetUserInfoRes.URI);
    }

    private void fetchByNames(String prefix, String[] names, List<String> fields, AppUserInfoListener listener) {
        IntListStringListInfo req = new IntListStringListInfo();
        req.value1 = config.getUid();
        req.value2 = config.getAppId();
        req.value3 = nextSeq();
        for (String name : names) {
            // Each name is prefixed before the field keys. Example: prefix "phone:" with names
            // {"12345"} and two fields gives stringList {"phone:12345", field1, field2} with an
            // empty intList.
            req.stringList.add(prefix + name);
        }
        req.stringList.addAll(fields);
        sendUserInfoRequest(req, listener);
    }

    @Override
    public void fetchUserInfos(int[] uids, AppUserInfoListener listener) {
        // All seven keys of BUDDY_DETAIL_FIELDS are requested.
        fetchUserInfo(uids, MemberFields.BUDDY_DETAIL_FIELDS, listener);
    }

    @Override
    public void fetchUserInfosByUidsAndNames(int[] uids, String[] names, AppUserInfoListener listener) {
        // Here names are used as the field keys to return, not as users; the result is the same as
        // calling fetchUserInfo with uids and those keys.
        List<String> fields = new ArrayList<String>();
        for (String name : names) {
            fields.add(name);
        }
        fetchUserInfo(uids, fields, listener);
    }

    /**
     * The users of the phone numbers (the official accounts among them).
     */
    @Override
    public void fetchOfficialUserInfos(String[] phones, AppUserInfoListener listener) {
        fetchByNames("phone:", phones, MemberFields.BUDDY_DETAIL_FIELDS, listener);
    }

    /**
     * Searches the user whose id or phone is account.
     */
    @Override
    public void searchUsers(String account, AppUserInfoListener listener) {
        // One "account:" entry is sent, so the answer holds whichever users the server matched to
        // that single string.
        fetchByNames("account:", new String[]{account}, MemberFields.BUDDY_DETAIL_FIELDS, listener);
    }

    /**
     * Fetches this user's buddies with their profiles.
     */
    @Override
    public void fetchBuddyList(AppUserInfoListener listener) {
        PcsStringListRes req = new PcsStringListRes();
        req.appId = config.getAppId();
        req.myUid = config.getUid();
        req.seqId = nextSeq();
        req.names.addAll(MemberFields.BUDDY_DETAIL_FIELDS);
        // The buddy list's answer carries the seqId back as requestId, and onData takes the parked
        // listener by that value.
        if (listener != null) {
            await(req.seqId, listener);
        }
        linkd.send(ProtoPacker.pack(PcsStringListRes.URI, req), FriendUserInfoMapPacket.URI);
    }

    /**
     * Updates this user's profile fields keys to values.
     */
    @Override
    public void updateUserInfo(String[] keys, String[] values, ServiceCallback2 callback) {
        Map<String, String> kvs = new HashMap<String, String>();
        // Keys and values are paired by index up to the shorter array; extra entries on either
        // side are dropped, and a repeated key keeps its last value.
        for (int i = 0; i < keys.length && i < values.length; i++) {
            kvs.put(keys[i], values[i]);
        }
        updateProfile(kvs, callback);
    }

    private void updateProfile(Map<String, String> kvs, ServiceCallback2 callback) {
        StringMapInfo req = new StringMapInfo();
        req.value1 = config.getUid();
        req.value2 = config.getAppId();
        req.value3 = nextSeq();
        req.map.putAll(kvs);
        if (callback != null) {
            await(req.value3, callback);
        }
        linkd.send(ProtoPacker.pack(StringMapInfo.URI, req), IntQuadByteInfo.URI);
    }

    /**
     * Sets this user's remark of buddy uid.
     */
    @Override
    public void updateBuddyRemark(int uid, String remark, ServiceCallback2 listener) {
        Map<String, String> kvs = new HashMap<String, String>();
        // The mask widens the uid to an unsigned value, so a uid of -1 gives the key
        // "remark_4294967295", not "remark_-1". A null remark is sent as the empty string.
        kvs.put("remark_" + (uid & 0xFFFFFFFFL), remark == null ? "" : remark);
        updateProfile(kvs, listener);
    }

    /**
     * Fetches this user's own profile and keeps it in the config.
     */
    @Override
    public void syncMyUserInfo(final ServiceCallback2 callback) {
        final int myUid = config.getUid();
        // The caller's callback is wrapped in a local listener that writes the answer into config.
        // A timeout or server failure reaches this listener's onUserInfoChanged through fail, and
        // from there callback.onFailure.
        fetchUserInfo(new int[]{myUid}, MemberFields.BUDDY_DETAIL_FIELDS, new AppUserInfoListener.AppUserInfoListenerStub() {
            @Override
            public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
                // Only the entry for myUid is used, and only its non-null name and avatar
                // overwrite config; onSuccess is still called when the answer holds no entry for
                // myUid at all.
                for (int i = 0; i < uids.length; i++) {
                    if (uids[i] == myUid && infos[i] != null) {
                        String name = infos[i].infos.get(MemberFields.NICK_NAME);
                        if (name != null) {
                            config.setNickName(name);
                        }
                        String icon = infos[i].infos.get(MemberFields.HEAD_ICON);
                        if (icon != null) {
                            config.setHeadIconUrl(icon);
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onUserInfoChanged(int reason) throws RemoteException {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        });
    }

    /**
     * The wait is keyed by minus the type because the answer carries only its type, not a seqId.
     * As a result, at most one request of each type can wait at a time, and its key cannot clash
     * with seqIds while those stay positive.
     */
    private void accountRequest(short type, String key, String value, Object callback) {
        StringPairInfo req = new StringPairInfo();
        req.uid = config.getUid();
        req.type = type;
        req.key = key;
        req.value = value;
        // An older request of the same type still waiting is failed with ERR_FAILED before the new
        // one is parked, because its answer could no longer be told apart from the new one's.
        Object old = take(-type);
        if (old != null) {
            fail(old, ERR_FAILED);
        }
        if (callback != null) {
            await(-type, callback);
        }
        linkd.send(ProtoPacker.pack(StringPairInfo.URI, req), ShortIntInfo.URI);
    }

    @Override
    public void bindHuanjuId(String pin, ServiceCallback2 callback) {
        accountRequest(StringPairInfo.TYPE_1, pin, "", callback);
    }

    @Override
    public void unbindEmail(String email, ServiceCallback2 callback) {
        accountRequest(StringPairInfo.TYPE_2, email, "", callback);
    }

    /**
     * Both md5 arrays become Strings with the platform default charset; newPasswordMd5 must not be
     * null.
     */
    @Override
    public void changePassword(byte[] currentPasswordMd5, byte[] newPasswordMd5, ServiceCallback2 callback) {
        // No current md5 means no password is set yet: the current one goes as "".
        accountRequest(StringPairInfo.TYPE_3, currentPasswordMd5 == null ? "" : new String(currentPasswordMd5), new String(newPasswordMd5), callback);
    }

    @Override
    public void updateTelGetPin(long phone, AppInfo listener) {
        // The phone goes as its decimal text. This listener is an AppInfo, so succeed reports a
        // 409 answer to it as a result, not a failure.
        accountRequest(StringPairInfo.TYPE_4, String.valueOf(phone), "", listener);
    }

    @Override
    public void updateTelWithPin(long phone, int pinCode, ServiceCallback2 listener) {
        // The phone and the pin code both go as decimal text, in key and value.
        accountRequest(StringPairInfo.TYPE_5, String.valueOf(phone), String.valueOf(pinCode), listener);
    }

    /**
     * Invite code and auth token share this path; their answer is matched by seqId, and its "code"
     * text reaches the callback through succeed.
     */
    private void extRequest(int reqType, Object callback) {
        AppUserInfoBatch req = new AppUserInfoBatch();
        req.appId = config.getAppId();
        req.uid = config.getUid();
        req.seqId = nextSeq();
        req.reqType = reqType;
        if (callback != null) {
            await(req.seqId, callback);
        }
        linkd.send(ProtoPacker.pack(AppUserInfoBatch.URI, req), AppUserInfoExtRes.URI);
    }

    /** This user's invite code. */
    @Override
    public void fetchMyInviteCode(ServiceStateListener listener) {
        extRequest(AppUserInfoBatch.TYPE_2, listener);
    }

    /** An auth token for this user. */
    @Override
    public void getAuthToken(DataListener listener) {
        extRequest(3, listener);
    }

    /**
     * Keys are sent by index 0 to n-1, each with an argument when args covers that index. Example:
     * keys {"a","b"} with args {5} give strInfos {0:"a", 1:"b"} and intInfos {0:5}.
     */
    private void settingsRequest(int version, String[] keys, int[] args, QueryResultCallback listener) {
        AppVoiceModeReq req = new AppVoiceModeReq();
        req.appId = config.getAppId();
        req.seqId = nextSeq();
        req.version = version;
        for (int i = 0; i < keys.length; i++) {
            req.strInfos.put(i, keys[i]);
            if (args != null && i < args.length) {
                req.intInfos.put(i, args[i]);
            }
        }
        // The keys are stored before sending, and even with no listener, so onData can always map
        // the answer's indexes back to keys; the answer removes the entry.
        synchronized (pending) {
            pendingKeys.put(req.seqId, keys);
        }
        if (listener != null) {
            await(req.seqId, listener);
        }
        linkd.send(ProtoPacker.pack(AppVoiceModeReq.URI, req), AppVoiceModeRes.URI);
    }

    /**
     * The settings keys of countries cc (one key each, for the settings of version).
     */
    @Override
    public void getConfig(int version, String[] cc, String[] keys, QueryResultCallback listener) {
        String[] all = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // The country prefix is used only where cc covers the index. Example: cc {"us"} with
            // keys {"k1","k2"} gives {"us:k1", "k2"}.
            all[i] = (cc != null && i < cc.length ? cc[i] + ":" : "") + keys[i];
        }
        settingsRequest(version, all, null, listener);
    }

    /**
     * The voice mode setting kept under account, a device model (flash the current value).
     */
    @Override
    public void fetchVoiceMode(String account, int flash, QueryResultCallback listener) {
        // This sends a version 0 request with the account as its only key and flash as that key's
        // argument.
        settingsRequest(0, new String[]{account}, new int[]{flash}, listener);
    }

    @Override
    public void reportMicTestResult(int[] uids, int[] durations) {
        AppMicTestResultReq req = new AppMicTestResultReq();
        req.appId = config.getAppId();
        req.seqId = nextSeq();
        // Uids and durations are paired by index up to the shorter array. Nothing is parked for
        // this request because no answer is expected.
        for (int i = 0; i < uids.length && i < durations.length; i++) {
            req.results.put(uids[i], durations[i]);
        }
        linkd.send(ProtoPacker.pack(AppMicTestResultReq.URI, req));
    }

    /**
     * The uid of the known user whose id or phone is name, or 0.
     */
    @Override
    public int getUidByName(String name) {
        // getUidByName scans every known profile and matches the name exactly against the stored
        // id or phone. Phones are stored as the server sent them, not normalized, so the name must
        // be in that form. When several profiles match, the HashMap's iteration order decides
        // which uid is returned.
        synchronized (known) {
            for (Map.Entry<Integer, AppUserInfoMap> e : known.entrySet()) {
                Map<String, String> f = e.getValue().infos;
                if (name.equals(f.get(MemberFields.HUANJU_ID)) || name.equals(f.get(MemberFields.PHONE))) {
                    return e.getKey();
                }
            }
        }
        return 0;
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHeader) {
        // Answers are little-endian; the byte order must be set before the header is skipped and
        // any field is read.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasHeader) {
            ProtoPacker.skipHeader(data);
        }
        try {
            if (uri == AppGetUserInfoRes.URI) {
                AppGetUserInfoRes res = new AppGetUserInfoRes();
                res.unmarshall(data);
                // take may return null here; deliverInfos still records the profiles in known.
                deliverInfos(take(res.seqId), res.infos);
            } else if (uri == FriendUserInfoMapPacket.URI) {
                FriendUserInfoMapPacket res = new FriendUserInfoMapPacket();
                res.unmarshall(data);
                Object cb = take(res.requestId);
                // A non-zero status goes to fail as the error code, and the profiles in that
                // answer are not recorded.
                if (res.status != 0) {
                    fail(cb, res.status);
                } else {
                    deliverInfos(cb, res.userInfoMap);
                }
            } else if (uri == IntQuadByteInfo.URI) {
                IntQuadByteInfo res = new IntQuadByteInfo();
                res.unmarshall(data);
                // A flag of 0 means success and any other flag is the failure code; update answers
                // carry no type or text.
                succeed(take(res.value3), res.flag, 0, null);
            } else if (uri == ShortIntInfo.URI) {
                ShortIntInfo res = new ShortIntInfo();
                res.unmarshall(data);
                // The callback is looked up by minus the type, matching accountRequest, and the
                // type is passed on so an AppInfo callback learns which request was answered.
                succeed(take(-res.type), res.value, res.type, null);
            } else if (uri == AppVoiceModeRes.URI) {
                AppVoiceModeRes res = new AppVoiceModeRes();
                res.unmarshall(data);
                String[] keys;
                synchronized (pending) {
                    // The keys are removed before take, so the entry is cleared even when the
                    // callback has already timed out.
                    keys = pendingKeys.remove(res.seqId);
                }
                Object cb = take(res.seqId);
                // values follows the order of the sent keys, and an index missing from the answer
                // becomes 0. Example: keys {"a","b"} with uinfos {1:7} give {0, 7}.
                if (cb instanceof QueryResultCallback && keys != null) {
                    int[] values = new int[keys.length];
                    for (int i = 0; i < keys.length; i++) {
                        Integer v = res.uinfos.get(i);
                        values[i] = v == null ? 0 : v;
                    }
                    ((QueryResultCallback) cb).onFetchSuccess(keys, values);
                }
            } else if (uri == AppUserInfoExtRes.URI) {
                AppUserInfoExtRes res = new AppUserInfoExtRes();
                res.unmarshall(data);
                // A missing "result" counts as 0, which means success; the "code" text is passed
                // as null when absent, and succeed turns null into "".
                Integer result = res.uinfos.get(KEY_RESULT);
                succeed(take(res.seqId), result == null ? 0 : result, 0, res.tutorialInfo.get(KEY_CODE));
            }
        } catch (InvalidProtocolData e) {
            // unmarshall runs before take, so after a malformed answer the callback stays parked
            // and its timer later reports ERR_TIMEOUT.
            Logger.w(TAG, "bad answer uri=" + uri, e);
        } catch (RemoteException e) {
            Logger.w(TAG, "callback is gone", e);
        }
    }

    /**
     * Every profile goes into known first, even when no listener waits. The map is then flattened
     * into two parallel arrays in its iteration order, so uids[i] belongs to maps[i].
     */
    private void deliverInfos(Object callback, Map<Integer, AppUserInfoMap> infos) throws RemoteException {
        synchronized (known) {
            known.putAll(infos);
        }
        if (!(callback instanceof AppUserInfoListener)) {
            return;
        }
        int[] uids = new int[infos.size()];
        AppUserInfoMap[] maps = new AppUserInfoMap[infos.size()];
        int i = 0;
        for (Map.Entry<Integer, AppUserInfoMap> e : infos.entrySet()) {
            uids[i] = e.getKey();
            maps[i] = e.getValue();
            i++;
        }
        ((AppUserInfoListener) callback).onUserInfoBatchChanged(uids, maps);
    }

    /**
     * Answers callback with result: 0 is success, anything else its failure code, but a pin
     * request's 409 (the number is bound to another account), which its callback reads as an answer.
     */
    private void succeed(Object callback, int result, int type, String text) throws RemoteException {
        // A null callback means no listener was given, or the request was already answered or
        // timed out, so a late answer is dropped here.
        if (callback == null) {
            return;
        }
        // On success the extra data depends on the callback's type. AppInfo gets the result and
        // the request type with empty text; ServiceStateListener and DataListener get the text, or
        // "" if it was absent. A QueryResultCallback or AppUserInfoListener has no success branch
        // here and hears nothing.
        if (result != 0 && !(result == 409 && callback instanceof AppInfo)) {
            fail(callback, result);
        } else if (callback instanceof ServiceCallback2) {
            ((ServiceCallback2) callback).onSuccess();
        } else if (callback instanceof AppInfo) {
            ((AppInfo) callback).onGetPINSucceed(result, "", type);
        } else if (callback instanceof ServiceStateListener) {
            ((ServiceStateListener) callback).onSuccess(text == null ? "" : text, 0);
        } else if (callback instanceof DataListener) {
            ((DataListener) callback).onData(0, text == null ? "" : text);
        }
    }
}
