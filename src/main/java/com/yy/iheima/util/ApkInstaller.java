/*
 * Static Android helpers: open the package installer on an apk path, copy plain text to the
 * clipboard, and convert dp to pixels.
 */
package com.yy.iheima.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import java.io.File;

/** Installing a downloaded update, the clipboard, and screen density for the views. */
public final class ApkInstaller {
    private ApkInstaller() {
    }

    /** Opens the system installer on the apk file. */
    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The apk MIME type routes the view intent to the package installer.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Needed because the context may be a service or the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Puts the text on the clipboard; false when there is no clipboard. */
    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        // Replaces whatever was on the clipboard; the clip has no label.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    /** Pixels per dp of the context's screen. */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The dp size in pixels on this screen, rounded. */
    public static int dpToPx(int dp) {
        // Uses the system resources' density, not a given context's. For example, 10 dp at density
        // 1.5 gives 15 pixels, and 3 dp gives 4.5, rounded to 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
