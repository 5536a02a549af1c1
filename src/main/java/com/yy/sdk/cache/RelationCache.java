/*
 * Turns buddy protocol results into content provider writes on the contacts and friend request
 * tables, through one shared instance. Friend status is a flag on a contact row: markFriend
 * updates a known row or inserts a new one. The batch savers upsert profiles first, so that
 * markFriend then finds the row and only updates it. Friend request rows carry a hasHandled state
 * that saveBuddy, saveFriendRequest, updateRelation and updateAddMeOp move along. saveRecommend
 * refuses any uid that already has such a row. No state is kept besides the context.
 */
package com.yy.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.util.Pair;

import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.FriendRequestUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.module.userinfo.ContactStructBuilder;
import com.yy.sdk.module.userinfo.UserInfoManager;
import com.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;
import com.yy.sdk.protocol.friend.BuddyDetail;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import sg.bigo.content.ContactProvider;

/**
 * Writes what the buddy protocol learns into the app's contact database: who is a friend
 * (the contacts table's friend flag, with a remark) and who is blocked, the profiles of users, and
 * the friend requests and recommendations shown on the new-friends screen.
 */
public class RelationCache {
    /** Relation values the server sends for a user: friends both ways. */
    public static final int RELATION_FRIEND = 3;

    /**
     * Created lazily by getInstance, so the context of the first caller decides it.
     */
    private static RelationCache instance;
    private final Context context;

