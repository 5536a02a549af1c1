/*
 * Fills one page of the emoji panel's pager. For the "emoji" category it hands off to a
 * DefaultEmojiPageLoader posted on the panel. For any other category it wires an adapter plus
 * click and touch handling onto the page view already held by host, hides the page's progress bar
 * and marks the page loaded. Custom pages are keyed by position plus the panel's pageOffset, while
 * built-in pages use position alone.
 */
package com.yy.iheima.chat.message.view;

import android.support.v4.view.GestureDetectorCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import java.util.List;

import sg.bigo.R;

class CustomEmojiPageLoader implements Runnable {

    final int position;

    final String category;

    final List emojis;

    final EmojiPanel.EmojiPageRegistry host;

    CustomEmojiPageLoader(EmojiPanel.EmojiPageRegistry host, String category, int position, List emojis) {
        this.host = host;
        this.category = category;
        this.position = position;
        this.emojis = emojis;
    }

    @Override
    public void run() {
        if ("emoji".equals(category)) {
            // built-in emoji pages are filled through the panel's message queue
            try {
                host.panel.post(new DefaultEmojiPageLoader(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The custom slot is position shifted by pageOffset, e.g. position 2 with pageOffset 3
            // reads slot 5; if no view is registered there yet, nothing is set up and the page
            // stays unmarked.
            if (host.customPageViews.get(position + host.panel.pageOffset) != null) {
                GridView gridView = (GridView) host.customPageViews.get(position + host.panel.pageOffset).findViewById(R.id.layout_custom_grid_view);
                ProgressBar progressBar = (ProgressBar) host.customPageViews.get(position + host.panel.pageOffset).findViewById(R.id.emoji_progressbar);
                // The gesture detector wraps a touch listener for this grid, and the adapter
                // receives it; the adapter then serves as item-click and touch listener for the
                // grid.
                GestureDetectorCompat gesture = new GestureDetectorCompat(host.panel.getContext(), host.panel.new EmojiTouchListener(gridView, emojis, category));
                EmojiPanel.EmojiPageListener adapter = host.panel.new EmojiPageListener(emojis, category, gesture);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(adapter);
                gridView.setOnTouchListener(adapter);
                progressBar.setVisibility(View.GONE);
                // Recorded under the same shifted key used to look the view up.
                host.customPageLoaded.put(position + host.panel.pageOffset, true);
            }
        }
    }
}
