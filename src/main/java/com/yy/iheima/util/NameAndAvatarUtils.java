/*
 * Resolves the name and avatar to show for call-log and contact records, choosing a source from
 * the record's uid and contact id: an avatar image already in the image cache, the phone-book
 * photo, contact info fetched by uid, or a stranger record found by phone number. Lookups run as
 * background AsyncTasks, and their results reach the separate callback classes, which finish the
 * choice and answer through AvatarCallback. The singleton also keeps a map from phone number to
 * phone-book name. register must be called first to store the application context and watch the
 * phone book; each change marks the map dirty and, after a 400 ms debounce on the main thread,
 * reloads it on TaskExecutor.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.yy.iheima.contacts.ContactEntry;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.contacts.phonebook.PhoneBookReader;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.StrangerDao;
import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.datatypes.YYStranger;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.widget.DrawableUtils;
import com.yy.sdk.util.AsyncTask;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

import sg.bigo.R;

/**
 * Contact info helper utilities. Use this class to retrieve avatar, name of
 * a contact, and to refresh the cached names when the phone book changes.
 * 
 * @see AvatarCallback
 */
public class NameAndAvatarUtils {
    static String TAG = "NameAndAvatarUtils";
    public static int STATUS_NONE = 0;
    public static int STATUS_READY = 1;

    /**
     * Lazily created singleton; see getInstance.
     */
    private static NameAndAvatarUtils instance;

    private Context appContext;
    /**
     * Bound to the main looper, so the observer's onChange and the debounced refresh both run on
     * the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ContentObserver contactObserver = new PhonebookObserver(this, mainHandler);
    private Runnable refreshRunnable = new NameQueryPoster(this);

    /**
     * Read by getDisplayName only while nameCacheDirty is false. NameDbLoader swaps in a whole new
     * map, and NameCacheCallback adds single entries, so writes come from more than one thread.
     */
    Map<String, String> nameCache = new ConcurrentHashMap<String, String>();
    // set while nameCache has to be reloaded from the phone book
    volatile boolean nameCacheDirty = true;
    NameDbLoader nameDbLoader;
    /**
     * Guards only the creation of the singleton.
     */
    private static byte[] LOCK = new byte[0];

    /**
     * onBitmap receives a ready image; onFallback receives a photo URL the caller still has to
     * load, a name to show instead, or both, with null for the missing one.
     */
    public static interface AvatarCallback {
        void onBitmap(Bitmap bitmap, Object payload);

        void onFallback(String photoUrl, String name, Object payload);
    }

    public static interface ContactInfoCallback {
        void onContactInfo(ContactInfoStruct contact);
    }

    public static interface NameResultCallback {
        void onNameResult(String name);
    }

    public static interface NameLookupCallback {
        void onName(String name);
    }

    public static interface StrangerCallback {
        void onStranger(YYStranger stranger);
    }

    /**
     * Debounce delay in milliseconds between the last phone-book change and the reload.
     */
    private final static int CHANGE_DELAY_MS = 400;

    /**
     * Double-checked creation under LOCK, so concurrent first calls share one instance.
     */
    public static NameAndAvatarUtils getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new NameAndAvatarUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any name lookup, because GetNameDbTask and NameDbLoader use appContext. The
     * observer is registered with descendants included, and the cache is marked dirty until the
     * first reload finishes.
     */
    public void register(Context c) {
        appContext = c.getApplicationContext();

        appContext.getContentResolver().registerContentObserver(ContactSyncHelper.CONTENT_URI, true, contactObserver);
        nameCacheDirty = true;
        scheduleRefresh();
    }

    final void scheduleRefresh() {
        // Removing the pending run before posting collapses a burst of changes into one reload,
        // 400 ms after the last of them.
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.postDelayed(refreshRunnable, CHANGE_DELAY_MS);
    }

