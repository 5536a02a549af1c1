/*
 * Pager adapter for the call guide, showing a fixed set of four drawables, one per page.
 * instantiateItem inflates a page, adds it to the container and returns that view as the page key.
 * isViewFromObject compares keys with equals, and destroyItem removes the view again. No pager
 * state is saved or restored.
 */
package com.yy.iheima.calllog;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.PagerAdapter;
import android.widget.ImageView;

import sg.bigo.R;

public class GuideCallPagerAdapter extends PagerAdapter {
    protected Context context ;
    protected final int[] guideImages = new int[]{
           R.drawable.drawable_guide_call_0,
           R.drawable.drawable_guide_call_1,
           R.drawable.drawable_guide_call_2,
           R.drawable.drawable_guide_call_3
    };

    public GuideCallPagerAdapter(Context context) {
        this.context = context ;
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the page is attached only by the addView call below.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.viewpager_item_call_guide, null);
        ImageView imageView = (ImageView) viewGroup.findViewById(R.id.call_guide_item_iv);
        // position indexes guideImages directly, so it must stay below getCount().
        imageView.setImageResource(guideImages[position]);
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null gives the pager nothing to restore, so restoreState has nothing to do.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
