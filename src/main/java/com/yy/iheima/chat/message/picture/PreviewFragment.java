/*
 * Shows a full-screen pager over an album's images, where the user picks pictures to send and
 * toggles sending originals. The shared selection lives in the static
 * AllPicBrowserActivity.selectedImages and useOriginal. checkedMap keeps per-path checked state
 * for this screen, and selectedBytes sums the selected sizes for the original-size label. Taps on
 * the select checkbox and on an image both pass through setCurrentSelected and updateButtons,
 * which keep the list, the byte total and the labels in step. onCreateView reads images and
 * startIndex, so setAlbum and setStartIndex fully apply only before it runs; a later setAlbum
 * pushes the new list to the adapter.
 */
package com.yy.iheima.chat.message.picture;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.image.LocalImageLoader;
import com.yy.iheima.widget.touchimagepager.gallerywidget.GalleryViewPager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import sg.bigo.R;

public class PreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = PreviewFragment.class.getSimpleName();
    private static final int KILOBYTE = 1024;

    private GalleryViewPager viewPager;
    /**
     * Page selected in onCreateView; the select checkbox is seeded from it only when the index
     * lies inside images.
     */
    private int startIndex;
    /**
     * Sum of getSize() over the pictures selected here, shown through formatSize while originals
     * are on.
     */
    private int selectedBytes;
    private AlbumBean album;
    private ArrayList<ImageBean> images = new ArrayList<ImageBean>();
    private PictureAdapter adapter;
    private Button useButton;
    private CheckBox originalCheckBox;
    private ImageView backButton;
    private RelativeLayout originalLayout;
    /**
     * Checked state keyed by image path for this screen; a path with no entry counts as unchecked
     * when its page is shown.
     */
    private Map<String, Boolean> checkedMap = new HashMap<String, Boolean>();
    private AllPicFragment.OnSendListener listener = null;
    private TextView titleText;
    /**
     * When set, each page change rewrites the title as position/count.
     */
    private boolean showPageIndex;
    private CheckBox selectCheckBox;
    private ProgressBar progressBar;

    public void setListener(AllPicFragment.OnSendListener listener) {
        this.listener = listener;
    }


    /**
     * Arguments go through setArguments, so they are kept with the
     * fragment instead of passed to a constructor.
     */
    public static PreviewFragment newInstance(Bundle args) {
        PreviewFragment f = new PreviewFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pictrue_preview, container, false);
        bindViews(v);

        if (album != null) {
            titleText.setText(album.getName());
        }

        adapter = new PictureAdapter(getActivity(), images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startIndex, false);
        // Guards against an empty or shorter album before reading the start image's checked flag.
        if (startIndex < images.size()) {
            selectCheckBox.setChecked(images.get(startIndex).isChecked());
        }

        return v;
    }

    public void setAlbum(AlbumBean album) {
        if (album != null) {
            this.album = album;
            images = album.getImages();
            // Seeds the map and byte total from the shared selection, so pictures picked earlier
            // show as checked; the total is added to, not reset.
            for (ImageBean imageBean : AllPicBrowserActivity.selectedImages) {
                if (imageBean.isChecked()) {
                    checkedMap.put(imageBean.getPath(), true);
                    selectedBytes += imageBean.getSize();
                }
            }
            // The adapter keeps its own list reference, so a new album list is handed to the
            // existing adapter before it is notified.
            if (adapter != null) {
                adapter.images = images;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setStartIndex(int index) {
        this.startIndex = index;
    }

    public void setShowPageIndex(boolean value) {
        this.showPageIndex = value;
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the title both leave the preview by popping the back stack.
        if (v.getId() == R.id.iv_picture_preview_back || v.getId() == R.id.tv_picture_preview_title) {
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.preview_cb) {
            toggleOriginal();
        } else if (v.getId() == R.id.preview_relayout_original) {
            // Tapping the surrounding layout does not flip the checkbox itself, so the checkbox is
            // synced to the shared flag after the toggle.
            toggleOriginal();
            originalCheckBox.setChecked(AllPicBrowserActivity.useOriginal);
        } else if (v.getId() == R.id.btn_use) {
            if (listener != null) {
                if (AllPicBrowserActivity.selectedImages.size() == 0) {
                    // With nothing selected, Send adds the picture on screen and sends that one.
                    int index = viewPager.getCurrentItem();
                    AllPicBrowserActivity.selectedImages.add(images.get(index));
                }
                listener.onSendAction(AllPicBrowserActivity.useOriginal);
            }

        } else if (v.getId() == R.id.cb_picture_preview_select) {
            // A CheckBox has already flipped when its click listener runs, so isChecked is the new
            // state. With 12 or more pictures selected, a new check is undone and a toast is
            // shown; unchecking is still allowed.
            if (AllPicBrowserActivity.selectedImages.size() >= 12 && selectCheckBox.isChecked()) {
                selectCheckBox.setChecked(false);
                Toast.makeText(getActivity(), R.string.chat_send_pic_beyong_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            int index = viewPager.getCurrentItem();
            checkedMap.put(images.get(index).getPath(), selectCheckBox.isChecked());
            setCurrentSelected(selectCheckBox.isChecked());
            updateButtons();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Restores the page's checkbox from checkedMap; a path with no entry shows as unchecked.
        if (checkedMap.containsKey(images.get(position).getPath()) && checkedMap.get(images.get(position).getPath())) {
            selectCheckBox.setChecked(true);
        } else {
            selectCheckBox.setChecked(false);
        }

        if (AllPicBrowserActivity.useOriginal) {
            originalCheckBox.setChecked(true);
        } else {
            originalCheckBox.setChecked(false);
        }

        // Position is zero-based, so the third of 10 pictures shows "3/10".
        if (showPageIndex) {
            titleText.setText((position + 1) + "/" + images.size());
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Pager adapter that shows each image in a plain ImageView. It keeps on-screen views in
     * activeViews by position and parks removed ones in recycled for reuse. Tapping an image
     * toggles its selection, with the same limit and bookkeeping as the select checkbox.
     */
    public class PictureAdapter extends android.support.v4.view.PagerAdapter implements View.OnClickListener {

        LinkedList<ImageView> recycled = new LinkedList<ImageView>();
        Map<Integer, ImageView> activeViews = new HashMap<Integer, ImageView>();
        ArrayList<ImageBean> images = new ArrayList<ImageBean>();
        Context context;

        public PictureAdapter(Context ctx, ArrayList<ImageBean> images) {
            this.context = ctx;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Only views this adapter holds are removed; each removed view goes to the back of the
            // recycle queue.
            View removed = activeViews.get(position);
            if (removed != null) {
                View view = activeViews.remove(position);
                ((ViewPager) container).removeView(view);
                recycled.addLast((ImageView) view);
            }
        }

        private void makeView(int position, View cntView) {
            ImageView convertView = null;
            // Reuse starts only once three or more views are parked, and then takes the oldest.
            // Otherwise a new view is made and given this adapter as its click listener.
            if (recycled.size() >= 3) {
                convertView = recycled.poll();
            }
            if (convertView == null) {
                convertView = new ImageView(context);
                convertView.setOnClickListener(this);
            }
            convertView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Placeholder drawn before the picture is requested from LocalImageLoader.
            convertView.setImageResource(R.drawable.friends_sends_pictures_no);
            ImageBean bean = images.get(position);

            String filePath = TextUtils.isEmpty(bean.getPath()) ? bean.getThumbPath() : bean.getPath();
            Log.d(TAG, "PreviewFragment makeView file exist " + (new File(filePath).exists()) + "  path = " + filePath);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // When the container has no size yet, the screen dimensions are used as the load
            // bounds instead.
            int width = cntView.getWidth() > 0 ? cntView.getWidth() : dm.widthPixels;
            int height = cntView.getHeight() > 0 ? cntView.getHeight() : dm.heightPixels;

            LocalImageLoader.getInstance().load(filePath, width, height, new PreviewImageCallback(this, convertView), false);

            // onClick reads this position tag to find which image was tapped.
            convertView.setTag(position);
            activeViews.put(position, convertView);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (activeViews.get(position) == null) {
                makeView(position, container);
            }
            View view = activeViews.get(position);
            view.setTag(position);
            ((ViewPager) container).addView(view, 0);
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public View getActiveView(int pos) {
            return activeViews.get(pos);
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void onClick(View v) {
            Integer index = -1;
            if (v.getTag() != null) {
                index = (Integer) v.getTag();
            }
            // Views without a tag, or with a position past the current image list, are ignored.
            if (index != -1 && index < PreviewFragment.this.images.size()) {

                boolean checked = !PreviewFragment.this.images.get(index).isChecked();
                // Applies the same 12-picture limit as the select checkbox: a new check past it
                // resets the checkbox, shows a toast and changes nothing else.
                if (checked && AllPicBrowserActivity.selectedImages.size() >= 12) {
                    selectCheckBox.setChecked(false);
                    Toast.makeText(getActivity(), R.string.chat_send_pic_beyong_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                PreviewFragment.this.images.get(index).setChecked(checked);
                selectCheckBox.setChecked(checked);
                checkedMap.put(PreviewFragment.this.images.get(index).getPath(), checked);
                setCurrentSelected(checked);
                updateButtons();
            }
        }
    }

    private void bindViews(View view) {
        viewPager = (GalleryViewPager) view.findViewById(R.id.galleryViewPager_image_viewer);
        useButton = (Button) view.findViewById(R.id.btn_use);
        originalCheckBox = (CheckBox) view.findViewById(R.id.preview_cb);
        titleText = (TextView) view.findViewById(R.id.tv_picture_preview_title);
        selectCheckBox = (CheckBox) view.findViewById(R.id.cb_picture_preview_select);
        backButton = (ImageView) view.findViewById(R.id.iv_picture_preview_back);
        originalLayout = (RelativeLayout) view.findViewById(R.id.preview_relayout_original);
        progressBar = (ProgressBar) view.findViewById(R.id.compress_progressbar);

        viewPager.setOnPageChangeListener(this);
        originalCheckBox.setOnClickListener(this);
        selectCheckBox.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        originalLayout.setOnClickListener(this);
        useButton.setOnClickListener(this);
        // Runs once here so the Send and original labels reflect the shared selection as soon as
        // the views exist.
        updateButtons();
    }

    /**
     * Makes the shared selection match the select checkbox for the current page.
     * setCurrentSelected runs only when the page has no map entry or the entry disagrees with the
     * checkbox, so an image already counted is not added to the list or the byte total a second
     * time.
     */
    private void syncCheckState() {
        int currentPage = viewPager.getCurrentItem();

        if (!checkedMap.containsKey(images.get(currentPage).getPath())) {
            setCurrentSelected(selectCheckBox.isChecked());
        } else {
            if (selectCheckBox.isChecked() != checkedMap.get(images.get(currentPage).getPath())) {
                setCurrentSelected(selectCheckBox.isChecked());
            }
        }

        images.get(currentPage).setChecked(selectCheckBox.isChecked());
        checkedMap.put(images.get(currentPage).getPath(), selectCheckBox.isChecked());
    }

    private void updateButtons() {
        // The count of shared selections goes into the Send label; with none selected, the plain
        // label is used.
        if (AllPicBrowserActivity.selectedImages.size() > 0) {
            useButton.setEnabled(true);
            useButton.setText(getString(R.string.chat_send_pic_send_placeholder, AllPicBrowserActivity.selectedImages.size()));
        } else {
            useButton.setText(getString(R.string.chat_send_pic_send));
        }
        // The byte total appears beside the original option only when originals are on and
        // something is selected.
        if (AllPicBrowserActivity.useOriginal && AllPicBrowserActivity.selectedImages.size() != 0) {
            if (!originalCheckBox.isChecked()) {
                originalCheckBox.setChecked(true);
            }
            originalCheckBox.setText(getString(R.string.send_origin_picture_place_holder, formatSize(selectedBytes)));
        } else {
            originalCheckBox.setText(getString(R.string.send_origin_picture));
        }
    }

    /**
     * Records one page's selection: the image's flag, its membership in the shared list, and its
     * size in selectedBytes.
     */
    private void setCurrentSelected(boolean isCheck) {
        int currentPage = viewPager.getCurrentItem();
        int size = images.get(currentPage).getSize();
        images.get(currentPage).setChecked(isCheck);

        if (isCheck) {
            AllPicBrowserActivity.selectedImages.add(images.get(currentPage));
            selectedBytes += size;
        } else {
            // Unchecking with an empty shared list returns early and leaves selectedBytes
            // unchanged.
            if (AllPicBrowserActivity.selectedImages.size() == 0) {
                return;
            }
            AllPicBrowserActivity.selectedImages.remove(images.get(currentPage));
            selectedBytes -= size;
        }
    }

    /**
     * Flips the shared original flag. Under the 12-picture limit, turning originals on also checks
     * the current page, and the checkbox is then synced into the selection.
     */
    private void toggleOriginal() {
        AllPicBrowserActivity.useOriginal = !AllPicBrowserActivity.useOriginal;

        if (AllPicBrowserActivity.selectedImages.size() < 12) {
            if (AllPicBrowserActivity.useOriginal) {
                selectCheckBox.setChecked(true);
            }
            syncCheckState();
        }

        updateButtons();

    }

    /**
     * Formats a byte count. Above 1,048,576 it shows megabytes with two decimals, so 2,621,440
     * gives "2.50M". Above 1024 it shows whole kilobytes by integer division, so 5000 gives "4K"
     * and 1,048,576 gives "1024K". A count of 1024 or less gives an empty string.
     */
    private String formatSize(int size) {
        String bsize = "";
        if (size > KILOBYTE * KILOBYTE) {
            DecimalFormat bitFormat = new DecimalFormat("##0.00");
            double tmpSize = size * 1.0f / (KILOBYTE * KILOBYTE);
            bsize = bitFormat.format(tmpSize) + "M";
        } else if (size > KILOBYTE) {
            bsize = size / KILOBYTE + "K";
        }
        return bsize;
    }

}
