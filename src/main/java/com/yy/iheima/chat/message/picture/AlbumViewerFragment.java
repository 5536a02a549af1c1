/*
 * Shows an album message's pictures in a ViewPager, one page each, taken from the local path, from
 * the download cache, or downloaded into the cache on demand. The message must be given with
 * setMessage and the start page with selectPage; a page asked for before the view exists is kept
 * and applied in onCreateView. Saving the page shown reuses the same lookup: the local file, then
 * the cached file, then a download into the cache, and after that a save task posted to the shared
 * main handler.
 */
package com.yy.iheima.chat.message.picture;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYExpandMessageEntityAlbum;
import com.yy.iheima.widget.touchimagepager.touchview.FileTouchImageView;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.sdk.util.MainHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

/**
 * The pictures of an album message, one a page, full screen. A tap shows or hides the bar at the
 * bottom, which tells the page and has the keys to the grid of all pictures and to save the
 * picture shown into the phone's album; a long press on a picture offers to save it too.
 */
public class AlbumViewerFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The host is told when the grid key is tapped, so it can show all the pictures at once.
     */
    public interface OnViewerPageListener {
        void onClickGridViewerBtn(View v);
    }

    /**
     * The bar that toggleTopBar slides in and out.
     */
    View bottomBar;
    private ViewPager viewPager;
    private TextView indexView;
    private OnViewerPageListener listener;
    /**
     * Never null; setMessage replaces it with a fresh list rather than editing it in place.
     */
    private List<YYExpandMessageEntityAlbum.EntityItem> items = new ArrayList<YYExpandMessageEntityAlbum.EntityItem>();
    /**
     * The page asked for by selectPage, used by onCreateView when the pager did not exist yet; it
     * is 0 by default.
     */
    private int pendingPage;

    /**
     * The bundle is only stored as the fragment's arguments; this class never reads it.
     */
    public static AlbumViewerFragment newInstance(Bundle params) {
        AlbumViewerFragment instance = new AlbumViewerFragment();
        instance.setArguments(params);
        return instance;
    }

    public void setOnViewerPageListener(OnViewerPageListener listener) {
        this.listener = listener;
    }

    /**
     * A null message, an entity that is not an album, or an album with no items all leave the list
     * empty, so the pager shows no pages.
     */
    public void setMessage(YYExpandMessage message) {
        items = new ArrayList<YYExpandMessageEntityAlbum.EntityItem>();
        if (message != null && message.getEntity() instanceof YYExpandMessageEntityAlbum
                && ((YYExpandMessageEntityAlbum) message.getEntity()).getItems() != null) {
            items.addAll(((YYExpandMessageEntityAlbum) message.getEntity()).getItems());
        }
    }

    /**
     * The position is stored every time, so a view created later still opens on it; once the pager
     * exists it also jumps there without animation.
     */
    public void selectPage(int position) {
        pendingPage = position;
        if (viewPager != null) {
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_album_viewer, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.vp_album_viewer);
        bottomBar = v.findViewById(R.id.ll_album_viewer_bottom);
        indexView = (TextView) v.findViewById(R.id.tv_album_viewer_index);
        v.findViewById(R.id.btn_album_viewer_grid).setOnClickListener(this);
        v.findViewById(R.id.btn_album_viewer_save).setOnClickListener(this);
        viewPager.setAdapter(new ViewerAdapter(getActivity()));
        viewPager.setOnPageChangeListener(this);
        // Applies a page set before the view existed.
        viewPager.setCurrentItem(pendingPage, false);
        // Called directly so the index text is filled at once, even if the pager reports no page
        // change for the start page.
        onPageSelected(pendingPage);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The two keys are told apart by id: the grid key goes to the listener, if one is set, and
        // the save key saves the page shown.
        if (v.getId() == R.id.btn_album_viewer_grid) {
            if (listener != null) {
                listener.onClickGridViewerBtn(v);
            }
        } else if (v.getId() == R.id.btn_album_viewer_save) {
            saveCurrentPicture();
        }
    }

    /** Long press on a picture: a menu to save it. */
    void showSaveMenu() {
        new android.app.AlertDialog.Builder(getActivity())
                .setItems(new CharSequence[] { getString(R.string.chat_save_picture) }, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        saveCurrentPicture();
                    }
                }).show();
    }

    /** A tap on a picture shows or hides the bar. */
    void toggleTopBar() {
        // Stops an animation still running, so a quick second tap starts from the bar's real
        // visibility.
        bottomBar.clearAnimation();
        // A visible bar slides down and out with the hide listener; a hidden one slides up and in
        // with the show listener.
        boolean shown = bottomBar.getVisibility() == View.VISIBLE;
        Animation anim = AnimationUtils.loadAnimation(getActivity(), shown ? R.anim.push_down_out : R.anim.push_up_in);
        anim.setAnimationListener(shown ? new HideViewAnimationListener(this) : new ShowViewAnimationListener(this));
        bottomBar.startAnimation(anim);
    }

    /** Saves the picture shown; one not downloaded yet is downloaded first. */
    private void saveCurrentPicture() {
        int position = viewPager.getCurrentItem();
        // With no items, or a current page past the list, there is nothing to save.
        if (position >= items.size()) {
            return;
        }
        final Context context = getActivity().getApplicationContext();
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        YYExpandMessageEntityAlbum.EntityItem item = items.get(position);
        // An empty path gives no file at all, rather than a File with an empty name.
        File file = TextUtils.isEmpty(item.getPath()) ? null : new File(item.getPath());
        // When the local copy is missing, the cached download of the URL is tried; an empty URL
        // leaves no file.
        if (file == null || !file.exists()) {
            file = TextUtils.isEmpty(item.getUrl()) ? null : FileUploadHelper.getCacheFile(context, item.getUrl());
        }
        // Neither a path nor a URL: the failure toast shows at once.
        if (file == null) {
            Toast.makeText(context, R.string.save_picture_fail_tip, Toast.LENGTH_SHORT).show();
        } else if (file.exists()) {
            // The file is already on disk, so the save runs right away on the shared main handler.
            MainHandler.getHandler().post(new SaveBitmapTask(this, context, file, uiHandler));
        } else {
            // A final copy of the file, so the download callback can use it as its target.
            final File target = file;
            Toast.makeText(context, R.string.downloading, Toast.LENGTH_SHORT).show();
            FileUploadHelper.downloadToFile(context, item.getUrl(), target, new FileUploadHelper.UploadCallback() {
                @Override
                public void onError(int errorCode, String result) {
                    // RESULT_CODE_1 means the file was downloaded, so the save goes ahead; any
                    // other code posts the result toast to the UI handler, with no result, instead
                    // of saving.
                    if (errorCode == FileUploadHelper.RESULT_CODE_1) {
                        MainHandler.getHandler().post(new SaveBitmapTask(AlbumViewerFragment.this, context, target, uiHandler));
                    } else {
                        uiHandler.post(new SaveBitmapResultToast(new SaveBitmapTask(AlbumViewerFragment.this, context, target, uiHandler), null));
                    }
                }

                @Override
                public void onStatus(int status, int bytesTransferred) {
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With no items nothing is written, so "1/0" never appears; otherwise page 2 of 5 reads
        // "3/5" because the position counts from 0.
        if (indexView != null && !items.isEmpty()) {
            indexView.setText((position + 1) + "/" + items.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** The pages: each picture from its local copy, or downloaded to the cache first. */
    final class ViewerAdapter extends PagerAdapter {
        final AlbumViewerFragment fragment = AlbumViewerFragment.this;
        final Context context;

        ViewerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The list read is the fragment's current one, so a message set later changes the
            // count.
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is also its own key object, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FileTouchImageView page = new FileTouchImageView(context);
            page.setImageClickListener(new ViewerClickListener(this));
            page.setImageLongClickListener(new ViewerLongClickListener2(this));
            YYExpandMessageEntityAlbum.EntityItem item = items.get(position);
            String path = item.getPath();
            // The order is the local file first, then a cached copy of the URL, and only then a
            // download into the cache; an item with neither a path nor a URL is added as an empty
            // page.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                showImage(page, path);
            } else if (!TextUtils.isEmpty(item.getUrl())) {
                File cache = FileUploadHelper.getCacheFile(context, item.getUrl());
                if (cache.exists()) {
                    showImage(page, cache.getAbsolutePath());
                } else {
                    // The page shows loading until the download listener, which holds both the
                    // page and the cache file, finishes it.
                    page.showLoading();
                    FileUploadHelper.downloadToFile(context, item.getUrl(), cache, new ViewerDownloadListener(this, page, cache));
                }
            }
            container.addView(page);
            return page;
        }

        void showImage(FileTouchImageView view, String path) {
            view.setImagePath(path);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((FileTouchImageView) object).release();
            container.removeView((View) object);
        }
    }
}
