/*
 * Copies each plain file in the private log directory into the external export directory, running
 * on the FileLog worker thread, then shows a toast naming the destination.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

final class LogExportTask implements Runnable {
    LogExportTask() {
    }

    @Override
    public void run() {
        Context context = FileLog.getContext();
        File logDir = FileLog.getLogDir();
        File exportDir = FileLog.getExternalExportDir();
        // A missing context, log directory or export directory logs an error and copies nothing.
        if (logDir != null && exportDir != null && context != null) {
            Log.d("FileLog", "exportLogFiles begin exporting");
            File[] files = logDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Subdirectories are skipped; copies keep their names, so an earlier export
                    // with the same name is overwritten.
                    if (file != null && file.isFile()) {
                        String target = exportDir.getAbsoluteFile() + File.separator + file.getName();
                        FileLog.copyFile(file, new File(target));
                    }
                }
            }
            Log.d("FileLog", "exportLogFiles exporting finish");
            Toast.makeText(context, "Logs has been exported to: " + exportDir.getAbsoluteFile(), Toast.LENGTH_SHORT).show();
        } else {
            Log.e("FileLog", "exportLogFiles failed, env error");
        }
    }
}
