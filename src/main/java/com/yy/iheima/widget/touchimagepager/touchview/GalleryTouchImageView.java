/*
 * Adds public edge flags to TouchImageView, updated from its onEdgesChanged callback, for the
 * pager to read when it decides who takes a swipe.
 */
package com.yy.iheima.widget.touchimagepager.touchview;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.iheima.widget.TouchImageView;

/**
 * Zoomable picture of the gallery pager; the pager reads whether a zoomed picture touches an
 * edge, to let the next swipe turn the page.
 */
public class GalleryTouchImageView extends TouchImageView {

    /**
     * Both start true, so before the first onEdgesChanged call either edge counts as reached.
     */
    public boolean atLeftEdge = true;
    public boolean atRightEdge = true;

    public GalleryTouchImageView(Context context) {
        this(context, null);
    }

    public GalleryTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onEdgesChanged(boolean atLeft, boolean atRight) {
        atLeftEdge = atLeft;
        atRightEdge = atRight;
    }
}
