/*
 * Shows phonebook contacts, app friends and handled friend requests from one SQL cursor as a
 * sectioned list with a fast-scroll index. Off the main thread, buildIndex scans the cursor and
 * counts rows per section title. setSectionIndex then swaps in that cursor, keeps the counts and
 * reports the contact count to the callback. Each row is parsed into a ContactItem and drawn by a
 * ViewHolder, either as a section header or as a contact with name and avatar. The section titles
 * sit in one static list shared by all instances and read by the index methods, so it must be
 * built before they run. After setup, avatars of rows bound during a scroll wait until
 * refreshVisibleItems reloads them.
 */
package com.yy.iheima.contact;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactInfoFactory;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.settings.LanguageUtils;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.NameAndAvatarUtils;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.listview.SlideMenuLazyCursorAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import sg.bigo.R;

public class AllContactCursorAdapter extends SlideMenuLazyCursorAdapter implements SectionIndexer {
    public static final String TAG = "AllContactCursorAdapter";

    /**
     * Section name the query gives friend-request rows; such rows get the highlight background,
     * sit under the new-friend header and are left out of the contact count.
     */
    private static final String SECTION_AT = "@";
    /**
     * In every title list the up title fills slot 0, the star title slot 1 and the hash title the
     * last slot, which getSectionPosition relies on.
     */
    protected static final String SECTION_UP = "\u2191";
    protected static final String SECTION_STAR = "\u2606";
    protected static final String SECTION_HASH = "#";

    /**
     * Shared by every adapter and by the static helpers. getSections rebuilds it on each call,
     * while buildIndex reuses it once built. The index methods read it without a null check, so it
     * must exist before they run.
     */
    public static volatile ArrayList<String> sectionTitles = null;
    private ContactCountCallback callback;
    /**
     * Created on the thread that constructs the adapter and bound to that thread's looper, so
     * posted refresh runnables run there.
     */
    private Handler mainHandler = new Handler();
    /**
     * Set only by setup; while false, avatars always load at bind time.
     */
    private boolean lazyLoad;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    /**
     * Rows per title slot from the last applied SectionIndex, header rows included; null until
     * setSectionIndex receives a non-null index.
     */
    protected int[] sectionCounts = null;
    /**
     * Section names the query gives rows whose first character is out of range ('[') and blocked
     * contacts (']'); buildIndex skips the second and the header shows it as the blacklist.
     */
    private static final String BRACKET_OPEN = "[";
    private static final String BRACKET_CLOSE = "]";

