/*
 * Answers the app's questions about contacts from the shared database: which app user owns a
 * number, whether a user is a friend or blocked, which phone-book contact holds a number and what
 * it is named. Most lookups go through queryString and queryLong, which use the database
 * ContactDatabase supplies and return a caller-chosen fallback when it is absent. Numbers go
 * through format before every comparison, since both tables store that form. The singleton also
 * keeps the listener list, the loading flag the sync sets, and the photo loader whose cache clear
 * and reset empty.
 */
package com.yy.iheima.contacts.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.yy.iheima.contacts.ContactEntry;
import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.PhoneNumUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's view of the phone book and the app users in it: the copy of the phone's contacts in
 * sub_phonebook (ContactSyncHelper keeps it) joined by phone number with the users of
 * contacts_info. Phone numbers are compared in the form formatPhone gives.
 */
public class ContactManager {

    /** Hears when the phone-book copy changed and when the friends are loaded. */
    public interface ContactChangeListener {
        default void onContactChanged() {
        }

        default void onFriendLoaded() {
        }
    }

    private static final ContactManager INSTANCE = new ContactManager();

    /**
     * Copy-on-write, so a notify can iterate while listeners are added or removed on another
     * thread.
     */
    private final CopyOnWriteArrayList<ContactChangeListener> listeners = new CopyOnWriteArrayList<ContactChangeListener>();
    private final ContactAvatarLoader avatarLoader = new ContactAvatarLoader();
    /**
     * Written by the sync worker thread and read by UI code, hence volatile.
     */
    private volatile boolean loading;

