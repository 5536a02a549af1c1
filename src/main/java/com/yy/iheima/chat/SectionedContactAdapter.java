/*
 * List adapter for choosing contacts, indexed by pinyin initial. Items are either section header
 * rows (type 0) or contact rows. SectionCountTask runs on the adapter's handler and fills
 * sectionCounts, which getPositionForSection uses for the alphabet bar. Avatars load only when the
 * adapter is idle and the row is visible; VisibleItemsRefresher rebinds contact rows once
 * scrolling stops.
 */
package com.yy.iheima.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.listview.LazyLoadAdapter;
import com.yy.sdk.outlet.DialbackCallLet;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

public class SectionedContactAdapter extends LazyLoadAdapter implements SectionIndexer {
    protected static final String SECTION_OTHER = "#";
    protected static final String SECTION_UP = "↑";
    private Activity activity2;
    /**
     * A Handler built without a looper uses the looper of the thread that constructs the adapter.
     * Section counting and visible refreshes run there.
     */
    private Handler handler = new Handler();
    private List<ContactItem> items = new ArrayList();
    /**
     * Always posts to the main thread, so section-count callbacks run on the UI thread wherever
     * counting ran.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * There are 28 sections: index 0 is the "↑" top entry, 1 to 26 are A to Z, and 27 is "#" for
     * everything else.
     */
    protected String[] sections = new String[]{SECTION_UP, "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Parallel to sections: entry i holds the number of items in section i after the last count.
     */
    protected int[] sectionCounts = new int[this.sections.length];

    public interface SectionCountListener {
        void onSectionCountsReady();
    }

    /**
     * An item with type 0 is a section header row showing name; any other type is a contact row
     * that needs a non-null contact.
     */
    public static class ContactItem {
        public ContactInfoStruct contact;
        public String name;
        public String pinyin;
        public String prefix = "";
        public int type;

        @Override
        public String toString() {
            return this.prefix + this.name;
        }
    }

    class ViewHolder {
        public YYAvatar avatar;
        public LinearLayout layoutContact;
        public LinearLayout layoutInvite;
        public TextView nameView;
        public TextView sectionView;
        ContactItem item;
        private int position;

        private ViewHolder() {
        }

        public void bindViews(View view) {
            this.layoutContact = (LinearLayout) view.findViewById(R.id.layout_contact);
            this.layoutInvite = (LinearLayout) view.findViewById(R.id.layout_share_invite_code);
            this.avatar = (YYAvatar) view.findViewById(R.id.hi_contact_headicon);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.nameView.getPaint().setFakeBoldText(false);
            this.sectionView = (TextView) view.findViewById(R.id.tv_contact_section);
        }

        private void resetViews() {
            this.layoutContact.setVisibility(8);
            this.layoutInvite.setVisibility(8);
            this.sectionView.setVisibility(8);
            this.avatar.clearImage();
        }

        /**
         * Views are reset first because recycled rows would otherwise keep the previous item's
         * layouts and avatar. The position must be a valid index into items.
         */
        public void bind(int pPosition) {
            resetViews();
            this.position = pPosition;
            this.item = SectionedContactAdapter.this.items.get(this.position);
            refresh();
        }

        public void refresh() {
            if (this.item.type == 0) {
                showSectionView();
            } else {
                showContactView();
            }
        }

        private void showSectionView() {
            this.layoutContact.setVisibility(8);
            this.sectionView.setVisibility(0);
            this.sectionView.setText(this.item.name);
        }

        private void showContactView() {
            this.layoutContact.setVisibility(0);
            this.layoutContact.setBackgroundResource(R.drawable.listview_item_btn);
            // The URL is set first. Below, a cached bitmap replaces it, or, while scrolling or off
            // screen, a null URL leaves only the gender default.
            this.avatar.setAvatarUrl(this.item.contact.headIconUrl, this.item.contact.gender);
            this.nameView.setText(this.item.name);
            Bitmap avatarBitmap = ImageCacheManager.getInstance().getAvatarCache().getBitmap(this.item.contact.headIconUrl);
            if (avatarBitmap != null) {
                this.avatar.setImageBitmap(avatarBitmap);
            } else if (SectionedContactAdapter.this.isIdle() && SectionedContactAdapter.this.isPositionVisible(this.position)) {
                this.avatar.setAvatarUrl(this.item.contact.headIconUrl, this.item.contact.gender);
            } else {
                this.avatar.setAvatarUrl(null, this.item.contact.gender);
            }
        }
    }

    public SectionedContactAdapter(Activity activity) {
        this.activity2 = activity;
    }

    /**
     * Only acts when idle, and only for a list whose adapter is this one, either directly or
     * wrapped by a WrapperListAdapter such as a header wrapper.
     */
    public void scheduleVisibleRefresh(AbsListView view) {
        if (isIdle()) {
            Adapter adapter = view.getAdapter();
            if ((adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter) == this) {
                this.handler.post(new VisibleItemsRefresher(this, view));
            }
        }
    }

    /**
     * Items are copied into the adapter's own list, so the caller's list can change afterwards
     * without affecting it.
     */
    public void setItems(List<ContactItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if (position < this.items.size() && position >= 0) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return this.items.get(position).type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so they cannot be clicked.
        return this.items.get(position).type != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(this.activity2, R.layout.item_huanju_friend_list, null);
            viewHolder = new ViewHolder();
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
            // The invite tip is set only when a row is first inflated. Recycled rows keep the
            // value read then, and zero or less hides the tip.
            int gain = DialbackCallLet.getDialbackRoute();
            if (gain <= 0) {
                convertView.findViewById(R.id.invite_fee_tips).setVisibility(8);
            } else {
                convertView.findViewById(R.id.invite_fee_tips).setVisibility(0);
                ((TextView) convertView.findViewById(R.id.invite_fee_tips)).setText(convertView.getResources().getString(R.string.invite_friends_gain_tips, gain));
            }
        }
        viewHolder.bind(position);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return this.sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // The result sums the counts of all earlier sections and adds one. For example, with
        // counts ↑ 0, A 3 and B 2, section C (index 3) gives 0 + 3 + 2 + 1 = 6.
        if (section < 0) {
            return 0;
        }
        if (section >= this.sections.length) {
            return getCount();
        }
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += this.sectionCounts[i];
        }
        return position + 1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end map to the last section, "#". A null item, which is a negative
        // position, maps to section 0.
        if (position >= getCount()) {
            return this.sections.length - 1;
        }
        ContactItem item = (ContactItem) getItem(position);
        if (item != null) {
            return getSectionIndex(getSectionLetter(item.pinyin));
        }
        return 0;
    }

    public String getSectionTitle(int index) {
        if (index >= 0 && index < this.sections.length) {
            return this.sections[index];
        }
        return null;
    }

    /**
     * Maps a section letter to its index. Empty input gives 0. Input for which startsWithLetter is
     * false, such as "#", gives the last index, 27. A letter gives its table position, for example
     * "B" gives 2. A letter not found (-1) is clamped to 0.
     */
    protected int getSectionIndex(String section) {
        if (StringUtils.isEmpty(section)) {
            return 0;
        }
        int index;
        if (StringUtils.startsWithLetter(section)) {
            index = StringUtils.indexOf(this.sections, section);
        } else {
            index = this.sections.length - 1;
        }
        if (index <= 0) {
            return 0;
        }
        return index >= this.sections.length ? this.sections.length : index;
    }

    /**
     * Counting is posted to the adapter's handler; the listener is called later through
     * notifySectionsReady.
     */
    public void countSections(SectionCountListener listener) {
        this.handler.post(new SectionCountTask(this, listener));
    }

    /**
     * Skipped when there is no listener or the activity is finishing, so no callback reaches a
     * closing screen.
     */
    public void notifySectionsReady(SectionCountListener listener) {
        if (listener != null && this.activity2 != null && !this.activity2.isFinishing()) {
            this.mainHandler.post(new CallbackNotifyTask(this, listener));
        }
    }

    /**
     * Only uppercase A to Z keep their own letter. For example, "zhang" starting with 'z' gives
     * "#", and empty pinyin gives null.
     */
    public String getSectionLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return null;
        }
        char section = pinyin.charAt(0);
        if (section > 'Z' || section < 'A') {
            return SECTION_OTHER;
        }
        return String.valueOf(section);
    }
}