    /**
     * Reloads every number-to-name pair from the phone book and must run off the main thread; it
     * throws otherwise. A null result installs an empty map but leaves the cache dirty, so
     * getDisplayName keeps querying each record.
     */
    final class NameDbLoader implements Runnable {
        @Override
        public void run() {
            if(Looper.myLooper() == Looper.getMainLooper()){
                throw new IllegalStateException(
                        "QueryNameDBRunnable cannot be invoked from the main thread.");
            }
            Map<String, String> result = PhoneBookReader.getAllNumberAndName(appContext);
            if (result != null) {
                nameCache = result;
                nameCacheDirty = false;
            } else {
                nameCache = new ConcurrentHashMap<String, String>();
            }
        }
    }

    /**
     * Dispatch order: a non-zero uid uses the account path, then a contact id other than 0 or -1
     * uses the phone-book photo, else a stranger lookup by phone. A null record returns without
     * calling the callback.
     */
    public void loadAvatar(Context c, CallLogRecord contact, AvatarCallback callback, Object payload) {
        if (contact == null) {
            return;
        }
        if (contact.uid != 0) {
            loadAvatarInternal(c, contact, callback, payload);
        }else if(contact.contactId != 0 && contact.contactId != -1) { 
            loadAvatarFromContact(c, contact, callback, payload);
        }else {
         loadAvatarByNumber(c, contact, callback, payload);
        }
    }

    /**
     * Looks up a stranger by the record's phone; StrangerCallbackWithName answers with its logo
     * URL or defers to fallbackAvatar.
     */
    void loadAvatarByNumber(Context c, CallLogRecord contact, AvatarCallback fin, Object payload) {
        StrangerQueryTask task = new StrangerQueryTask(c, contact.phone,
                new StrangerCallbackWithName(this, fin, payload, c, contact));
        task.execute();
    }

    /**
     * An empty phone goes straight to deliverDefaultAvatar; otherwise a stranger lookup runs first
     * and StrangerCallbackWithFallback decides. contactId is not read here.
     */
    final void loadAvatarFallback(Context c, int uid, long contactId, String phone, String name,
            AvatarCallback fin, Object payload) {
        if (TextUtils.isEmpty(phone)) {
            deliverDefaultAvatar(c, uid, name, fin, payload);
        } else {
            StrangerQueryTask task = new StrangerQueryTask(c, phone, new StrangerCallbackWithFallback(this, fin,
                    payload, c, uid, name));
            task.execute();
        }
    }

    /**
     * A record with neither uid nor contact id gets the stranger icon as a bitmap; any other
     * record gets its own name as the fallback.
     */
    final void fallbackAvatar(Context c, CallLogRecord contact, AvatarCallback callback, Object payload) {
        if (contact.uid == 0 && (contact.contactId == 0 || contact.contactId == -1)) {
            Drawable d = c.getResources().getDrawable(R.drawable.default_contact_icon_stranger);
            callback.onBitmap(DrawableUtils.toBitmap(d), payload);
        } else {
            // default to raw name
            callback.onFallback(null, contact.name, payload);
        }
    }

    /**
     * uid 0 and -1 both count as having no account and get the stranger icon; any other uid gets
     * the name fallback.
     */
    void deliverDefaultAvatar(Context c, int uid, String nameFallback, AvatarCallback callback,
            Object payload) {
        if (uid == 0 || uid == -1) {
            Drawable d = c.getResources().getDrawable(R.drawable.default_contact_icon_stranger);
            callback.onBitmap(DrawableUtils.toBitmap(d), payload);
        } else {
            callback.onFallback(null, nameFallback, payload);
        }
    }

    /**
     * With no uid, a contact id of 0 or -1 means a phone lookup, any other id the phone-book
     * photo. With a uid, a known photo URL is checked in the image cache, otherwise contact info
     * is fetched by uid.
     */
    public void loadAvatarByUid(Context c, long contactId, int uid, String phoneNumber, String photoUrl, String righteousName, AvatarCallback fin, Object payload) {
        if (uid == 0 || uid == -1) {
            if (contactId == 0 || contactId == -1) {
                loadAvatarFallback(c, uid, contactId, phoneNumber,righteousName, fin, payload);
            } else {
                // local fallback
                loadAvatarFromLocal(c, contactId, righteousName, fin, payload);
            }
        } else {
            if (!TextUtils.isEmpty(photoUrl)) {
                loadBitmapFromUrl(photoUrl, righteousName, fin, payload);
            }else {
                queryContactInfoByUid(c, uid, contactId, phoneNumber, righteousName, fin, payload);
            }
        }
    }

