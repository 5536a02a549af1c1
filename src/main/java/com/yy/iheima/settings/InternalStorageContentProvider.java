/*
 * Every uri, whatever its path, opens the same single file, so the side that writes the photo and
 * the side that reads it later meet in one place. Only openFile and getType do any work; query and
 * insert return null, while delete and update report zero rows.
 */
package com.yy.iheima.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.yy.iheima.util.PhotoPicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lets the camera write the photo it takes into the app's own files when there is no external
 * storage: any uri of this provider opens the file PhotoPicker.TEMP_PHOTO_FILE_NAME in getFilesDir().
 */
public class InternalStorageContentProvider extends ContentProvider {
    /**
     * CONTENT_URI is built from this value, so it must match the authority this provider is
     * declared with.
     */
    public static final String AUTHORITY = "sg.bigo.settings.internalstorage";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    @Override
    public boolean onCreate() {
        // There is nothing to set up; returning true reports that the provider loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), PhotoPicker.TEMP_PHOTO_FILE_NAME);
        try {
            // Creating the file first lets a read-only open succeed even before any photo was
            // written.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            // openFile may only throw FileNotFoundException, so the IOException is rewrapped with
            // its message.
            throw new FileNotFoundException(e.getMessage());
        }
        // parseMode turns a mode string such as "rw" or "w" into flags; an unknown string throws
        // IllegalArgumentException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // The type is fixed, whatever the uri.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
