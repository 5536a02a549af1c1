/*
 * Keeps at most one CallStat on disk: saveCallStat turns it into bytes with Java object
 * serialization and writes them to the file cur_call in the app's files directory, loadCallStat
 * reads those bytes and rebuilds the object, and clearCallStat removes the file. All three methods
 * are synchronized on the store instance, so calls through one instance never interleave, but
 * separate instances are not coordinated. Failures are logged rather than thrown.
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

public class CallStatStore {
    private static final String CUR_CALL_FILE = "cur_call";
    private static final String TAG = "stat-sdk";
    private Context context;

    public CallStatStore(Context context) {
        this.context = context;
    }

    public synchronized void saveCallStat(CallStat stat) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(stat);
            // Flush moves the object stream's buffered data into baos; without it toByteArray
            // could return an incomplete record.
            oos.flush();
            NetworkUtil.writeFile(new File(this.context.getFilesDir(), CUR_CALL_FILE), baos.toByteArray());
            Logger.d(TAG, "##CallStat saved, timestamp=" + stat.timestamp);
        } catch (Exception e) {
            // Any failure, including one while writing the file, is only logged, so the caller
            // gets no sign that the save failed.
            Logger.w(TAG, "CallStat saving failed", e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    Logger.w(TAG, "close CallStat output stream failed", e);
                }
            }
        }
    }

    public synchronized void clearCallStat() {
        NetworkUtil.deleteFile(new File(this.context.getFilesDir(), CUR_CALL_FILE));
    }

    public synchronized CallStat loadCallStat() {
        File statFile = new File(this.context.getFilesDir(), CUR_CALL_FILE);
        ObjectInputStream ois = null;
        try {
            byte[] statData = NetworkUtil.readFile(statFile);
            // Null from readFile means there is nothing to restore, so null is returned and the
            // file is left alone.
            if (statData == null) {
                return null;
            }
            ois = new ObjectInputStream(new ByteArrayInputStream(statData));
            // A stored object of another class makes this cast throw ClassCastException, which the
            // catch below treats like corrupt data.
            CallStat stat = (CallStat) ois.readObject();
            Logger.d(TAG, "##CallStat loaded, timestamp=" + stat.timestamp);
            return stat;
        } catch (Exception e) {
            Logger.e(TAG, "CallStat load failed", e);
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
                    Logger.w(TAG, "close CallStat input stream failed", e);
                }
            }
        }
    }
}
