/*
 * Works like the message-list adapter, but each page's paths and direction come from an
 * IDataControl queried by position. instantiateItem shows a memory-cached thumbnail. showItem
 * loads the full image: it shows a local file, or downloads into a cache file and shows it through
 * FilePagerV2DownloadCallback. shownPaths marks displayed paths so repeated loads are skipped, and
 * destroyItem and notifyDataSetChanged undo those marks.
 */
package com.yy.iheima.widget.touchimagepager.gallerywidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.iheima.widget.touchimagepager.touchview.FileTouchImageView;

import java.io.File;
import java.util.HashMap;

public class FilePagerAdapterV2 extends BasePagerAdapter {
    public static final String TAG_PREFIX = "ftiv_";

    private View.OnLongClickListener longClickListener;

    private View.OnClickListener clickListener;

    private HashMap<String, Boolean> shownPaths = new HashMap<String, Boolean>();

    Context context3;

    public FilePagerAdapterV2(Context context, View.OnClickListener l,
            IDataControl dataControl) {
        // No path list is passed; getCount is overridden to ask dataControl, so the base count is
        // not used.
        super(context, null);
        this.context3 = context;
        this.clickListener = l;
        this.dataControl = dataControl;
    }

    /**
     * Declared below the constructor, but its null initializer runs before the constructor body,
     * so the value assigned there is kept.
     */
    private IDataControl dataControl = null;

    @Override
    public int getCount() {
        return dataControl == null ? 0 : dataControl.getCount();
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
        FileTouchImageView tiv = new FileTouchImageView(context3);
        tiv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tiv.setImageClickListener(this.clickListener);
        tiv.setImageLongClickListener(this.longClickListener);

        { // show the thumbnail from the memory cache first
            // This path serves only as the memory-cache key: IN items use the image path, and
            // other items use the file path.
            String path = getItemPath(position);
            if (!TextUtils.isEmpty(path)) {
                Bitmap bmp = ImageCacheManager.getInstance().getMemoryCache().getBitmap(path);
                if (bmp != null && !bmp.isRecycled()) {
                    tiv.setBitmap(bmp);
                }
            }
        }

        // add the page view to the ViewPager and return it
        container.addView(tiv, 0);
        tiv.setTag(TAG_PREFIX + position);

        return tiv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Uses getDisplayPath, the same key that loadItem checks and showImage records, so a
        // re-created page loads again.
        String path = getDisplayPath(position);
        if (shownPaths.containsKey(path)) {
            shownPaths.put(path, false);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        shownPaths.clear();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    private String getItemPath(int position) {
        // Any direction other than IN falls through to the file path.
        if (dataControl.getDirection(position) == IDataControl.DIRECTION.IN) {
            return dataControl.getImagePath(position);
        }
        return dataControl.getFilePath(position);
    }

    /**
     * 获取要显示的图片地址
     */
    private String getDisplayPath(final int position) {
        // A position at or past the count gives null, which loadItem treats as nothing to load.
        if (position >= dataControl.getCount())
            return null;

        // 如果是自己发送的，先看是否有文件地址
        if (dataControl.getDirection(position) == IDataControl.DIRECTION.OUT) {
            String path = dataControl.getFilePath(position);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }

        return getLocalFilePath(position);
    }

    /**
     * 获取图片的本地缓存路径
     */
    private String getLocalFilePath(final int position) {
        // Prefers the thumbnail path over the image path and maps the chosen one to its download
        // cache file. For example, if the thumbnail path is empty, the result is the cache file of
        // the image path.
        String path = dataControl.getThumbnailPath(position);
        if (TextUtils.isEmpty(path)) {
            path = dataControl.getImagePath(position);
        }
        if (TextUtils.isEmpty(path))
            return null;

        path = FileUploadHelper.getCacheFile(context3, path).getAbsolutePath();
        return path;
    }

    private void loadItem(final FileTouchImageView tiv, final int position) {
        final String path = getDisplayPath(position);
        // Returns before showLoading, so the view is left as it is.
        if (path == null)
            return;

        // A false value means the page was destroyed since the image was shown, so it loads again.
        if (shownPaths.containsKey(path) && shownPaths.get(path)) {
            BigoLog.debug("PictureViewerActivity", "had showed path = " + path);
        } else {
            tiv.showLoading();
            File file = new File(path);
            if (file.exists()) {
                BigoLog.debug("PictureViewerActivity", "next step show local  path = "
                        + path);
                showImage(tiv, path);
            } else {
                // Picks the source by the same thumbnail-first rule as getLocalFilePath. For items
                // without an outgoing file path, the downloaded cache file therefore equals the
                // display path.
                final String fileName = dataControl.getThumbnailPath(position);
                String url = TextUtils.isEmpty(fileName) ? dataControl.getImagePath(position)
                        : fileName;

                if (TextUtils.isEmpty(url)) {
                    return;
                }

                File fileCache = FileUploadHelper.getCacheFile(context3, url);
                BigoLog.debug("PictureViewerActivity",
                        "next step download image = " + fileCache.getAbsolutePath());
                FileUploadHelper.downloadFile(context3, url, fileCache, null,
                        new FilePagerV2DownloadCallback(this, tiv, fileCache, url));
            }
        }
    }

    void showImage(final FileTouchImageView tiv, String path) {
        // Package-private so the download callback shows the file through the same marking.
        shownPaths.put(path, true);
        tiv.setImagePath(path);
    }

    /**
     * 下载并显示指定位置的图片
     */
    public void showItem(final FileTouchImageView tiv, int position) {
        // Entry point for the full image. instantiateItem never loads it, so the owner calls this
        // for each page it wants fully shown.
        loadItem(tiv, position);
    }
}
