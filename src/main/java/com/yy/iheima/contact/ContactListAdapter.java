/*
 * Builds the flat row list behind a sectioned contact list: new friend requests come first, then
 * phone-bound contacts under initial headers, then contacts without a phone under one trailing
 * header. Every setter ends in applyFilter. applyFilter rebuilds the items, the per-section row
 * counts and the stored search key, notifies the list view, and tells the callback whether to show
 * the invite entry. The SectionIndexer methods use the shared title list and those counts to map
 * between section indexes and positions. ContactViewHolder draws each row kind by hiding every
 * part of the row and then showing only the part that kind needs.
 */
package com.yy.iheima.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.yy.iheima.MyApplication;
import com.yy.iheima.contact.YYContactListView.ValueHolder;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contacts.ContactEntry;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.settings.LanguageUtils;
import com.yy.iheima.util.StringUtils;
import com.yy.sdk.outlet.DialbackCallLet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sg.bigo.R;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Set together with inviteClickListener by setInviteEnabled. The listener reaches the callback
     * only while no search key is set.
     */
    private boolean showInvite;
    private View.OnClickListener inviteClickListener;

    /**
     * Receives the show or hide decision for the invite entry at the end of every applyFilter that
     * gets past the empty-data return.
     */
    public static interface ContactListCallback {
        void onHideInvite();

        void onShowInvite(View.OnClickListener clickListener);
    }

    /**
     * Both title lists start with the first two marks and end with "#" then "!". getSectionIndex
     * therefore finds "#" at size minus 2 and "!" at size minus 1.
     */
    private static final String SECTION_ARROW_UP = "↑";
    private static final String SECTION_STAR = "☆";
    private static final String SECTION_HASH = "#";
    private static final String SECTION_BANG = "!";

    /**
     * Stored upper-cased. Each setter passes it back into applyFilter, so a data change keeps the
     * current search.
     */
    private String searchKey;

    protected Context context;
    /**
     * Rows in display order. A flagged holder is a header whose value is its title string. Any
     * other holder is an entry rendered by getView.
     */
    protected List<ValueHolder> items = new ArrayList<ValueHolder>();
    /**
     * Static, so all adapter instances share one title list, set by whichever instance built it
     * last for its context's language.
     */
    private static ArrayList<String> sectionTitles = null;

    /**
     * Owned by this adapter and refilled by setNewFriends. The contacts field, by contrast, is the
     * caller's own list.
     */
    private List<FriendRequest> newFriends = new ArrayList<FriendRequest>();
    private List<SimpleContactStruct> contacts;

    /**
     * Rows counted per section title, with the same length as the title list at the time of the
     * last applyFilter. getPositionForSection sums these counts.
     */
    private int[] sectionCounts = null;

    private ContactListCallback callback;

    public ContactListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps only requests with hasHandled equal to 1 that are not yet shown. A null or empty list
     * just empties the new-friend section.
     */
    public void setNewFriends(List<FriendRequest> newFriends) {
        this.newFriends.clear();
        if (newFriends != null && !newFriends.isEmpty()) {
            for (FriendRequest friend : newFriends) {
                if (friend.hasHandled == 1 && !friend.hasShown) {
                    this.newFriends.add(friend);
                }
            }
        }
        applyFilter(searchKey);
    }

    /**
     * Kept by reference, so the sort in applyFilter reorders the caller's list.
     */
    public void setContacts(List<SimpleContactStruct> contacts) {
        this.contacts = contacts;
        applyFilter(searchKey);
    }

    public void setInviteEnabled(boolean isInvite, View.OnClickListener clickListener) {
        this.showInvite = isInvite;
        this.inviteClickListener = clickListener;
        applyFilter(searchKey);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so they cannot be clicked. A position past the end counts as
        // enabled.
        return items == null || position >= items.size() || !items.get(position).isFlag();
    }

    @Override
    public Object[] getSections() {
        // Forces a fresh title list for the current language. If the count array no longer matches
        // its length, the filter runs again, for example when 30 Latin titles become 37 Cyrillic
        // ones.
        sectionTitles = buildSectionTitles(true);
        if (sectionCounts == null || sectionCounts.length != sectionTitles.size()) {
            applyFilter(searchKey);
        }
        return sectionTitles.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Negative gives -2, and past the titles gives the row count. Otherwise the counts of
        // earlier sections are summed and reduced by one when positive. With counts 1, 1, 3,
        // section 3 gives 1+1+3-1 = 4, and section 0 gives 0.
        if (sectionIndex < 0) {
            return -2;
        } else if (sectionIndex >= sectionTitles.size()) {
            return getCount();
        } else {
            int position = 0;
            for (int i = 0; i < sectionIndex; i++) {
                position += sectionCounts[i];
            }
            return position > 0 ? position - 1 : position;
        }
    }

    /**
     * Finds the section of an initial's first character in the shared list, so that list must
     * already be built. An empty initial gives 0. Outside language index 3, a non-letter goes to
     * "#" at size minus 2. A miss (-1) or a hit on section 0 is moved to the last section. With
     * the 30-title list, "B" gives 3 and "7" gives 28.
     */
    protected int getSectionIndex(String initial) {
        int index = 0;
        if (!StringUtils.isEmpty(initial)) {
            if (LanguageUtils.getSelectedIndex(context) == 3) {
                index = sectionTitles.indexOf(initial.substring(0, 1));
            } else {
                if (StringUtils.startsWithLetter(initial)) {
                    index = sectionTitles.indexOf(initial.substring(0, 1));
                } else {
                    index = sectionTitles.size() - 2;
                }
            }
            if (index <= 0 || index >= sectionTitles.size()) {
                // On parsing error, use the last section
                index = sectionTitles.size() - 1;
            }
        }
        return index;
    }

    @Override
    public int getSectionForPosition(int index) {
        // Headers map by their title, and ContactEntry values by their name. Positions past the
        // end, and any other value, map to 0.
        if (index >= getCount()) {
            return 0;
        } else {
            ValueHolder cache = items.get(index);
            if (cache.isFlag()) {
                String initial = (String) cache.getValue();
                return getSectionIndex(initial);
            } else if (cache.getValue() instanceof ContactEntry) {
                ContactEntry contact = (ContactEntry) cache.getValue();
                return getSectionIndex(contact.name);
            }
        }
        return 0;
    }

    /**
     * Returns null outside the title list. It reads the shared static list, so getSections or
     * applyFilter must have run first.
     */
    public String getSectionTitle(int index) {
        if (index < 0 || index >= sectionTitles.size()) {
            return null;
        }
        return sectionTitles.get(index);
    }

    private boolean hasSearchKey() {
        return !TextUtils.isEmpty(searchKey);
    }


    /**
     * Rebuilds only when forced or when no list exists yet. Language index 3 gets the Cyrillic
     * letters, and any other index gets the Latin ones. applyFilter passes false, and getSections
     * passes true.
     */
    private ArrayList<String> buildSectionTitles(boolean force) {
        if (force) {
            sectionTitles = null;
        }
        if (sectionTitles == null) {
            if (LanguageUtils.getSelectedIndex(context) == 3) {
                sectionTitles = new ArrayList<String>(Arrays.asList(SECTION_ARROW_UP,
                        SECTION_STAR, "А", "Б", "В", "Г", "Д", "Е",
                        "Ё", "Ж", "З", "И", "Й", "К", "Л", "М", "Н",
                        "О", "П", "Р", "С", "Т", "У", "Ф", "Х", "Ц",
                        "Ч", "Ш", "Щ", "Ъ", "Ы", "Ь", "Э", "Ю", "Я",
                        SECTION_HASH, SECTION_BANG));
            } else {
                sectionTitles = new ArrayList<String>(Arrays.asList(
                        SECTION_ARROW_UP, SECTION_STAR, "A", "B", "C", "D", "E", "F", "G", "H",
                        "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                        "S", "T", "U", "V", "W", "X", "Y", "Z", SECTION_HASH, SECTION_BANG));
            }
        }
        return sectionTitles;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Counts every contact given, ignoring the filter, new friends and headers, unlike getCount.
     */
    public int getContactCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = null;
        ContactViewHolder mViewHolder = null;

        // A recycled row carries its holder in its tag. Only a newly inflated row binds its views
        // and sets the fee tip.
        if (convertView != null) {
            contentView = convertView;
            mViewHolder = (ContactViewHolder) contentView.getTag();
        } else {
            contentView = View.inflate(context, R.layout.item_huanju_friend_list, null);
            mViewHolder = new ContactViewHolder();
            mViewHolder.bindViews(contentView);
            contentView.setTag(mViewHolder);
            // Zero or less hides the tip, and a positive value is formatted into
            // invite_friends_gain_tips. Recycled rows keep the tip from when they were inflated.
            int dial_free_minutes = DialbackCallLet.getDialbackRoute();
            if (dial_free_minutes <= 0) {
                contentView.findViewById(R.id.invite_fee_tips).setVisibility(View.GONE);
            } else {
                contentView.findViewById(R.id.invite_fee_tips).setVisibility(View.VISIBLE);
                ((TextView) contentView.findViewById(R.id.invite_fee_tips)).setText(contentView.getResources().getString(R.string.invite_friends_gain_tips, dial_free_minutes));
            }
        }
        ValueHolder holder = (ValueHolder) getItem(position);
        // Every bind method first hides all parts of the row, so a reused view shows only the part
        // for its new row kind.
        if (holder.isFlag()) {
            mViewHolder.bindSection((String) holder.getValue());
        } else {
            if (holder.getValue() instanceof SimpleContactStruct) {
                mViewHolder.bindContact((SimpleContactStruct) holder.getValue());
            } else if (holder.getValue() instanceof FriendRequest) {
                mViewHolder.bindNewFriend((FriendRequest) holder.getValue());
            } else if (holder.getValue() instanceof View.OnClickListener) {
                mViewHolder.bindInvite((View.OnClickListener) holder.getValue());
            }

        }
        return contentView;
    }


    @SuppressLint("DefaultLocale")
    public void applyFilter(String filter) {
        // The title list is reused rather than forced, but the count array is reallocated at its
        // current size on every call.
        sectionTitles = buildSectionTitles(false);
        sectionCounts = new int[sectionTitles.size()];
        if (filter != null) {
            searchKey = filter.toUpperCase();
        } else {
            searchKey = null;
        }

        items.clear();

        // With no contacts and no new friends, the list empties, the counts stay zero and the
        // invite callback is not called.
        if (contacts == null && newFriends.isEmpty()) {
            notifyDataSetChanged();
            return;
        }


        // Requests come first, under a header holding the localized new_friend text.
        if (!newFriends.isEmpty()) {
            addSectionHeader(MyApplication.getAppContext().getString(R.string.new_friend));
            for (FriendRequest friend : newFriends) {
                addItem(friend);
            }
        }

        for (int i = 0; i < sectionCounts.length; ++i) {
            sectionCounts[i] = 0;
        }

        // Sections 0 and 1 start with one row each. New friends add their rows plus their header
        // to section 1, so 2 requests make it 1+2+1 = 4.
        sectionCounts[0] = 1;
        sectionCounts[1] = 1;

        if (!newFriends.isEmpty()) {
            sectionCounts[1] = sectionCounts[1] + newFriends.size() + 1;
        }
        boolean hasSearch = hasSearchKey();
        List<String> hasTitles = new ArrayList<String>();
        List<SimpleContactStruct> emptyList = new ArrayList<SimpleContactStruct>();
        if (contacts != null) {
            // Sorts in place with ContactComparator before grouping.
            sortContacts(contacts);
            for (SimpleContactStruct contact : contacts) {
                // matches receives the upper-cased key. With no key, every contact passes.
                if (hasSearch && !contact.matches(searchKey)) {
                    // If do not match search filter, do not display
                    continue;
                }
                String initial = SECTION_HASH;

                // Unbound contacts are held back until all bound ones are placed, and they keep
                // their sorted order.
                if (contact.phone == null || contact.phone.isEmpty() || contact.phone.equals("0")) {
                    // Contacts without a bound phone go to the unbound section
                    emptyList.add(contact);
                    continue;
                } else {
                    // The header initial comes from getSectionName, while the sort compared pinyin
                    // initials.
                    initial = LanguageUtils.getInitial(contact.getSectionName(), LanguageUtils.getSelectedIndex(context));
                    if (initial == null) {
                        // Contacts with non intelligible names
                        initial = SECTION_HASH;
                    }
                }
                // A header is added only at the first contact with a given initial. Contacts
                // sharing an initial therefore sit under one header only when the sort placed them
                // together. The header row itself counts toward its section.
                if (!hasTitles.contains(initial)) {
                    hasTitles.add(initial);
                    addSectionHeader(initial);
                    int index = getSectionIndex(initial);
                    if (index >= 0 && index < sectionCounts.length) {
                        sectionCounts[index]++;
                    }
                }
                addItem(contact);
                // Each contact adds one row to its initial's section. Indexes outside the array
                // are not counted.
                int index = getSectionIndex(initial);
                if (index >= 0 && index < sectionCounts.length) {
                    sectionCounts[index]++;
                }

            }
            if (emptyList.size() > 0) {
                // activate the special unbound numbers section
                addSectionHeader(context.getResources().getString(R.string.friend_unbound_phone));
                for (SimpleContactStruct csTemp : emptyList) {
                    addItem(csTemp);
                }
                // The unbound contacts are counted in the last section, replacing any count it
                // had. Their header row is not included.
                sectionCounts[sectionTitles.size() - 1] = emptyList.size();
            }

        }
        // The invite entry is offered only when there is no search key and invites are enabled. In
        // every other case the callback is told to hide it.
        if (!hasSearch && showInvite) {
            if (callback != null) {
                callback.onShowInvite(inviteClickListener);
            }
        } else {
            if (callback != null) {
                callback.onHideInvite();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Lists of zero or one element are left as they are. Otherwise the selected language's
     * comparator orders names that share an initial.
     */
    private void sortContacts(List<SimpleContactStruct> sortContacts) {
        if (sortContacts == null || sortContacts.size() <= 1) {
            return;
        }
        int languageIndex = LanguageUtils.getSelectedIndex(context);
        final Comparator<String> msccLang = LanguageUtils.comparatorFor(languageIndex);
        Collections.sort(sortContacts, new ContactComparator(this, msccLang));
    }

    private void addSectionHeader(String header) {
        ValueHolder item = new ValueHolder();
        item.setFlag(true);
        item.setValue(header);
        items.add(item);
    }

    private void addItem(Object obj) {
        ValueHolder item = new ValueHolder();
        item.setFlag(false);
        item.setValue(obj);
        items.add(item);
    }

    public static class ContactViewHolder {
        public LinearLayout contactLayout;
        public LinearLayout inviteCodeLayout, inviteCodeClickLayout;
        public YYAvatar avatar;
        public TextView nameView, sectionView;
        public ImageView iconView;

        /**
         * Must run once on each inflated row before any bind method. It also turns off fake bold
         * on the name.
         */
        public void bindViews(View contentView) {
            contactLayout = (LinearLayout) contentView.findViewById(R.id.layout_contact);
            inviteCodeLayout = (LinearLayout) contentView
                    .findViewById(R.id.layout_share_invite_code);
            inviteCodeClickLayout = (LinearLayout) contentView
                    .findViewById(R.id.layout_share_invite_code_click);
            avatar = (YYAvatar) contentView.findViewById(R.id.hi_contact_headicon);
            iconView = (ImageView) contentView.findViewById(R.id.iv_icon);
            nameView = (TextView) contentView.findViewById(R.id.tv_name);
            nameView.getPaint().setFakeBoldText(false);
            sectionView = (TextView) contentView.findViewById(R.id.tv_contact_section);
        }

        /**
         * Hides the contact, invite and section parts and the icon, and clears the avatar, so no
         * bind inherits the previous row kind's state.
         */
        private void resetViews() {
            contactLayout.setVisibility(View.GONE);
            inviteCodeLayout.setVisibility(View.GONE);
            sectionView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            avatar.clearImage();
        }

        public void bindSection(String initial) {
            resetViews();
            sectionView.setVisibility(View.VISIBLE);
            sectionView.setText(initial);
        }

        /**
         * A remark is appended in brackets and drawn grey from the end of the name: "Ann" with
         * remark "Mom" shows "Ann (Mom)", grey from 3 to 9. A null name becomes empty, so the grey
         * starts at 0. A null contact shows empty text and a null avatar url.
         */
        public void bindContact(SimpleContactStruct contact) {
            resetViews();
            contactLayout.setVisibility(View.VISIBLE);
            contactLayout.setBackgroundResource(R.drawable.listview_item_btn);
            iconView.setVisibility(View.VISIBLE);
            if (contact != null) {
                if (!TextUtils.isEmpty(contact.remark)) {
                    String contactName = contact.name == null ? "" : contact.name;
                    String showString = contactName + " (" + contact.remark + ")";
                    SpannableString name = new SpannableString(showString);
                    name.setSpan(new ForegroundColorSpan(0xff939293), contactName.length(), showString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameView.setText(name, TextView.BufferType.SPANNABLE);
                } else if (!TextUtils.isEmpty(contact.name)) {
                    nameView.setText(contact.name);
                } else {
                    StringUtils.setEmptyName(nameView);
                }
                avatar.setImageUrl(contact.headIconUrl, contact.gender);
            } else {
                nameView.setText("");
                avatar.setImageUrl((String) null);
            }
        }

        /**
         * Uses the highlight background and looks up the requester's contact by uid on every bind.
         * A null request or a missing contact shows empty text and a null avatar url. Otherwise
         * the same name and remark rules as bindContact apply.
         */
        public void bindNewFriend(FriendRequest friend) {
            resetViews();
            contactLayout.setVisibility(View.VISIBLE);
            contactLayout.setBackgroundResource(R.drawable.listview_item_highlight);
            iconView.setVisibility(View.VISIBLE);
            if (friend != null) {
                SimpleContactStruct contact = ContactInfoUtils.getFriendSimpleContact(nameView.getContext(), friend.uid);
                if (contact != null) {
                    if (!TextUtils.isEmpty(contact.remark)) {
                        String contactName = contact.name == null ? "" : contact.name;
                        String showString = contactName + " (" + contact.remark + ")";
                        SpannableString name = new SpannableString(showString);
                        name.setSpan(new ForegroundColorSpan(0xff939293), contactName.length(), showString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nameView.setText(name, TextView.BufferType.SPANNABLE);
                    } else if (!TextUtils.isEmpty(contact.name)) {
                        nameView.setText(contact.name);
                    } else {
                        StringUtils.setEmptyName(nameView);
                    }
                    avatar.setImageUrl(contact.headIconUrl, contact.gender);
                    return;
                }

            }
            nameView.setText("");
            avatar.setImageUrl((String) null);
        }

        /**
         * Shows only the invite part. The listener goes on its inner click layout, not on the
         * whole row.
         */
        public void bindInvite(View.OnClickListener listener) {
            resetViews();
            inviteCodeLayout.setVisibility(View.VISIBLE);
            inviteCodeClickLayout.setOnClickListener(listener);
        }
    }

    public void setCallback(ContactListCallback callback) {
        this.callback = callback;
    }
}
