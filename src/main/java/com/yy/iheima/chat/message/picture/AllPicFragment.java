/*
 * Shows the pictures of one album in a grid of square cells, lets the user check up to
 * MAX_SELECT_COUNT of them, and hands preview, send, album and cell taps to listeners set by the
 * host. The selection lives in two places that must agree: each ImageBean's checked flag and the
 * static AllPicBrowserActivity.selectedImages list. The adapter's click handler, clearSelection
 * and updateSendButton read or change both. The adapter is built in onCreateView, so showAlbum and
 * clearSelection need the view to exist first. showAlbum swaps the grid's data list and redraws
 * it.
 */
package com.yy.iheima.chat.message.picture;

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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.image.LocalImageLoader;
import com.yy.iheima.widget.topbar.AbsTopBar;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import java.util.ArrayList;

import sg.bigo.R;

public class AllPicFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbsTopBar.OnTopBarListener {

    private static final String LOG_TAG = "pic";

    public final static String TEMP_DIR = "tmp";

    /**
     * Upper bound on the size of AllPicBrowserActivity.selectedImages, enforced in the adapter's
     * onClick: with 11 selected a 12th check succeeds, but a 13th check is undone and a toast is
     * shown.
     */
    public final static int MAX_SELECT_COUNT = 12;

    private GridView gridView;
    private Button previewButton;
    private Button sendButton;

    /**
     * Replaced by showAlbum with the list album.getImages() returns; the adapter reads it by grid
     * position.
     */
    private ArrayList<ImageBean> picDatas = new ArrayList<ImageBean>();
    private PicGridAdapter adapter;

    private MutilWidgetRightTopbar topBar;
    private ImageView albumButton;
    private AlbumBean album;
    /**
     * Not used for display; only passed on to OnPicActionListener.onItemClicked so the host knows
     * which album a cell belongs to.
     */
    private int albumPosition;

    private OnPicActionListener actionListener = null;

    /**
     * Holds a recycled cell's child views, stored as the cell's tag so getView skips findViewById
     * on reuse.
     */
    static class ViewHolder {
        ImageView thumbView;
        CheckBox checkBox;
        FrameLayout maskLayout;
    }

    class PicGridAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Cell height in pixels, set once from initGridView; getView also uses it, minus padding,
         * as the width and height bound for thumbnail decoding.
         */
        int itemHeight;

        private PicGridAdapter() {
        }

