/*
 * List adapter for group members grouped by letter. Each ListItem is either a section header or a
 * contact. getView reuses a tagged ViewHolder that shows a title for headers, or the name, remark,
 * avatar, role, check box and in-room mark for contacts. refreshSectionCounts fills sectionCounts,
 * which getPositionForSection turns into side-bar jump positions. Avatar fetches depend on the
 * scroll state and visible range set from outside, and row taps reach OnContactActionListener
 * through the holder listeners.
 */
package com.yy.iheima.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.listview.BaseListAdapter;
import com.yy.sdk.module.group.GroupInfo;
import com.yy.sdk.outlet.Group;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;

public class SectionedContactAdapter extends BaseListAdapter implements SectionIndexer {

    private static final String AT_MARK = "@";
    private static final String BRACKET_CLOSE = "]";
    private static final String BRACKET_OPEN = "[";
    protected static final String SECTION_OTHER = "#";
    protected static final String SECTION_UP_ARROW = "↑";
    /**
     * Index 0 is the up arrow, indexes 1 to 26 are A to Z, and the last index, 27, is # for
     * everything else.
     */
    protected String[] sections = new String[] { SECTION_UP_ARROW, "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", SECTION_OTHER };
    /**
     * One count per entry of sections, in the same order; refreshSectionCounts zeroes and refills
     * it.
     */
    protected int[] sectionCounts = new int[this.sections.length];
    /**
     * When true, rows missing from the avatar cache get only the placeholder; being atomic, the
     * flag can be read across threads.
     */
    private AtomicBoolean avatarPaused = new AtomicBoolean(false);
    protected Context context;
    private GroupInfo groupInfo;
    private List<Group.GroupMember> groupMembers;
    private List<ListItem> items;
    /**
     * Package-visible so the holder click listeners can read it through ViewHolder.adapter.
     */
    OnContactActionListener clickListener;

    private boolean selectable;
    private List<SimpleContactStruct> selectedContacts;
    private int myUid;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private int firstVisible = 0;
    // Every row is in sight until the list reports its range.
    private int lastVisible = Integer.MAX_VALUE;

    /**
     * Holds one row's child views. getView stores it as the row's tag so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        // Lets the item listeners reach the owning adapter.
        final SectionedContactAdapter adapter = SectionedContactAdapter.this;
        RelativeLayout layout;
        public TextView roleText;
        public ImageView inRoomIcon;
        public YYAvatar avatar;
        public CheckBox checkBox;
        public TextView idText;
        public View itemView;
        public TextView sectionText;

        private ViewHolder() {
        }

        public void bindViews(View view) {
            layout = (RelativeLayout) view.findViewById(R.id.layout_contact);
            avatar = (YYAvatar) view.findViewById(R.id.img_avatar);
            idText = (TextView) view.findViewById(R.id.txt_id);
            checkBox = (CheckBox) view.findViewById(R.id.item_cb);
            sectionText = (TextView) view.findViewById(R.id.tv_contact_section);
            itemView = view;
            roleText = (TextView) view.findViewById(R.id.txt_role);
            inRoomIcon = (ImageView) view.findViewById(R.id.img_inroom);
        }

        /**
         * Sets every part to GONE (8) and clears the avatar, so a recycled row keeps nothing from
         * its earlier item until a show method turns parts back on.
         */
        private void hideAll() {
            layout.setVisibility(8);
            avatar.resetImage();
            idText.setVisibility(8);
            checkBox.setVisibility(8);
            sectionText.setVisibility(8);
            roleText.setVisibility(8);
            inRoomIcon.setVisibility(8);
        }

        public void showSection(String sectionTitle) {
            hideAll();

            sectionText.setVisibility(0);
            sectionText.setText(sectionTitle);
        }

        /**
         * A cached bitmap is shown at once. Otherwise the URL is passed only when avatars are not
         * paused and canLoadImage allows row i; in every other case setAvatar gets a null URL and
         * just the name argument.
         */
        public void loadAvatar(YYAvatar avatar, String avatarUrl, String avatarName, int i) {
            Bitmap avatarBitmap = ImageCacheManager.getInstance().getAvatarCache().getBitmap(avatarUrl);
            if (avatarBitmap != null) {
                avatar.setImageBitmap(avatarBitmap);
            } else {
                if (SectionedContactAdapter.this.avatarPaused.get() || !canLoadImage(i))
                    avatar.setAvatar(null, avatarName);
                else {
                    avatar.setAvatar(avatarUrl, avatarName);
                }
            }
        }

