/*
 * Memory cache of decoded emoji spans, capped by the total getMemorySize of its entries. Keys
 * "dir/name" in the emoji directory are loaded from the asset "emoji/name.gif". Other directories
 * are loaded from a file under CustomEmojiManager's directory.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.text.TextUtils;

import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.gif.BigEmojiSpan;
import com.yy.sdk.util.MemoryCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存Gif图片到内存中。
 */
class EmojiSpanCache extends MemoryCache<String, BigEmojiSpan> {
    final EmojiManager owner;

    EmojiSpanCache(EmojiManager owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    /**
     * Builds the missing span and stores it with put. It returns null when the context is gone,
     * the key is empty, the file is absent or reading fails.
     */
    @Override
    protected BigEmojiSpan create(String key) {
        BigoLog.debug("EmojiManager", "AnimatedImageSpan create:" + key);
        BigEmojiSpan span = null;
        Context context = owner.contextRef.get();
        if (context == null) {
        } else if (TextUtils.isEmpty(key)) {
        } else {
            try {
                String dir = key.substring(0, key.indexOf(File.separator));
                BigoLog.debug("EmojiManager", "create dir = " + dir + "   key = " + key);
                if (EmojiManager.DIR_EMOJI.equals(dir)) {
                    InputStream stream = context.getAssets().open(key + ".gif");
                    span = new BigEmojiSpan(context, stream);
                    put(key, span);
                } else {
                    String path = CustomEmojiManager.getEmojiDir(EmojiManager.DIR_EMOJI, context) + File.separator + key + ".gif";
                    File target = new File(path);
                    if (target != null && target.exists()) {
                        FileInputStream stream = new FileInputStream(target);
                        span = new BigEmojiSpan(context, stream);
                        put(key, span);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return span;
    }

    /**
     * Counts each span's memory size against the byte limit that EmojiManager passes in.
     */
    @Override
    protected int sizeOf(String key, BigEmojiSpan value) {
        return value.getMemorySize();
    }
}
