/*
 * Turns the invite query's cursor into list rows, which are either section headers (type 0) or
 * contacts (type 2), and feeds the alphabet bar through SectionIndexer. Each swapped-in cursor is
 * scanned once to count rows per section, and those counts turn a section index into a list
 * position. The selected formatted phones live here; the activity changes them and bindView reads
 * them to set each checkbox. Every row inflates one layout holding both a header part and a
 * contact part, and shows only one.
 */
package com.yy.iheima.contact.add;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

public class InviteMultiFriendsAdapter extends CursorAdapter implements SectionIndexer {

    protected static final String SECTION_UP_ARROW = "\u2191";
    protected static final String SECTION_STAR ="\u2606";
    protected static final String SECTION_HASH = "#";
    protected static final String SECTION_BANG = "!";
    protected static final String SECTION_BRACKET = "[";

    /**
     * Thirty entries: 0 is the up arrow, 1 the star, 2 to 27 are A to Z, 28 is '#' and 29 is '!'.
     */
    protected String[] sections = {
            SECTION_UP_ARROW,
            SECTION_STAR,
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
            SECTION_HASH, SECTION_BANG };
    /**
     * Row counts per section, parallel to sections by index.
     */
    protected int[] sectionCounts = new int[sections.length];

    private boolean needsRefresh = false;
    private int displayMode = 0;

    /**
     * Shared by reference with the activity through getSelectedPhones.
     */
    private List<String> selectedPhones = new ArrayList<String>();