    @Deprecated
    public AllContactCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);

    }

    public AllContactCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    public AllContactCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /** Avatars load only while the list rests; the rows passed while it moved get theirs after. */
    public void setup() {
        lazyLoad = true;
    }

    boolean isLazyLoadEnabled() {
        return lazyLoad;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /** The rows slide, so the adapter hands their taps and long presses to the list's listeners. */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The base adapter builds the row through newView; the listeners are set again on every
        // call, so the captured position always matches the row's current position.
        final View row = super.getView(position, convertView, parent);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing fires unless the row's parent is an AdapterView, since the listener
                // needs one to report the tap.
                if (onItemClickListener != null && parent instanceof AdapterView) {
                    onItemClickListener.onItemClick((AdapterView<?>) parent, row, position, getItemId(position));
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false, leaving the press unconsumed, when no listener is set or the
                // parent is not an AdapterView.
                return onItemLongClickListener != null && parent instanceof AdapterView
                        && onItemLongClickListener.onItemLongClick((AdapterView<?>) parent, row, position, getItemId(position));
            }
        });
        return row;
    }

    /**
     * Returns the cached list unless forceRecreate is set or no list exists yet; otherwise it
     * builds a new list and stores it in the static field. The Latin list has 29 entries, so A is
     * slot 2 and Z slot 27; the other list has 36.
     */
    static ArrayList<String> getSectionTitles(Context context, boolean forceRecreate) {
        ArrayList<String> titles = forceRecreate ? null : sectionTitles;
        if (titles == null) {
            // Selected language index 3 picks the second alphabet; every other index picks A to Z.
            if (LanguageUtils.getSelectedIndex(context) == 3) {
                titles = new ArrayList<>(Arrays.asList(new String[] {
                        SECTION_UP, SECTION_STAR, "\u0410", "\u0411", "\u0412", "\u0413", "\u0414",
                        "\u0415", "\u0401", "\u0416", "\u0417", "\u0418", "\u0419", "\u041a", "\u041b",
                        "\u041c", "\u041d", "\u041e", "\u041f", "\u0420", "\u0421", "\u0422", "\u0423",
                        "\u0424", "\u0425", "\u0426", "\u0427", "\u0428", "\u0429", "\u042a", "\u042b",
                        "\u042c", "\u042d", "\u042e", "\u042f", SECTION_HASH }));
            } else {
                titles = new ArrayList<>(Arrays.asList(new String[] { SECTION_UP,
                        SECTION_STAR, "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
                        "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
                        SECTION_HASH }));
            }
            sectionTitles = titles;
        }
        return titles;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only contact rows are selectable; header rows and positions with no cursor row are
        // disabled. A full ContactItem is parsed on each call, reading every column.
        Cursor cursor = (Cursor) getItem(position);
        if (cursor == null) {
            return false;
        }
        ContactItem item = new ContactItem(cursor);
        return item.isDataItem;
    }

    @Override
    public View newView(Context context, Cursor cursor, View view) {
        // The view argument is a recycled row or null. A new row is inflated and a ViewHolder
        // stored in its tag, while a recycled row reuses its tag, so every row this adapter hands
        // out must carry a ViewHolder.
        ContactItem item = new ContactItem(cursor);
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_common_contact, null);
            holder = new ViewHolder();
            view.setTag(holder);
            holder.bindViews(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // cursor.getPosition() gives the row's index in the cursor, which loadAvatar later sends
        // with the avatar request.
        holder.bind(item, cursor.getPosition());
        return view;
    }

    @Override
    public Object[] getSections() {
        // Rebuilds the titles on every call and overwrites the shared list, so the index follows
        // the current language setting.
        sectionTitles = getSectionTitles(mContext, true);
        return sectionTitles.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Negative input gives row 0, and an index past the last title gives the row count.
        // Otherwise the rows of all earlier slots are summed and 1 added: with counts {1, 2, 5,
        // ...}, section 3 (B in the Latin list) gives 1+2+5+1 = 9.
        if (sectionIndex < 0) {
            return 0;
        }
        if (sectionIndex >= sectionTitles.size()) {
            return getCount();
        }
        if (sectionCounts != null) {
            int count = 0;
            for (int i = 0; i < sectionIndex && i < sectionCounts.length; i++) {
                count += sectionCounts[i];
            }
            return count + 1;
        }
        // With no counts yet, no section can be located, so every valid index maps to row 0.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end fall into the last title, the hash slot.
        if (position >= getCount()) {
            return sectionTitles.size() - 1;
        }
        Cursor cursor = (Cursor) getItem(position);
        if (cursor == null) {
            return 0;
        }
        ContactItem item = new ContactItem(cursor);
        // Maps the row's section name to a slot the same way buildIndex counts it, so both
        // directions of the index agree.
        return getSectionPosition(mContext, item.sectionName);
    }

    /**
     * A null index only clears the cursor: the previous counts stay and the callback is not told.
     * Otherwise the cursor is swapped first, then the counts are stored and the callback, if set,
     * gets the contact count.
     */
    public void setSectionIndex(SectionIndex index) {
        if (index == null) {
            changeCursor((Cursor) null);
        } else {
            changeCursor(index.cursor);
            sectionCounts = index.sectionCounts;
            if (callback != null) {
                callback.onCountUpdated(index.contactCount);
            }
        }

    }

    /**
     * Does nothing unless lazy loading is on and this adapter backs the list, directly or through
     * a WrapperListAdapter such as a header-view wrapper. The refresh is posted, not run, so it
     * happens after the current event on the handler's thread.
     */
    public void refreshVisibleItems(AbsListView listView) {
        if (isLazyLoadEnabled()) {
            Adapter adapter = listView.getAdapter();
            if (adapter instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter == this) {
                VisibleItemRefreshRunnable refreshRunnable = new VisibleItemRefreshRunnable(this,
                        listView);
                mainHandler.post(refreshRunnable);
            }
        }
    }

    public static SectionIndex buildIndex(Context context, Cursor cursor) {
        SectionIndex index = new SectionIndex();
        index.cursor = cursor;
        // Scanning the whole cursor is slow, so a call on the main thread is logged as an error
        // but still goes ahead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BigoLog.error(TAG, "buildIndex run in MainLooper");
        }
        // Reuses the cached titles, so getSectionPosition below reads the same list the count
        // array is sized by.
        sectionTitles = getSectionTitles(context, false);
        index.sectionCounts = new int[sectionTitles.size()];
        index.contactCount = 0;
        // Slot 0, the up title, starts at 1 and also takes rows with an empty section name;
        // getPositionForSection adds this slot to every later section's position.
        index.sectionCounts[0] = 1;
        // A null, closed or empty cursor leaves every slot but 0 at zero and the contact count at
        // 0. After the loop the cursor sits past its last row.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ContactItem item = new ContactItem(cursor);
                String sectionName = item.sectionName;
                // Blocked rows (section ']'), headers and contacts alike, go into no slot and are
                // not counted in the total.
                if (!BRACKET_CLOSE.equals(sectionName)) {
                    int sectionPos = getSectionPosition(context, sectionName);
                    // Header rows are counted here as well, since each takes a list position of
                    // its own.
                    index.sectionCounts[sectionPos]++;
                    if (item.isDataItem) {
                        // Contact rows under '@' are friend requests and are left out of the
                        // total.
                        if (!SECTION_AT.equals(sectionName)) {
                            index.contactCount++;
                        }
                    }
                }
                cursor.moveToNext();
            }
        }
        return index;
    }

    public void setCountCallback(ContactCountCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null for an index outside the shared title list.
     */
    public String getSectionTitle(int idx) {
        if (idx < 0 || idx >= sectionTitles.size()) {
            return null;
        }
        return sectionTitles.get(idx);
    }

    /**
     * Maps a section name to a title slot by its first character, and an empty name gives 0. With
     * language index 3 that character is looked up directly; otherwise a letter is looked up, '@'
     * goes to the star slot, and anything else goes to the last slot. Example: 'B' gives 3 in the
     * Latin list, and '[' ends in the hash slot.
     */
    protected static int getSectionPosition(Context context, String sectionName) {
        if (StringUtils.isEmpty(sectionName)) {
            return 0;
        }
        int section = 0;
        if (LanguageUtils.getSelectedIndex(context) == 3) {
            section = sectionTitles.indexOf(sectionName.substring(0, 1));
        } else {

            if (StringUtils.startsWithLetter(sectionName)) {
                section = sectionTitles.indexOf(sectionName.substring(0, 1));
            } else if (sectionName.substring(0, 1).equals(SECTION_AT)) {
                section = sectionTitles.indexOf(SECTION_STAR);
            } else {
                section = sectionTitles.size() - 1;
            }
        }
        // Both a miss (-1) and a looked-up 0 fold into the last slot, so slot 0 only ever comes
        // from an empty name.
        if (section <= 0 || section >= sectionTitles.size()) {
            section = sectionTitles.size() - 1;
        }
        return section;
    }

    /**
     * Holds one row's child views and the item last bound to it; it lives in the row's tag and is
     * rebound each time the row is reused.
     */
    class ViewHolder {
        public ViewGroup contactLayout;
        public YYAvatar avatarView;
        public TextView nameView;
        public ImageView iconView;
        public TextView sectionView;

        /**
         * Cursor position of the bound row, copied by loadAvatar into the avatar request.
         */
        public int position;
        public ContactItem item;
        /**
         * Copies of the bound item's struct fields, refreshed on every loadAvatar call.
         */
        private String yyName;
        private String headIconUrl;
        private String phone;

        private int contactType = 0;

        private ViewHolder() {

        }

        public void bindViews(View v) {
            contactLayout = (ViewGroup) v.findViewById(R.id.rl_contact);
            avatarView = (YYAvatar) v.findViewById(R.id.iv_avatar);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            iconView = (ImageView) v.findViewById(R.id.iv_icon);
            sectionView = (TextView) v.findViewById(R.id.tv_contact_section);
            nameView.getPaint().setFakeBoldText(false);
        }

        /**
         * Returns a recycled row to a blank state, with no avatar image and nothing shown, so
         * nothing of its previous item appears before the new bind.
         */
        private void resetViews() {
            iconView.setVisibility(View.INVISIBLE);

            contactLayout.setVisibility(View.GONE);
            sectionView.setVisibility(View.GONE);

            avatarView.setImageUrl((String) null);
        }

        /**
         * Must run on every reuse: it resets the views, then draws either a contact or a header,
         * chosen by the row's dataType.
         */
        public void bind(ContactItem item, int position) {
            resetViews();

            this.position = position;
            this.item = item;

            if (this.item.isDataItem) {
                bindContact();
            } else {
                bindSection(this.item.sectionName);
            }
        }

        private void bindContact() {
            sectionView.setVisibility(View.GONE);

            contactLayout.setVisibility(View.VISIBLE);
            // Friend-request rows get the highlight background and other contacts the normal one;
            // both cases set it because rows are recycled.
            if (SECTION_AT.equals(item.sectionName)) {
                contactLayout.setBackgroundResource(R.drawable.listview_item_highlight);
            } else {
                contactLayout.setBackgroundResource(R.drawable.listview_item_btn);
            }

            // While the list moves the avatar waits; refresh loads it once the list rests.
            item.needsRefresh = isLazyLoadEnabled() && !isIdle();
            // When the load is skipped, the row keeps the empty avatar from resetViews until
            // refresh runs.
            if (!item.needsRefresh) {
                loadAvatar();
            }

            showName();
        }

        /**
         * Called for rows bound while the list moved; the flag is cleared first so the row is not
         * picked up again.
         */
        void refresh() {
            item.needsRefresh = false;
            loadAvatar();
        }

        /**
         * Ranks the phone's city. It returns 3 when the city equals getMyCity, checked first, 1
         * for a primary city, 2 for a secondary one, and 3 for any other.
         */
        private int classify(String phone) {
            int type = 3;
            String city = ContactManager.getInstance().getCity(phone);
            if (ContactManager.getInstance().getMyCity() != null
                    && ContactManager.getInstance().getMyCity().equals(city)) {
                return 3;
            }
            if (ContactManager.getInstance().isPrimaryCity(city)) {
                return 1;
            } else if (ContactManager.getInstance().isSecondaryCity(city)) {
                return 2;
            }
            return type;

        }

        /**
         * Takes name, icon URL, phone and type from the item's struct, using nulls and type 0 when
         * the factory returned none. The position is copied to a local first, so the callback and
         * the tag carry the row this request was made for, even if the holder is rebound later.
         */
        final void loadAvatar() {
            yyName = item.contactStruct == null ? null : item.contactStruct.name;
            headIconUrl = item.contactStruct == null ? null : item.contactStruct.headIconUrl;
            int pos = position;
            phone = item.contactStruct == null ? null : item.contactStruct.phone;
            contactType = item.contactStruct == null ? 0 : item.contactStruct.type;

            NameAndAvatarUtils.getInstance().loadAvatarByUid(
                    mContext,
                    item.contactId,
                    contactType,
                    phone,
                    yyName,
                    headIconUrl,
                    new AvatarLoadCallback2(this, pos),
                    Integer.valueOf(pos));
        }

        /**
         * With contactType 0 and isAppContact false, the row shows only its phonebook name and
         * hides the icon, and only when contactId is non-zero. Every other row shows the icon and
         * the name from setDisplayName.
         */
        private void showName() {
            if (item.contactType == 0 && !ContactManager.getInstance().isAppContact(item.contactId)) {
                if (item.contactId != 0) {
                    showNameOnly();
                }
            } else {
                showIconAndName();
            }
        }

        private void showNameOnly() {
            iconView.setVisibility(View.GONE);
            nameView.setText(item.name == null ? "" : item.name);
        }

        private void showIconAndName() {
            iconView.setVisibility(View.VISIBLE);
            setDisplayName();
        }

        /**
         * Uses the phonebook or remark name first, then the app name, then an empty string, so
         * setText never gets null.
         */
        private void setDisplayName() {
            String displayName = !TextUtils.isEmpty(item.name) ? item.name
                    : (TextUtils.isEmpty(item.yyName) ? "" : item.yyName);
            nameView.setText(displayName);
        }

        /**
         * The query's bracket names are display keys: '[' shows the hash title, ']' the blacklist
         * header and '@' the new-friend header. A letter name is shown as it is.
         */
        private void bindSection(String titleName) {
            sectionView.setVisibility(View.VISIBLE);

            contactLayout.setVisibility(View.GONE);
            if (BRACKET_OPEN.equals(titleName)) {
                sectionView.setText(SECTION_HASH);
            } else if (BRACKET_CLOSE.equals(titleName)) {
                sectionView.setText(R.string.setting_privacy_blacklist);
            } else if (SECTION_AT.equals(titleName)) {
                sectionView.setText(R.string.new_friend);
            } else {
                sectionView.setText(titleName);
            }
        }
    }

    /**
     * One cursor row, read by fixed column index, so the reads must stay in step with the column
     * order of the queries below (1 uids, 2 contact_id, … 13 dataType). Header rows have NULL in
     * the data columns, so their split arrays stay null.
     */
    public static class ContactItem {

        /**
         * Every uid from the comma-joined column, one per phone of a grouped phonebook contact,
         * with 0 where the query found no app user for that phone.
         */
        public int[] uids;
        /** The first user of the contact's numbers, 0 when none uses the app. */
        public int uid;
        /** The row was bound while the list moved, so its avatar is still to load. */
        public boolean needsRefresh;

        public long contactId;
        public String name;
        public String yyName;
        public int blocked;
        public String sectionName;
        public String[] phones;
        public String pinyin;
        public String company;
        public String lookupKey;
        public boolean isDataItem;

        public String[] headIconUrls;
        public String[] genders;

        private static final String PLACEHOLDER = "#";

        public int contactType = 0;

        public SimpleContactStruct contactStruct;

        public ContactItem(Cursor cursor) {
            String str = cursor.getString(1);
            // A part that is not a number makes Integer.valueOf throw NumberFormatException, and
            // the constructor fails with it.
            if (!TextUtils.isEmpty(str)) {
                String[] uidsStr = str.split(",");
                if (uidsStr != null && uidsStr.length > 0) {
                    int length = uidsStr.length;
                    uids = new int[length];
                    for (int i = 0; i < length; ++i) {
                        uids[i] = Integer.valueOf(uidsStr[i]);
                    }
                }
            }

            // Example: uids "0,123,456" gives uid 123; all zeros, or no uids at all, leave it 0.
            if (uids != null) {
                for (int u : uids) {
                    if (u != 0) {
                        uid = u;
                        break;
                    }
                }
            }
            contactId = cursor.getLong(2);
            name = cursor.getString(3);
            yyName = cursor.getString(4);
            blocked = cursor.getInt(5);
            sectionName = cursor.getString(6);

            // Phones are joined the same way, and the query writes '#' for a missing phone; that
            // entry becomes null here, so the array still has one slot per uid.
            String phonesStr = cursor.getString(7);
            if (!TextUtils.isEmpty(phonesStr)) {
                phones = phonesStr.split(",");

                if (phones != null) {
                    int length = phones.length;
                    for (int i = 0; i < length; ++i) {
                        if (PLACEHOLDER.equals(phones[i])) {
                            phones[i] = null;
                        }
                    }
                }
            }

            pinyin = cursor.getString(8);
            company = cursor.getString(9);
            lookupKey = cursor.getString(10);

            String headIconUrlsStr = cursor.getString(11);
            String gendersStr = cursor.getString(12);

            // 1 marks contact rows and 0 the header rows added by the query's last block.
            isDataItem = cursor.getInt(13) == 1;

            if (!TextUtils.isEmpty(headIconUrlsStr)) {
                headIconUrls = headIconUrlsStr.split(",");
            }
            if (!TextUtils.isEmpty(gendersStr)) {
                genders = gendersStr.split(",");
            }
            // The three joined columns should line up slot by slot; a length mismatch is only
            // logged, and parsing carries on.
            if ((uids != null && headIconUrls != null && genders != null)
                    && (uids.length != headIconUrls.length || uids.length != genders.length)) {
                BigoLog.warn(TAG, "warnning database data, length no the same, data:"
                        + toString());
            }

            // The factory gets the raw joined strings and the placeholder, not the arrays parsed
            // above. Its type becomes contactType, which stays 0 when it returns null.
            contactStruct = ContactInfoFactory.create(str, headIconUrlsStr, gendersStr, phonesStr,
                    PLACEHOLDER);
            if (contactStruct != null) {
                contactType = contactStruct.type;
            }
        }

        @Override
        public String toString() {
            // Used in the length-mismatch warning; lookupKey and the struct are not included.
            StringBuilder sb = new StringBuilder();
            sb.append("uids:").append(Arrays.toString(uids));
            sb.append(" contactId:").append(contactId);
            sb.append(" name:").append(name);
            sb.append(" yyname:").append(yyName);
            sb.append(" blocked:").append(blocked);
            sb.append(" sectionName:").append(sectionName);
            sb.append(" phones:").append(Arrays.toString(phones));
            sb.append(" pinyin:").append(pinyin);
            sb.append(" company:").append(company);
            sb.append(" isDataItem:").append(isDataItem);
            sb.append(" headIconUrls:").append(Arrays.toString(headIconUrls));
            sb.append(" genders:").append(Arrays.toString(genders));
            return sb.toString();
        }
    }

    /**
     * Made by buildIndex and applied by setSectionIndex. It holds the scanned cursor, the rows per
     * title slot, and the count of contacts without friend requests or blocked rows.
     */
    public static class SectionIndex {
        public Cursor cursor;
        public int[] sectionCounts;
        public int contactCount;
    }

    /**
     * Receives the contact count each time a non-null index is applied.
     */
    public interface ContactCountCallback {
        public void onCountUpdated(int count);
    }

    /**
     * Joins four blocks with UNION ALL. They are phonebook contacts grouped by contact_id with
     * uids, phones, icons and genders comma-joined; app friends whose phone is not in the
     * phonebook; handled friend requests not yet shown, all under '@'; and one header row per
     * section name with dataType 0. Two '?' arguments must be bound, one per phonebook block. Here
     * any first character at or above 'A' makes its own section.
     */
    public static final String QUERY_UNBOUNDED = " SELECT _id, uids, contact_id, (CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN name ELSE remark END) as name, yyname, blocked, (CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN section_name ELSE section_remark END) as section_name, phones, (CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN pinyin ELSE remark_pinyin END) as pinyin, company, lookup_key, head_icon_url, genders, dataType,  (CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN sort_name ELSE sort_pinyin_remark END) as sort_name FROM (SELECT _id, group_concat(uid) AS uids, contact_id, name, yyname, blocked, section_name, group_concat(phone) AS phones, pinyin, company, lookup_key,group_concat(head_icon_url) as head_icon_url,group_concat(gender) as genders,dataType, sort_name, remark, remark_pinyin, sort_pinyin_remark, section_remark, friend from (SELECT t1._id AS _id, (CASE WHEN t2.uid IS NOT NULL THEN t2.uid ELSE 0 END) AS uid, t1.contact_id AS contact_id, t1.name AS name, t2.name AS yyname, (CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS blocked, (CASE WHEN blocked = 1 THEN ']' WHEN SUBSTR(t1.pinyin1, 1, 1) >= 'A' THEN SUBSTR(t1.pinyin1, 1, 1) ELSE '[' END) section_name, (CASE WHEN t1.format_phone IS NULL THEN '#' ELSE t1.format_phone END) AS phone, t1.pinyin1 AS pinyin, t1.company AS company, t1.lookup_key AS lookup_key, (CASE WHEN head_icon_url IS NULL THEN '#' ELSE head_icon_url END) as head_icon_url, (CASE WHEN gender IS NULL THEN '#' ELSE gender END) as gender, 1 AS dataType,  t1.sort_pinyin_name AS sort_name, t2.remark as remark, t2.remark_pinyin1 as remark_pinyin, t2.sort_pinyin_remark as sort_pinyin_remark,  (CASE WHEN blocked = 1 THEN ']' WHEN SUBSTR(t2.remark_pinyin1, 1, 1) >= 'A' THEN SUBSTR(t2.remark_pinyin1, 1, 1) ELSE '[' END) AS section_remark, t2.friend as friend FROM sub_phonebook AS t1 LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone WHERE t1.format_phone <> ? AND t1.linked_raw_contact_id = t1.raw_contact_id)  GROUP BY contact_id) UNION ALL SELECT t2._id, t2.uid AS uids, 0 AS contact_id, t2.remark AS name, t2.name AS yyname, (CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS blocked, (CASE WHEN t2.blocked = 1 THEN ']' WHEN (t2.remark IS NULL OR t2.remark = '') AND SUBSTR(t2.pinyin1, 1, 1) >= 'A' THEN SUBSTR(t2.pinyin1, 1, 1) WHEN t2.remark IS NOT NULL AND SUBSTR(t2.remark_pinyin1, 1, 1) >= 'A' THEN SUBSTR(t2.remark_pinyin1, 1, 1) ELSE '[' END ) AS section_name, t2.phone AS phones, (CASE WHEN (t2.remark IS NULL OR t2.remark = '') THEN t2.pinyin1 ELSE t2.remark_pinyin1 END) AS pinyin, NULL AS company, NULL AS lookup_key, head_icon_url AS head_icons, gender AS genders, 1 AS dataType,  (CASE WHEN (t2.sort_pinyin_remark IS NULL OR t2.sort_pinyin_remark = '') THEN t2.sort_pinyin_name ELSE t2.sort_pinyin_remark END) AS sort_name  FROM contacts_info AS t2 WHERE t2.friend = 1 AND t2.phone IS NOT NULL AND t2.phone <> '' AND t2.uid <> 10000 AND NOT EXISTS (SELECT * FROM sub_phonebook AS t1 WHERE t2.phone = t1.format_phone) UNION ALL SELECT t4._id, t4.uid AS uids, t1.contact_id AS contact_id, (CASE WHEN (t3.remark IS NULL OR t3.remark = '') THEN (CASE WHEN (t1.name IS NULL OR t1.name = '') THEN t3.name ELSE t1.name END) ELSE t3.remark END) AS name, t4.name AS yyname, 0 AS blocked, '@' AS section_name, t3.phone AS phones, (CASE WHEN (t3.remark IS NULL OR t3.remark = '') THEN (CASE WHEN (t1.name IS NULL OR t1.name = '') THEN t3.pinyin1 ELSE t1.pinyin1 END) ELSE t3.remark_pinyin1 END) AS pinyin, t3.company AS company, t1.lookup_key AS lookup_key, head_icon_url AS head_icons, gender AS genders, 1 AS dataType,  (CASE WHEN (t3.remark IS NULL OR t3.remark = '') THEN (CASE WHEN (t1.name IS NULL OR t1.name = '') THEN t3.sort_pinyin_name ELSE t1.sort_pinyin_name END) ELSE t3.sort_pinyin_remark END) AS sort_name  FROM friendrequest AS t4 LEFT JOIN contacts_info AS t3 ON t4.uid = t3.uid LEFT JOIN sub_phonebook AS t1 ON t3.phone = t1.format_phone WHERE ((t4.hasShown IS NULL OR t4.hasShown <> 1) AND t4.hasHandled = 1) GROUP BY t4.uid UNION ALL SELECT 0 AS _id, NULL AS uids, NULL AS contact_id, NULL AS name, NULL AS yyname, NULL AS blocked, (CASE WHEN blocked = 1 THEN ']' WHEN SUBSTR(pinyin, 1, 1) >= 'A' THEN SUBSTR(pinyin, 1, 1) WHEN SUBSTR(pinyin, 1, 1) = '@' THEN '@' ELSE '[' END ) AS section_name, NULL AS phones, NULL AS pinyin, NULL AS company, NULL AS lookup_key, NULL AS head_icons, NULL AS genders, 0 AS dataType, null AS sort_name  FROM (SELECT replace((CASE WHEN (remark IS NULL OR remark = '') THEN pinyin1 ELSE remark_pinyin1 END), '@', '[') AS pinyin, blocked FROM (SELECT t1.pinyin1 as pinyin1, t2.remark_pinyin1 as remark_pinyin1, t2.remark as remark, (CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS blocked FROM sub_phonebook AS t1 LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone WHERE t1.format_phone <> ? GROUP BY t1.contact_id) UNION ALL SELECT replace((CASE WHEN (t2.remark IS NULL OR t2.remark = '') THEN t2.pinyin1 ELSE t2.remark_pinyin1 END), '@', '[') AS pinyin, t2.blocked FROM contacts_info AS t2  WHERE t2.friend = 1 AND t2.phone IS NOT NULL AND t2.phone <> '' AND t2.uid <> 10000 AND NOT EXISTS ( SELECT * FROM sub_phonebook AS t1 WHERE t2.phone = t1.format_phone) UNION ALL SELECT '@' AS pinyin, 0 AS blocked FROM friendrequest WHERE ((hasShown IS NULL OR hasShown <> 1) AND hasHandled = 1)) GROUP BY section_name ORDER BY section_name, dataType, sort_name ";

    /**
     * Matches QUERY_UNBOUNDED except that only a first character between 'A' and 'Z' names a
     * section, and anything else becomes '['. Header pinyin has '@' replaced by '[', so only
     * friend requests form an '@' section. Rows sort by section, then dataType, so each header
     * precedes its contacts, in binary order: '@', A to Z, '[', ']'.
     */
    public static final String QUERY_BOUNDED = " SELECT _id, uids, contact_id, (CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN name ELSE remark END) as name, yyname, blocked, (CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN section_name ELSE section_remark END) as section_name, phones, (CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN pinyin ELSE remark_pinyin END) as pinyin, company, lookup_key, head_icon_url, genders, dataType,  (CASE WHEN (remark IS NULL OR remark = '' OR friend = 0) THEN sort_name ELSE sort_pinyin_remark END) as sort_name FROM (SELECT _id, group_concat(uid) AS uids, contact_id, name, yyname, blocked, section_name, group_concat(phone) AS phones, pinyin, company, lookup_key,group_concat(head_icon_url) as head_icon_url,group_concat(gender) as genders,dataType, sort_name, remark, remark_pinyin, sort_pinyin_remark, section_remark, friend from (SELECT t1._id AS _id, (CASE WHEN t2.uid IS NOT NULL THEN t2.uid ELSE 0 END) AS uid, t1.contact_id AS contact_id,  t1.name AS name, t2.name AS yyname, (CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS blocked, (CASE WHEN blocked = 1 THEN ']' WHEN SUBSTR(t1.pinyin1, 1, 1) >= 'A' AND SUBSTR(t1.pinyin1, 1, 1) <= 'Z' THEN SUBSTR(t1.pinyin1, 1, 1) ELSE '[' END) AS section_name, (CASE WHEN t1.format_phone IS NULL THEN '#' ELSE t1.format_phone END) AS phone, t1.pinyin1 AS pinyin, t1.company AS company, t1.lookup_key AS lookup_key, (CASE WHEN head_icon_url IS NULL THEN '#' ELSE head_icon_url END) as head_icon_url, (CASE WHEN gender IS NULL THEN '#' ELSE gender END) as gender, 1 AS dataType,  t1.sort_pinyin_name AS sort_name, t2.remark as remark, t2.remark_pinyin1 as remark_pinyin, t2.sort_pinyin_remark as sort_pinyin_remark, (CASE WHEN blocked = 1 THEN ']' WHEN SUBSTR(t2.remark_pinyin1, 1, 1) >= 'A' AND SUBSTR(t2.remark_pinyin1, 1, 1) <= 'Z' THEN SUBSTR(t2.remark_pinyin1, 1, 1) ELSE '[' END) AS section_remark, t2.friend as friend FROM sub_phonebook AS t1 LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone WHERE t1.format_phone <> ? AND t1.linked_raw_contact_id = t1.raw_contact_id) GROUP BY contact_id) UNION ALL SELECT t2._id, t2.uid AS uids, 0 AS contact_id, t2.remark AS name, t2.name AS yyname, (CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS blocked, (CASE WHEN t2.blocked = 1 THEN ']' WHEN (t2.remark IS NULL OR t2.remark = '') AND SUBSTR(t2.pinyin1, 1, 1) >= 'A' AND SUBSTR(t2.pinyin1, 1, 1) <= 'Z' THEN SUBSTR(t2.pinyin1, 1, 1) WHEN t2.remark IS NOT NULL AND SUBSTR(t2.remark_pinyin1, 1, 1) >= 'A' AND SUBSTR(t2.remark_pinyin1, 1, 1) <= 'Z' THEN SUBSTR(t2.remark_pinyin1, 1, 1) ELSE '[' END ) AS section_name, t2.phone AS phones, (CASE WHEN (t2.remark IS NULL OR t2.remark = '') THEN t2.pinyin1 ELSE t2.remark_pinyin1 END) AS pinyin, NULL AS company, NULL AS lookup_key, head_icon_url AS head_icons, gender AS genders, 1 AS dataType,  (CASE WHEN (t2.sort_pinyin_remark IS NULL OR t2.sort_pinyin_remark = '') THEN t2.sort_pinyin_name ELSE t2.sort_pinyin_remark END) AS sort_name  FROM contacts_info AS t2 WHERE t2.friend = 1 AND t2.phone IS NOT NULL AND t2.phone <> '' AND t2.uid <> 10000 AND NOT EXISTS (SELECT * FROM sub_phonebook AS t1 WHERE t2.phone = t1.format_phone) UNION ALL SELECT t4._id, t4.uid AS uids, t1.contact_id AS contact_id, (CASE WHEN (t3.remark IS NULL OR t3.remark = '') THEN (CASE WHEN (t1.name IS NULL OR t1.name = '') THEN t3.name ELSE t1.name END) ELSE t3.remark END) AS name, t4.name AS yyname, 0 AS blocked, '@' AS section_name, t3.phone AS phones, (CASE WHEN (t3.remark IS NULL OR t3.remark = '') THEN (CASE WHEN (t1.name IS NULL OR t1.name = '') THEN t3.pinyin1 ELSE t1.pinyin1 END) ELSE t3.remark_pinyin1 END) AS pinyin, t3.company AS company, t1.lookup_key AS lookup_key, head_icon_url AS head_icons, gender AS genders, 1 AS dataType,  (CASE WHEN (t3.remark IS NULL OR t3.remark = '') THEN (CASE WHEN (t1.name IS NULL OR t1.name = '') THEN t3.sort_pinyin_name ELSE t1.sort_pinyin_name END) ELSE t3.sort_pinyin_remark END) AS sort_name  FROM friendrequest AS t4 LEFT JOIN contacts_info AS t3 ON t4.uid = t3.uid LEFT JOIN sub_phonebook AS t1 ON t3.phone = t1.format_phone WHERE ((t4.hasShown IS NULL OR t4.hasShown <> 1) AND t4.hasHandled = 1) GROUP BY t4.uid UNION ALL SELECT 0 AS _id, NULL AS uids, NULL AS contact_id, NULL AS name, NULL AS yyname, NULL AS blocked, (CASE WHEN blocked = 1 THEN ']' WHEN SUBSTR(pinyin, 1, 1) >= 'A' AND SUBSTR(pinyin, 1, 1) <= 'Z' THEN SUBSTR(pinyin, 1, 1) WHEN SUBSTR(pinyin, 1, 1) = '@' THEN '@' ELSE '[' END ) AS section_name, NULL AS phones, NULL AS pinyin, NULL AS company, NULL AS lookup_key, NULL AS head_icons, NULL AS genders, 0 AS dataType, null AS sort_name  FROM (SELECT replace((CASE WHEN (remark IS NULL OR remark = '') THEN pinyin1 ELSE remark_pinyin1 END), '@', '[') AS pinyin, blocked FROM (SELECT t1.pinyin1 as pinyin1, t2.remark_pinyin1 as remark_pinyin1, t2.remark as remark, (CASE WHEN t2.blocked = 1 THEN 1 ELSE 0 END) AS blocked FROM sub_phonebook AS t1 LEFT JOIN contacts_info AS t2 ON t1.format_phone = t2.phone WHERE t1.format_phone <> ? GROUP BY t1.contact_id) UNION ALL SELECT replace((CASE WHEN (t2.remark IS NULL OR t2.remark = '') THEN t2.pinyin1 ELSE t2.remark_pinyin1 END), '@', '[') AS pinyin, t2.blocked FROM contacts_info AS t2  WHERE t2.friend = 1 AND t2.phone IS NOT NULL AND t2.phone <> '' AND t2.uid <> 10000 AND NOT EXISTS ( SELECT * FROM sub_phonebook AS t1 WHERE t2.phone = t1.format_phone) UNION ALL SELECT '@' AS pinyin, 0 AS blocked FROM friendrequest WHERE ((hasShown IS NULL OR hasShown <> 1) AND hasHandled = 1)) GROUP BY section_name ORDER BY section_name, dataType, sort_name ";
}
