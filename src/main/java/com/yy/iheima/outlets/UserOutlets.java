/*
 * Forwards user, buddy and account requests to service managers obtained from YYGlobals, wrapping
 * each caller's listener in a wrapper or forwarder type before the call. Most methods follow one
 * pattern: fetch the manager, report failure if it is null, otherwise call it and report failure
 * if it throws RemoteException. Failures are mostly posted as code 9 through MainThreadDispatcher;
 * fetchMyInviteCode and getAuthToken call onError directly, and some paths only log. List and
 * Collection variants unbox into primitive arrays and delegate to the array methods, and no
 * request state is kept between calls.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.lbs.AppInfo;
import com.yy.sdk.module.friend.FriendCallbackForwarder;
import com.yy.sdk.module.friend.IAppBuddyManager;
import com.yy.sdk.module.friend.IAppUserQuerier;
import com.yy.sdk.module.friend.FetchUserInfoListener;
import com.yy.sdk.module.friend.FindNeighborListener;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.module.userinfo.AppUserInfoListenerWrapper;
import com.yy.sdk.module.userinfo.AppUserManager;
import com.yy.sdk.module.userinfo.IUserInfoCallback;
import com.yy.sdk.module.userinfo.QueryResultCallback;
import com.yy.sdk.module.userinfo.UserInfoCallbackWrapper;
import com.yy.sdk.service.AppInfoWrapper;
import com.yy.sdk.service.AuthTokenListenerWrapper;
import com.yy.sdk.service.ConfigListenerWrapper;
import com.yy.sdk.service.InviteCodeListenerWrapper;
import com.yy.sdk.service.DataListener;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.service.ServiceStateListener;
import com.yy.sdk.service.StatusCallbackWrapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserOutlets {
    public static int TYPE_BUDDY = 1;
    public static int TYPE_NONE = 0;
    public static int STATUS_FOUND = 5;
    public static int STATUS_NOT_FOUND = 4;

    private static final String TAG = UserOutlets.class.getSimpleName();

    /**
     * Sends only when uids is non-empty and names is non-null; otherwise it returns without
     * invoking callback. The manager check runs first, so an absent manager reports code 9 even
     * for an empty uids array.
     */
    public static void fetchUserInfosByUidsAndNames(int[] uids, List<String> names, AppUserInfoListener callback) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        // The manager is looked up from YYGlobals on every call and never cached in this class.
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in fetchUserInfos");
            MainThreadDispatcher.postUserIntResult(callback, 9);
            return;
        }
        if (uids != null && uids.length > 0) {
            if (names != null) {
                try {
                    // names is copied into a String[] of the same size in list order, so the
                    // manager sees uids and names as two arrays.
                    mgr.fetchUserInfosByUidsAndNames(uids, names.toArray(new String[names.size()]), new AppUserInfoListenerWrapper(callback));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // On RemoteException the original callback, not the wrapper, receives code 9
                    // through MainThreadDispatcher.
                    MainThreadDispatcher.postUserIntResult(callback, 9);
                }
            }
        }
    }

    /**
     * Unboxes uidList into an int[] in iteration order, e.g. [7, 42] becomes {7, 42}, then
     * delegates; a null or empty list returns without invoking callback, and a null element throws
     * NullPointerException during unboxing.
     */
    public static void fetchUserInfosFromList(List<Integer> uidList, List<String> names, AppUserInfoListener callback) throws YYServiceUnboundException {
        if (uidList != null) {
            int length = uidList.size();
            if (length > 0) {
                int[] list = new int[length];
                int i = 0;
                for (Integer intValue : uidList) {
                    // i2 holds the next index so list[i] is written before i advances; the net
                    // effect is a plain post-increment fill from index 0.
                    int i2 = i + 1;
                    list[i] = intValue.intValue();
                    i = i2;
                }
                fetchUserInfosByUidsAndNames(list, names, callback);
            }
        }
    }

    /**
     * Same conversion as fetchUserInfosFromList but without names, delegating to fetchUserInfos;
     * array order follows the collection's iterator, so for a HashSet the order is unspecified.
     */
    public static void fetchUserInfosFromCollection(Collection<Integer> coll, AppUserInfoListener callback) throws YYServiceUnboundException {
        if (coll != null) {
            int length = coll.size();
            if (length > 0) {
                int[] list = new int[length];
                int i = 0;
                for (Integer intValue : coll) {
                    int i2 = i + 1;
                    list[i] = intValue.intValue();
                    i = i2;
                }
                fetchUserInfos(list, callback);
            }
        }
    }

    /**
     * A null or zero-length uids array is skipped without a callback after the manager check
     * passes; only a non-empty array reaches the manager.
     */
    public static void fetchUserInfos(int[] uids, AppUserInfoListener callback) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in fetchUserInfos");
            MainThreadDispatcher.postUserIntResult(callback, 9);
            return;
        }
        if (uids != null) {
            if (uids.length > 0) {
                try {
                    mgr.fetchUserInfos(uids, new AppUserInfoListenerWrapper(callback));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    MainThreadDispatcher.postUserIntResult(callback, 9);
                }
            }
        }
    }

    /**
     * Unlike the uid variants this checks only for null, so an empty phones list is still sent as
     * a zero-length String[].
     */
    public static void fetchOfficialUserInfos(List<String> phones, AppUserInfoListener callback) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in fetchOfficialUserInfos");
            MainThreadDispatcher.postUserIntResult(callback, 9);
            return;
        }
        if (phones != null) {
            try {
                mgr.fetchOfficialUserInfos(phones.toArray(new String[phones.size()]), new AppUserInfoListenerWrapper(callback));
            } catch (RemoteException e) {
                e.printStackTrace();
                MainThreadDispatcher.postUserIntResult(callback, 9);
            }
        }
    }

    /**
     * Sent through fetchBuddyList with only the wrapped callback; no uids are passed.
     */
    public static void fetchBuddyList(AppUserInfoListener callback) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in fetchBuddyList");
            MainThreadDispatcher.postUserIntResult(callback, 9);
            return;
        }
        try {
            mgr.fetchBuddyList(new AppUserInfoListenerWrapper(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postUserIntResult(callback, 9);
        }
    }

    /**
     * Splits kvs into parallel keys and values arrays whose index i comes from the same entry,
     * e.g. {nick=a} gives keys {nick} and values {a}, in HashMap iteration order.
     */
    public static void updateUserInfo(HashMap<String, String> kvs, ServiceCallback2 callback) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in updateUserInfo");
            // kvs is first dereferenced after this check, so a null map reports code 9 when the
            // manager is absent but throws NullPointerException when it is present.
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return;
        }
        String[] keys = new String[kvs.size()];
        String[] values = new String[kvs.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : kvs.entrySet()) {
            keys[i] = entry.getKey();
            values[i] = entry.getValue();
            i++;
        }
        try {
            mgr.updateUserInfo(keys, values, new StatusCallbackWrapper(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
        }
    }

    /**
     * The emptiness check runs before the manager lookup, so a null or empty account reports code
     * 8 even when no manager is available.
     */
    public static void searchUsers(String account, AppUserInfoListener callback) throws YYServiceUnboundException {
        if (TextUtils.isEmpty(account)) {
            BigoLog.warn(TAG, "searchUsers but invalid arg");
            MainThreadDispatcher.postUserIntResult(callback, 8);
            return;
        }
        // Only one leading plus sign is stripped, e.g. +123 becomes 123 while ++123 becomes +123.
        if (account.startsWith("+")) {
            account = account.substring(1);
        }
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in searchUsers");
            MainThreadDispatcher.postUserIntResult(callback, 9);
            return;
        }
        try {
            mgr.searchUsers(account, new AppUserInfoListenerWrapper(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postUserIntResult(callback, 9);
        }
    }

    public static void requestAddBuddy(int uid, String peerName, String avatarUrl, String msg, ServiceCallback2 callback) throws YYServiceUnboundException {
        // Masking with 4294967295L widens uid to its unsigned value for the log, e.g. uid -1
        // prints as 4294967295; addBuddy still receives the original int.
        Log.i(TAG, "#requestAddBuddy:" + (4294967295L & uid) + "," + peerName + "," + avatarUrl + ",msg:" + msg);
        IAppBuddyManager mgr = YYGlobals.getAppBuddyManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in requestAddBuddy");
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return;
        }
        try {
            mgr.addBuddy(uid, peerName, avatarUrl, msg, new StatusCallbackWrapper(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
        }
    }

    public static void replyAddMeReq(int uid, byte agree, String msg, ServiceCallback2 callback) throws YYServiceUnboundException {
        IAppBuddyManager mgr = YYGlobals.getAppBuddyManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in replyAddMeReq");
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return;
        }
        try {
            mgr.replyAddMeReq(uid, agree, msg, new StatusCallbackWrapper(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
        }
    }

    /**
     * uids is forwarded with no null or length check, unlike fetchUserInfos; isBlacklist picks the
     * direction of the update and is passed unchanged.
     */
    public static void updateBlackList(int[] uids, boolean isBlacklist, ServiceCallback2 callback) throws YYServiceUnboundException {
        IAppBuddyManager mgr = YYGlobals.getAppBuddyManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in updateBlackList");
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return;
        }
        try {
            mgr.updateBlackList(uids, isBlacklist, new StatusCallbackWrapper(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
        }
    }

    /**
     * Neither an absent manager nor a RemoteException is reported to callback here; both are only
     * logged or printed.
     */
    public static void getBlackList(ServiceCallback2 callback) throws YYServiceUnboundException {
        IAppBuddyManager mgr = YYGlobals.getAppBuddyManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in getBlackList");
            return;
        }
        try {
            mgr.getBlackList(new StatusCallbackWrapper(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void deleteBuddy(int uid, ServiceCallback2 callback) throws YYServiceUnboundException {
        IAppBuddyManager mgr = YYGlobals.getAppBuddyManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in deleteBuddy");
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return;
        }
        try {
            mgr.deleteBuddy(uid, new StatusCallbackWrapper(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
        }
    }

    /**
     * Returns true once the request reaches the manager without RemoteException; the actual
     * outcome arrives later through callback, and both false paths also post code 9.
     */
    public static boolean bindHuanjuId(String pin, ServiceCallback2 callback) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in bindHuanjuId");
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return false;
        }
        try {
            mgr.bindHuanjuId(pin, new StatusCallbackWrapper(callback));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return false;
        }
    }

    public static void unbindEmail(String email, ServiceCallback2 callback) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in unbindEmail");
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return;
        }
        try {
            mgr.unbindEmail(email, new StatusCallbackWrapper(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
        }
    }

    /**
     * Both byte arrays are passed to the manager as given, with no null or length checks in this
     * method.
     */
    public static void changePassword(byte[] currentPasswordMd5, byte[] newPasswordMd5, ServiceCallback2 callback) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in bindHuanjuId");
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return;
        }
        try {
            mgr.changePassword(currentPasswordMd5, newPasswordMd5, new StatusCallbackWrapper(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
        }
    }

    /**
     * lat and lon are forwarded unchanged as ints; the listener is wrapped in
     * FriendNeighborCallback and both failure paths use postFriendIntResult with code 9.
     */
    public static void startFindNeighbors(int lat, int lon, FindNeighborListener listener) throws YYServiceUnboundException {
        IAppBuddyManager mgr = YYGlobals.getAppBuddyManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in startFindNeighbors");
            MainThreadDispatcher.postFriendIntResult(listener, 9);
            return;
        }
        try {
            mgr.startFindNeighbors(lat, lon, new FriendNeighborCallback(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFriendIntResult(listener, 9);
        }
    }

    /**
     * Takes no callback, so an absent manager or a RemoteException is only logged or printed and
     * the method returns normally.
     */
    public static void stopFindNeighbors() throws YYServiceUnboundException {
        IAppBuddyManager mgr = YYGlobals.getAppBuddyManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in stopFindNeighbors");
            return;
        }
        try {
            mgr.stopFindNeighbors();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses IAppUserQuerier rather than the user or buddy manager; the callback is wrapped in
     * FriendCallbackForwarder and failures go through postFetchIntResult.
     */
    public static void queryUserState(int uid, FetchUserInfoListener callback) throws YYServiceUnboundException {
        IAppUserQuerier mgr = YYGlobals.getAppUserQuerier();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in queryUserState");
            MainThreadDispatcher.postFetchIntResult(callback, 9);
            return;
        }
        try {
            mgr.queryUser(uid, new FriendCallbackForwarder(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFetchIntResult(callback, 9);
        }
    }

    /**
     * phones is forwarded without null or length checks; failures reach listener through
     * postCallIntResult with code 9.
     */
    public static void queryUserUidViaPhone(long[] phones, IUserInfoCallback listener) throws YYServiceUnboundException {
        IAppUserQuerier mgr = YYGlobals.getAppUserQuerier();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in queryUserUidViaPhone");
            MainThreadDispatcher.postCallIntResult(listener, 9);
            return;
        }
        try {
            mgr.queryUsers(phones, new UserInfoCallbackWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postCallIntResult(listener, 9);
        }
    }

    /**
     * Only a null list is rejected, with code 8; an empty list becomes a zero-length long[] and
     * still goes to queryUserUidViaPhone, and a null element throws NullPointerException on
     * unboxing.
     */
    public static void queryUserUidViaPhoneList(List<Long> phoneList, IUserInfoCallback callback) throws YYServiceUnboundException {
        if (phoneList == null) {
            BigoLog.warn(TAG, "phoneList is null in queryUserUidViaPhone");
            MainThreadDispatcher.postCallIntResult(callback, 8);
            return;
        }
        long[] list = new long[phoneList.size()];
        int i = 0;
        Iterator<Long> it = phoneList.iterator();
        while (it.hasNext()) {
            int i2 = i + 1;
            list[i] = it.next().longValue();
            i = i2;
        }
        queryUserUidViaPhone(list, callback);
    }

    public static void syncMyUserInfo(ServiceCallback2 callback) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in syncMyUserInfo");
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return;
        }
        try {
            mgr.syncMyUserInfo(new StatusCallbackWrapper(callback));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
        }
    }

    /**
     * An absent manager reports code 9, but on RemoteException the exception is only printed and
     * callback is not notified; isKitkat is forwarded as the last argument.
     */
    public static void queryContactRelations(long[] phones, long refKey, ServiceCallback2 callback, boolean isKitkat) throws YYServiceUnboundException {
        IAppBuddyManager mgr = YYGlobals.getAppBuddyManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in queryContactRelations");
            MainThreadDispatcher.postFlagOrCode(callback, false, 9);
            return;
        }
        try {
            mgr.queryContactRelations(phones, refKey, new StatusCallbackWrapper(callback), isKitkat);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The AppInfo callback is reported through postChannelPairResult with 0 and 9; true means only
     * that the request reached the manager without RemoteException.
     */
    public static boolean updateTelGetPin(long phoneNumber, AppInfo cb) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in updateTelGetPin");
            MainThreadDispatcher.postChannelPairResult(cb, 0, 9);
            return false;
        }
        try {
            mgr.updateTelGetPin(phoneNumber, new AppInfoWrapper(cb));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postChannelPairResult(cb, 0, 9);
            return false;
        }
    }

    /**
     * Same return contract as updateTelGetPin, but failures go through postFlagOrCode because the
     * callback here is a ServiceCallback2.
     */
    public static boolean updateTelWithPin(long phoneNumber, int pinCode, ServiceCallback2 cb) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in updateTelGetPin");
            MainThreadDispatcher.postFlagOrCode(cb, false, 9);
            return false;
        }
        try {
            mgr.updateTelWithPin(phoneNumber, pinCode, new StatusCallbackWrapper(cb));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFlagOrCode(cb, false, 9);
            return false;
        }
    }

    public static boolean updateBuddyRemark(int uid, String remark, ServiceCallback2 cb) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in updateBuddyRemark");
            MainThreadDispatcher.postFlagOrCode(cb, false, 9);
            return false;
        }
        try {
            mgr.updateBuddyRemark(uid, remark, new StatusCallbackWrapper(cb));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postFlagOrCode(cb, false, 9);
            return false;
        }
    }

    /**
     * Neither failure path notifies cb, so the false return is the only failure signal; true means
     * the call was made without RemoteException.
     */
    public static boolean importContactsDelta(long[] added, long[] removed, long refKey, ServiceCallback2 cb) throws YYServiceUnboundException {
        IAppBuddyManager mgr = YYGlobals.getAppBuddyManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in importContactsDelta");
            return false;
        }
        try {
            mgr.importContactsDelta(added, removed, refKey, new StatusCallbackWrapper(cb));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Calls listener.onError(9) directly on the calling thread instead of through
     * MainThreadDispatcher, skipping it when listener is null; a RemoteException from onError
     * itself is printed.
     */
    public static boolean fetchMyInviteCode(ServiceStateListener listener) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in fetchMyInviteCode");
            if (listener != null) {
                try {
                    listener.onError(9);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        try {
            mgr.fetchMyInviteCode(new InviteCodeListenerWrapper(listener));
        } catch (RemoteException e2) {
            e2.printStackTrace();
            if (listener != null) {
                try {
                    listener.onError(9);
                } catch (RemoteException e22) {
                    e22.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Catches YYServiceUnboundException itself and treats it like an absent manager, so this
     * method declares no checked exception; in both cases a non-null listener gets onError(9)
     * directly.
     */
    public static void getAuthToken(DataListener listener) {
        AppUserManager mgr;
        try {
            mgr = YYGlobals.getAppUserManager();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            mgr = null;
        }
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in getAuthToken");
            if (listener != null) {
                try {
                    listener.onError(9);
                    return;
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            return;
        }
        try {
            mgr.getAuthToken(new AuthTokenListenerWrapper(listener));
        } catch (RemoteException e22) {
            e22.printStackTrace();
            if (listener != null) {
                try {
                    listener.onError(9);
                } catch (RemoteException e222) {
                    e222.printStackTrace();
                }
            }
        }
    }

    public static void getConfig(int version, String[] cc, String[] key, QueryResultCallback listener) {
        // Tracing the paths: an absent manager posts 9 and sets handled, a successful send sets
        // handled, and a RemoteException or YYServiceUnboundException returns with handled still
        // false so the finally block posts 9.
        boolean handled = false;
        try {
            AppUserManager mgr = YYGlobals.getAppUserManager();
            if (mgr == null) {
                BigoLog.warn(TAG, "mgr is null in getConfig");
                MainThreadDispatcher.postQueryIntResult(listener, 9);
                // Setting handled before returning keeps the finally block from posting a second
                // code 9 for the same request.
                handled = true;
                return;
            }
            try {
                mgr.getConfig(version, cc, key, new ConfigListenerWrapper(listener));
                handled = true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            return;
        } finally {
            // Runs on every path; code 9 is posted only when nothing has been reported yet.
            if (!handled) {
                MainThreadDispatcher.postQueryIntResult(listener, 9);
            }
        }
    }

    /**
     * Synchronous lookup returning getUidByName's result; an unbound service, an absent manager or
     * a RemoteException all yield 0.
     */
    public static int lookupIntByAccount(String account) {
        AppUserManager mgr;
        int uid = 0;
        try {
            mgr = YYGlobals.getAppUserManager();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            mgr = null;
        }
        if (mgr == null) {
            return 0;
        }
        try {
            uid = mgr.getUidByName(account);
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }
        return uid;
    }

    /**
     * Shares ConfigListenerWrapper and postQueryIntResult with getConfig but, unlike getConfig,
     * lets YYServiceUnboundException propagate to the caller.
     */
    public static void fetchVoiceMode(String model, int flash, QueryResultCallback listener) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null) {
            BigoLog.warn(TAG, "mgr is null in fetchFloatWindow");
            MainThreadDispatcher.postQueryIntResult(listener, 9);
            return;
        }
        try {
            mgr.fetchVoiceMode(model, flash, new ConfigListenerWrapper(listener));
        } catch (RemoteException e) {
            e.printStackTrace();
            MainThreadDispatcher.postQueryIntResult(listener, 9);
        }
    }

    /**
     * A null map returns after logging, the same as an absent manager; there is no callback, so
     * failures are only logged or printed.
     */
    public static void reportMicTestResult(HashMap<Integer, Integer> recordDataDurations) throws YYServiceUnboundException {
        AppUserManager mgr = YYGlobals.getAppUserManager();
        if (mgr == null || recordDataDurations == null) {
            BigoLog.warn(TAG, "mgr is null in fetchFloatWindow");
            return;
        }
        try {
            int i;
            BigoLog.warn(TAG, "reportMicTestResult map size = " + recordDataDurations.size());
            Iterator<Integer> keys = recordDataDurations.keySet().iterator();
            int[] uids = new int[recordDataDurations.size()];
            int[] durations = new int[recordDataDurations.size()];
            // uids[i] and durations[i] come from the same key, e.g. {3=120, 5=80} gives uids {3,
            // 5} and durations {120, 80} in iteration order; a null map value throws
            // NullPointerException, which is not caught here.
            for (i = 0; keys.hasNext(); i++) {
                uids[i] = keys.next().intValue();
                durations[i] = recordDataDurations.get(uids[i]).intValue();
            }
            mgr.reportMicTestResult(uids, durations);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
