/*
 * Shows the emoji pane as a ViewPager whose positions cover the built-in pages first and the
 * custom pack pages after them. load reads both page counts once and sets the adapter. The adapter
 * inflates each page when the pager asks for it, records the view in the shared registry and
 * starts a CustomEmojiPageLoader with that page's keys. The inner grid adapters and gesture
 * listener turn taps into emojiClicked or deleteClicked, which forward to the listener when one is
 * set. A page the pager destroys is dropped from the registry, so it is filled again if it is made
 * again.
 */
package com.yy.iheima.chat.message.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.yy.iheima.image.YYNormalImageView;
import com.yy.sdk.module.msg.CustomEmojiManager;
import com.yy.sdk.module.msg.EmojiManager;

import java.util.HashMap;
import java.util.List;

import sg.bigo.R;

/**
 * The emoji pane under the chat's input: pages of the built-in emoji, then the pages of the
 * custom emoji packs. A page is filled when it is first shown; a tap on an emoji, or on the
 * delete key at the end of a built-in page, goes to the listener.
 */
public class EmojiPanel extends FrameLayout {

    public interface OnEmojiListener {
        /** category "emoji" for a built-in emoji, else the custom pack's key. */
        void onEmojiClicked(String category, String key);

        /**
         * Called for the delete key in the last cell of a built-in page.
         */
        void onDeleteClicked();
    }

    /** Index of the first custom page: the number of built-in pages. */
    int pageOffset;

    /**
     * Given to every page loader, and it holds the panel so the loaders can reach it.
     */
    private final EmojiPageRegistry registry = new EmojiPageRegistry(this);

    private final ViewPager pager;

    /**
     * May be null. emojiClicked and deleteClicked then drop the tap.
     */
    private OnEmojiListener listener;

    /**
     * The number of custom pack pages, set by load. getCount adds it to pageOffset.
     */
    private int customPageCount;

