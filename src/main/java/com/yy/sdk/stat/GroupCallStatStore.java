/*
 * Runs the same save, load and clear cycle as CallStatStore, but for a GroupCallStat kept in its
 * own file, cur_groupcall, so a stored call record and a stored group call record can exist side
 * by side. Each method is synchronized on this store's instance, which is a different lock from
 * CallStatStore's. Serialization uses Java object streams held in memory, and the file is written
 * or read as one byte array.
 */
package com.yy.sdk.stat;

import android.content.Context;

import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GroupCallStatStore {
    private static final String CUR_GROUPCALL_FILE = "cur_groupcall";
    private static final String TAG = "stat-sdk";
    private Context context;

    public GroupCallStatStore(Context context) {
        this.context = context;
    }

    public synchronized void saveGroupCallStat(GroupCallStat stat) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(stat);
            // Flush moves the object stream's buffered data into baos before toByteArray reads it.
            oos.flush();
            NetworkUtil.writeFile(new File(this.context.getFilesDir(), CUR_GROUPCALL_FILE), baos.toByteArray());
            // loginStartTs is the value logged as the record's timestamp.
            Logger.d(TAG, "##GroupCallStat saved, timestamp=" + stat.loginStartTs);
        } catch (Exception e) {
            // Logged at error level, and the caller still gets no sign that nothing was stored.
            Logger.e(TAG, "GroupCallStat saving failed", e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    Logger.w(TAG, "close GroupCallStat output stream failed", e);
                }
            }
        }
    }

    public synchronized void clearGroupCallStat() {
        NetworkUtil.deleteFile(new File(this.context.getFilesDir(), CUR_GROUPCALL_FILE));
    }

    public synchronized GroupCallStat loadGroupCallStat() {
        File statFile = new File(this.context.getFilesDir(), CUR_GROUPCALL_FILE);
        ObjectInputStream ois = null;
        try {
            byte[] statData = NetworkUtil.readFile(statFile);
            // Null from readFile means nothing is stored, so null is returned without deleting
            // anything.
            if (statData == null) {
                return null;
            }
            ois = new ObjectInputStream(new ByteArrayInputStream(statData));
            // A stored object of another class throws ClassCastException here and is dropped by
            // the catch below like corrupt data.
            GroupCallStat stat = (GroupCallStat) ois.readObject();
            Logger.d(TAG, "##GroupCallStat loaded, timestamp=" + stat.loginStartTs);
            return stat;
        } catch (Exception e) {
            Logger.e(TAG, "GroupCallStat load failed", e);
            // drop the unreadable file so it is not loaded again
            if (statFile.exists()) {
                statFile.delete();
            }
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    Logger.w(TAG, "close GroupCallStat input stream failed", e);
                }
            }
        }
    }
}
