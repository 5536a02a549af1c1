/*
 * Handles late results for EmojiBitmapTask. A span with a drawable is laid over the task's whole
 * text and posted with needClear false; otherwise the view gets the emoji's item URL as plain
 * text.
 */
package com.yy.iheima.emoji;

import com.yy.iheima.widget.gif.BigEmojiSpan;
import com.yy.sdk.module.msg.CustomEmojiManager;
import com.yy.sdk.module.msg.EmojiManager;

class EmojiBitmapCallback implements EmojiManager.DrawableCallback {
    final EmojiBitmapTask task;

    EmojiBitmapCallback(EmojiBitmapTask task) {
        this.task = task;
    }

    @Override
    public void onDrawable(BigEmojiSpan imageSpan) {
        if (imageSpan != null && imageSpan.getDrawable() != null) {
            // This changes the task's own SpannableString, the same object the task posts when a
            // span is returned at once.
            task.span.setSpan(imageSpan, 0, task.span.length(), 33);
            EmojiHelper.postSpan(task.context, task.view, task.span, task.key, false);
        } else {
            EmojiHelper.postText(task.context,
                    task.view,
                    CustomEmojiManager.getInstance(task.context).getItemUrl(task.key));
        }
    }
}
