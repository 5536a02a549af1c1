/*
 * Maps the sliding adapter's item, action and swipe hooks onto content, right-view and enabled
 * methods for subclasses.
 */
package com.yy.iheima.widget.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sliding list adapter under the names of the rows with a delete view on the right.
 */
public abstract class SlideDeleteAdapter extends SlideMenuListAdapter {

    public abstract View getContentView(Context context, int position, View convertView, ViewGroup parent);

    public abstract View getRightView(Context context, int position, View convertView, ViewGroup parent);

    public boolean isRightViewEnabled(int position) {
        return true;
    }

    public void closeRightView() {
        // Closes whichever row is open, whatever its position.
        clearDismiss();
    }

    @Override
    public View newItemView(Context context, int position, View convertView, ViewGroup parent) {
        return getContentView(context, position, convertView, parent);
    }

    @Override
    public View newActionView(Context context, int position, View convertView, ViewGroup parent) {
        return getRightView(context, position, convertView, parent);
    }

    @Override
    public boolean isSwipeable(int position) {
        // A row whose right view is disabled gets no action view and cannot be opened.
        return isRightViewEnabled(position);
    }
}
