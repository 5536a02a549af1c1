/*
 * Sets plain text on a TextView when run from EmojiHelper's handler queue.
 */
package com.yy.iheima.emoji;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

final class EmojiTextTask implements Runnable {
    final Context context;
    final TextView view;
    final String text;

    EmojiTextTask(Context context, TextView view, String text) {
        this.context = context;
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        // The context must be an Activity or null, or this cast throws ClassCastException. A null
        // or finishing activity, or a null view, skips the update.
        Activity activity = (Activity) context;
        if (activity != null && !activity.isFinishing() && view != null) {
            view.setText(text);
        }
    }
}
