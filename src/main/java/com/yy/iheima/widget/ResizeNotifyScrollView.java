/*
 * Forwards the scroll view's size and scroll changes to at most one listener of each kind, after
 * the superclass has handled them. Each setter replaces the previous listener, and passing null
 * stops the reports.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that reports when its size changes (the soft keyboard shows or hides) and when
 * it scrolls.
 */
public class ResizeNotifyScrollView extends ScrollView {

    public interface ResizeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private ResizeListener mResizeListener;
    private ScrollListener mScrollListener;

    public ResizeNotifyScrollView(Context context) {
        super(context);
    }

    public ResizeNotifyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeListener(ResizeListener listener) {
        mResizeListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * This also fires on the first layout, when oldw and oldh are 0, not only when the keyboard
     * shows or hides.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mResizeListener != null) {
            mResizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * l and t are the new scroll offsets; oldl and oldt are the previous ones.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
