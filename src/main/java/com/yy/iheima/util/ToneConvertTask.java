/*
 * Runnable that lowers its thread to background priority, then prepares tone files.
 */
package com.yy.iheima.util;

import android.os.Process;

final class ToneConvertTask implements Runnable {

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        ToneFileManager.prepareTones();
    }
}