        public void setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
        }

        @Override
        public int getCount() {
            return picDatas == null ? 0 : picDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return picDatas == null ? null : picDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New cells get a fixed height of itemHeight; reused cells keep the height and holder
            // they were given when first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pic_browser, parent, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
                convertView.setLayoutParams(params);

                holder = new ViewHolder();
                holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_pic_browser);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_pic_browser);
                holder.maskLayout = (FrameLayout) convertView.findViewById(R.id.fl_pic_browser);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ImageBean image = (ImageBean) getItem(position);
            if (image != null) {
                holder.checkBox.setChecked(image.isChecked());

                // prefer the thumbnail, fall back to the original path
                String key;
                if (TextUtils.isEmpty(image.getThumbPath())) {
                    key = image.getPath();
                } else {
                    key = image.getThumbPath();
                }
                // The ImageView's tag records the key last requested for it. A recycled cell
                // already showing this key is not reloaded. Otherwise the placeholder is set
                // first, so the previous picture is not shown while the new one loads.
                if (!TextUtils.isEmpty(key) && !key.equals(holder.thumbView.getTag())) {
                    holder.thumbView.setTag(key);
                    holder.thumbView.setImageResource(R.drawable.friends_sends_pictures_no);
                    // With itemHeight 360 and 4 px padding on every side, the decode bound is 352
                    // by 352.
                    int maxWidth = itemHeight - convertView.getPaddingLeft() - convertView.getPaddingRight();
                    int maxHeight = itemHeight - convertView.getPaddingTop() - convertView.getPaddingBottom();
                    LocalImageLoader.getInstance().load(key, maxWidth, maxHeight, new AllPicBitmapCallback(PicGridAdapter.this, holder), true);
                }
            } else {
                // Clearing the tag makes sure the next real image given to this view always
                // triggers a load.
                holder.thumbView.setTag(null);
            }

            // Only the check box carries the position tag; onClick treats a view with no tag as
            // position -1 and does nothing.
            holder.checkBox.setTag(Integer.valueOf(position));
            holder.checkBox.setOnClickListener(this);
            holder.maskLayout.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position;
            if (v.getTag() == null) {
                position = -1;
            } else {
                position = (Integer) v.getTag();
            }

            if (position != -1) {
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    // At the limit, the check box is reverted and the method returns before the
                    // bean or list change, so both stay unchanged.
                    if (AllPicBrowserActivity.selectedImages.size() >= MAX_SELECT_COUNT) {
                        ((CheckBox) v).setChecked(false);
                        Toast.makeText(getActivity(), R.string.chat_send_pic_beyong_limit, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ImageBean image = picDatas.get(position);
                    image.setChecked(isChecked);
                    AllPicBrowserActivity.selectedImages.add(image);
                } else {
                    ImageBean image = picDatas.get(position);
                    image.setChecked(isChecked);
                    // remove matches by equals, which ImageBean does not override, so the very
                    // instance added earlier must be the one in picDatas.
                    AllPicBrowserActivity.selectedImages.remove(image);
                }

                updateSendButton();
            }
        }

    }

    public void setSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Called from the send button with AllPicBrowserActivity.useOriginal as its argument.
     */
    public interface OnSendListener {
        public void onSendAction(boolean isOriginal);
    }

    public static AllPicFragment newInstance() {
        return new AllPicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_all_pic_browser, container, false);
        // initGridView must run before updateSendButton, which dereferences the buttons found
        // there.
        initGridView(root);
        initTopBar(root);
        updateSendButton();

        return root;
    }

    @Override
    public void onDestroy() {
        if (topBar != null) {
            // Undoes the addOnTopBarListener call made in initTopBar.
            topBar.removeOnTopBarListener(this);
        }

        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setPicActionListener(OnPicActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onVisibilityChanged(int index, boolean show, boolean anim) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(LOG_TAG, "onItemClick position = " + position + "  mPicDatas size = " + picDatas.size());
        if (actionListener != null) {
            actionListener.onItemClicked(view, albumPosition, position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_chat_send_pic_topbar_album:
            onAlbumClick();
            break;
        case R.id.btn_chat_pic_preview:
            onPreviewClick();
            break;
        case R.id.btn_chat_pic_send:
            if (sendListener != null) {
                sendListener.onSendAction(AllPicBrowserActivity.useOriginal);
            }
            break;
        default:
            break;
        }
    }

    public static interface OnPicActionListener {

        public void onAlbumClicked();

        public void onItemClicked(View v, int albumPosition, int position);

        public void onSelectionChanged(ArrayList<ImageBean> selected);
    }

    /**
     * A null album is ignored. If the top bar does not exist yet, the stored album lets initTopBar
     * set the title later.
     */
    public void showAlbum(AlbumBean album, int albumPosition) {
        if (album != null) {
            this.albumPosition = albumPosition;
            this.album = album;
            if (topBar != null) {
                topBar.setTitle(album.getName());
            }

            picDatas = album.getImages();
            adapter.notifyDataSetChanged();
        }
    }

    private void initGridView(View root) {
        gridView = (GridView) root.findViewById(R.id.gv_chat_pic_send);
        previewButton = (Button) root.findViewById(R.id.btn_chat_pic_preview);
        sendButton = (Button) root.findViewById(R.id.btn_chat_pic_send);
        gridView.setOnItemClickListener(this);
        previewButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // three square cells per row
        int itemHeight = (int) (getResources().getDisplayMetrics().widthPixels * 1.0f / 3);
        // For a 1080-pixel-wide screen each cell is 360 pixels high; the cast drops any fraction.
        adapter = new PicGridAdapter();
        adapter.setItemHeight(itemHeight);
        gridView.setAdapter(adapter);
    }

    private void initTopBar(View root) {
        topBar = (MutilWidgetRightTopbar) root.findViewById(R.id.tb_topbar);
        topBar.addOnTopBarListener(this);

        AllPicBackClickListener backClick = new AllPicBackClickListener(this);
        topBar.setOnBackClickListener(backClick);

        // Inflated with no parent and then attached through addRightView, so the album button sits
        // in the top bar's right area.
        View right = LayoutInflater.from(getActivity()).inflate(R.layout.chat_send_pic_right_topbar, null);
        albumButton = (ImageView) right.findViewById(R.id.iv_chat_send_pic_topbar_album);
        albumButton.setOnClickListener(this);
        topBar.addRightView(right, true);

        // Covers showAlbum having been called before the view was created.
        if (album != null) {
            topBar.setTitle(album.getName());
        }
    }

    private void onAlbumClick() {
        if (actionListener != null) {
            actionListener.onAlbumClicked();
        }
    }

    private void onPreviewClick() {
        if (actionListener != null) {
            // Passes the shared selection list itself, not a snapshot, so the listener sees later
            // changes.
            actionListener.onSelectionChanged(AllPicBrowserActivity.selectedImages);
        }
    }

    /** Unchecks every chosen picture. */
    void clearSelection() {
        // Flags are reset before the list is cleared, because after clear() the list no longer
        // reaches those beans. notifyDataSetChanged then redraws the check boxes.
        for (ImageBean image : AllPicBrowserActivity.selectedImages) {
            image.setChecked(false);
        }
        AllPicBrowserActivity.selectedImages.clear();
        adapter.notifyDataSetChanged();
        updateSendButton();
    }

    private void updateSendButton() {
        // With one or more selected, both buttons are enabled and the label shows the count; for
        // example, 3 selected formats the placeholder string with 3. With none selected, the plain
        // label is shown and both buttons are disabled.
        if (AllPicBrowserActivity.selectedImages.size() > 0) {
            if (!sendButton.isEnabled()) {
                sendButton.setEnabled(true);
            }

            if (!previewButton.isEnabled()) {
                previewButton.setEnabled(true);
            }

            sendButton.setText(getString(R.string.chat_send_pic_send_placeholder, AllPicBrowserActivity.selectedImages.size()));
        } else {
            sendButton.setText(getString(R.string.chat_send_pic_send));
            sendButton.setEnabled(false);
            previewButton.setEnabled(false);
        }
    }

    /**
     * Set through setSendListener; while null, the send button does nothing.
     */
    private OnSendListener sendListener = null;
}