    /**
     * An empty phone answers at once with the given name; otherwise StrangerCallbackWithNumber
     * answers after the lookup.
     */
    public void loadAvatarByPhone(Context c, String phone, String name, AvatarCallback callback, Object payload) {
        if (TextUtils.isEmpty(phone)) {
            callback.onFallback(null, name, payload);
        } else {
            StrangerQueryTask task = new StrangerQueryTask(c, phone,
                    new StrangerCallbackWithNumber(this, callback, payload, name));
            task.execute();
        }
    }

    /**
     * A cache hit answers synchronously. On a miss the photo load is started with
     * DrawableLoadCallback; if it gives no drawable yet, fallbackAvatar supplies an immediate
     * answer.
     */
    private void loadAvatarFromCache(Context c, CallLogRecord cl, String nameFallback, AvatarCallback callback,
            Object payload) {
        BitmapDrawable cachedDrawable = ContactManager.getInstance().getContactPhoto(cl.contactId);
        if (cachedDrawable == null) {
            // register for updating
            cachedDrawable = ContactManager.getInstance().loadContactPhoto(cl.contactId,
                    new DrawableLoadCallback(this, callback, payload, c, cl));
        }
        if (cachedDrawable != null) {
            callback.onBitmap(cachedDrawable.getBitmap(), payload);
        } else {
            fallbackAvatar(c, cl, callback, payload);
        }
    }

    /**
     * Name precedence: a friend's remark, then the phone-book name from nameCache, then the
     * record's own name, then the formatted phone, then the "no name" text. While the cache is
     * dirty, the phone-book name is looked up in the background and handed to nameCallback, and
     * this call returns one of the later choices. A null record gives null.
     */
    public String getDisplayName(Context c, CallLogRecord d, NameResultCallback nameCallback) {
        if (d == null) {
            return null;
        }
        // name
        String name = "";
        if (ContactManager.getInstance().isFriend(d.uid) && !TextUtils.isEmpty(d.remark)) {
            return d.remark;
        } else if (d.contactId != 0 && d.contactId != -1 && !TextUtils.isEmpty(d.phone)) {
            // phone book name from the cache, or load it while the cache is out of date
            if (!nameCacheDirty) {
                name = nameCache.get(d.phone);
            } else {
                queryNameFromProvider(d, nameCallback);
            }
        }

        if(StringUtils.isEmpty(name)){

            if (!StringUtils.isEmpty(d.name)) {
                name = d.name;
            } else {
                // Group chat records and records without a phone skip number formatting and fall
                // to the "no name" text.
                if (!TextUtils.isEmpty(d.phone) && !ChatUtils.isGroupChatId(d.chatId)) {
                    Pair<String, String> phoneCodeNumber = PhoneNumUtil.parsePhoneNumber(c, d.phone);
                    if (phoneCodeNumber != null) {
                        String code = "";
                        // Drops the leading plus from the parsed country code: "+1" becomes "1".
                        if (phoneCodeNumber.first != null && phoneCodeNumber.first.startsWith("+")) {
                            code = phoneCodeNumber.first.substring(1);
                        }

                        // The logged-in country code is preferred, with the current country's dial
                        // code when it is missing.
                        String loginedZone = PhoneNumUtil.getCountryCode(c);

                        if(loginedZone == null){
                            loginedZone = CountryManager.getCurrentCountry(c).dialCode;
                        }
                        
                        // Same country shows only the national part, otherwise the raw number: a
                        // phone parsed to ("+1", "5551234") with zone "1" shows "5551234".
                        if (loginedZone != null && loginedZone.equalsIgnoreCase(code)) {
                            name = phoneCodeNumber.second;
                        } else {
                            name = d.phone;
                        }

                        // Turns a leading international "00" prefix into a plus: "0044…" becomes
                        // "+44…".
                        if (name.startsWith("00")) {
                            name = name.replaceFirst("00", "+");
                        }
                    } else {
                        name = d.phone;
                    }
                } else if(StringUtils.isEmpty(name)){
                    name = c.getString(com.yy.iheima.R.string.no_name);
                }
            }
        }
        
        return name;
    }
    
