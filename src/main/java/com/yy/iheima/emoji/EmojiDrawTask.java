/*
 * Queued through EmojiHelper's handler to show a static emoji drawable as an image span over the
 * whole text of a TextView.
 */
package com.yy.iheima.emoji;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.yy.iheima.R;

final class EmojiDrawTask implements Runnable {
    final String text;
    final Drawable drawable;
    final int width;
    final int height;
    final TextView view;

    EmojiDrawTask(String text,
                  Drawable drawable,
                  int width,
                  int height,
                  TextView view) {
        this.text = text;
        this.drawable = drawable;
        this.width = width;
        this.height = height;
        this.view = view;
    }

    @Override
    public void run() {
        SpannableString span = new SpannableString(text);
        // This changes the drawable's own bounds. Both callers in EmojiHelper pass the drawable's
        // intrinsic width and height.
        drawable.setBounds(0, 0, width, height);
        span.setSpan(new ImageSpan(drawable, 1), 0, span.length(), 33);

        Object tag = view.getTag(R.id.tag_big_emoji);
        // Drops stale results: if the view was re-tagged with another emoji in the meantime, for
        // example "a" and then "b", a task for "a" leaves the view untouched.
        if ((tag instanceof String) && ((String) tag).equals(text)) {
            view.setText(span);
            view.invalidate();
        }
    }
}
