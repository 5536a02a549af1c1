/*
 * A bounded first-in-first-out queue of HistoryItem, persisted by Java-serializing the whole queue
 * into the file yy_stat_history under the app's files directory. enqueue drops the oldest item
 * once MAX_SIZE items are held. Every instance method is synchronized on the queue, so a save
 * cannot interleave with changes. save writes the bytes through FileUtil and logs any failure
 * instead of throwing. load returns null when FileUtil yields no bytes, and also on any failure,
 * in which case it deletes the file.
 */
package com.yy.sdk.stat;

import android.content.Context;

import com.yy.sdk.util.FileUtil;
import com.yy.sdk.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

public class HistoryQueue implements Serializable {
    private static final String FILE_NAME = "yy_stat_history";
    private static final int MAX_SIZE = 10;
    private static final long serialVersionUID = 1;
    private static final String TAG = "stat-sdk";
    /**
     * Serialized together with the queue. Writing fails, and is only logged, if any HistoryItem in
     * it cannot be serialized.
     */
    private LinkedList<HistoryItem> mHistoryList = new LinkedList<>();

    /**
     * Removes and returns the head, or returns null when the queue is empty.
     */
    public synchronized HistoryItem pollHistoryItem() {
        return this.mHistoryList.poll();
    }

    /**
     * Evicts before adding. With 10 items queued, adding an eleventh drops the oldest, so the size
     * stays 10.
     */
    public synchronized void enqueue(HistoryItem item) {
        if (this.mHistoryList.size() >= MAX_SIZE) {
            this.mHistoryList.removeFirst();
        }
        this.mHistoryList.addLast(item);
    }

    /**
     * Unlike pollHistoryItem, getFirst throws NoSuchElementException on an empty queue. Callers
     * need a non-empty queue, for example by checking isEmpty under their own synchronization.
     */
    public synchronized HistoryItem peekHistoryItem() {
        return this.mHistoryList.getFirst();
    }

    /**
     * Also throws NoSuchElementException when the queue is empty.
     */
    public synchronized void removeFirstItem() {
        this.mHistoryList.removeFirst();
    }

    public synchronized boolean isEmpty() {
        return this.mHistoryList.isEmpty();
    }

    public synchronized int size() {
        return this.mHistoryList.size();
    }

    public synchronized void clear() {
        this.mHistoryList.clear();
    }

    /**
     * Serializes into memory first and writes the file only when the whole object graph has been
     * turned into bytes.
     */
    public synchronized void save(Context context) {
        ObjectOutputStream fos = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            fos = new ObjectOutputStream(byteArrayOutputStream);
            fos.writeObject(this);
            // ObjectOutputStream buffers its data, so the flush is needed before toByteArray.
            // Otherwise the captured bytes could be incomplete.
            fos.flush();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            FileUtil.writeFile(new File(context.getFilesDir(), FILE_NAME), bytes);
            Logger.d(TAG, "##HistoryQueue saved item count=" + size());
        } catch (Exception e) {
            Logger.e(TAG, "HistoryQueue saving failed", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                    Logger.w(TAG, "close HistoryQueue output stream failed", e2);
                }
            }
        }
    }

    /**
     * Static and not synchronized. The caller receives either a freshly deserialized queue or
     * null, never a partially filled one.
     */
    public static HistoryQueue load(Context context) {
        boolean needDelete = false;
        File file = new File(context.getFilesDir(), FILE_NAME);
        HistoryQueue loadQueue = null;
        ObjectInputStream objectInputStream = null;
        try {
            byte[] bytes = FileUtil.readFile(file);
            if (bytes != null) {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                // A file holding some other type fails this cast with ClassCastException, which is
                // caught below and leads to the file being deleted.
                loadQueue = (HistoryQueue) objectInputStream.readObject();
                Logger.d(TAG, "##HistoryQueue loaded item count=" + loadQueue.size());
            }
            return loadQueue;
        } catch (Exception e) {
            // an unreadable history file is removed so it is not loaded again
            needDelete = true;
            Logger.e(TAG, "load HistoryQueue failed", e);
            return null;
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e2) {
                    Logger.w(TAG, "close HistoryQueue input stream failed", e2);
                }
            }
            // Runs after the stream is closed, and only when the try block failed. A missing file
            // leaves nothing to delete.
            if (needDelete && file.exists()) {
                file.delete();
            }
        }
    }
}
