/*
 * Shows the images of one album chat message as a grid of square cells, with a title showing the
 * image count and a bottom bar for saving and forwarding. `setMessage` must run before the view is
 * created, because `initViews` reads both the item list and the message direction. A cell with a
 * local path is decoded by `LocalImageLoader` at the cell's inner size; otherwise its remote
 * thumbnail URL, or failing that its full URL, goes to the image view. Grid taps go to an
 * `OnGridItemClickListener`, and the back button pops the fragment back stack. Saving first sorts
 * items into cached files and URLs still to fetch, then starts a download chain that is handed the
 * queue, the collected paths and the final callback.
 */
package com.yy.iheima.chat.message.picture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.contact.ShareContactActivity;
import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYExpandMessageEntityAlbum;
import com.yy.iheima.datatypes.YYExpandMessageEntityAlbum.EntityItem;
import com.yy.iheima.image.LocalImageLoader;
import com.yy.iheima.image.YYNormalImageView;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.FileUploadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.R;

public class AlbumGridViewerFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = AlbumGridViewerFragment.class.getSimpleName();

    private GridView gridView;
    /**
     * Made visible when a save starts.
     */
    ProgressBar progressBar;
    private ImageView backView;
    private TextView titleView;
    private Button saveButton;
    private Button translateButton;

    private GridAdapter adapter;

    /**
     * Starts empty and is replaced by reference in `setMessage`; `GridAdapter` reads it directly.
     */
    private ArrayList<EntityItem> items = new ArrayList<EntityItem>();
    private OnGridItemClickListener itemClickListener;
    private YYExpandMessage message;
    private boolean selectable = false;

    public AlbumGridViewerFragment() {
        super();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public static AlbumGridViewerFragment newInstance(Bundle params) {
        AlbumGridViewerFragment instance = new AlbumGridViewerFragment();
        instance.setArguments(params);
        return instance;
    }

    public void setItemClickListener(OnGridItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_album_grid_view, container, false);
        initViews(v);

        return v;
    }

    /**
     * A null message is ignored and the previous one kept. The entity is cast to the album type,
     * so any other entity type throws `ClassCastException` here.
     */
    public void setMessage(YYExpandMessage message) {
        if (message != null) {
            this.message = message;
            YYExpandMessageEntityAlbum entityAlbum = (YYExpandMessageEntityAlbum) this.message.getEntity();
            this.items = entityAlbum.getItems();
            Log.d(TAG, "setYYExpandMessage content = " + this.message.content);
        }
    }

    private void initViews(View v) {
        gridView = (GridView) v.findViewById(R.id.gv_album_gird_viewer);
        backView = (ImageView) v.findViewById(R.id.iv_album_grid_viewer_back);
        titleView = (TextView) v.findViewById(R.id.tv_album_grid_viewer_title);
        saveButton = (Button) v.findViewById(R.id.btn_album_grid_viewer_save);
        translateButton = (Button) v.findViewById(R.id.btn_album_grid_viewer_translate);
        progressBar = (ProgressBar) v.findViewById(R.id.download_progressbar);

        gridView.setOnItemClickListener(this);
        backView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);

        // The cell size is one third of the screen width, truncated to whole pixels. For example,
        // 1080 px gives 360, and 1081 px gives 360.33, which becomes 360.
        int itemHeight = (int) ((getResources().getDisplayMetrics().widthPixels * 1.0f) / 3);

        adapter = new GridAdapter();
        adapter.setItemHeight(itemHeight);
        gridView.setAdapter(adapter);
        // The count is the number of items at view creation, so `setMessage` must already have
        // run.
        titleView.setText(getString(R.string.chat_send_pic_msg, new Object[]{items.size()}));

        // For a message with direction 0, the bottom bar holding the save and forward buttons is
        // hidden.
        if (message.direction == 0) {
            v.findViewById(R.id.ll_album_viewer_bottom_bar).setVisibility(View.GONE);
        }
    }

    // ----------------------------
    // adapter
    // ----------------------------
    class GridAdapter extends BaseAdapter {

        private int itemHeight;

        private GridAdapter() {
        }

        /**
         * Must be set before the grid asks for views, because the height is applied only when a
         * cell is first inflated.
         */
        public void setItemHeight(int len) {
            this.itemHeight = len;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;

            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_album_grid_view, parent, false);
                // The cell height is fixed to `itemHeight`, so with one-third-width columns the
                // cells are square.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));

                holder.image = (YYNormalImageView) convertView.findViewById(R.id.yyiv_item_album_gird_viewer);

                convertView.setTag(holder);

            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            // `items` is non-null here because `getCount` returned more than zero, but the item
            // itself is assumed non-null.
            EntityItem item = (EntityItem) getItem(position);
            String path = item.getPath();
            // The cell remembers the local path it shows, so a late load for a reused cell is dropped.
            holder.image.setTag(path);

            if (TextUtils.isEmpty(path)) {
                // With no local file, the cell shows the thumbnail URL when there is one,
                // otherwise the full image URL.
                if (!TextUtils.isEmpty(item.getThumbUrl())) {
                    holder.image.setImageUrl(item.getThumbUrl());
                } else {
                    holder.image.setImageUrl(item.getUrl());
                }

            } else {
                // The decode target is the cell size minus its padding. For example, 360 with 8 px
                // padding on each side gives 344 × 344.
                int w = (itemHeight - convertView.getPaddingLeft() - convertView.getPaddingRight());
                int h = (itemHeight - convertView.getPaddingTop() - convertView.getPaddingBottom());

                LocalImageLoader.getInstance().load(path, w, h, new AlbumGridBitmapCallback(this, holder), true);
            }

            return convertView;
        }
    }

    static class GridViewHolder {

        YYNormalImageView image;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_album_grid_viewer_back:
            // When hosted by `AlbumViewerActivity`, this returns to the pager under the grid.
            getFragmentManager().popBackStack();
            break;

        case R.id.btn_album_grid_viewer_translate: {
            forwardMessage();
            StatReporter.reportEvent("AlbumGridF_Forward", null);

            break;
        }

        case R.id.btn_album_grid_viewer_save:
            saveImages();
            StatReporter.reportEvent("AlbumGridF_Save", null);
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "AlbumGridViewerFragment  onItemClick position = " + position + "  callback null?"
                + (itemClickListener == null));
        if (itemClickListener != null) {
            itemClickListener.onGridItemClick(parent, view, position);
        }
    }

    public interface OnGridItemClickListener {
        public void onGridItemClick(AdapterView parent, View view, int position);
    }

    private void saveImages() {
        progressBar.setVisibility(View.VISIBLE);

        // Requires the fragment to be attached, since `getActivity()` must be non-null; the save
        // callback receives the application context.
        final Context context = getActivity().getApplicationContext();
        prepareImages(new AlbumSaveCallback(this, context));
    }

    private void forwardMessage() {
        YYExpandMessage message = this.message;
        shareMessage(message);
    }

    private void shareMessage(YYExpandMessage message) {
        Intent i = new Intent(getActivity(), ShareContactActivity.class);
        // The share screen receives the message's raw content string together with operation code
        // 6.
        i.putExtra("extra_content", message.content);
        i.putExtra("extra_operation", 6);
        getActivity().startActivity(i);
    }

    private void prepareImages(final OnImagesReadyListener callback) {
        // URLs not yet cached are queued in item order, while already cached files go straight
        // into `localPaths` as absolute paths.
        LinkedList<String> urlQueue = new LinkedList<String>();
        HashMap<String, Boolean> urlRemoteFlag = new HashMap<String, Boolean>();
        ArrayList<String> localPaths = new ArrayList<String>();

        for (EntityItem item : items) {
            // The cache file is derived from the item's URL, and whether it exists decides between
            // using it and downloading.
            File file = FileUploadHelper.getCacheFile(getActivity(), item.getUrl());
            if (file.exists()) {
                localPaths.add(file.getAbsolutePath());
            } else {
                urlQueue.offer(item.getUrl());
                urlRemoteFlag.put(item.getUrl(), false);
            }
        }

        // When everything is cached, the callback fires at once with `true`. An empty item list
        // also lands here, giving `true` and an empty list.
        if (urlQueue.isEmpty()) {
            if (callback != null) {
                callback.onImagesReady(true, localPaths);
            }

        } else {
            // Only the head URL is read, not removed; the queue, the collected paths and the final
            // callback all go to `DownloadResultListener` along with this first download.
            String url = urlQueue.peek();
            Context context = getActivity().getApplicationContext();
            File localFile = FileUploadHelper.getCacheFile(context, url);

            FileUploadHelper.downloadToFile(context, url, localFile,
                    new DownloadResultListener(this, urlQueue, callback, localPaths, context));
        }
    }

    /**
     * Receives whether every image was obtained, plus the local file paths to use.
     */
    interface OnImagesReadyListener {
        public void onImagesReady(boolean allSuccess, List<String> localPaths);
    }
}
