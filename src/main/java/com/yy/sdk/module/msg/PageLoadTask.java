/*
 * Runs on EmojiManager's load thread: it reads each key of one page from the cache so the images
 * get loaded, marks the page loaded, then calls back with the page keys.
 */
package com.yy.sdk.module.msg;

/**
 * 预加载一页Emoji到内存中
 */
class PageLoadTask implements Runnable {
    final EmojiManager owner;
    final int pageIndex;
    final EmojiManager.PageCallback callback;

    PageLoadTask(EmojiManager owner, int pageIndex, EmojiManager.PageCallback callback) {
        this.owner = owner;
        this.pageIndex = pageIndex;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Checks the flag again, since several tasks for one page can be queued before the first
        // one runs. Example: page 3 of 60 keys touches indexes 51–59.
        if (!owner.pageLoaded.get(pageIndex)) {
            int index = pageIndex;
            int start = index * 17;
            int end = (index == owner.pageCount - 1 ? owner.faceKeys.size() : start + 17);
            for (int i = start; i < end; i++) {
                // 读取缓存以触发加载，把表情放入内存缓存
                owner.cache.get(EmojiManager.DIR_EMOJI + EmojiManager.SEPARATOR + owner.faceKeys.get(i));
            }
            owner.pageLoaded.set(index, true);
        }
        callback.onPage(owner.getPageKeys(pageIndex), pageIndex);
    }
}
