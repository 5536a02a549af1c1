/*
 * Captures a file event, an index, a code and two longs, and on run forwards all four to
 * onFileEvent.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.msg.FileMsgListener;

final class FileEventCall implements Runnable {

    final FileMsgListener target;
    final int index;
    final int code;
    final long startTime;
    final long endTime;

    FileEventCall(FileMsgListener target, int index, int code, long startTime, long endTime) {
        this.target = target;
        this.index = index;
        this.code = code;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        // startTime goes before endTime in the call, so swapped constructor arguments reach the
        // listener swapped too; a RemoteException is printed and dropped.
        try {
            target.onFileEvent(index, code, startTime, endTime);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
