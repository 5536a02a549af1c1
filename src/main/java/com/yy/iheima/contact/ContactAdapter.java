/*
 * Feeds contact rows into a list view with a fast-scroll section index built from alphabet titles.
 * setContacts stores the rows and tallies how many fall into each section, and
 * getPositionForSection sums those tallies to find where a section starts. Each row is bound
 * through a ViewHolder: header rows show a section label, type 2 rows resolve a uid and avatar by
 * contactId, and other rows show a header image by uid. Avatar loads and user-info pulls report
 * back through onAvatarLoaded and onUserInfos, which redraw the list only while scrolling is idle.
 */
package com.yy.iheima.contact;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactAvatarLoader;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contact.filter.SearchInput;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.LanguageUtils;
import com.yy.iheima.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.R;

/**
 * Row type 0 is a section header, type 2 is bound by contactId, and any other value goes to
 * bindGroupContact.
 */
public final class ContactAdapter extends BaseAdapter implements SectionIndexer, SearchInput,
        ContactAvatarLoader.ContactAvatarListener, UserInfoPuller.UserInfoCallback {
    protected static final String SECTION_STAR = "☆";
    protected static final String SECTION_UP = "↑";
    protected static final String SECTION_HASH = "#";
    private static final String BRACKET_OPEN ="[";
    private static final String BRACKET_CLOSE = "]";

    /**
     * Static, so one title list is shared by every adapter instance, and a forced rebuild in one
     * replaces it for all.
     */
    public static ArrayList<String> sectionTitles = null;
    private String filterText;
    /**
     * One count per title, index-aligned with sectionTitles; null until setContacts first runs.
     */
    protected int[] sectionCounts = null;
    private List<ContactCursorRow> contacts;
    /**
     * Maps a contactId to its resolved uid, letting bindRegisteredContact skip the lookup for ids
     * already resolved to a non-zero uid.
     */
    private Map<Long, Integer> contactIdCache = new HashMap();
    /**
     * Uids already passed to UserInfoPuller; nothing here clears it, so each uid is pulled at most
     * once per adapter.
     */
    private Set<Integer> requestedIds = new HashSet();
    private Context context;
    /**
     * 0 is the idle state; avatar loads and redraws wait for it.
     */
    private int scrollState = 0;
    AdapterView.OnItemClickListener itemClickListener;
    AdapterView.OnItemLongClickListener itemLongClickListener;

    public ContactAdapter(Context context) {
        this.context = context;
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public final void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Returns the cached titles unless force is set. Both title sets put the up arrow at index 0,
     * the star at 1, the letters next and the hash last; e.g. the Latin set has 2 + 26 + 1 = 29
     * titles.
     */
    ArrayList<String> buildSectionTitles(boolean force) {
        if (force) {
            sectionTitles = null;
        }
        
        if (sectionTitles == null) {
            // Language index 3 picks the Cyrillic set, 2 + 33 + 1 = 36 titles.
            if (LanguageUtils.getSelectedIndex(context) == 3) {
            	// Russian alphabet
                sectionTitles = new ArrayList(Arrays.asList(new String[] { SECTION_UP, SECTION_STAR,
                			"\u0410", "\u0411", "\u0412", "\u0413", "\u0414", "\u0415", "\u0401", "\u0416", "\u0417",
                			"\u0418", "\u0419", "\u041a", "\u041b", "\u041c", "\u041d", "\u041e", "\u041f", "\u0420",
                			"\u0421", "\u0422", "\u0423", "\u0424", "\u0425", "\u0426", "\u0427", "\u0428", "\u0429",
                			"\u042a", "\u042b", "\u042c", "\u042d", "\u042e", "\u042f", SECTION_HASH }));
            } else {
            	sectionTitles = new ArrayList(Arrays.asList(new String[] { SECTION_UP, SECTION_STAR ,
            			"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", SECTION_HASH }));
            }
        }
        
        return sectionTitles;
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public Object[] getSections() {
        // Forced rebuild, so a changed language setting shows up each time the sections are
        // requested.
        sectionTitles = buildSectionTitles(true);
        return sectionTitles.toArray(new String[0]);
    }

    @Override
    public boolean isEnabled(int position) {
        // Section header rows (type 0) cannot be clicked.
        return contacts.get(position).type != 0;
    }

    public void setContacts(List<ContactCursorRow> contacts) {
        // Compared by reference: passing the same list object again, even with changed contents,
        // neither recounts sections nor refreshes the view.
        if (this.contacts != contacts) {
            this.contacts = contacts;
            computeSectionCounts(contacts);
            notifyDataSetChanged();
        }
    }

    private void computeSectionCounts(List<ContactCursorRow> contacts) {
        sectionTitles  = buildSectionTitles(false);
        // Sized from the current title list so every index from getSectionIndex fits.
        sectionCounts = new int[sectionTitles.size()];

        int i = 0;
        for (; i < sectionCounts.length; i++) {
            sectionCounts[i] = 0;
        }

        // Section 0 starts at 1 before any row is tallied, so each later start found by
        // getPositionForSection is one more than the rows alone give.
        sectionCounts[0] = 1;
        if (contacts != null) {
            String sectionName;
            int sectionIndex;

            for (ContactCursorRow contact : contacts) {
                sectionName = contact.sectionName;
                // Rows in the "]" section are left out of the counts.
                if (!BRACKET_CLOSE.equals(sectionName)) {
                    sectionIndex = getSectionIndex(sectionName);
                    if (sectionIndex >= 0 && sectionIndex < sectionCounts.length)
                        sectionCounts[sectionIndex]++;
                }
            }
        }
    }
    
    /**
     * Maps a section name to a title index by its first character. Null or empty names give 0; a
     * character missing from the titles, the up arrow itself, or a name
     * StringUtils.startsWithLetter rejects gives the last (hash) index. E.g. with the Latin set
     * "Bob" gives 3 and "☆" gives 1.
     */
    protected int getSectionIndex(String sectionName) {
        int index = 0;
        
        if (!StringUtils.isEmpty(sectionName)) {
        	if (LanguageUtils.getSelectedIndex(context) == 3) {
        		// In Cyrillic mode every non-empty name is looked up directly; a missing character
        		// yields -1, which is corrected below.
        		index = sectionTitles.indexOf(sectionName.substring(0, 1));
        	} else if (StringUtils.startsWithLetter(sectionName)) {
        		index = sectionTitles.indexOf(sectionName.substring(0, 1));
            } else {
            	index = sectionTitles.size() - 1;
            }
        	
        	// Index 0 is remapped too, so only null or empty names end in the up-arrow section.
        	if (index <= 0 || index >= sectionTitles.size()) {
        		index = sectionTitles.size() - 1;
        	}
        }
        
        return index;    	
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions at or past the end report the last section.
        if (position >= getCount())
            return sectionTitles.size() - 1;

        ContactCursorRow contact = contacts.get(position);
        // A null row reports section 0.
        return contact != null ? getSectionIndex(contact.sectionName) : 0;
    }

    @Override
    public int getPositionForSection(int index) {
        if (index < 0)
            return 0;

        // Indexes past the last title jump to the end of the list.
        if (index >= sectionTitles.size())
            return getCount();

        if (sectionCounts != null) {
            int position = 0;
            // Sums the counts of all earlier sections; e.g. counts 1, 2, 3 for sections 0 to 2 put
            // section 2 at 1 + 2 = 3.
            for (int i = 0; i < index && i < sectionCounts.length; i++) {
                position += sectionCounts[i];
            }
            return position;
        }

        return 0;
    }

    public String getSectionTitle(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < sectionTitles.size() ? sectionTitles.get(position) : null;
    }

    @SuppressWarnings("unused")
    @Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
        // Views are recycled: a reused view keeps its ViewHolder in its tag, and reset clears the
        // previous row's visibility and avatar before bind runs.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_common_contact, null);
        }
        if (holder == null) {
            holder = new ViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        holder.reset();

        final ContactCursorRow contact = contacts.get(position);
        // Only rows that are not headers get click handlers. A recycled header view has the
        // listeners from an earlier contact row cleared.
        if (contact.type != 0) {
            convertView.setOnClickListener(new AdapterItemClickListener(this, parent, convertView, position));
            convertView.setOnLongClickListener(new ItemLongClickListener(this, parent, convertView, position));
        } else {
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);
        }

        holder.bind(contact);
        return convertView;
    }

    @Override
    public void onAvatarLoaded(long uid, BitmapDrawable avatar) {
        // Ignored while scrolling, since setScrollState redraws once the list is idle; a null
        // avatar gives nothing new to show.
        if (this.scrollState == 0 && avatar != null) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
        // Redraws so rows whose info was pulled are bound again; while scrolling the redraw waits
        // for setScrollState.
        if (this.scrollState == 0) {
        	this.notifyDataSetChanged();
        }
    }

    @Override
    public void onError() {
    }

    public void setScrollState(int state) {
        scrollState = state;
        // Returning to idle redraws the list, so rows bound mid-scroll, which started no avatar
        // loads, now request them.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Makes every contactId's uid be looked up again on its next bind.
     */
    public void clearContactIdCache() {
        this.contactIdCache.clear();
    }

    @Override
    public int getCount() {
        return this.contacts != null ? this.contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public boolean isActive() {
        // Search counts as active whenever the text is non-empty; setSearchText only stores the
        // text and does not refresh the list.
        return !TextUtils.isEmpty(filterText);
    }

    @Override
    public String getSearchText() {
        return filterText;
    }

    @Override
    public void setSearchText(String searchText) {
        this.filterText = searchText;
    }

    /**
     * Common contact ViewHolder.
     */
    private class ViewHolder {
        /**
         * These codes are not row types: row type 0 (header) shows TYPE_SECTION and every other
         * row type shows TYPE_CONTACT.
         */
        public static final int TYPE_CONTACT = 0;
        public static final int TYPE_SECTION = 1;

        public TextView sectionView;
        public ImageView iconView;
        public TextView nameView;
        public YYAvatar avatarView;
        public ViewGroup contentLayout;

        public void bindViews(View view) {
            this.contentLayout = (ViewGroup) view.findViewById(R.id.rl_contact);
            this.avatarView = (YYAvatar) view.findViewById(R.id.iv_avatar);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            this.sectionView = (TextView) view.findViewById(R.id.tv_contact_section);
        }

        /** Clean View states. */
        public void reset() {
            // Icon is made INVISIBLE rather than GONE, so by default it keeps its space in the
            // layout.
            this.iconView.setVisibility(View.INVISIBLE);
            this.contentLayout.setVisibility(View.GONE);
            this.sectionView.setVisibility(View.GONE);

            // Clears the avatar so a recycled view does not keep the previous row's image.
            this.avatarView.setImageUrl((String) null);
        }

        /** Show {@code type} View. */
        @SuppressWarnings("deprecation")
        public void showView(int type) {
            if (type == TYPE_CONTACT) {
                this.contentLayout.setVisibility(View.VISIBLE);
            } else if (type == TYPE_SECTION) {
                this.sectionView.setVisibility(View.VISIBLE);
            }
        }

        public void bind(ContactCursorRow contact) {
            if (contact.type == 0) {
                showView(TYPE_SECTION);
                setSectionLabel(contact.sectionName);
            } else {
                showView(TYPE_CONTACT);
                // Type 2 rows are looked up by contactId through ContactManager; other non-header
                // rows use the row's uid.
                if (contact.type == 2) {
                    bindContact(contact);
                } else {
                    bindGroupContact(contact);
                }
            }
        }

        private void setSectionLabel(String section) {
            // The "[" section is labelled "#" and the "]" section gets the blacklist label.
            if (BRACKET_OPEN.equals(section)) {
                sectionView.setText(SECTION_HASH);
            } else if (BRACKET_CLOSE.equals(section)) {
                sectionView.setText(R.string.setting_privacy_blacklist);
            } else {
                sectionView.setText(section);
            }
        }

        private void bindContact(ContactCursorRow contact) {
            // Unregistered contacts show only their name and local avatar, with the icon removed
            // from the layout.
            if (!ContactManager.getInstance().isRegistered(contact.contactId)) {
                bindNameOnly(contact);
            } else {
                bindRegisteredContact(contact);
            }
        }

        private void bindNameOnly(ContactCursorRow contact) {
            loadAvatar(contact, null);
            iconView.setVisibility(View.GONE);
            nameView.setText(contact.name);
        }

        private void loadAvatar(ContactCursorRow contact, String defaultName) {
            BitmapDrawable wrapper = ContactManager.getInstance().getCachedAvatar(contact.contactId);
            // A cache miss starts a load only while idle; that load reports through
            // onAvatarLoaded, which redraws the list.
            if (wrapper == null && scrollState == 0) {
                wrapper = ContactManager.getInstance().loadAvatar(contact.contactId, ContactAdapter.this);
            }

            if (wrapper != null) {
                avatarView.setImageDrawable(wrapper);
            } else {
                // Without a drawable, the avatar falls back to defaultName, which may be null.
                avatarView.setImageUrlAndName((String) null, defaultName);
            }
        }

        private void bindRegisteredContact(ContactCursorRow contact) {
            // Null or 0 counts as unresolved, so such contacts are looked up again on every bind.
            Integer uid = contactIdCache.get(contact.contactId);
            ContactInfoStruct struct = null;
            if (uid == null || uid == 0) {
                if (ContactManager.getInstance().isRegistered(contact.contactId)) {
                    // struct is set only on this path; a cache hit leaves it null, and it is then
                    // loaded by uid below.
                    struct = ContactManager.getInstance().getContactInfo(contact.contactId);
                    if (struct != null) {
                        uid = struct.uid;
                    }
                }

                // Stores the result even when it is still null or 0.
                contactIdCache.put(contact.contactId, uid);
            }

            if (uid != null && uid != 0) {
                iconView.setVisibility(View.VISIBLE);

                if (struct == null) {
                    struct = ContactInfoUtils.getContactBasicInfo(context, uid);
                }

                if (struct != null) {
                    // A head icon URL wins; otherwise the local avatar is used with the profile
                    // name as fallback.
                    if (struct.headIconUrl != null) {
                        avatarView.setImageUrlAndName(struct.headIconUrl, struct.name);
                    } else {
                        loadAvatar(contact, struct.name);
                    }

                    nameView.setText(contact.name);
                } else {
                    loadAvatar(contact, null);
                    nameView.setText(contact.name);

                    // With no stored info a pull is requested once per uid; the reply arrives in
                    // onUserInfos, and after an error the uid stays marked and is not pulled
                    // again.
                    if (!requestedIds.contains(uid)) {
                        requestedIds.add(uid);
                        try {
                            UserInfoPuller puller = UserInfoPuller.getInstance(context);
                            puller.pullUserInfoByUids(new int[] {uid}, ContactAdapter.this);
                        } catch (YYServiceUnboundException oops) {
                            oops.printStackTrace();
                        }
                    }
                }
            } else {
                bindNameOnly(contact);
            }
        }

        private void bindGroupContact(ContactCursorRow contact) {
            // Header image comes from the row's uid, and the icon is always shown for these rows.
            String headerUrl = ContactInfoUtils.getHeaderUrl(context, contact.uid);
            avatarView.setImageUrl(headerUrl);

            iconView.setVisibility(View.VISIBLE);

            // An empty or null name gets the placeholder from StringUtils.setEmptyName.
            if (TextUtils.isEmpty(contact.name)) {
                StringUtils.setEmptyName(nameView);
            } else {
                nameView.setText(contact.name);
            }
        }
    }

}
