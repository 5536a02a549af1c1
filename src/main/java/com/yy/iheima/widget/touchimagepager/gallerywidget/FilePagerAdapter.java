/*
 * Pages through a list of picture messages, one zoomable image view per page. A new page first
 * shows a thumbnail, if one is already in the memory image cache. The full image loads only when a
 * caller invokes loadItem: a local file is shown at once, otherwise it is downloaded into a cache
 * file and shown from the download callback. shownPaths records which paths are on screen so a
 * repeated load is skipped.
 */
package com.yy.iheima.widget.touchimagepager.gallerywidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.iheima.widget.touchimagepager.touchview.FileTouchImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FilePagerAdapter extends BasePagerAdapter {
    public static final String TAG_PREFIX = "ftiv_";

    private List<YYPictureMessage> messages;

    private View.OnLongClickListener longClickListener;

    private View.OnClickListener clickListener;

    /**
     * Maps an image path to whether it is shown in a live page. Only showImage sets true, and
     * destroyItem turns an existing entry back to false.
     */
    private HashMap<String, Boolean> shownPaths = new HashMap<String, Boolean>();

    /**
     * Package-private so the download callback can use it for its failure toast.
     */
    Context context2;

    public FilePagerAdapter(Context context,
            View.OnClickListener l,
            List<String> paths, List<YYPictureMessage> messages) {
        super(context, paths);
        this.context2 = context;
        this.clickListener = l;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // Counts messages, not the paths list handed to the base class; a null list gives an empty
        // pager.
        return messages == null ? 0 : messages.size();
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        final GalleryViewPager vp = (GalleryViewPager) container;
        // Set after super.setPrimaryItem so the base class resets the previously selected image first.
        vp.touchImage = ((FileTouchImageView) object).getImageView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BigoLog.error("PictureViewerActivity", "instantiateItem " + position);
        FileTouchImageView tiv = new FileTouchImageView(context2);
        tiv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tiv.setImageClickListener(this.clickListener);
        tiv.setImageLongClickListener(this.longClickListener);

        { // show the thumbnail from the memory cache first
            // The thumbnail key depends on direction: direction 0 uses the message's local path,
            // and any other direction uses its thumbnail URL.
            String path = getMessagePath(messages.get(position));
            BigoLog.info("PictureViewerActivity", "缩略图 " + path);
            if (!TextUtils.isEmpty(path)) {
                Bitmap bmp = ImageCacheManager.getInstance().getMemoryCache().getBitmap(path);
                BigoLog.info("PictureViewerActivity", "缩略图  bitmap = " + bmp);
                if (bmp != null && !bmp.isRecycled()) {
                    Log.i("thumb", "去设置 " + "缩略图" + bmp.getWidth() + "*" + bmp.getHeight());
                    tiv.setBitmap(bmp);
                }
            }
        }

        // add the page view to the ViewPager and return it
        container.addView(tiv, 0);
        // Tags each page by position, for example "ftiv_3" for position 3, so a page view can be
        // found by tag.
        tiv.setTag(TAG_PREFIX + position);

        return tiv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Uses the full-image path, not the thumbnail key, because that is the key showImage
        // records. A path that was never shown is not added, so only showImage grows the map.
        String path = getItemPath(position);
        if (shownPaths.containsKey(path)) {
            shownPaths.put(path, false);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // All marks are dropped, since positions and paths may no longer line up once the data
        // changes.
        shownPaths.clear();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    private String getMessagePath(YYPictureMessage message) {
        if (message.direction == 0) {
            return message.path;
        } else {
            return message.getThumbUrl();
        }
    }

    /**
     * Returns null for a position past the end. Direction 0 with a non-empty local path uses that
     * path. Otherwise the full image URL is mapped to its download cache file, so one path serves
     * as both the existence check and the download target.
     */
    private String getItemPath(int position) {
        String path = null;
        if (position < messages.size()) {
            YYPictureMessage message = messages.get(position);
            if (message.direction == 0
                    && !TextUtils.isEmpty(message.path)) {
                path = message.path;
            } else {
                String url = message.getUrl();
                path = FileUploadHelper.getCacheFile(context2, url).getAbsolutePath();
            }
        }
        return path;
    }

    private void loadCurrentItem(FileTouchImageView tiv) {
        if (tiv != null) {
            loadMessage(tiv, messages.get(getSelectedPosition()), getSelectedPosition());
        }
    }

    private void loadMessage(final FileTouchImageView tiv, YYPictureMessage message,
            final int position) {
        final String path = getItemPath(position);
        // Both checks are needed because a key maps to false once its page has been destroyed, and
        // such a path must load again.
        if (shownPaths.containsKey(path) && shownPaths.get(path)) {
            BigoLog.debug("PictureViewerActivity", "had showed path = " + path);
        } else {
            tiv.showLoading();
            File file = new File(path);
            // A file already on disk, either a local copy or an earlier download, is shown without
            // a network request.
            if (file.exists()) {
                BigoLog.debug("PictureViewerActivity", "next step show local  path = " + path);
                showImage(tiv, path, position);
            } else {
                String url = message.getUrl();
                // When getItemPath returned the cache file, this is the same file, so the
                // callback's showImage marks the very path that destroyItem later resets.
                File fileCache = FileUploadHelper.getCacheFile(context2, url);
                BigoLog.debug("PictureViewerActivity",
                        "next step download image = " + fileCache.getAbsolutePath());
                FileUploadHelper
                        .downloadFile(
                                context2,
                                url,
                                fileCache,
                                null,
                                new FilePagerDownloadCallback(this, message, tiv, fileCache,
                                        position, url));
            }
        }
    }

    void showImage(final FileTouchImageView tiv, String path, int position) {
        shownPaths.put(path, true);
        tiv.setImagePath(path);
    }

    public void loadItem(final FileTouchImageView tiv, int position) {
        // Public entry for the full image at a position. instantiateItem never calls it, so the
        // adapter's owner must.
        loadMessage(tiv, messages.get(position), position);
    }

}
