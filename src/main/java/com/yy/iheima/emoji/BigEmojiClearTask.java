/*
 * Decides what happens to a SpannableString prepared with BigEmojiSpan objects. The context must
 * be an Activity or null. When it is null or finishing, or when the TextView's tag_big_emoji tag
 * is not a String equal to expectedTag, the prepared spans are released, but only if clearSpans is
 * set. Otherwise the prepared text is applied, unless the view's current text already carries
 * BigEmojiSpan objects.
 */
package com.yy.iheima.emoji;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.yy.iheima.R;
import com.yy.iheima.widget.gif.BigEmojiSpan;

/**
 * Puts the prepared text into the view if the view still expects it; otherwise,
 * when asked to, releases the spans of the prepared text.
 */
final class BigEmojiClearTask implements Runnable {
    /**
     * Gates both release paths; when false, run never calls release on the prepared spans.
     */
    final boolean clearSpans;
    final Context context;
    final String expectedTag;
    final TextView textView;
    final SpannableString spannable;

    BigEmojiClearTask(Context context, boolean clearSpans, SpannableString spannable, TextView textView, String expectedTag) {
        this.context = context;
        this.clearSpans = clearSpans;
        this.spannable = spannable;
        this.textView = textView;
        this.expectedTag = expectedTag;
    }

    @Override
    public void run() {
        // A non-null context that is not an Activity throws ClassCastException here, before any
        // check runs.
        Activity activity = (Activity) this.context;
        BigEmojiSpan[] spans;
        int length;
        int i;
        if (activity == null || activity.isFinishing()) {
            if (this.clearSpans) {
                spans = (BigEmojiSpan[]) this.spannable.getSpans(0, this.spannable.length(), BigEmojiSpan.class);
                if (spans != null && spans.length != 0) {
                    length = spans.length;
                    for (i = 0; i < length; i++) {
                        spans[i].release();
                    }
                }
            }
        } else {
            Object tag = this.textView.getTag(R.id.tag_big_emoji);
            // A null, non-String or different tag sends the prepared text down the release path
            // instead of into the view.
            if (!(tag instanceof String && tag.equals(this.expectedTag))) {
                if (this.clearSpans) {
                    spans = (BigEmojiSpan[]) this.spannable.getSpans(0, this.spannable.length(), BigEmojiSpan.class);
                    if (spans != null && spans.length != 0) {
                        length = spans.length;
                        for (i = 0; i < length; i++) {
                            spans[i].release();
                        }
                    }
                }
            } else {
                CharSequence text = this.textView.getText();
                if (text instanceof SpannableString) {
                    SpannableString sp = (SpannableString) text;
                    spans = (BigEmojiSpan[]) sp.getSpans(0, sp.length(), BigEmojiSpan.class);
                    // the view already shows big emoji spans
                    if (spans != null && spans.length != 0) {
                        return;
                    }
                }
                // Reached when the tag matches and the view's text is either not a SpannableString
                // or holds no BigEmojiSpan.
                this.textView.setText(this.spannable);
                this.textView.invalidate();
            }
        }
    }
}
