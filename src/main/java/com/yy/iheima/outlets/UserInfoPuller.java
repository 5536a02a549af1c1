package com.yy.iheima.outlets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yy.iheima.content.ContactDao;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.module.userinfo.MemberFields;
import com.yy.sdk.util.BuildFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class provides helper methods to query user's information through {@link UserOutlets}.
 *
 * <p> Results are delivered to the callbacks on the main thread.</p>
 */
public class UserInfoPuller {
    //----------------------------------- constants and structs -----------------------------------

    /**
     * Callback of version info.
     */
    public interface VersionCallback {
        void onVersions(HashMap<Integer, Integer> idVersions);
        void onTimeout();
    }

    /**
     * Lazily created by getInstance; the double-checked lock creates it at most once, and later
     * calls ignore their context argument.
     */
    private static UserInfoPuller sInstance;

    /**
     * Returns the single shared puller, built from the context of the first call.
     */
    public static UserInfoPuller getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserInfoPuller.class) {
                if (sInstance == null)
                    sInstance = new UserInfoPuller(context);
            }
        }

        return sInstance;
    }

    //------------------------------ class members and inner classes ------------------------------
    Context context;
    Handler mainHandler;    // Main looper handler.

    private UserInfoPuller(Context context) {
        this.context = context;
        // Bound to the main looper so every callback posted through it runs on the main thread,
        // whatever thread the reply came in on.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private static final String TAG = "bigo-app";

    //----------------------------------- public interfaces -----------------------------------
    public interface UserInfoCallback {
        void onUserInfos(HashMap<Integer, ContactInfoStruct> idContacts);
        void onError();
    }

    public interface ContactsCallback {
        void onContacts(List<ContactInfoStruct> contacts, int[] uids);
        void onTimeout();
    }

    public interface SearchCallback {
        void onSearched(String phone, int state, ContactInfoStruct[] contacts);
        void onTimeout();
    }

    public interface PhoneLookupCallback {
        void onPhone(String phone);
        void onUid(int uid);
    }

    /**
     * Number of uids asked for per request in a paged query; PullPageAdapter repeats this value as
     * a literal 20.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Progress of a paged query; one instance is shared across all pages of a single
     * queryUnknownUsers call.
     */
    public static class PullState {
        public List<Integer> uids;
        public HashMap<Integer, ContactInfoStruct> users;
        public int offset;          // The offset of all request users.
        public int total;           // Total users to query.
        public UserInfoCallback callback;
        public int state;

        public static final int STATE_NORMAL = 0;
        public static final int STATE_CANCELLED = 1;
    }

    /**
     * An empty page sends nothing, so the callback is never called. An unbound service is only
     * printed, and neither onError nor the callback follows.
     */
    void pullUsersInPages(Collection<Integer> uids, PullState state) {
        if (!uids.isEmpty()) {
            try {
                pullUserInfo(uids, new PullPageAdapter(this, state));
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Query the information of unknown users page by page.
     * @param state    The callback for receiving contacts' infos. The state "STATE_CANCELLED"
     *                 does not cancel a request already made; it only prevents the callback.
     */
    public void queryUnknownUsers(PullState state) {
        // Resets the progress fields so a PullState can be reused; uids and callback must already
        // be set by the caller.
        state.users = new HashMap<>();
        state.offset = 0;       // No record has been read.
        state.total = state.uids.size();
        state.state = PullState.STATE_NORMAL;

        if (!state.uids.isEmpty()) {
            BigoLog.debug(TAG, "query unknown users:" + state.uids);
            // First page end, clipped to the total; with 45 uids the pages are 0-20, 20-40, then
            // 40-45.
            int offset = state.offset + PAGE_SIZE;
            offset = offset > state.total? state.total : offset;
            // subList is a view of uids, so the list must not change its structure while pages are
            // pending.
            List<Integer> tmp = state.uids.subList(state.offset, offset);
            pullUsersInPages(tmp, state);
        }
    }

    /**
     * Query the specified user infos by uids. All members fields will be read.
     * @param uids  A list of uid values.
     */
    public void pullUserInfo(Collection<Integer> uids, UserInfoCallback callback)
            throws YYServiceUnboundException {
        // Copies the boxed uids into an array in iteration order; a null element would throw when
        // unboxed.
        int[] idArray = new int[uids.size()];
        int idx = 0;
        Iterator<Integer> iter = uids.iterator();
        while (iter.hasNext())
            idArray[idx++] = iter.next();

        pullUserInfoByUids(idArray, callback);
    }

    /**
     * Query the specified user infos by uids. All members fields will be read.
     * @param uids  A list of uid values.
     */
    public void pullUserInfoByUids(int[] uids, UserInfoCallback callback)
            throws YYServiceUnboundException {
        if (BuildFlags.debug)
            BigoLog.info(TAG, "pull user for uids:" + Arrays.toString(uids));

        // Asks for every field in MemberFields.memberNames; the reply reaches the callback on the
        // main thread.
        UserOutlets.fetchUserInfosByUidsAndNames(uids, MemberFields.memberNames,
                                                 new UserInfoResponse(this, callback));
    }

    /**
     * Query the versions of user informations by the specified uids.
     * @param uids          The specified user ids.
     * @param callback      The call back function.
     */
    public void pullUserVersions(Collection<Integer> uids, VersionCallback callback)
            throws YYServiceUnboundException {

        int[] idList = new int[uids.size()];

        int idx = 0;
        for (int id : uids)
            idList[idx++] = id;

        pullUserVersionsByUids(idList, callback);
    }

    public void pullUserVersionsByUids(int[] uids, VersionCallback callback)
            throws YYServiceUnboundException {

        if (BuildFlags.debug)
            BigoLog.info(TAG, "pull user versions for uids:" + Arrays.toString(uids));

        UserOutlets.fetchUserInfos(uids, new VersionResponse(this, callback));
    }

    /**
     * Pull the latest user for all official accounts.
     */
    public void pullOfficialUser(UserInfoCallback callback) throws YYServiceUnboundException {
        if (BuildFlags.debug)
            BigoLog.info(TAG, "pullOfficialUser.");

        UserOutlets.fetchOfficialUserInfos(MemberFields.memberNames,
                                           new OfficialUserResponse(this, callback));
    }


    /**
     * Search users by the given keyword.
     * @param keyword   The keyword to search.
     * @param callback  The callback function to receive searched contacts.
     */
    public void searchUser(String keyword, SearchCallback callback)
            throws YYServiceUnboundException {
        UserOutlets.searchUsers(keyword, new ContactQueryCallback(this, callback, keyword));
    }

    /**
     * Query a user's current_phone from uid.
     * @param uid       The uid of which contact want to query.
     * @param callback  The call back function to receive result.
     */
    public void pullCurrentPhoneByUid(int uid, PhoneLookupCallback callback)
            throws YYServiceUnboundException {
        List<String> names = new ArrayList<>();
        names.add("current_phone");
        // A single-uid request that reads only the current_phone field.
        int[] uids = {uid};
        UserOutlets.fetchUserInfosByUidsAndNames(uids, names, new PhoneQueryCallback(this, uid,
                                                                                     callback));
    }

    /**
     * Push my current phone number.
     * @param phone     The phone number.
     */
    public void pushCurrentPhone(long phone) throws YYServiceUnboundException {
        HashMap<String, String> infos = new HashMap<>();
        // Sent as the decimal text of the number.
        infos.put("current_phone", "" + phone);
        UserOutlets.updateUserInfo(infos, new ActivePhoneCallback(this, phone));
    }

    /**
     * Pull the buddy list.
     */
    public void pullFriendList() throws YYServiceUnboundException {
        UserOutlets.fetchBuddyList(new com.yy.iheima.outlets.UserInfoCallback(this));
    }

    //------------------------------------ buddy list handling ------------------------------------

    void handleBuddyVersions(int[] idList, AppUserInfoMap[] users)
            throws YYServiceUnboundException {

        // users is read by the same index as idList, so it must be at least as long.
        if (idList == null) {
            BigoLog.error(TAG, "UserInfoPuller.handleBuddyVersions uids == null");
            return;
        }

        // The map of locally known uid -> version doubles as the working set: each uid the server
        // reports is removed, so what remains are uids the server no longer lists.
        HashMap<Integer, Integer> curUids = ContactInfoUtils.getFriendVersions(context);
        BigoLog.info(TAG, "UserInfoPuller:curUids:" + curUids);

        ArrayList<Integer> pending = new ArrayList<>();
        ArrayList<Integer> newIds = new ArrayList<>();

        int len = idList.length;
        for (int i = 0; i < len; ++i) {
            int uid = idList[i];
            int rawVersion = users[i].version;

            Integer version = curUids.remove(uid);

            if (version != null) {
                // The Integer is unboxed here, so a version mismatch alone marks the user for
                // refresh.
                if (rawVersion != version) {
                    // The mask prints the uid as unsigned, since uids can exceed the int range.
                    BigoLog.debug(TAG, "handleBuddyVersion user(" + (0xffffffffL & uid)
                                        + ") updated:" + version + "->" + rawVersion);
                    pending.add(uid);
                }
            } else {
                // This is a new account, its information is read below.
                BigoLog.warn(TAG, "handleBuddyVersion user(" + (0xffffffffL & uid)
                                    + ") not exist!");
                newIds.add(uid);
            }
        }

        if (!pending.isEmpty()) {
            // Pull these changed users' infos.
            UserOutlets.fetchUserInfosFromList(pending, MemberFields.memberNames,
                                               new ContactRefreshCallback(this));
        }

        // check whether some friend are removed.
        List<Integer> friendUids = ContactInfoUtils.getTypeOneUids(context);

        // these uids are kept out of the removal set.
        for (int i = 0; i < friendUids.size(); ++i) {
            // Uids returned by getTypeOneUids stay in the map but are never cleared, even when
            // missing from the server list.
            curUids.remove(friendUids.get(i));
        }
        // keySet is a live view of curUids, passed directly to clearFriends.
        Set<Integer> rmUids = curUids.keySet();
        if (!rmUids.isEmpty()) {
            // clear stale contacts.
            BigoLog.error(TAG, "UserInfoPuller remove obsoleted friends:" + rmUids);
            ContactDao.clearFriends(context, rmUids);
        }

        if (!newIds.isEmpty()) {
            // the call back stores the new contacts.
            UserOutlets.fetchUserInfosFromList(newIds, MemberFields.memberNames,
                                                new NewContactsListener(this));
        }
    }
}
