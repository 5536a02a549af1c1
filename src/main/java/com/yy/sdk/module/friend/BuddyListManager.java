/*
 * Keeps the local friend list in step with the server in a three-stage cycle driven through the
 * given Handler. FetchBuddyListTask fetches every buddy's uid and version. handleBuddyVersions
 * compares these with the stored versions and fetches details in batches only for changed or new
 * uids. After the last batch, or at once if nothing changed, the black list is fetched. Success
 * clears the persisted need-fetch flag and broadcasts a refresh, while a failure at any stage
 * reposts the whole fetch 30 seconds later. Local friends the server no longer lists, other than
 * type-one uids, are deleted.
 */
package com.yy.sdk.module.friend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.yy.iheima.content.ContactDao;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.cache.RelationCache;
import com.yy.sdk.module.userinfo.MemberFields;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class BuddyListManager {
    private static final int FETCH_RETRY_DELAY_MS = 30000;
    private static final String KEY_NEED_FETCH = "need_fetch";
    private static final int MAX_BATCH_SIZE = 20;
    private static final String TAG = "nova-contact";
    private static final String BUDDY_LIST_PREFS = "buddylist";
    private Context context;
    /**
     * All scheduling goes through this handler; fetchTask is one shared instance, so
     * removeCallbacks can cancel whatever copy is queued.
     */
    private Handler handler;
    UserInfoManager protocolManager;
    private BuddyManager dispatcher;
    /**
     * Uptime in milliseconds at which the latest fetch started, set by FetchBuddyListTask; zero
     * until the first fetch runs.
     */
    AtomicLong lastFetchTime = new AtomicLong(0);
    /**
     * Private preferences file holding the need-fetch flag, so the flag outlives the process.
     */
    private SharedPreferences prefs;

    private Runnable fetchTask = new FetchBuddyListTask(this);

    public BuddyListManager(Context context, BuddyManager dispatcher, UserInfoManager manager, Handler handler) {
        this.context = context;
        this.dispatcher = dispatcher;
        protocolManager = manager;
        this.handler = handler;
        prefs = context.getSharedPreferences(BUDDY_LIST_PREFS, Context.MODE_PRIVATE);
    }

    public boolean isNeedFetch() {
        return prefs.getBoolean(KEY_NEED_FETCH, false);
    }

    public void setNeedFetch(boolean fetch) {
        // commit() writes synchronously, so the flag is on disk when this returns.
        prefs.edit().putBoolean(KEY_NEED_FETCH, fetch).commit();
    }

    public long getLastFetchTime() {
        return lastFetchTime.get();
    }

    public void scheduleFetch() {
        // Removing first means repeated calls collapse into one queued run instead of several.
        handler.removeCallbacks(fetchTask);
        handler.post(fetchTask);
    }

    final void handleBuddyVersions(int[] uids, AppUserInfoMap[] infos) {
        // Stored uid-to-version map; uids are removed as the server reports them, so whatever is
        // left afterwards are local friends the server did not return.
        HashMap<Integer, Integer> curUids = ContactInfoUtils.getFriendVersions(context);
        if (BigoLog.DEBUG_ENABLED) {
            BigoLog.info("nova-contact", "BuddyListMgr:curUids:" + curUids);
        }
        ArrayList<Integer> updateUids = new ArrayList();
        int i = 0;
        for (int length = uids.length; i < length; i++) {
            int uid = uids[i];
            // infos is read at the same index, so it must be at least as long as uids.
            int version = infos[i].version;
            Integer curVersion = (Integer) curUids.remove(Integer.valueOf(uid));
            if (curVersion != null) {
                if (version != curVersion.intValue()) {
                    if (BigoLog.DEBUG_ENABLED) {
                        // The mask prints the uid as unsigned, e.g. a uid of -1 is logged as
                        // 4294967295.
                        BigoLog.debug("nova-contact", "handleBuddyVersion user(" + (((long) uid) & 4294967295L) + ") updated:" + curVersion + "->" + version);
                    }
                    updateUids.add(Integer.valueOf(uid));
                }
            } else {
                // A uid with no stored version is new locally and always needs its details
                // fetched.
                updateUids.add(Integer.valueOf(uid));
            }
        }
        // When no uid changed, the detail stage is skipped and the cycle goes straight to the
        // black list.
        if (!updateUids.isEmpty()) {
            fetchBuddyDetails(updateUids);
        } else {
            if (BigoLog.DEBUG_ENABLED) {
                BigoLog.info("nova-contact", "BuddyListMgr# no buddy updates.");
            }
            fetchBlackList();
        }
        // Type-one uids are taken out of the leftovers so they are never cleared as obsolete here.
        List<Integer> typeOneIds = ContactInfoUtils.getTypeOneUids(context);
        int i2 = 0;
        while (i2 < typeOneIds.size()) {
            curUids.remove(typeOneIds.get(i2));
            i2++;
        }
        Set<Integer> obsoletedFriendSets = curUids.keySet();
        if (!obsoletedFriendSets.isEmpty()) {
            BigoLog.error("nova-contact", "UserInfoPuller remove obsoleted friends:" + obsoletedFriendSets);
            ContactDao.clearFriends(context, obsoletedFriendSets);
        }
    }

    private void fetchBuddyDetails(List<Integer> needfetchUids) {
        // Each batch gets its own request and callback, and all the callbacks share pendingSet.
        List<List<Integer>> batches = NetworkUtil.splitList(needfetchUids, 20);
        // Filled as requests go out and emptied as responses arrive; the callback that empties it
        // triggers fetchBlackList.
        HashSet<List<Integer>> pendingSet = new HashSet();
        for (List<Integer> uids : batches) {
            // Adding under the set's lock pairs with the callbacks, which remove under the same
            // lock, possibly on another thread.
            synchronized (pendingSet) {
                pendingSet.add(uids);
            }
            protocolManager.fetchUserInfo(uids, MemberFields.BUDDY_DETAIL_FIELDS, new BuddyDetailFetchCallback(this, pendingSet, uids));
        }
    }

    /**
     * Builds a uid-to-info map and passes it to RelationCache in a single call; an empty batch
     * skips the cache call.
     */
    final void cacheUserInfo(int[] uids, AppUserInfoMap[] infos) {
        int length = uids.length;
        HashMap<Integer, AppUserInfoMap> infoMap = new HashMap();
        for (int i = 0; i < length; i++) {
            infoMap.put(Integer.valueOf(uids[i]), infos[i]);
        }
        if (!infoMap.isEmpty()) {
            RelationCache.getInstance(context).updateUserInfos(infoMap);
        }
    }

    final void fetchBlackList() {
        dispatcher.getBlackList(new BlackListFetchCallback(this));
    }

    /**
     * Each failure handler logs twice and then restarts the whole cycle, from the version fetch,
     * after the delay.
     */
    final void onFetchVersionsFailed(int reason) {
        BigoLog.error("nova-contact", "BuddyListMgr#fetchBuddyVersions failed:" + reason);
        BuildFlags.log(TAG, "BuddyListMgr#fetchBuddyVersions failed:" + reason);
        postDelayedFetch();
    }

    final void onFetchDetailFailed(int reason) {
        BigoLog.error("nova-contact", "BuddyListMgr#fetchBuddyDetail failed:" + reason);
        BuildFlags.log(TAG, "BuddyListMgr#fetchBuddyDetail failed:" + reason);
        postDelayedFetch();
    }

    final void onFetchBlackListFailed(int reason) {
        BigoLog.error("nova-contact", "BuddyListMgr#fetchBlackList failed:" + reason);
        BuildFlags.log(TAG, "BuddyListMgr#fetchBlackList failed:" + reason);
        postDelayedFetch();
    }

    /**
     * Cancelling first means that failures from several batches still leave only one retry
     * pending, 30 seconds after the latest failure.
     */
    private void postDelayedFetch() {
        handler.removeCallbacks(fetchTask);
        handler.postDelayed(fetchTask, 30000);
        BigoLog.info("nova-contact", "BuddyList# post delay fetch @30000");
    }

    /**
     * Completes a cycle: any queued or retry fetch is dropped, the persisted need-fetch flag is
     * cleared, and the contact-list refresh action is broadcast.
     */
    final void onBlackListFetched() {
        handler.removeCallbacks(fetchTask);
        prefs.edit().putBoolean(KEY_NEED_FETCH, false).commit();
        context.sendBroadcast(new Intent("sg.bigo.action.CONTACT_LIST_NEED_REFRESH"));
    }
}
