/*
 * Shows a list of photo albums, each row with a cover thumbnail, an image count and a name, and
 * reports the tapped row's index to a listener. The album list lives in the fragment and the inner
 * adapter reads it on every call, so `setAlbums` only swaps the reference and asks an existing
 * adapter to redraw. Cover images are loaded asynchronously through `LocalImageLoader` at a square
 * size taken from a dimension resource. The index passed to `OnAlbumSelectListener` is the
 * position in whatever list `albums` holds at the moment of the tap.
 */
package com.yy.iheima.chat.message.picture;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.image.LocalImageLoader;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import java.util.ArrayList;

import sg.bigo.R;

public class AlbumFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Read directly by `AlbumAdapter`. `setAlbums` replaces it by reference rather than copying
     * it.
     */
    private ArrayList<AlbumBean> albums = new ArrayList<AlbumBean>();
    private ListView listView;
    /**
     * Stays null until `onCreateView`, so calling `setAlbums` before the view exists only stores
     * the list, and the new adapter picks it up when created.
     */
    private AlbumAdapter adapter = null;

    private MutilWidgetRightTopbar topBar;

    /**
     * With no listener set, row taps do nothing.
     */
    private OnAlbumSelectListener listener = null;

    public AlbumFragment() {
        super();
    }

    public static AlbumFragment newInstance(Bundle params) {
        AlbumFragment instance = new AlbumFragment();
        instance.setArguments(params);
        return instance;
    }

    public void setOnAlbumSelectListener(OnAlbumSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is accepted; the adapter then reports zero rows.
     */
    public void setAlbums(ArrayList<AlbumBean> list) {
        this.albums = list;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is built while getActivity() is null, because the adapter needs that context.
        if (getActivity() == null) {
            return null;
        }

        View v = inflater.inflate(R.layout.fragment_album, container, false);

        listView = (ListView) v.findViewById(R.id.lv_chat_album);
        listView.setOnItemClickListener(this);
        initViews(v);

        // Built with the activity as context, which `getView` uses to inflate rows and read
        // resources.
        adapter = new AlbumAdapter(getActivity());
        listView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // `position` is the row index into `albums`, since this list adds no headers.
            listener.onAlbumSelected(position);
        }
    }

    private void initViews(View v) {
        topBar = (MutilWidgetRightTopbar) v.findViewById(R.id.tb_topbar);

        topBar.setTitle(R.string.chat_send_pic_select_album);

        topBar.setListener(new AlbumCloseClickListener(this));
    }

    // ----------------------------
    // adapter
    // ----------------------------
    class AlbumAdapter extends BaseAdapter {

        private Context context;

        public AlbumAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so `getItem` is never asked for a row of a null
            // list.
            return albums == null ? 0 : albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums == null ? null : albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumViewHolder holder;

            // A holder is created only when a row is newly inflated, then kept in the view's tag
            // so recycled rows skip `findViewById`.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_album, parent, false);

                holder = new AlbumViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.iv_chat_album_first);
                holder.count = (TextView) convertView.findViewById(R.id.tv_chat_album_count);
                holder.title = (TextView) convertView.findViewById(R.id.tv_chat_album_title);

                convertView.setTag(holder);

            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }

            AlbumBean bean = (AlbumBean) getItem(position);
            // A missing album leaves the recycled row showing its previous contents.
            if (bean == null) {
                return convertView;
            }

            // Covers are decoded as a square of this many pixels; `getDimensionPixelSize` rounds
            // the scaled dimension to whole pixels.
            int coverSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_normal);

            // The count text is formatted from the album's image list size, e.g. an album of 12
            // images fills the format argument with 12.
            holder.count.setText(context.getString(R.string.chat_send_pic_album_count, bean.getImages().size()));
            holder.title.setText(bean.getName());

            // The callback gets both this adapter and the row's holder, so the decoded bitmap can
            // be applied to the row that requested it.
            LocalImageLoader.getInstance()
                    .load(bean.getCoverPath(), coverSize, coverSize, new AlbumBitmapCallback(this, holder), true);

            return convertView;
        }
    }

    /**
     * Caches a row's child views between `getView` calls.
     */
    static class AlbumViewHolder {

        public ImageView cover;

        public TextView title;
        public TextView count;
    }

    /**
     * Implemented by the host to learn which row was tapped.
     */
    public interface OnAlbumSelectListener {
        public void onAlbumSelected(int position);
    }
}
