/*
 * Handles late span results for EmojiSpanTask: a non-null span is laid over the task's whole text
 * and posted with needClear false. Unlike EmojiBitmapCallback, a null span leads to no post at
 * all.
 */
package com.yy.iheima.emoji;

import com.yy.iheima.widget.gif.BigEmojiSpan;
import com.yy.sdk.module.msg.EmojiManager;

class EmojiSpanCallback implements EmojiManager.DrawableCallback {
    final EmojiSpanTask task;

    EmojiSpanCallback(EmojiSpanTask task) {
        this.task = task;
    }

    @Override
    public void onDrawable(BigEmojiSpan imageSpan) {
        if (imageSpan != null) {
            task.span.setSpan(imageSpan, 0, task.span.length(), 33);
            EmojiHelper.postSpan(task.context, task.view, task.span, task.key, false);
        }
    }
}