        /**
         * Fills a contact row: the text with an optional remark, the avatar, a role label from
         * groupInfo, the check state and the click handling. A null contact gets empty text and a
         * null image URL.
         */
        public void bindContact(SimpleContactStruct contact, int i) {
            hideAll();

            layout.setVisibility(0);
            avatar.resetImage();
            idText.setVisibility(0);
            if (contact != null) {
                if (!TextUtils.isEmpty(contact.remark)) {
                    String name = contact.name == null ? "" : contact.name;
                    // With name Ann and remark Boss the text is "Ann (Boss)", and the span covers
                    // indexes 3 to 10, so only " (Boss)" is recoloured. A null name becomes empty,
                    // and then the whole text is coloured.
                    String fullText = name + " (" + contact.remark + ")";
                    SpannableString spss = new SpannableString(fullText);
                    spss.setSpan(new ForegroundColorSpan(-7105901), name.length(), fullText.length(),
                            33);

                    idText.setText(spss, TextView.BufferType.SPANNABLE);
                } else if (!TextUtils.isEmpty(contact.name)) {
                    idText.setText(contact.name);
                } else {
                    StringUtils.setEmptyName(idText);
                }
                loadAvatar(avatar, contact.headIconUrl, contact.gender, i);
                // hasFlagPrivate is checked first, so a uid that passes it gets the creator label
                // and the admin check is skipped.
                if (SectionedContactAdapter.this.groupInfo != null) {
                    if (SectionedContactAdapter.this.groupInfo.hasFlagPrivate(contact.uid)) {
                        String role_text = context.getString(R.string.chat_setting_group_is_creator);
                        // The viewer's own row gets the myself string placed before the role text.
                        if (myUid == contact.uid) {
                            role_text = context.getString(R.string.chat_setting_group_myself) + role_text;
                        }
                        roleText.setText(role_text);
                        roleText.setVisibility(0);
                    } else if (SectionedContactAdapter.this.groupInfo.isAdmin(contact.uid)) {
                        String role_text = context.getString(R.string.chat_setting_group_is_admin);
                        if (myUid == contact.uid) {
                            role_text = context.getString(R.string.chat_setting_group_myself) + role_text;
                        }
                        roleText.setText(role_text);
                        roleText.setVisibility(0);
                    }
                }
                // When the adapter is not selectable, the check box stays hidden from hideAll.
                if (selectable) {
                    checkBox.setVisibility(View.VISIBLE);
                    if (selectedContacts != null) {
                        // Matching uses indexOf, and so SimpleContactStruct.equals; a null
                        // selection list shows every row unchecked.
                        if (selectedContacts.indexOf(contact) > -1) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                    } else {
                        checkBox.setChecked(false);
                    }
                }
                // Members already in the group call get the in-room icon and no click handlers.
                // Listeners left from an earlier contact on a recycled view are cleared.
                if (isGroupMember(contact.uid)) {
                    inRoomIcon.setVisibility(View.VISIBLE);
                    itemView.setBackgroundResource(R.drawable.listview_item_btn_enable);
                    itemView.setOnClickListener(null);
                    itemView.setOnLongClickListener(null);
                } else {
                    itemView.setOnClickListener(new HolderClickListener(this, contact));
                    itemView.setOnLongClickListener(new HolderLongClickListener(this, contact));
                }
            } else {
                idText.setText("");
                avatar.setImageUrl((String) null);
            }
        }
    }

    public static class ListItem {
        public SimpleContactStruct contact;
        public boolean isSectionHeader;
        public String sectionKey;
        public String searchKey;
        public String sortKey;
        public int sortIndex;
        public String subtitle;
    }

    public interface OnContactActionListener {
        void onContactLongClick(View view, SimpleContactStruct contactStruct);
        void onContactClick(View v, SimpleContactStruct contact);
    }

    public SectionedContactAdapter(Context context) {
        this.context = context;
    }

    public final void setClickListener(OnContactActionListener mClickListener) {
        this.clickListener = mClickListener;
    }
    
    public void setGroupInfo(GroupInfo groupInfo, int uid) {
        this.groupInfo = groupInfo;
        this.myUid = uid;
    }

    /**
     * The list is kept by reference, so later changes to it show only after notifyDataSetChanged.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedContacts(List<SimpleContactStruct> contacts) {
        selectedContacts = contacts;
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void setAvatarPaused(boolean paused) {
        avatarPaused.set(paused);
    }

    /** The list's scroll state, one of AbsListView.OnScrollListener's SCROLL_STATE_*. */
    public void setScrollState(int state) {
        scrollState = state;
    }

    /**
     * Any state other than idle, whether touch scroll or fling, counts as scrolling.
     */
    public boolean isScrolling() {
        return scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    /** The positions of the first and the last row in sight. */
    public void setVisibleRange(int first, int last) {
        firstVisible = first;
        lastVisible = last;
    }

    /** A row fetches its avatar only while the list rests and the row is in sight. */
    boolean canLoadImage(int position) {
        return !isScrolling() && position >= firstVisible && position <= lastVisible;
    }

    /**
     * Throws if items has not been set, whereas getCount treats a null list as empty.
     */
    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The id is the position itself, so ids follow positions rather than contacts.
     */
    public long getItemId(int arg0) {
        return arg0;
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Rows are inflated once and then reused through the tag. The background and the in-room icon
     * are reset on every bind because bindContact changes them only for call members.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_group_member_list, null);
            holder = new ViewHolder();
            holder.bindViews(convertView);

            convertView.setTag(holder);
        }
        convertView.setBackgroundResource(R.drawable.listview_item_btn);
        holder.inRoomIcon.setVisibility(View.GONE);
        ListItem listItem = (ListItem) getItem(position);
        SimpleContactStruct contact = listItem.contact;
        if (listItem.isSectionHeader) {
            holder.showSection(listItem.sectionKey);
        } else {
            holder.bindContact(contact, position);
        }

        return convertView;
    }

    public Object[] getSections() {
        return this.sections;
    }

    /**
     * Sums sectionCounts for every earlier section and adds 1. With counts 0, 3 and 2 for the up
     * arrow, A and B, section 2 gives 0 + 3 + 1 = 4. Negative sections give 0, and sections past
     * the end give getCount.
     */
    public int getPositionForSection(int section) {
        int i = 0;
        if (section < 0) {
            return 0;
        }
        if (section >= this.sections.length) {
            return getCount();
        }
        int position = 0;
        while (i < section) {
            position += this.sectionCounts[i];
            i++;
        }
        return position + 1;
    }

    /**
     * Positions past the end map to the last section, #; otherwise the item's sortKey decides the
     * section.
     */
    public int getSectionForPosition(int position) {
        if (position >= getCount()) {
            return this.sections.length - 1;
        }
        ListItem listItem = (ListItem) getItem(position);
        if (listItem != null) {
            return getSectionIndex(listItem.sortKey);
        }

        return 0;
    }

    /**
     * Empty keys and index results of 0 or less go to index 0, the up arrow. Keys not starting
     * with a letter go to the last index, #. Keys starting with a letter are looked up with
     * StringUtils.indexOf over sections.
     */
    protected int getSectionIndex(String sortKey) {
        int arraySectionIndex = 0;

        if (StringUtils.isEmpty(sortKey)) {
            return arraySectionIndex;
        }

        if (StringUtils.startsWithLetter(sortKey)) {
            arraySectionIndex = StringUtils.indexOf(this.sections, sortKey);
        } else {
            arraySectionIndex = this.sections.length - 1;
        }

        if (arraySectionIndex <= 0) {
            return 0;
        }
        if (arraySectionIndex >= this.sections.length) {
            arraySectionIndex = this.sections.length;
        }
        return arraySectionIndex;
    }

    /**
     * Counts items per section by sectionKey, skipping items whose key is ]. Headers are counted
     * too. The return value counts only items that are neither headers nor in the @ section. For
     * [header A, Ann, Amy] all keyed A, A's count rises by 3 and 2 is returned.
     */
    public int refreshSectionCounts() {
        for (int i = 0; i < this.sectionCounts.length; i++) {
            this.sectionCounts[i] = 0;
        }

        int total = 0;
        for (int i = 0; i < this.getCount(); i++) {
            ListItem listItem = (ListItem) this.getItem(i);
            if (!"]".equals(listItem.sectionKey)) {
                this.sectionCounts[getSectionIndex(listItem.sectionKey)]++;

                if (!listItem.isSectionHeader && !"@".equals(listItem.sectionKey)) {
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * Only the first character counts: A to Z return that letter, and anything else, lowercase
     * included, returns #. A null or empty key returns null.
     */
    public String getSectionLabel(String sortKey) {
        if (TextUtils.isEmpty(sortKey)) {
            return null;
        }

        char firstChar = sortKey.charAt(0);
        if (firstChar <= 'Z' && firstChar >= 'A') {
            return String.valueOf(firstChar);
        }

        return SECTION_OTHER;
    }

    public String getSectionTitle(int i) {
        // Indexes outside sections return null.
        return (i < 0 || i >= sections.length) ? null : sections[i];
    }

    /**
     * Only a non-empty list triggers a redraw; a null or empty list is stored but the rows redraw
     * only on a later refresh.
     */
    public void setGroupMembers(List<Group.GroupMember> members) {
        this.groupMembers = members;
        if (members != null && members.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan by uid; returns false when no member list is set.
     */
    private boolean isGroupMember(int uid) {
        if (groupMembers != null) {
            for (Group.GroupMember member : groupMembers) {
                if (member.uid == uid) {
                    return true;
                }
            }
        }
        return false;
    }
}
