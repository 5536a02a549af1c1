/*
 * Lets the user choose pictures from the media store and returns their paths. The albums are
 * loaded once in onCreate, with the album of all pictures at index 0 and the others sorted after
 * it, and the grid fragment is told to show the first one after creation. Album list and previews
 * are added above the grid on the back stack. The chosen pictures and the original flag are static
 * fields shared with the grid and the preview; they are cleared on create and on handoff. Sending
 * turns the chosen paths into a CompressTask whose callback runs on the main thread.
 */
package com.yy.iheima.chat.message.picture;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.FileUtils;
import com.yy.sdk.util.MainHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import sg.bigo.R;

/**
 * The picture picker of the chat: the grid of an album's pictures (all pictures first), the list
 * of albums, and the full-screen preview. The pictures chosen, up to 12, are kept across albums;
 * "send" prepares them (a scaled copy, or the original when asked) and returns their paths under
 * "key_selected_path".
 */
public class AllPicBrowserActivity extends BaseActivity implements AllPicFragment.OnPicActionListener,
        AllPicFragment.OnSendListener {

    /** The pictures chosen, shared by the grid and the preview. */
    static ArrayList<ImageBean> selectedImages = new ArrayList<ImageBean>();

    /** Whether the chosen pictures are sent at their original size. */
    static boolean useOriginal;

    /**
     * Index 0 is always the album of all pictures, because loadAlbums inserts it there and the
     * sorter leaves it in place.
     */
    ArrayList<AlbumBean> albumList = new ArrayList<AlbumBean>();

    private AllPicFragment allPicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_pic_browser);
        // The selection is static and would otherwise survive from an earlier visit, so it is
        // reset before anything is shown.
        selectedImages.clear();
        useOriginal = false;
        albumList = loadAlbums(this);
        // The sorter reorders only the folder albums behind index 0.
        new AlbumDateSorter().sort(albumList);

        allPicFragment = AllPicFragment.newInstance();
        allPicFragment.setPicActionListener(this);
        allPicFragment.setSendListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_all_pic_content, allPicFragment).commit();
    }

    /** The grid's view exists once the activity has started: it shows the first album. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!albumList.isEmpty()) {
            // Done here rather than in onCreate because the grid fragment was only added by a
            // transaction in onCreate.
            allPicFragment.showAlbum(albumList.get(0), 0);
        }
    }

    /** Shows the album chosen in the list of albums. */
    void openAlbum(AlbumBean album, int position) {
        // Removes the album list, which onAlbumClicked put on the back stack, before the grid
        // switches album.
        getSupportFragmentManager().popBackStack();
        allPicFragment.showAlbum(album, position);
    }

    @Override
    public void onAlbumClicked() {
        AlbumFragment albums = AlbumFragment.newInstance(null);
        albums.setAlbums(albumList);
        albums.setOnAlbumSelectListener(new AlbumItemClickListener(this));
        // Added on the back stack, so Back, or openAlbum's pop, returns to the grid.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_all_pic_content, albums).addToBackStack(null).commit();
    }

    @Override
    public void onItemClicked(View v, int albumPosition, int position) {
        // Guards against a position past the album list.
        if (albumPosition < albumList.size()) {
            showPreview(albumList.get(albumPosition), position, true);
        }
    }

    /** The preview of the chosen pictures only. */
    @Override
    public void onSelectionChanged(ArrayList<ImageBean> selected) {
        // A temporary album built from the selection alone, never added to the album list, so the
        // preview pages only through the chosen pictures.
        AlbumBean chosen = new AlbumBean();
        chosen.setName(getString(R.string.chat_send_pic_preview_title));
        chosen.getImages().addAll(selected);
        showPreview(chosen, 0, true);
    }

    private void showPreview(AlbumBean album, int index, boolean showPageIndex) {
        PreviewFragment preview = PreviewFragment.newInstance(null);
        preview.setAlbum(album);
        preview.setStartIndex(index);
        preview.setShowPageIndex(showPageIndex);
        preview.setListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_all_pic_content, preview).addToBackStack(null).commit();
    }

    @Override
    public void onSendAction(boolean isOriginal) {
        ArrayList<String> paths = new ArrayList<String>();
        // The paths keep the order in which the pictures were chosen.
        for (ImageBean image : selectedImages) {
            paths.add(image.getPath());
        }
        // An empty selection makes the task cancel at once; otherwise it reports its start and
        // then hands back the prepared paths on the main thread.
        new CompressTask(getApplicationContext(), paths, isOriginal, new AllPicSelectCallbackImpl(this)).start();
    }

    /** The result has been handed back: the choice made here is forgotten. */
    void onHandoffRequested() {
        selectedImages.clear();
        useOriginal = false;
    }

    /** Reads the phone's pictures from the media store, as an album of all and one per folder. */
    static ArrayList<AlbumBean> loadAlbums(Context context) {
        ArrayList<AlbumBean> result = new ArrayList<AlbumBean>();
        AlbumBean all = new AlbumBean();
        all.setName(context.getString(R.string.chat_send_pic_all_pictures));
        HashMap<String, AlbumBean> byFolder = new HashMap<String, AlbumBean>();
        Cursor cursor = null;
        try {
            // Columns are read by index below, so 0 is the path, 1 the folder name, 2 the date
            // added, 3 the date modified, 4 the size and 5 the file name; newest first.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
                            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME },
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is missing or has no path are skipped, so they join no album.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                ImageBean image = new ImageBean();
                image.setPath(path);
                image.setAddedTime(cursor.getLong(2));
                image.setModifiedTime(cursor.getLong(3));
                image.setSize(cursor.getInt(4));
                image.setName(cursor.getString(5));
                String folder = cursor.getString(1);
                // Because rows come newest first, the first row of a folder sets its cover and
                // date. For example, rows A/x at 30, B/y at 20 and A/z at 10 give all (x, y, z;
                // cover x, date 30), then A (x, z; cover x, date 30), then B (y; cover y, date
                // 20).
                AlbumBean album = byFolder.get(folder);
                if (album == null) {
                    album = new AlbumBean();
                    album.setName(folder);
                    album.setCoverPath(path);
                    album.setDate(image.getAddedTime());
                    // The map finds a folder's album; the result list keeps the order in which
                    // folders were first met.
                    byFolder.put(folder, album);
                    result.add(album);
                }
                album.getImages().add(image);
                all.getImages().add(image);
                // The first kept row becomes the cover and date of the album of all pictures.
                if (all.getCoverPath() == null) {
                    all.setCoverPath(path);
                    all.setDate(image.getAddedTime());
                }
            }
        } catch (Exception e) {
            // A failing query or read only drops the rows that were not read yet; the albums built
            // so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The album of all pictures is always present, even when it has no pictures.
        result.add(0, all);
        return result;
    }

    /** Orders the albums newest first; the album of all pictures stays first. */
    static class AlbumDateSorter {
        void sort(List<AlbumBean> albums) {
            // With at most one folder album there is nothing to order; the sublist is a view, so
            // sorting it reorders the list itself while index 0 stays in place.
            if (albums.size() > 2) {
                Collections.sort(albums.subList(1, albums.size()), new AlbumDateComparator(this));
            }
        }
    }

    /**
     * Prepares the chosen pictures for sending, off the main thread: each is scaled into the
     * picker's temporary folder, or kept as it is when the original is asked for or scaling fails.
     */
    static class CompressTask implements Runnable {

        interface AllPicSelectCallback {
            void onCompressStart();

            void onSelected(ArrayList<String> paths);

            void onCancel();
        }

        private final Context context;
        private final ArrayList<String> paths;
        private final boolean original;
        private final AllPicSelectCallback callback;
        /**
         * Bound to the main looper, so onSelected always runs on the main thread.
         */
        private final Handler uiHandler = new Handler(Looper.getMainLooper());

        CompressTask(Context context, ArrayList<String> paths, boolean original, AllPicSelectCallback callback) {
            this.context = context;
            this.paths = paths;
            this.original = original;
            this.callback = callback;
        }

        void start() {
            // An empty list calls onCancel and starts no thread, and onCompressStart is never
            // called.
            if (paths.isEmpty()) {
                callback.onCancel();
                return;
            }
            callback.onCompressStart();
            // Each call starts a new plain thread.
            new Thread(this).start();
        }

        @Override
        public void run() {
            final ArrayList<String> ready = new ArrayList<String>();
            // When no temporary folder can be had, every picture is sent as it is.
            File dir = FileUtils.getCacheSubDir(context, AllPicFragment.TEMP_DIR);
            for (String path : paths) {
                String out = path;
                if (!original && dir != null) {
                    // The name is hashed from the path plus the current time, so sending the same
                    // picture twice writes two separate files.
                    File scaled = new File(dir, FileUtils.buildHashedMsgFileName(path + System.currentTimeMillis(), ".jpg"));
                    // A failed scale keeps the original path, so a picture is never dropped.
                    if (BitmapUtils.scaleAndSave(path, scaled)) {
                        out = scaled.getAbsolutePath();
                    }
                }
                // The result has one entry per input path, in the same order.
                ready.add(out);
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSelected(ready);
                }
            });
        }
    }
}
