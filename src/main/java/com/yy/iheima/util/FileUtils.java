/*
 * Static file helpers for creating, recreating and deleting files and directories, copying one
 * file into another, finding cache and update directories and building message file names. The
 * constants give folder names and extensions for video, voice and image messages. Most methods
 * report failure through a false or null result, and copyFile swallows its I/O errors.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.os.Environment;

import com.yy.sdk.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
	public static final String DIR_VIDEO = "video";
	public static final String DIR_RECEIVED_VIDEO = "r_video";
	public static final String DIR_VOICE = "voice";
    public static final String DIR_RECEIVED_VOICE = "r_voice";
	public static final String DIR_IMAGE = "image";
	public static final String DIR_RECEIVED_IMAGE = "r_image";	
	public static final String DIR_RECEIVED_IMAGE_THUMB = "r_image_thumb";

	public static final String MSG_FILE_PREFIX = "msg_";
	public static final String EXT_VIDEO = ".mp4";
	public static final String EXT_VOICE = ".amr";
	public static final String EXT_IMAGE = ".jpg";

	/**
	 * Returns true only if the path ends up an existing directory; the mkdirs result is ignored
	 * and rechecked, and a plain file at the path gives false.
	 */
	public static boolean ensureDir(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}

		if (dir.exists() && dir.isDirectory()) {
			return true;
		}

		return false;
	}

	/**
	 * createNewFile throws IOException when the parent directory is missing; a directory at the
	 * path makes this return false.
	 */
	public static boolean ensureFile(File f) throws IOException {
		if (!f.exists()) {
			f.createNewFile();
		}

		if (f.exists() && f.isFile()) {
			return true;
		}

		return false;
	}

	/**
	 * Only regular files are deleted; a directory at the path is left alone.
	 */
	public static void deleteFileIfExists(File f) {
		if (f.exists() && f.isFile())
			f.delete();
	}

	/**
	 * Any existing file is replaced by an empty one, and the parent directory must exist for
	 * ensureFile to succeed.
	 */
	public static boolean recreateFile(File f) throws IOException {
		deleteFileIfExists(f);

		return ensureFile(f);
	}

	/**
	 * restrict:
	 * 1. dir must exist
	 * 2. target file wil be deleted if already exist
	 */
	public static boolean copyFile(File from, File to) {
	    boolean succeed = false;

	    if ((from.exists() || from.isFile())) {
	        try {
                // A failure here is swallowed; the existence check below decides whether copying
                // goes on.
                recreateFile(to);
            } catch (IOException e) {
            }

	    } else
	        return succeed;

	    if (!(to.exists() || to.isFile()))
	        return succeed;

	    FileInputStream in = null;
        FileOutputStream out = null;
        // Copies in 8192-byte chunks; succeed turns true only once the read loop reaches end of
        // stream, so any exception leaves false, and finally still closes both streams.
        byte[] buff = new byte[8192];
	    try {
            in = new FileInputStream(from);
	        out = new FileOutputStream(to);

	        int readc = 0;
	        while ((readc = in.read(buff)) != -1) {
	            out.write(buff, 0, readc);
	        }
	        succeed = true;
	    } catch (FileNotFoundException e) {
	    } catch (IOException e) {
	    }finally {
	        if (in != null) {
	            try {
	                in.close();
	            }catch (Exception e1) {
	            }
	        }

	        if (out != null) {
                try {
                    out.close();
                }catch (Exception e1) {
                }
	        }
	    }
	    return succeed;
	}

	public static boolean isFileNonEmpty(String path) {
		boolean exists = false;
		if (path != null) {
			File f = new File(path);
			if (f.exists() && f.isFile() && (f.length() > 0)) {
				exists = true;
			}
		}
		
		return exists;
	}

	// Get the cache directory: the external one when storage is mounted, else the internal one.
	// The returned value may be null.
	public static File getCacheDirectory(Context context) {
		File cacheDir = null;

		if (isExternalStorageMounted()) {
			cacheDir = context.getExternalCacheDir();
		}

		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}

		// The mkdirs result is ignored, so the returned directory may still not exist.
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		return cacheDir;
	}
	
    // Get a sub directory of the cache directory, or null if it can't be created.
    public static File getCacheSubDir(Context context, String dirName) {
        File cacheDir = null;
        File cacheSubDir = null;
        
        cacheDir = getCacheDirectory(context);
        
        if (cacheDir != null) {
            cacheSubDir = new File(cacheDir, dirName);
                    
            if (!ensureDir(cacheSubDir)) {
                cacheSubDir = null;
            }
        }
		
        return cacheSubDir;
    }

	public static File getUpdateDir(Context context) {
	    File dir = null;
		if (isExternalStorageMounted()) {
			// Builds an update folder nested in a named folder under the external storage root,
			// deleting any plain file sitting on either name; mkdir suffices because each parent
			// is made first. Returns null when storage is not mounted or the final path is not a
			// directory.
			dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Huanju");
			if (dir.exists() && dir.isFile()) {
				dir.delete();
			}
			if (!dir.exists()) {
				dir.mkdir();
			}

	        if (dir.isDirectory()) {
	            dir = new File(dir, "update");
	            if (dir.exists() && dir.isFile()) {
	                    dir.delete();
	            }
	            if (!dir.exists()) {
	                    dir.mkdir();
	            }
	        }
		}

		if (dir != null && dir.isDirectory()) {
			return dir;
		} else {
			return null;
		}
	}

	public static String buildMsgFileName(String ext) {
		// Gives e.g. msg_<millis>.jpg; two calls in the same millisecond return the same name.
		return MSG_FILE_PREFIX + System.currentTimeMillis() + ext;
	}

	/**
	 * Repeated calls with the same name give the same file name.
	 */
	public static String buildHashedMsgFileName(String name, String ext) {
		StringBuilder b = new StringBuilder(MSG_FILE_PREFIX);
		b.append(NetworkUtil.md5(name));
		b.append(ext);
		return b.toString();
	}
	
	public static boolean isExternalStorageMounted() {
	    String state = android.os.Environment.getExternalStorageState();
	    return android.os.Environment.MEDIA_MOUNTED.equals(state);
	}
}
