/*
 * Fills a built-in emoji page on the panel's UI queue, reusing the position, emoji list and page
 * registry carried by the CustomEmojiPageLoader that posted it.
 */
package com.yy.iheima.chat.message.view;

import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import sg.bigo.R;

class DefaultEmojiPageLoader implements Runnable {

    final CustomEmojiPageLoader loader;

    DefaultEmojiPageLoader(CustomEmojiPageLoader loader) {
        this.loader = loader;

    }

    @Override
    public void run() {
        // Built-in pages are looked up by position without the pageOffset that custom pages add.
        if (loader.host.pageViews.get(loader.position) != null) {
            // A missing or false flag counts as not loaded; once it is true the page is not
            // rebuilt, so a repeated post does nothing.
            if (loader.host.pageLoaded.get(loader.position) == null || !loader.host.pageLoaded.get(loader.position)) {
                GridView gridView = (GridView) loader.host.pageViews.get(loader.position).findViewById(R.id.layout_grid_view);
                ProgressBar progressBar = (ProgressBar) loader.host.pageViews.get(loader.position).findViewById(R.id.emoji_progressbar);
                EmojiPanel.EmojiGridAdapter defaultAdapter = loader.host.panel.new EmojiGridAdapter(loader.emojis, "emoji");
                gridView.setAdapter(defaultAdapter);
                gridView.setOnItemClickListener(defaultAdapter);
                progressBar.setVisibility(View.GONE);
                loader.host.pageLoaded.put(loader.position, true);
            }
        }
    }
}
