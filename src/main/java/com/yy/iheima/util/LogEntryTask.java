/*
 * Carries one queued log entry from enqueueLog to the FileLog worker thread and writes it there
 * through writeLogEntry when run.
 */
package com.yy.iheima.util;

final class LogEntryTask implements Runnable {
    final int level;
    final String message;
    final String tag;
    final long timeMillis;

    LogEntryTask(int i, long j, String str, String str2) {
        this.level = i;
        this.timeMillis = j;
        this.tag = str;
        this.message = str2;
    }

    @Override
    public void run() {
        FileLog.writeLogEntry(this.level, this.timeMillis, this.tag, this.message);
    }
}
