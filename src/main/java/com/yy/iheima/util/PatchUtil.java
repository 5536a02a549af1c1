package com.yy.iheima.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.yy.sdk.util.Logger;

import java.io.File;

/**
 * Shares the native library and the work-dir file names with BSPatch, but takes its work dir from
 * FileUtils.getUpdateDir.
 */
public class PatchUtil {
	private static final String TAG = PatchUtil.class.getSimpleName();
	
	/**
	 * Check whether patch is supported on this device
	 */
	public static boolean isPatchSupported(Context context) {
		boolean rv = false;
		
		File checkFile = getCheckFile(context);
		if (checkFile == null) {
			Logger.e(TAG, "Get check file failed");
		} else {
			// Asks the native side to allocate 20 * 1024 * 1024 = 20,971,520 bytes, using this
			// path as its scratch file. Zero means success.
			int ret = yycheck(checkFile.getAbsolutePath(), 20 * 1024 * 1024);
			// A missing file means the native step could not write to the work dir. That counts as
			// unsupported whatever ret was.
			if (!checkFile.exists()) {
				Logger.e(TAG, "Create check file failed");
				rv = false;
			} else {
				// The scratch file is removed before returning, so repeated checks never
				// accumulate files.
				checkFile.delete();
				if (ret != 0) {
					Logger.e(TAG, "Alloc memory failed");
				}
				rv = (ret == 0);
			}
		}
		
		return rv;
	}
	
	/**
	 * Apply patch. The installed APK is copied to the work directory and patched
	 * with patchApk, writing the result to sourceApk.
	 * 
	 * @return true if the patch was applied
	 */
	public static boolean applyPatch(Context context, String sourceApk, String patchApk) {
		boolean rv = true;
		
		File source = getSourceFile(context);
		File dest = getSourceCopyFile(context);
		
		// The patch reads a copy of the installed APK in the work dir rather than the installed
		// file itself. If the copy fails, no output file is touched.
		if (source == null || dest == null || !FileUtils.copyFile(source, dest)) {
			rv = false;
		} else {
			// Remove any existing output file before applying patch
			FileUtils.deleteFileIfExists(new File(sourceApk));
			
			// Apply patch
			int ret = yypatch(dest.getAbsolutePath(), sourceApk, patchApk);
			// On a native error the source.apk copy is left in the work dir. Only a successful
			// patch removes it.
			if (ret != 0) {
				Logger.e(TAG, "yypatch error code: " + ret);
				rv = false;
			} else {
				// Delete copy of source APK
				FileUtils.deleteFileIfExists(dest);
			}

		}
		
		return rv;
	}
	
	private static File getCheckFile(Context context) {
		File workDir = FileUtils.getUpdateDir(context);
		return workDir == null ? null : new File(workDir, "yycheck.tmp");
	}
	
	private static File getSourceFile(Context context) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		return appInfo == null ? null : new File(appInfo.sourceDir);
	}
	
	private static File getSourceCopyFile(Context context) {
		File workDir = FileUtils.getUpdateDir(context);
		return workDir == null ? null : new File(workDir, "source.apk");
	}
	
	private static native int yypatch(String originalApk, String newApk, String patchApk);
	
	private static native int yycheck(String checkFile, int mem);
	
	static {
		// Runs at class initialisation. If the library is missing, the error escapes and every use
		// of this class fails.
		System.loadLibrary("yypatch");
	}
}
