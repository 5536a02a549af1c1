/*
 * Background step of EmojiHelper.setEmojiWithCache. It decodes the full-size emoji when no cached
 * bitmap was passed in and posts it for display. It then asks CustomEmojiManager for a
 * BigEmojiSpan. A span returned at once is posted here, and one delivered through the callback
 * goes to EmojiBitmapCallback.
 */
package com.yy.iheima.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.TextView;

import com.yy.iheima.widget.gif.BigEmojiSpan;
import com.yy.sdk.module.msg.CustomEmojiManager;

final class EmojiBitmapTask implements Runnable {
    final Context context;
    /**
     * The caller's cached bitmap, or null on a cache miss; only null leads to decoding here.
     */
    final Bitmap bitmap;
    final String packageName;
    final String key;
    final TextView view;
    final SpannableString span;

    EmojiBitmapTask(Context context,
                    Bitmap bitmap,
                    String packageName,
                    String key,
                    TextView view,
                    SpannableString span) {
        this.context = context;
        this.bitmap = bitmap;
        this.packageName = packageName;
        this.key = key;
        this.view = view;
        this.span = span;
    }

    @Override
    public void run() {
        final Context context = this.context;
        if (context != null) {
            if (bitmap == null) {
                // loadEmoji also puts the decoded bitmap in the memory cache, so a later
                // setEmojiWithCache call for the same item finds it.
                Bitmap decodeResult = EmojiHelper.loadEmoji(context, packageName, key);
                if (decodeResult != null) {
                    Drawable drawable = new BitmapDrawable(context.getResources(), decodeResult);
                    EmojiHelper.postDrawable(view,
                            drawable,
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            key);
                }
            }
            final BigEmojiSpan imageSpan = CustomEmojiManager
                    .getInstance(context)
                    .createEmojiView(packageName, key, new EmojiBitmapCallback(this));
            // A span without a drawable is not posted on this path. needClear is true here but
            // false in EmojiBitmapCallback.
            if (imageSpan != null) {
                if (imageSpan.getDrawable() != null) {
                    span.setSpan(imageSpan, 0, span.length(), 33);
                    EmojiHelper.postSpan(context, view, span, key, true);
                }
            }
        }
    }
}