    public static ContactManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ContactChangeListener l) {
        // Duplicates are refused, so a listener added twice hears each event once, and one
        // removeListener drops it.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(ContactChangeListener l) {
        listeners.remove(l);
    }

    public void addContactChangeListener(ContactChangeListener l) {
        addListener(l);
    }

    public void removeContactChangeListener(ContactChangeListener l) {
        removeListener(l);
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Tells the listeners that the phone-book copy changed (ContactSyncHelper calls it). */
    public void notifyContactChanged() {
        // Listeners run on the caller's thread. ContactSyncHelper posts this call to the main
        // thread.
        for (ContactChangeListener l : listeners) {
            l.onContactChanged();
        }
    }

    /** Tells the listeners that the friends were loaded anew. */
    public void notifyFriendLoaded() {
        for (ContactChangeListener l : listeners) {
            l.onFriendLoaded();
        }
    }

    /** Forgets the cached photos, as on logout. */
    public void clear() {
        avatarLoader.clear();
    }

    public void reset() {
        // Besides the photo cache, this also lowers the loading flag.
        clear();
        loading = false;
    }

    // ---- phone numbers

    /**
     * The form numbers are stored and compared in: normalized, "+16505559876" (a number written
     * without its calling code is read in the user's country); the digits alone when it is no
     * phone number. Null for null.
     */
    public static String format(String phone) {
        if (phone == null) {
            return null;
        }
        String normalized = PhoneNumUtil.normalizePhone(context(), phone);
        // A number normalizePhone can read wins; the loop below handles the rest.
        if (normalized != null) {
            return normalized;
        }
        // Keeps only ASCII digits, so "(650) 555-01" becomes "65055501", and the plus sign and
        // separators are lost.
        StringBuilder sb = new StringBuilder(phone.length());
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String formatPhone(String phone) {
        return format(phone);
    }

    public String normalizePhone(String phone) {
        return format(phone);
    }

    /**
     * The own phone number, formatted (the account keeps it with its calling code); null while the
     * service is unbound.
     */
    public String getMyPhone() {
        try {
            String phone = ConfigOutlets.getPhone();
            // A null or empty phone is passed on as it is, so null still gives null. Otherwise the
            // plus restores the calling code: "16505559876" is formatted as "+16505559876".
            return format(TextUtils.isEmpty(phone) ? phone : "+" + phone);
        } catch (YYServiceUnboundException e) {
            return null;
        }
    }

    public String getOwnPhone() {
        return getMyPhone();
    }

    public String getOwnerPhone() {
        return getMyPhone();
    }

    public String getSelfNumber() {
        return getMyPhone();
    }

    public String getSelfPhone() {
        return getMyPhone();
    }

    public String getCurrentAccount() {
        return getMyPhone();
    }

    /** The own phone as an SQL string literal, for queries that name it. */
    public String getQuotedMyPhone() {
        String phone = getMyPhone();
        // sqlEscapeString is always given a string, so an unknown phone still yields a quoted
        // literal.
        return DatabaseUtils.sqlEscapeString(phone == null ? "" : phone);
    }

    /** The own user name, the account name the login uses. */
    public String getAccountAlias() {
        try {
            return ConfigOutlets.getUserName();
        } catch (YYServiceUnboundException e) {
            return null;
        }
    }

    // ---- queries

    private static Context context() {
        return ContactDatabase.getContext();
    }

    private static SQLiteDatabase db() {
        return ContactDatabase.getDatabase();
    }

    private static String queryString(String sql, String... args) {
        SQLiteDatabase db = db();
        if (db == null) {
            return null;
        }
        Cursor c = db.rawQuery(sql, args);
        try {
            // Takes the first column of the first row. It gives null when there is no database, no
            // row, or a NULL value.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static long queryLong(String sql, long none, String... args) {
        SQLiteDatabase db = db();
        if (db == null) {
            return none;
        }
        Cursor c = db.rawQuery(sql, args);
        try {
            // none is what callers test for not found: 0 for uids, counts and flags, and -1 for
            // contact ids. A NULL in the column also counts as not found.
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : none;
        } finally {
            c.close();
        }
    }

    // ---- app users by phone and uid

    /**
     * The uid of the app user with this phone, 0 when none: a user of contacts_info, else one the
     * service has seen (a user found by search, whose profile was fetched).
     */
    public int getUidByPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return 0;
        }
        String formatted = format(phone);
        // Only the first matching row is taken, and the long is cut to int, the width uids have
        // here.
        int uid = (int) queryLong("SELECT uid FROM contacts_info WHERE phone = ? LIMIT 1", 0, formatted);
        if (uid != 0) {
            return uid;
        }
        // The service knows users by the server's form of the number: calling code and number.
        long digits = PhoneNumUtil.phoneToLong(formatted);
        // A number that phoneToLong turns into 0 is treated as unknown without asking the service.
        return digits == 0 ? 0 : UserOutlets.lookupIntByAccount(String.valueOf(digits));
    }

    public int getUid(String phone) {
        return getUidByPhone(phone);
    }

    public int getContactUid(String phone) {
        return getUidByPhone(phone);
    }

    public int queryUidByPhone(String phone) {
        return getUidByPhone(phone);
    }

    /** The chat id of the 1:1 chat with the app user of this phone, 0 when none. */
    public long getChatIdByPhone(String phone) {
        int uid = getUidByPhone(phone);
        // The mask reads the uid as unsigned, so uid -1 gives chat id 4294967295 while positive
        // uids keep their value.
        return uid == 0 ? 0 : uid & 0xFFFFFFFFL;
    }

    public String getPhoneByUid(int uid) {
        return queryString("SELECT phone FROM contacts_info WHERE uid = ? LIMIT 1", String.valueOf(uid));
    }

    public String getPhoneNumber(int uid) {
        return getPhoneByUid(uid);
    }

    public boolean isUserPhone(String phone) {
        return getUidByPhone(phone) != 0;
    }

    public boolean isBigoUserPhone(String phone) {
        return isUserPhone(phone);
    }

    public boolean isUserFormattedPhone(String phone) {
        return isUserPhone(phone);
    }

    public boolean isFriend(int uid) {
        // True only when the friend column is 1. Any other value, or no row at all, gives false.
        return queryLong("SELECT friend FROM contacts_info WHERE uid = ? LIMIT 1", 0, String.valueOf(uid)) == 1;
    }

    public boolean isFriend(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Filtering on friend = 1 inside the query makes any friend row with this phone count,
        // even if another user row with the same phone is not a friend.
        return queryLong("SELECT friend FROM contacts_info WHERE phone = ? AND friend = 1 LIMIT 1", 0, format(phone)) == 1;
    }

    public boolean isFriendPhone(String phone) {
        return isFriend(phone);
    }

    public boolean isFriendFormattedPhone(String phone) {
        return isFriend(phone);
    }

    public boolean isContact(int uid) {
        return isFriend(uid);
    }

    public boolean isContactUid(int uid) {
        return isFriend(uid);
    }

    public boolean isInBlacklist(int uid) {
        return queryLong("SELECT blocked FROM contacts_info WHERE uid = ? LIMIT 1", 0, String.valueOf(uid)) == 1;
    }

    public boolean isInBlackList(int uid) {
        return isInBlacklist(uid);
    }

    /** Video calls go to app users only. */
    public boolean supportsVideoCall(int uid) {
        // Any row for the uid means an app user. A row with uid 0 still reads as false, since 0 is
        // also the fallback.
        return queryLong("SELECT uid FROM contacts_info WHERE uid = ? LIMIT 1", 0, String.valueOf(uid)) != 0;
    }

    /** No app user has a known phone yet. */
    public boolean isUidPhoneEmpty() {
        // Counts only users with a non-empty phone. No database also reads as empty.
        return queryLong("SELECT COUNT(*) FROM contacts_info WHERE phone IS NOT NULL AND phone != ''", 0) == 0;
    }

    public SimpleContactStruct getSimpleContact(int uid) {
        SQLiteDatabase db = db();
        if (db == null) {
            return null;
        }
        Cursor c = db.rawQuery("SELECT uid, name, phone, pinyin1, head_icon_url, blocked, remark, remark_pinyin1, gender"
                + " FROM contacts_info WHERE uid = ?", new String[]{String.valueOf(uid)});
        try {
            // Several rows for one uid are possible in the query, but only the first one read is
            // returned.
            ArrayList<SimpleContactStruct> list = ContactInfoUtils.readSimpleContacts(c);
            return list.isEmpty() ? null : list.get(0);
        } finally {
            c.close();
        }
    }

    public SimpleContactStruct getContact(int uid) {
        return getSimpleContact(uid);
    }

    public SimpleContactStruct getContactByUid(int uid) {
        return getSimpleContact(uid);
    }

    /**
     * The name a user is shown under: the phone-book name of the user's phone, else the remark,
     * else the user's own name.
     */
    public String getDisplayName(int uid) {
        String phone = getPhoneByUid(uid);
        // The phone-book name comes first, so a user whose number is saved in the phone book is
        // shown under that name.
        String name = phone == null ? null : getNameByPhone(phone);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        SimpleContactStruct s = getSimpleContact(uid);
        if (s == null) {
            return null;
        }
        // An empty remark falls back to the user's own name, which may itself be null.
        return TextUtils.isEmpty(s.remark) ? s.name : s.remark;
    }

    public String getContactName(int uid) {
        return getDisplayName(uid);
    }

    public String getContactNameByUid(int uid) {
        return getDisplayName(uid);
    }

    /** The friends, sorted by the name shown. */
    public List<SimpleContactStruct> getFriends() {
        SQLiteDatabase db = db();
        if (db == null) {
            // No database gives an empty, modifiable list rather than null.
            return new ArrayList<SimpleContactStruct>();
        }
        // Ordered by pinyin1, not remark_pinyin1, so a remark does not move a friend in the list.
        Cursor c = db.rawQuery("SELECT uid, name, phone, pinyin1, head_icon_url, blocked, remark, remark_pinyin1, gender"
                + " FROM contacts_info WHERE friend = 1 ORDER BY pinyin1", null);
        try {
            return ContactInfoUtils.readSimpleContacts(c);
        } finally {
            c.close();
        }
    }

    public List<SimpleContactStruct> getContacts() {
        return getFriends();
    }

    /** The friends; the listener also hears of later changes. */
    public List<SimpleContactStruct> getContacts(ContactChangeListener listener) {
        // The listener stays registered until removeListener; this call does not remove it.
        addListener(listener);
        return getFriends();
    }

    public String getCity(String phone) {
        return queryString("SELECT city FROM contacts_info WHERE phone = ? LIMIT 1", format(phone));
    }

    public String getMyCity() {
        String phone = getMyPhone();
        return phone == null ? null : getCity(phone);
    }

    public boolean isPrimaryCity(String city) {
        // Compares with the city on the own phone's row in contacts_info. With no own phone or no
        // city there, it is false.
        return !TextUtils.isEmpty(city) && city.equals(getMyCity());
    }

    public boolean isSecondaryCity(String city) {
        // Any non-empty city that is not the own one counts, so every city counts while the own
        // city is unknown.
        return !TextUtils.isEmpty(city) && !isPrimaryCity(city);
    }

    // ---- the phone-book copy

    public boolean isInPhoneBook(String phone) {
        return getContactIdByPhone(phone) != -1;
    }

    /** A phone-book number of a user of the app: one the app can call for free. */
    public boolean isInPhonebook(String phone) {
        // Needs both a phone-book contact with this number and an app user who owns it.
        return isInPhoneBook(phone) && getUidByPhone(phone) != 0;
    }

    public boolean containsPhone(String phone) {
        return isInPhoneBook(phone);
    }

    public boolean isContact(String phone) {
        return isInPhoneBook(phone);
    }

    public boolean isContact(long contactId) {
        return queryLong("SELECT contact_id FROM sub_phonebook WHERE contact_id = ? LIMIT 1", -1, String.valueOf(contactId)) != -1;
    }

    /** The phone-book contact id of this number, -1 when it is in no contact. */
    public long getContactIdByPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return -1;
        }
        // The number is formatted first because format_phone holds each number as format gave it
        // during sync. When several contacts share a number, the first matching row wins.
        return queryLong("SELECT contact_id FROM sub_phonebook WHERE format_phone = ? LIMIT 1", -1, format(phone));
    }

    public long getContactId(String phone) {
        return getContactIdByPhone(phone);
    }

    public long getPhoneContactId(String phone) {
        return getContactIdByPhone(phone);
    }

    public long findPhoneContactId(String phone) {
        return getContactIdByPhone(phone);
    }

    public long queryContactIdByPhone(String phone) {
        return getContactIdByPhone(phone);
    }

    /** How the user of a phone is known: through the phone-book contact of the number, -1 if none. */
    public long getFriendRelation(String phone) {
        return getContactIdByPhone(phone);
    }

    public long getRawContactIdByPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return -1;
        }
        return queryLong("SELECT raw_contact_id FROM sub_phonebook WHERE format_phone = ? LIMIT 1", -1, format(phone));
    }

    public long getContactIdByLookupKey(String lookupKey) {
        long id = queryLong("SELECT contact_id FROM sub_phonebook WHERE lookup_key = ? LIMIT 1", -1, lookupKey);
        // A lookup key not in the copy is resolved from the phone's contacts directly, which needs
        // a context.
        if (id == -1 && context() != null) {
            id = PhoneBookReader.lookupContactIdByKey(context(), lookupKey);
        }
        return id;
    }

    public String getNameByPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        return queryString("SELECT name FROM sub_phonebook WHERE format_phone = ? LIMIT 1", format(phone));
    }

    /** A phone-book contact with a number of an app user. */
    public boolean isRegistered(long contactId) {
        // The join compares formatted phones, so any one of the contact's numbers that belongs to
        // a user is enough.
        return queryLong("SELECT t2.uid FROM sub_phonebook t1 JOIN contacts_info t2 ON t1.format_phone = t2.phone"
                + " WHERE t1.contact_id = ? LIMIT 1", 0, String.valueOf(contactId)) != 0;
    }

    public boolean isAppContact(long contactId) {
        return isRegistered(contactId);
    }

    /** The app user behind a phone-book contact, null when none. */
    public ContactInfoStruct getContactInfo(long contactId) {
        long uid = queryLong("SELECT t2.uid FROM sub_phonebook t1 JOIN contacts_info t2 ON t1.format_phone = t2.phone"
                + " WHERE t1.contact_id = ? LIMIT 1", 0, String.valueOf(contactId));
        // The uid is cut to int and the profile is read from the app's data. No context also gives
        // null.
        return uid == 0 || context() == null ? null : ContactInfoUtils.getContactInfo(context(), (int) uid);
    }

    /** The formatted numbers of the phone book that belong to app users. */
    public Set<String> getMatchedPhones() {
        Set<String> phones = new HashSet<String>();
        SQLiteDatabase db = db();
        if (db != null) {
            // DISTINCT keeps each number once, even when several contacts or users share it.
            Cursor c = db.rawQuery("SELECT DISTINCT t1.format_phone FROM sub_phonebook t1 JOIN contacts_info t2"
                    + " ON t1.format_phone = t2.phone", null);
            while (c.moveToNext()) {
                phones.add(c.getString(0));
            }
            c.close();
        }
        return phones;
    }

    /** The phone-book contacts with a number of an app user. */
    public List<Long> getMatchedContactIds() {
        List<Long> ids = new ArrayList<Long>();
        SQLiteDatabase db = db();
        if (db != null) {
            Cursor c = db.rawQuery("SELECT DISTINCT t1.contact_id FROM sub_phonebook t1 JOIN contacts_info t2"
                    + " ON t1.format_phone = t2.phone", null);
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
            c.close();
        }
        return ids;
    }

    /** The other contacts whose raw contacts are linked to this one's. */
    public List<Long> getLinkedContactIds(long contactId) {
        List<Long> ids = new ArrayList<Long>();
        SQLiteDatabase db = db();
        if (db != null) {
            String id = String.valueOf(contactId);
            // Finds the other contacts that have a row whose linked_raw_contact_id is one of this
            // contact's raw contact ids. The second argument excludes the contact itself.
            Cursor c = db.rawQuery("SELECT DISTINCT contact_id FROM sub_phonebook WHERE linked_raw_contact_id IN"
                    + " (SELECT raw_contact_id FROM sub_phonebook WHERE contact_id = ?) AND contact_id != ?",
                    new String[]{id, id});
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
            c.close();
        }
        return ids;
    }

    /** A phone-book contact with its numbers, from the copy; null when unknown. */
    public ContactEntry getContactEntry(long contactId) {
        SQLiteDatabase db = db();
        if (db == null) {
            return null;
        }
        // Rows are read in insertion order, and the name, lookup key, company and position come
        // from the first row only.
        Cursor c = db.rawQuery("SELECT data_id, raw_contact_id, lookup_key, name, phone, phone_type, phone_type_label,"
                + " company, position, version FROM sub_phonebook WHERE contact_id = ? ORDER BY _id",
                new String[]{String.valueOf(contactId)});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ContactEntry entry = new ContactEntry();
            entry.contactId = contactId;
            entry.lookupKey = c.getString(2);
            entry.name = c.getString(3);
            entry.company = c.getString(7);
            entry.positionTitle = c.getString(8);
            // Each row is one number, and every ContactInfo repeats the contact-level fields of
            // the first row.
            do {
                ContactInfo phone = new ContactInfo();
                phone.contactId = contactId;
                phone.dataId = c.getLong(0);
                phone.rawContactId = c.getLong(1);
                phone.lookupKey = entry.lookupKey;
                phone.name = entry.name;
                phone.phone = c.getString(4);
                phone.type = c.getInt(5);
                phone.label = c.getString(6);
                phone.company = entry.company;
                phone.positionTitle = entry.positionTitle;
                // A NULL version stays null here, while the sync writes a null version as 0.
                phone.version = c.isNull(9) ? null : c.getInt(9);
                entry.getPhones().add(phone);
            } while (c.moveToNext());
            return entry;
        } finally {
            c.close();
        }
    }

    public ContactEntry getContact(long contactId) {
        return getContactEntry(contactId);
    }

    public ContactEntry getContact(Long contactId) {
        // A null boxed id gives null instead of failing on unboxing.
        return contactId == null ? null : getContactEntry(contactId.longValue());
    }

    // ---- photos of phone-book contacts

    public BitmapDrawable getContactPhoto(long contactId) {
        // Only reads the cache; nothing is loaded.
        return avatarLoader.getCached(contactId);
    }

    public BitmapDrawable getAvatar(long contactId) {
        return getContactPhoto(contactId);
    }

    public BitmapDrawable getAvatarDrawable(long contactId) {
        return getContactPhoto(contactId);
    }

    public BitmapDrawable getCachedAvatar(long contactId) {
        return getContactPhoto(contactId);
    }

    public BitmapDrawable getCachedPhoto(long contactId) {
        return getContactPhoto(contactId);
    }

    /**
     * The cached photo, or null while it is loaded for the listener.
     */
    public BitmapDrawable loadContactPhoto(long contactId, ContactAvatarLoader.ContactAvatarListener listener) {
        // context() may be null, and then only the cache is consulted and the listener never
        // hears.
        return avatarLoader.load(context(), contactId, listener);
    }

    public BitmapDrawable loadAvatar(long contactId, ContactAvatarLoader.ContactAvatarListener listener) {
        return loadContactPhoto(contactId, listener);
    }

    public BitmapDrawable loadPhoto(long contactId, ContactAvatarLoader.ContactAvatarListener listener) {
        return loadContactPhoto(contactId, listener);
    }

    public BitmapDrawable getContactAvatar(long contactId, ContactAvatarLoader.ContactAvatarListener listener) {
        return loadContactPhoto(contactId, listener);
    }
}