    /**
     * Looks up the phone-book name for a number; NameCacheCallback passes a non-null result to the
     * caller and stores it in nameCache.
     */
    private void queryNameFromDb(String number, NameResultCallback callback) {
        GetNameDbTask getNameTask = new GetNameDbTask(appContext, number, 
                new NameCacheCallback(this, callback, number));
        getNameTask.execute();
    }

    /**
     * Looks up the record's phone in the background and gives any non-null name to
     * PhotoUrlCallback.
     */
    private void queryNameFromProvider(CallLogRecord cr, NameResultCallback nameCallback) {
        GetNameDbTask getNameTask = new GetNameDbTask(appContext, cr.phone, new PhotoUrlCallback(this, nameCallback, cr));
        getNameTask.execute();
    }

    /**
     * Returns the phone type label in parentheses, for example "(Mobile)" if that is the label,
     * only for a non-group record with a phone and a count above one; otherwise an empty string.
     */
    public String getBracketedLocation(Context c, CallLogRecord cl) {
        if (!TextUtils.isEmpty(cl.phone) && !ChatUtils.isGroupChatId(cl.chatId) && cl.count > 1) {
            String typeLabel = ContactTypes.getContactTypeLabel(c, cl.phoneType);
            if (!TextUtils.isEmpty(typeLabel)) {
                return "(" + typeLabel + ")";
            }
        }
        return "";
    }

    /**
     * A record with a head icon URL is answered from the image cache; otherwise contact info is
     * fetched by uid and StrangerContactInfoCallback continues.
     */
    void loadAvatarInternal(Context c, CallLogRecord cl, AvatarCallback fin, Object payload) {
        if (cl == null) {
            return;
        }

        if (!TextUtils.isEmpty(cl.headIconUrl)) {
            loadBitmapFromUrl(cl.headIconUrl, cl.name, fin, payload);
        } else {
            queryStrangerAvatar(c, cl, cl.name, fin, payload);
        }
    }

    final void loadAvatarFromContact(Context c, CallLogRecord cl, AvatarCallback fin, Object payload) {
        if (cl == null) {
            return;
        }

        loadAvatarFromCache(c, cl, cl.name, fin, payload);
    }

    /**
     * Only the in-memory avatar cache is consulted; nothing is downloaded. On a miss the URL is
     * handed back through onFallback so the caller can load it.
     */
    static void loadBitmapFromUrl(String photoUrl, String nameFallback, AvatarCallback fin, Object payload) {
        // local cache
        if (!TextUtils.isEmpty(photoUrl)) {
            Bitmap cached = ImageCacheManager.getInstance().getAvatarCache()
                    .getBitmap(photoUrl);
            if (cached != null) {
                fin.onBitmap(cached, payload);
            } else {
                fin.onFallback(photoUrl, nameFallback, payload);
            }
        } else {
            fin.onFallback(null, nameFallback, payload);
        }
    }

    /**
     * Like loadAvatarFromCache, but a photo that is not ready falls back to the given name only,
     * and DrawableFallbackCallback is handed the later load.
     */
    static void loadAvatarFromLocal(Context c, long contactId, String name, AvatarCallback fin, Object payload) {
        BitmapDrawable contactDrawable = ContactManager.getInstance().getContactPhoto(contactId);
        if (contactDrawable == null) {
            // loading
            contactDrawable = ContactManager.getInstance().loadContactPhoto(contactId,
                    new DrawableFallbackCallback(fin, payload, name));
        }

        if (contactDrawable != null) {
            fin.onBitmap(contactDrawable.getBitmap(), payload);
        } else {
            fin.onFallback(null, name, payload);
        }
    }

    /**
     * When the executor rejects the task, only a log line is written and the callback is never
     * called.
     */
    private void queryContactInfoByUid(Context c, int uid, long contactId, String phoneNumber, String nameFallback, AvatarCallback fin, Object payload) {
        try {
            ContactInfoQueryTask t = new ContactInfoQueryTask(c, uid,
                    new com.yy.iheima.util.ContactInfoCallback(this, fin, payload, contactId, c, nameFallback, uid, phoneNumber));
            t.execute();
        } catch (RejectedExecutionException e) {
            // thrown when exceeded thread limit
            BigoLog.error(TAG, e.toString());
        }
    }