    public InviteMultiFriendsAdapter(Context context) {
        // Starts with no cursor and auto-requery off; the cursor arrives through changeCursor.
        super(context, null, false);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row position, not the _id column.
        return position;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public boolean isEnabled(int position) {
        // Moves the shared cursor. Header rows (type 0) report disabled, so the ListView ignores
        // clicks on them.
        return mCursor.moveToPosition(position) && mCursor.getInt(ContactItem.COLUMN_TYPE) != 0;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Sections are counted before the base class swaps the cursor in and notifies observers,
        // so the counts are ready when the list redraws.
        countSections(newCursor);
        return super.swapCursor(newCursor);
    }

    private void countSections(Cursor cursor) {
        for (int i = 0; i < sectionCounts.length; i++) {
            sectionCounts[i] = 0;
        }
        // Index 0 is seeded with 1, so every later section's start position is shifted by one.
        sectionCounts[0] = 1;
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String sectionName = cursor.getString(ContactItem.COLUMN_SECTION);

                // rows with section "]" are not counted in any section
                if (!"]".equals(sectionName)) {
                    // A letter goes to its own index. A non-letter such as '[' goes to the last
                    // index when StringUtils.startsWithLetter rejects it.
                    sectionCounts[sectionIndexOf(sectionName)] += 1;
                }

                cursor.moveToNext();
            }
        }
    }

    /**
     * Empty input maps to 0. A letter maps to its index in sections, so "C" gives 4, and any other
     * text maps to the last index. A lookup result of 0 or less falls back to 0.
     */
    protected int sectionIndexOf(String section) {
        int sectionIndex = 0;
        if (!StringUtils.isEmpty(section)) {
            int foundIndex;
            if (StringUtils.startsWithLetter(section)) {
                foundIndex = StringUtils.indexOf(this.sections, section);
            } else {
                foundIndex = this.sections.length - 1;
            }

            if (foundIndex > 0) {
                sectionIndex = foundIndex < this.sections.length ? foundIndex : this.sections.length - 1;
            }
        }
        return sectionIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end map to the last section.
        if (position >= getCount()) {
            return this.sections.length - 1;
        }
        return mCursor.moveToPosition(position) ? sectionIndexOf(mCursor
                .getString(ContactItem.COLUMN_SECTION)) : 0;
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0) {
            return 0;
        }

        // A section beyond the array maps to the end of the list.
        if (section >= sections.length) {
            return getCount();
        }

        // Sums the counts of all earlier sections. For B (index 3), with A holding a header and
        // two contacts: 1 + 0 + 3, plus 1, gives 5.
        int startPosition = 0;
        for (int i = 0; i < section; i++) {
            startPosition += sectionCounts[i];
        }

        return startPosition + 1;
    }

    /**
     * Returns null for an index outside sections.
     */
    public String getSectionAt(int position) {
        if (position < 0 || position >= sections.length) {
            return null;
        }
        return sections[position];
    }

    public List<String> getSelectedPhones() {
        return selectedPhones;
    }

    /**
     * The column indexes follow the SELECT order: _id 0, contact_id 1, uid 2, name 3, block 4,
     * section 5, type 6, pinyin 7, phone 8, format_phone 9. Header rows carry NULL in contact_id,
     * uid, name and pinyin.
     */
    public static class ContactItem {

        public static final int COLUMN_ID = 0;
        public static final int COLUMN_UID = 2;
        public static final int COLUMN_SECTION = 5;
        public static final int COLUMN_TYPE = 6;

        public long contactId;
        public int uid;
        public String name;
        public String section;
        public int type;
        public String pinyin;
        public String phone;
        public String formattedPhone;

        public ContactItem(Cursor cursor) {
            contactId = cursor.getLong(1);
            uid = cursor.getInt(2);
            name = cursor.getString(3);
            section = cursor.getString(5);
            type = cursor.getInt(6);
            pinyin = cursor.getString(7);
            phone = cursor.getString(8);
            formattedPhone = cursor.getString(9);
        }
    }

    public class ContactViewHolder {
        public ViewGroup contactLayout;
        public YYAvatar avatar;
        public TextView nameView;
        public TextView phoneView;
        public CheckBox checkBox;
        public TextView sectionView;

        public static final int VIEW_CONTACT = 0;
        public static final int VIEW_SECTION = 1;

        public void findViews(View view) {
            contactLayout = (ViewGroup) view.findViewById(R.id.rl_contact);
            avatar = (YYAvatar) view.findViewById(R.id.iv_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            phoneView = (TextView) view.findViewById(R.id.tv_phone_num);
            checkBox = (CheckBox) view.findViewById(R.id.item_cb);
            sectionView = (TextView) view.findViewById(R.id.tv_contact_section);
        }

        /**
         * Views are recycled, so both parts are hidden and the avatar is cleared before each bind.
         */
        public void reset() {
            contactLayout.setVisibility(View.GONE);
            sectionView.setVisibility(View.GONE);
            avatar.setAvatarUrl((String) null);
        }

        public void showView(int viewToShow) {
            if (viewToShow == VIEW_CONTACT) {
                contactLayout.setVisibility(View.VISIBLE);
            } else if (viewToShow == VIEW_SECTION) {
                sectionView.setVisibility(View.VISIBLE);
            }
        }

        public void bind(ContactItem item) {
            // Type 0 shows the section label. Type 2 fills in name, phone and checkbox; any other
            // type shows the contact part without filling it.
            if (item.type == 0) {
                showView(VIEW_SECTION);
                setSectionLabel(item.section);
            } else {
                showView(VIEW_CONTACT);
                if (item.type == 2) {
                    bindContactInfo(item);
                }
            }
        }

        private void setSectionLabel(String section) {
            // Rows in the '[' bucket are labelled '#'.
            if (SECTION_BRACKET.equals(section)) {
                sectionView.setText(SECTION_HASH);
            } else {
                sectionView.setText(section);
            }
        }

        private void bindContactInfo(ContactItem item) {
            nameView.setText(item.name);
            phoneView.setText(item.phone);
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_invite_multi_friends, null);
        ContactViewHolder holder = new ContactViewHolder();
        holder.findViews(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        holder.reset();

        ContactItem item = new ContactItem(cursor);
        holder.bind(item);
        // The checked state is recomputed from selectedPhones on every bind, so recycled rows
        // never keep a stale tick.
        holder.checkBox.setChecked(selectedPhones.contains(item.formattedPhone));
    }

    /**
     * Switching to mode 0 with a refresh pending clears the flag and calls notifyDataSetChanged
     * once.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (this.displayMode == 0) {
            if (needsRefresh) {
                this.needsRefresh = false;
                notifyDataSetChanged();
            }
        }
    }
}