    private RelationCache(Context context) {
        // The application context lives as long as the process, so the singleton does not hold the
        // caller's Activity or Service. The caller's own context is used only when no application
        // context is returned.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two threads calling at once still get the same single instance.
     */
    public static synchronized RelationCache getInstance(Context context) {
        if (instance == null) {
            instance = new RelationCache(context);
        }
        return instance;
    }

    /**
     * Records the friend request the user sent to uid (type 0), waiting for the answer
     * (hasHandled 3); a request row uid already has is kept with its type. uid becomes a friend
     * only when the request is accepted.
     */
    public void saveBuddy(int uid, String name, String leaveMsg) {
        // An existing row keeps its name, message, type and read flag; only hasHandled and
        // timestamp below are overwritten.
        FriendRequest req = FriendRequestUtils.getByUid(context, uid);
        if (req == null) {
            req = new FriendRequest();
            req.uid = uid;
            req.name = name;
            req.leaveMsg = leaveMsg;
            req.isReaded = 1;
        }
        req.hasHandled = 3;
        req.timestamp = System.currentTimeMillis();
        FriendRequestUtils.insertOrReplace(context, req);
    }

    /**
     * Marks uid as a friend, keeping or setting its name and remark; a known user keeps the rest of
     * its row (phone, blocked, profile).
     */
    public void markFriend(int uid, String name, String remark) {
        ContentValues values = new ContentValues();
        ContactInfoStruct known = ContactInfoUtils.getContactInfo(context, uid);
        // A non-empty new name wins, then the stored one, then the empty string. For example, name
        // null with a stored row named X writes X; with no row it writes "".
        values.put("name", name != null && name.length() > 0 ? name : known != null ? known.name : "");
        // An empty remark is left out of the values, so an update keeps the remark the row already
        // has.
        if (remark != null && remark.length() > 0) {
            values.put("remark", remark);
        }
        if (known != null) {
            values.put("friend", 1);
            // Matches on uid alone and writes only name, remark and friend, so the phone, blocked
            // and profile columns are untouched.
            context.getContentResolver().update(ContactProvider.ContactUris.CONTENT_URI, values, "uid=?", new String[]{String.valueOf(uid)});
            return;
        }
        values.put("uid", uid);
        values.put(ContactProvider.INSERT_OR_REPLACE_KEY, true);
        context.getContentResolver().insert(ContactProvider.ContactUris.CONTENT_URI, values);
    }

    /** uid is no longer a friend. */
    public void removeBuddy(int uid) {
        // Deletes the whole contact row, so its blocked flag and stored profile go with it.
        context.getContentResolver().delete(ContactProvider.ContactUris.CONTENT_URI, "uid=?", new String[]{String.valueOf(uid)});
    }

    /** A blocked user the database holds no row of gets one, which his profile fills in later. */
    private void setBlocked(int uid, boolean blocked) {
        ContentValues values = new ContentValues();
        values.put("blocked", blocked ? 1 : 0);
        // update returns the number of rows changed. A result of 0 with blocked true means no row
        // exists, so one is inserted with an empty name. Unblocking a user with no row does
        // nothing.
        if (context.getContentResolver().update(ContactProvider.ContactUris.CONTENT_URI, values, "uid=?", new String[]{String.valueOf(uid)}) == 0 && blocked) {
            values.put("uid", uid);
            values.put("name", "");
            context.getContentResolver().insert(ContactProvider.ContactInfoUris.CONTENT_URI, values);
        }
    }

    /** op 1 adds the users to the blacklist, 2 takes them off. */
    public void updateBlackList(Collection<Integer> uids, byte op) {
        for (Integer uid : uids) {
            // Any op other than 1 unblocks, so op 2 and unknown values act alike.
            setBlocked(uid, op == 1);
        }
    }

    /** The server's whole blacklist: everybody else is unblocked. */
    public void setBlackList(Collection<Integer> blackList) {
        ContentValues values = new ContentValues();
        values.put("blocked", 0);
        // Clears every blocked flag first and then applies the new list; the reverse order would
        // wipe the list just written. For example, blocked {5,7} and a new list {7,9} leave 7 and
        // 9 blocked and 5 unblocked.
        context.getContentResolver().update(ContactProvider.ContactUris.CONTENT_URI, values, "blocked=1", null);
        updateBlackList(blackList, (byte) 1);
    }

    /**
     * Stores a friend request from uid; true when it is new (or asks again after being handled),
     * so the user is to be told.
     */
    public boolean saveFriendRequest(int uid, String name, String message) {
        // Read before the overwrite below, since insertOrReplace replaces that very row.
        FriendRequest old = FriendRequestUtils.getByUid(context, uid);
        FriendRequest req = new FriendRequest();
        req.uid = uid;
        req.name = name;
        req.leaveMsg = message;
        req.timestamp = System.currentTimeMillis();
        FriendRequestUtils.insertOrReplace(context, req);
        // An old row still waiting (hasHandled 0) gives false, so a repeated request is not
        // announced again. A handled row, for example hasHandled 3, gives true.
        return old == null || old.hasHandled != 0;
    }

    /** The user answered the request of fr (op ACCEPT or REJECT). */
    public void updateRelation(FriendRequest fr, ENUM_ADD_BUDDY_OP op, boolean needRead) {
        // Only fr.uid is used; the other fields of fr are ignored.
        FriendRequestUtils.updateHandled(context, fr.uid, op.getValue(), needRead);
    }

    /** The server confirmed the answer op to the request of uid; an accepted one is a friend now. */
    public void updateAddMeOp(int uid, ENUM_ADD_BUDDY_OP op) {
        // A null op would fail at getValue and at the ACCEPT test, so nothing is written.
        if (op == null) {
            return;
        }
        FriendRequestUtils.updateHandled(context, uid, op.getValue(), false);
        if (op == ENUM_ADD_BUDDY_OP.ACCEPT) {
            // The request row supplies the name; without one, markFriend falls back to the stored
            // contact name or "".
            FriendRequest fr = FriendRequestUtils.getByUid(context, uid);
            markFriend(uid, fr != null ? fr.name : null, null);
        }
    }

    /**
     * Stores a friend recommendation; true when it is worth showing: not a friend yet and not
     * recommended or requested before.
     */
    public boolean saveRecommend(int uid, String name, int type, AppUserInfoMap reason, byte weight, String prompt) {
        // Friends and any uid with a request row, handled or not, are skipped, so a recommendation
        // never replaces a request.
        if (ContactInfoUtils.isFriend(context, uid) || FriendRequestUtils.getByUid(context, uid) != null) {
            return false;
        }
        FriendRequest req = new FriendRequest();
        req.uid = uid;
        req.name = name;
        req.type = type;
        req.weight = weight;
        req.extra = prompt;
        req.timestamp = System.currentTimeMillis();
        FriendRequestUtils.insertOrReplace(context, req);
        if (reason != null) {
            // The reason map is stored as a profile with isBuddy false, so no friend flag is set.
            updateUserInfo(uid, reason, false, null);
        }
        return true;
    }

    /**
     * Stores the users a contact sync found, with their relation; true when one of them is new
     * in the database.
     */
    public boolean saveContacts(Collection<BuddyDetail> details, boolean v2) {
        boolean added = false;
        List<ContactInfoStruct> infos = new ArrayList<ContactInfoStruct>();
        for (BuddyDetail bd : details) {
            // A fresh map per buddy carries only that buddy's info into the builder.
            AppUserInfoMap map = new AppUserInfoMap();
            map.infos.putAll(bd.infos);
            infos.add(ContactStructBuilder.build(context, bd.uid, map));
            // Checked per buddy before the batch upsert below, because after it every uid would be
            // found.
            if (ContactInfoUtils.getContactInfo(context, bd.uid) == null) {
                added = true;
            }
        }
        // Upserting first means markFriend below finds each row and only updates it. Because it
        // passes a null name, the name just written is kept.
        ContactInfoUtils.upsertContactInfos(context, infos);
        for (BuddyDetail bd : details) {
            if (bd.relation == RELATION_FRIEND) {
                markFriend(bd.uid, null, null);
            }
        }
        return added;
    }

    /** The profiles of the buddies the buddy list sync fetched: each is a friend. */
    public void updateUserInfos(Map<Integer, AppUserInfoMap> infos) {
        List<ContactInfoStruct> list = new ArrayList<ContactInfoStruct>();
        for (Map.Entry<Integer, AppUserInfoMap> e : infos.entrySet()) {
            list.add(ContactStructBuilder.build(context, e.getKey(), e.getValue()));
        }
        ContactInfoUtils.upsertContactInfos(context, list);
        // Runs after the upsert for the same reason as in saveContacts: each row exists, so
        // markFriend updates it in place.
        for (ContactInfoStruct c : list) {
            markFriend(c.uid, c.name, null);
        }
    }

    /** Stores the profile of uid; a buddy is also marked as a friend. */
    public void updateUserInfo(int uid, AppUserInfoMap info, boolean isBuddy, UserInfoManager userInfo) {
        ContactInfoStruct c = ContactStructBuilder.build(context, uid, info);
        List<ContactInfoStruct> list = new ArrayList<ContactInfoStruct>();
        list.add(c);
        ContactInfoUtils.upsertContactInfos(context, list);
        if (isBuddy) {
            markFriend(uid, c.name, null);
        }
    }

    /**
     * True when the profile of uid is in the database already (and a buddy is then marked as a
     * friend); false when it has to be fetched first (a row that only marks a friend holds no
     * phone).
     */
    public boolean ensureUserInfo(int uid, boolean isBuddy, UserInfoManager userInfo) {
        ContactInfoStruct c = ContactInfoUtils.getContactInfo(context, uid);
        // A row without a phone counts as missing, for example one that markFriend inserted with
        // only a uid and a name.
        if (c == null || c.phone == null || c.phone.length() == 0) {
            return false;
        }
        if (isBuddy) {
            markFriend(uid, c.name, null);
        }
        return true;
    }

    /** The profiles of the users a relation sync returned; the user's own is not stored. */
    public void saveUserInfos(AppConfig config, Map<Integer, AppUserInfoMap> infos) {
        List<ContactInfoStruct> list = new ArrayList<ContactInfoStruct>();
        for (Map.Entry<Integer, AppUserInfoMap> e : infos.entrySet()) {
            // Unboxes the key to compare it with the user's own uid, so the user's own profile
            // never lands in the contacts table.
            if (e.getKey() != config.getUid()) {
                list.add(ContactStructBuilder.build(context, e.getKey(), e.getValue()));
            }
        }
        ContactInfoUtils.upsertContactInfos(context, list);
    }

    /** The relation of each user a relation sync returned: friends are marked, others unmarked. */
    public void saveRelations(Map<Integer, Pair<Integer, AppUserInfoMap>> relations) {
        for (Map.Entry<Integer, Pair<Integer, AppUserInfoMap>> e : relations.entrySet()) {
            // Any relation other than 3 removes the user's contact row entirely, not just its
            // friend flag.
            if (e.getValue().first == RELATION_FRIEND) {
                markFriend(e.getKey(), null, null);
            } else {
                removeBuddy(e.getKey());
            }
        }
    }
}