    public EmojiPanel(Context context) {
        this(context, null);
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // The id lets the pager take part in view state saving.
        pager.setId(R.id.emoji_pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnEmojiListener(OnEmojiListener listener) {
        this.listener = listener;
    }

    /** Builds the pages; called when the pane is first shown. */
    public void load() {
        // A set adapter means load has already run, so later calls return at once and the page
        // counts are read only once.
        if (pager.getAdapter() != null) {
            return;
        }
        pageOffset = EmojiManager.getInstance(getContext()).getPageCount();
        // Both counts are read before the adapter is set, so they are in place when the pager
        // first calls getCount.
        customPageCount = CustomEmojiManager.getInstance(getContext()).buildPageIndex();
        pager.setAdapter(new PageAdapter());
    }

    void emojiClicked(String category, String key) {
        if (listener != null) {
            listener.onEmojiClicked(category, key);
        }
    }

    void deleteClicked() {
        if (listener != null) {
            listener.onDeleteClicked();
        }
    }

    private final class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // For example, 3 built-in pages and 2 custom pages give 5 positions: 0 to 2 are
            // built-in and 3 to 4 are custom.
            return pageOffset + customPageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, because instantiateItem returns the page view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View page;
            if (position < pageOffset) {
                page = inflater.inflate(R.layout.layout_emoji_page, container, false);
                registry.pageViews.put(position, page);
                // The keys come back through the callback with the page number. The loader uses
                // category "emoji", the same category the built-in taps report.
                EmojiManager.getInstance(getContext()).loadPage(new EmojiManager.PageCallback() {
                    @Override
                    public void onPage(List<String> keys, int page) {
                        new CustomEmojiPageLoader(registry, "emoji", page, keys).run();
                    }
                }, position);
            } else {
                page = inflater.inflate(R.layout.layout_custom_emoji_page, container, false);
                registry.customPageViews.put(position, page);
                // Custom pages are indexed from 0 after the built-in ones, so with pageOffset 3,
                // position 4 is custom index 1. The registry still keys the view by its position.
                int index = position - pageOffset;
                CustomEmojiManager manager = CustomEmojiManager.getInstance(getContext());
                String key = manager.getKeyByIndex(index);
                // Posted, so the loader runs on a later main-thread turn, after container.addView
                // below has added the page.
                post(new CustomEmojiPageLoader(registry, key, index, manager.getEmojiPage(key, index)));
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Built-in and custom positions never overlap, so removing the position from all four
            // maps drops only this page. Its loaded flag goes too, so a page made again is filled
            // again.
            container.removeView((View) object);
            registry.pageViews.remove(position);
            registry.pageLoaded.remove(position);
            registry.customPageViews.remove(position);
            registry.customPageLoaded.remove(position);
        }
    }

    /** The page views made so far and whether each has been filled, by page position. */
    static final class EmojiPageRegistry {
        final EmojiPanel panel;
        /**
         * The views are keyed by pager position, as are the loaded flags beside each map.
         */
        final HashMap<Integer, View> pageViews = new HashMap<Integer, View>();
        final HashMap<Integer, Boolean> pageLoaded = new HashMap<Integer, Boolean>();
        final HashMap<Integer, View> customPageViews = new HashMap<Integer, View>();
        final HashMap<Integer, Boolean> customPageLoaded = new HashMap<Integer, Boolean>();

        EmojiPageRegistry(EmojiPanel panel) {
            this.panel = panel;
        }
    }

    /** A built-in page: its emoji, then the delete key. */
    final class EmojiGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * The page's emoji keys, read as strings.
         */
        final List emojis;
        final String category;

        EmojiGridAdapter(List emojis, String category) {
            this.emojis = emojis;
            this.category = category;
        }

        @Override
        public int getCount() {
            // One extra cell after the emoji holds the delete key: 20 emoji give 21 cells, and
            // cell 20 is the delete key.
            return emojis.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the delete cell.
            return position < emojis.size() ? emojis.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused only when it is a TextView. Otherwise item_emoji is
            // inflated.
            TextView cell = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_emoji, parent, false);
            if (position < emojis.size()) {
                EmojiManager manager = EmojiManager.getInstance(getContext());
                cell.setText(manager.parseText(manager.toDisplayTag((String) emojis.get(position)), cell));
                // Clearing the background matters for recycled cells: a cell that showed the
                // delete key would otherwise keep the delete picture under an emoji.
                cell.setBackgroundResource(0);
            } else {
                // The delete cell has no text, so only its background shows.
                cell.setText("");
                cell.setBackgroundResource(R.drawable.btn_emoji_delete);
            }
            return cell;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < emojis.size()) {
                // The tap reports this page's category with the key as stored in the list, not its
                // display tag.
                emojiClicked(category, (String) emojis.get(position));
            } else {
                deleteClicked();
            }
        }
    }

    /** Taps on a custom page, found through the grid's position under the finger. */
    final class EmojiTouchListener extends GestureDetector.SimpleOnGestureListener {
        final GridView grid;
        final List emojis;
        final String category;

        EmojiTouchListener(GridView grid, List emojis, String category) {
            this.grid = grid;
            this.emojis = emojis;
            this.category = category;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown keeps the detector following the gesture, which it needs
            // in order to report onSingleTapUp.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // pointToPosition gives -1 when the point is over no item. The range check drops that
            // case and any position past the list.
            int position = grid.pointToPosition((int) e.getX(), (int) e.getY());
            if (position >= 0 && position < emojis.size()) {
                emojiClicked(category, (String) emojis.get(position));
                return true;
            }
            // Taps that hit no emoji are left unconsumed.
            return false;
        }
    }

    /** A custom page: the pack's pictures, fetched from their addresses. */
    final class EmojiPageListener extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnTouchListener {
        final List emojis;
        final String category;
        final GestureDetectorCompat gesture;

        EmojiPageListener(List emojis, String category, GestureDetectorCompat gesture) {
            this.emojis = emojis;
            this.category = category;
            this.gesture = gesture;
        }

        @Override
        public int getCount() {
            // Custom pages have no extra delete cell.
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            YYNormalImageView cell = convertView instanceof YYNormalImageView ? (YYNormalImageView) convertView
                    : (YYNormalImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_custom_emoji, parent, false);
            // The cell's picture comes from the address the custom manager gives for the key. A
            // recycled cell gets the new address at every bind.
            cell.setImageUrl(CustomEmojiManager.getInstance(getContext()).getItemUrl((String) emojis.get(position)));
            return cell;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            emojiClicked(category, (String) emojis.get(position));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch goes to the detector, and its result decides whether the touch is
            // consumed.
            return gesture.onTouchEvent(event);
        }
    }
}
