/*
 * Background step of EmojiHelper.setBigEmoji. It asks CustomEmojiManager for the emoji's span,
 * posts a result returned at once with needClear true, and leaves results delivered through the
 * callback to EmojiSpanCallback.
 */
package com.yy.iheima.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.yy.iheima.widget.gif.BigEmojiSpan;
import com.yy.sdk.module.msg.CustomEmojiManager;

final class EmojiSpanTask implements Runnable {
    final Context context;
    final String packageName;
    final String key;
    final SpannableString span;
    final TextView view;

    EmojiSpanTask(Context context,
                  String packageName,
                  String key,
                  SpannableString span,
                  TextView view) {
        this.context = context;
        this.packageName = packageName;
        this.key = key;
        this.span = span;
        this.view = view;
    }

    @Override
    public void run() {
        final BigEmojiSpan imageSpan = CustomEmojiManager.getInstance(context)
                .createEmojiView(packageName, key, new EmojiSpanCallback(this));
        // Unlike EmojiBitmapTask, a returned span is posted even when its drawable is null; a null
        // span means nothing is posted from this path.
        if (imageSpan != null) {
            span.setSpan(imageSpan, 0, span.length(), 33);
            EmojiHelper.postSpan(context, view, span, key, true);
        }
    }
}
