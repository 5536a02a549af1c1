/*
 * Loads a native library once, uses it to test whether the device can patch, and then rebuilds an
 * APK by applying a binary patch to a copy of the installed APK. Both public entry points return
 * false if loading failed or if anything throws, instead of propagating the error.
 */
package com.yy.sdk.patch;

import android.content.Context;

import com.yy.iheima.util.FileUtils;
import com.yy.sdk.util.Logger;

import java.io.File;

public class BSPatch {
	
	private static final String TAG = BSPatch.class.getSimpleName();
	
	/**
	 * Set only after loadLibrary succeeds; while it stays false, both public methods return false
	 * without calling native code.
	 */
	private static boolean loaded = false;
	static {
		// Catching Throwable stops an UnsatisfiedLinkError from failing class initialization, so
		// the class stays usable and simply reports no support.
		try {
			System.loadLibrary("yypatch");
			loaded = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检测是否支持补丁,这个检测是通过分配20m的内存来确定的,
	 * 这个函数在调用patch函数之前调用
	 * @param workingDir 随便指定一个系统状态下可写的目录就可以了,这个检测结束后这个文件就会被删除
	 * @see {@link #patch(Context, File, String, String)}
	 * 
	 */
	public static boolean check(Context context, File workingDir) {
		boolean rv = false;
		if (loaded) {
			try {
				rv = checkWorkDir(context, workingDir);
			} catch (Throwable e) {
				Logger.e(TAG, "check", e);
			}
		}
		return rv;
	}
	
	private static boolean checkWorkDir(Context context, File workDir) {
		boolean rv = false;
		
		if (workDir != null && workDir.exists() && workDir.isDirectory()) {
			File checkFile = new File(workDir, "yycheck.tmp");
			// The native check is given 20 * 1024 * 1024 = 20971520 bytes, and a return of 0 means
			// success.
			int ret = yycheck(checkFile.getAbsolutePath(), 20 * 1024 * 1024);
			// A missing file after the call counts as failure whatever the return code was.
			if (!checkFile.exists()) {
				Logger.e(TAG, "Create check file failed");
				rv = false;
			} else {
				checkFile.delete();
				if (ret != 0) {
					Logger.e(TAG, "Alloc memory failed");
				}
				rv = (ret == 0);
			}
		} else {
			Logger.e(TAG, "Workdir incorrect");
		}
		
		return rv;
	}
	
	/**
	 * 应用补丁
	 * @param context 
	 *        my application context
	 * @param workingDir 
	 *        随便指定一个系统状态下可写的目录就可以了
	 * @param sourceApk 
	 * 		  新版apk地址  
	 * @param patchPath 
	 *        补丁文件地址
	 */
	public static boolean patch(Context context, File workingDir, String sourceApk, String patchPath) {
		boolean rv = false;
		if (loaded) {
			try {
				rv = patchWithWorkDir(context, workingDir, sourceApk, patchPath);
			} catch (Throwable e) {
				Logger.e(TAG, "patch", e);
			}
		}
		return rv;
	}
	
	private static boolean patchWithWorkDir(Context context, File workDir, String sourceApk, String patchPath) {
		boolean rv = true;
		
		if (workDir != null && workDir.exists() && workDir.isDirectory()) {
			// A null application info throws here, and patch catches it and returns false.
			String apkPath=context.getApplicationInfo().sourceDir;
			File source = new File(apkPath);
			// The copy always goes to this fixed name, and it is deleted only after a successful
			// patch.
			File dest = new File(workDir, "source.apk");
			if (source == null || dest == null || !FileUtils.copyFile(source, dest)) {
				rv = false;
			} else {
				// Remove any existing output file before applying patch
				FileUtils.deleteFileIfExists(new File(sourceApk));
				
				// Apply patch
				int ret = yypatch(dest.getAbsolutePath(), sourceApk, patchPath);
				// A nonzero native code is logged and becomes false, and the source copy stays in
				// the work directory.
				if (ret != 0) {
					Logger.e(TAG, "yypatch error code: " + ret);
					rv = false;
				} else {
					// Delete copy of source APK
					FileUtils.deleteFileIfExists(dest);
				}
			}
		} else {
			Logger.e(TAG, "Workdir incorrect");
			rv = false;
		}
		
		return rv;
	}
	
	private static native int yypatch(String originalApk, String newApk, String patchApk);
	
	private static native int yycheck(String checkFile, int mem);
}
