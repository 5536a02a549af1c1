/*
 * Reads the tapped view's ItemTag and opens its url through the adapter's openWebPage. When the
 * tag asks for it, a query-style parameter string is built from the adapter's extra map.
 */
package com.yy.iheima.chat.message;

import android.view.View;

import java.util.Map;

/**
 * Opens the web page of an image-and-text message, with the adapter's extra parameters when the
 * message asks for them.
 */
class ExpandClickListener implements View.OnClickListener {
    final TimelineAdapter adapter;

    ExpandClickListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Views without an ItemTag, and tags without a url, are ignored.
        if (!(v.getTag() instanceof TimelineAdapter.ItemTag)) {
            return;
        }
        TimelineAdapter.ItemTag tag = (TimelineAdapter.ItemTag) v.getTag();
        if (tag.url == null) {
            return;
        }
        String param = null;
        if (tag.withParams && !adapter.getExtraMap().isEmpty()) {
            // Entries are joined as key=value with '&' between them, in the map's iteration order;
            // for example, {a=1, b=2} gives "a=1&b=2". If withParams is false or the map is empty,
            // param stays null.
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : adapter.getExtraMap().entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            param = sb.toString();
        }
        adapter.openWebPage(tag.title, tag.url, param, tag.showTopBar, tag.showWebTitle);
    }
}