    private void queryStrangerAvatar(Context c, CallLogRecord cl, String nameFallback, AvatarCallback fin, Object payload) {
        try {
            ContactInfoQueryTask t = new ContactInfoQueryTask(c, cl.uid,
                    new StrangerContactInfoCallback(this, fin, payload, cl, c));
            t.execute();
        } catch (RejectedExecutionException e) {
            // thrown when exceeded thread limit
            BigoLog.error(TAG, e.toString());
        }
    }

    /**
     * Builds the names to show for a contact: the raw phone book name first,
     * then the contact's own name, or the "no name" text when there is no name
     * at all.
     */
    public static ArrayList<String> buildNameList(Context context, ContactInfoStruct info, ContactEntry cl) {
        // The phone-book entry's name always comes first, even when null. With info "B" in the
        // remark or name and entry "A", the result is ["A", "B"]. With no entry and an info that
        // has no names, the result is ["no name" text]. With a null info, only the entry name is
        // returned.
        ArrayList<String> names = new ArrayList<String>();
        String rawName = null;
        if (cl != null) {
            rawName = cl.name;
            names.add(rawName);
        }
        if (info == null) {
            return names;
        }

        String ucontact = info.remark;
        if (TextUtils.isEmpty(ucontact)) {
            ucontact = info.name;
        }

        if (!TextUtils.isEmpty(ucontact)) {
            names.add(ucontact);
        } else {  
            if(TextUtils.isEmpty(rawName)) {
                names.add(context.getString(com.yy.iheima.R.string.no_name));
            }
        }

        return names;
    }

    /**
     * Resolves a number to a phone-book name through ContactManager; a null result is dropped, so
     * the callback hears only about names that were found.
     */
    private class GetNameDbTask extends AsyncTask<String, Integer, String> {

        private String nameOrPhone;
        private Context context;
        private NameLookupCallback callback;

        public GetNameDbTask(Context c, String name, NameLookupCallback cb) {
            this.nameOrPhone = name;
            this.context = c;
            this.callback = cb;
        }

        @Override
        protected String doInBackground(String... params) {
            return ContactManager.getInstance().getNameByPhone(nameOrPhone);
        }

        @Override
        protected String getTaskName() {
            return "NameAndAvatarUtils#GetNameDBTask";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && callback != null) {
                callback.onName(result);
            }
        }
    }

    /**
     * Fetches the stranger stored for a phone number; the callback is called even for a null
     * result, so each StrangerCallback has to handle null.
     */
    private class StrangerQueryTask extends AsyncTask<String, Integer, YYStranger> {

        private String phoneNumber;
        private Context context;
        private StrangerCallback callback;

        public StrangerQueryTask(Context c, String phone, StrangerCallback cb) {
            this.phoneNumber = phone;
            this.context = c;
            this.callback = cb;
        }

        @Override
        protected YYStranger doInBackground(String... params) {
            return StrangerDao.getStrangerByPhone(context, phoneNumber);
        }

        @Override
        protected String getTaskName() {
            return "NameAndAvatarUtils#ChangeContactInfoTask";
        }

        @Override
        protected void onPostExecute(YYStranger result) {
            callback.onStranger(result);
        }
    }

    /**
     * Loads contact info for a uid and always passes the result to the callback, null included.
     */
    private class ContactInfoQueryTask extends AsyncTask<String, Integer, ContactInfoStruct> {

        private int uid;
        private Context context;
        private ContactInfoCallback callback;

        public ContactInfoQueryTask(Context c, int uid, ContactInfoCallback cb) {
            this.uid = uid;
            this.context = c;
            this.callback = cb;
        }

        @Override
        protected ContactInfoStruct doInBackground(String... params) {
            return ContactInfoUtils.getContactInfo(context, uid);
        }

        @Override
        protected String getTaskName() {
            return "NameAndAvatarUtils#ChangeContactInfoTask";
        }

        @Override
        protected void onPostExecute(ContactInfoStruct result) {
            callback.onContactInfo(result);
        }
    }
}
