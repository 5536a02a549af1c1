/*
 * Backs the contact-choosing list with one flat list of rows in which header rows and contact rows
 * are interleaved, and serves as the section indexer for the alphabet bar. Callers pass in the
 * contacts and the selected list with setContacts, then call rebuild. Rebuild sorts the contacts,
 * groups those with a phone number under their initial letter, puts the rest under one trailing
 * header, and records how many rows each section index owns. Section titles are a fixed alphabet
 * chosen by the language setting and held statically for all instances. getView draws headers or
 * contacts, ticks selected contacts and marks uids found in the group-call member list.
 */
package com.yy.iheima.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.settings.LanguageUtils;
import com.yy.iheima.util.StringUtils;
import com.yy.sdk.outlet.Group;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sg.bigo.R;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer {

    Context context;

    /**
     * Shared by all instances: the index titles for the selected language. getPositionForSection,
     * getSectionTitle and getSectionIndex read this field directly, so it must be loaded by
     * rebuild or getSections before they run.
     */
    private static ArrayList<String> sections = null;

    /**
     * Rows in display order. Each row is either a header, whose value is a String, or a contact.
     */
    protected List<ContactListItem> items = new ArrayList<ContactListItem>();;

    public ContactListAdapter(Context context) {
        this.context = context;
    }

    private List<Group.GroupMember> groupMembers;

    /**
     * Only a non-empty list triggers a redraw. Setting null or an empty list updates the field,
     * but rows on screen keep their old marks until the next refresh.
     */
    public void setGroupMembers(List<Group.GroupMember> members) {
        groupMembers = members;
        if (members != null && members.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Scans the call members one by one for the uid and returns false when no member list is set.
     */
    private boolean containsMember(int uid) {
        if (groupMembers != null) {
            for (Group.GroupMember member : groupMembers) {
                if (member.uid == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Caches a row's views. One holder is stored as the tag of each inflated row and reused when
     * the row is recycled.
     */
    private static class ContactViewHolder {
        RelativeLayout avatarLayout;
        public YYAvatar avatar;
        public TextView idText;
        public CheckBox checkBox;
        public TextView sectionText;
        public ImageView inRoomIcon;

        public void bindViews(View view) {
            avatarLayout = (RelativeLayout) view.findViewById(R.id.layout_avatar_ll);
            avatar = (YYAvatar) view.findViewById(R.id.img_avatar);
            idText = (TextView) view.findViewById(R.id.txt_id);
            checkBox = (CheckBox) view.findViewById(R.id.item_cb);
            sectionText = (TextView) view.findViewById(R.id.tv_contact_section);
            inRoomIcon = (ImageView) view.findViewById(R.id.img_inroom);
        }

        /**
         * Blanks a recycled row. The in-room icon is left alone here because getView hides it
         * separately for every row.
         */
        private void hideAll() {
            avatarLayout.setVisibility(View.GONE);
            avatar.reset();
            idText.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            sectionText.setVisibility(View.GONE);
        }

        public void showSection(String section) {
            hideAll();
            sectionText.setVisibility(View.VISIBLE);
            sectionText.setText(section);
        }
    }

    /**
     * Builds the index titles lazily in this order: an arrow, a star, the letters, then '#' and
     * '!'. Language index 3 uses a different alphabet. With reload false, an existing list is kept
     * even if the language has changed since it was built.
     */
    private ArrayList<String> loadSections(boolean reload) {
        if (reload) {
            sections = null;
        }
        if (sections == null) {
            if (LanguageUtils.getSelectedIndex(context) == 3) {
                sections = new ArrayList<String>(Arrays.asList("\u2191", "\u2606", "\u0410", "\u0411", "\u0412",
                        "\u0413", "\u0414", "\u0415", "\u0401", "\u0416", "\u0417", "\u0418", "\u0419", "\u041a",
                        "\u041b", "\u041c", "\u041d", "\u041e", "\u041f", "\u0420", "\u0421", "\u0422", "\u0423",
                        "\u0424", "\u0425", "\u0426", "\u0427", "\u0428", "\u0429", "\u042a", "\u042b", "\u042c",
                        "\u042d", "\u042e", "\u042f", "#", "!"));
            } else {
                sections = new ArrayList<String>(Arrays.asList("\u2191", "\u2606", "A", "B", "C",
                        "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                        "S", "T", "U", "V", "W", "X", "Y", "Z", "#", "!"));
            }
        }
        return sections;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean showCheckBox = true;

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null;
        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friendlist, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        // Every row starts with the default background and a hidden in-room icon, because a
        // recycled view may still carry a member row's styling.
        convertView.setBackgroundResource(R.drawable.listview_item_btn);
        holder.inRoomIcon.setVisibility(View.GONE);

        ContactListItem item = (ContactListItem) getItem(position);
        if (item.isSectionItem()) {
            holder.showSection((String) item.getValue());
        } else if (item.getValue() instanceof SimpleContactStruct) {
            SimpleContactStruct struct = (SimpleContactStruct) item.getValue();

            holder.hideAll();

            holder.avatarLayout.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.idText.setVisibility(View.VISIBLE);
            holder.avatar.setImageUrl(struct.headIconUrl, struct.gender);
            if (!StringUtils.isEmpty(struct.name)) {
                holder.idText.setText(struct.name);
            } else {
                StringUtils.setEmptyName(holder.idText);
            }

            // The tick comes from indexOf on the selected list, which compares with equals. A null
            // selected list leaves every box unticked.
            if (showCheckBox) {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (selectedContacts != null) {
                    if (selectedContacts.indexOf(struct) > -1) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // A contact already in the group call gets the in-room icon and the enabled
            // background.
            if (containsMember(struct.uid)) {
                holder.inRoomIcon.setVisibility(View.VISIBLE);
                convertView.setBackgroundResource(R.drawable.listview_item_btn_enable);
            }
        }
        return convertView;
    }

    private List<SimpleContactStruct> selectedContacts = new ArrayList<SimpleContactStruct>();

    private List<SimpleContactStruct> contacts = new ArrayList<SimpleContactStruct>();

    /**
     * Keeps references to both lists without copying them. The rows themselves change only in
     * rebuild, which also sorts this contacts list in place.
     */
    public void setContacts(final List<SimpleContactStruct> contacts,
            List<SimpleContactStruct> selected) {
        this.contacts = contacts;
        this.selectedContacts = selected;
        notifyDataSetChanged();
    }

    /**
     * A section's first row is the sum of the row counts of all earlier sections; for example,
     * counts 1, 1, 3 place section 2 at position 2. A negative section gives -2, and a section
     * past the titles gives the row count.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0)
            return -2;
        if (section >= sections.size())
            return getCount();
        int base = 0;
        if (sectionCounts != null) {
            for (int i = 0; i < section && i < sectionCounts.length; i++) {
                base += sectionCounts[i];
            }
        }
        return base;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end map to section 0.
        if (position >= getCount())
            return 0;
        ContactListItem item = (ContactListItem) items.get(position);
        if (item.isSectionItem()) {
            String header = (String) item.getValue();
            return getSectionIndex(header);
        }
        // A contact row resolves to a section only when its value is a ContactInfoStruct; any
        // other value maps to 0.
        if (item.getValue() instanceof ContactInfoStruct) {
            ContactInfoStruct struct = (ContactInfoStruct) item.getValue();
            return getSectionIndex(struct.getSectionName());
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Reloads the titles on every call so that a language change is picked up. This also
        // replaces the static list that the other index methods read.
        sections = loadSections(true);
        return sections.toArray(new String[0]);
    }

    /**
     * Returns null for an index outside the loaded titles.
     */
    public String getSectionTitle(int section) {
        if (section < 0 || section >= sections.size()) {
            return null;
        }
        return sections.get(section);
    }

    private static final String ARROW_SECTION = "↑";
    private static final String STAR_SECTION = "☆";
    /**
     * Section used for a contact whose initial cannot be resolved.
     */
    private static final String HASH_SECTION = "#";
    private static final String BANG_SECTION = "!";

    /**
     * Maps a name to a section index by its first character. Outside language 3, a name that does
     * not start with a letter goes to the second-to-last slot. A result of 0 or less, including
     * not found (-1), becomes the last slot. An empty name stays 0. For example, in the Latin list
     * 'Ben' gives 3, since 'A' sits at 2 after the arrow and the star.
     */
    private int getSectionIndex(String name) {
        int index = 0;
        if (!StringUtils.isEmpty(name)) {
            if (LanguageUtils.getSelectedIndex(context) == 3) {
                index = sections.indexOf(name.substring(0, 1));
            } else {
                if (StringUtils.startsWithLetter(name)) {
                    index = sections.indexOf(name.substring(0, 1));
                } else {
                    index = sections.size() - 2;
                }
            }
            if (index <= 0 || index >= sections.size()) {
                index = sections.size() - 1;
            }
        }
        return index;
    }

    /**
     * Number of rows owned by each section index. rebuild fills it and getPositionForSection sums
     * it.
     */
    private int[] sectionCounts = null;

    /**
     * Regenerates every row from contacts. Slots 0 and 1 are preset to 1. Each new section adds a
     * header and counts it, and each contact adds to its section's count. Contacts whose phone is
     * null, empty or "0" are collected and placed under one final header after all lettered
     * sections.
     */
    public void rebuild() {
        sections = loadSections(false);
        sectionCounts = new int[sections.size()];
        // With no contacts, the old rows stay, and the counts array is already a fresh array of
        // zeros.
        if (contacts == null) {
            return;
        }
        items.clear();
        for (int i = 0; i < sectionCounts.length; i++) {
            sectionCounts[i] = 0;
        }
        sectionCounts[0] = 1;
        sectionCounts[1] = 1;
        List<String> seenSections = new ArrayList<String>();
        List<SimpleContactStruct> remains = new ArrayList<SimpleContactStruct>();
        // Sorting first keeps contacts with the same initial next to each other, so each header
        // comes just before its group. The sort reorders the caller's list.
        sortContacts(contacts);
        for (SimpleContactStruct struct : contacts) {
            if (struct.phone == null || struct.phone.isEmpty() || struct.phone.equals("0")) {
                remains.add(struct);
            } else {
                String section;
                String firstLetter = LanguageUtils.getInitial(struct.getSectionName(), LanguageUtils.getSelectedIndex(context));
                // An initial that cannot be resolved puts the contact under '#'.
                if (firstLetter == null) {
                    section = HASH_SECTION;
                } else {
                    section = firstLetter;
                }
                if (!seenSections.contains(section)) {
                    seenSections.add(section);
                    // section header
                    addHeader(section);
                    // The header row counts toward its own section.
                    int index = getSectionIndex(section);
                    if (index >= 0 && index < sectionCounts.length) {
                        sectionCounts[index]++;
                    }
                }
                // contact item
                addItem(struct);
                int index = getSectionIndex(section);
                if (index >= 0 && index < sectionCounts.length) {
                    sectionCounts[index]++;
                }
            }
        }
        if (remains.size() > 0) {
            addHeader(context.getResources().getString(R.string.friend_unbound_phone));
            for (SimpleContactStruct struct : remains) {
                addItem(struct);
            }
            // The last slot is set to the number of phone-less contacts, replacing any count
            // already there. The extra header row is not counted; for example, 3 such contacts set
            // this slot to 3.
            sectionCounts[sections.size() - 1] = remains.size();
        }

        notifyDataSetChanged();
    }

    private void sortContacts(List<SimpleContactStruct> contacts) {
        // A list of zero or one contact needs no sort.
        if (contacts == null || contacts.size() <= 1) {
            return;
        }
        Comparator<String> pinyinComparator = LanguageUtils.comparatorFor(LanguageUtils.getSelectedIndex(context));
        Collections.sort(contacts, new ContactComparator(this, pinyinComparator));
    }

    private void addHeader(String header) {
        ContactListItem item = new ContactListItem();
        item.setSection(true);
        item.setValue(header);
        items.add(item);
    }

    private void addItem(Object value) {
        ContactListItem item = new ContactListItem();
        item.setSection(false);
        item.setValue(value);
        items.add(item);
    }

    /**
     * One list row. isSection tells whether value is a header string or a contact.
     */
    public static class ContactListItem {
        Object value;

        boolean isSection;

        public Object getValue() {
            return value;
        }

        public boolean isSectionItem() {
            return isSection;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public void setSection(boolean isSection) {
            this.isSection = isSection;
        }
    }
}
