/*
 * Supplies the page lifecycle shared by the gallery pagers. Each page object is itself the page
 * view, a FileTouchImageView: subclasses create and add it, and this class removes and releases
 * it. When the primary page changes, the pager's current touch image is reset before the new
 * position is stored and the listener is told, so zoom does not carry over to a page swiped away.
 * No pager state is saved or restored.
 */
package com.yy.iheima.widget.touchimagepager.gallerywidget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.touchimagepager.touchview.FileTouchImageView;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {

    public static interface PageChangeListener {
        public void onPageSelected(FileTouchImageView v, int currentPosition);
    }

    protected final Context context;

    protected final List<String> paths;

    /**
     * -1 matches no page, so the first call of setPrimaryItem always resets and notifies.
     */
    protected int selectedPosition = -1;

    protected PageChangeListener pageListener;

    public BasePagerAdapter() {
        paths = null;
        context = null;
    }

    public BasePagerAdapter(Context context, List<String> paths) {
        this.paths = paths;
        this.context = context;
    }

    /**
     * when the selected position changes, reset the previous image and
     * notify the page listener
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The container must be a GalleryViewPager, or the cast fails. At this point vp.touchImage
        // still refers to the image of the previously selected page, because subclasses replace it
        // only after this call returns.
        super.setPrimaryItem(container, position, object);
        if (selectedPosition != position) {
            final GalleryViewPager vp = (GalleryViewPager) container;
            if (vp.touchImage != null) {
                vp.touchImage.reset();
            }
            selectedPosition = position;
            if (pageListener != null) {
                pageListener.onPageSelected((FileTouchImageView) object, selectedPosition);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        BigoLog.error("PictureViewerActivity", "destroyItem " + position);
        // Detaches the page from the pager first, then frees its image through release.
        container.removeView((View) object);
        ((FileTouchImageView) object).release();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public int getCount() {
        // The no-argument constructor leaves paths null, so any subclass built that way must
        // override this.
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    public int getCurrentPosition() {
        return selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setPageListener(PageChangeListener listener) {
        this.pageListener = listener;
    }

}
