/*
 * Builds the country list in code rather than from a layout: a full-size ListView with an
 * AlphabetBar stacked over its right edge inside a FrameLayout. Callers set the adapter here and
 * use the getters to wire item and index handling. setDisplayMode only toggles the bar.
 */
package com.yy.iheima.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.yy.iheima.widget.AlphabetBar;

/**
 * The country list with its index bar at the right edge.
 */
public class YYCountryListView extends FrameLayout {

    /** Display mode with the index bar; any other mode hides it. */
    public static final int MODE_INDEXED = 0;

    private final ListView mListView;
    private final AlphabetBar mSideBar;

    public YYCountryListView(Context context) {
        this(context, null);
    }

    public YYCountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSideBar = new AlphabetBar(context);
        // 24dp in pixels. A density of 2.0 gives 48 px; the cast truncates, so 1.33 gives 31.
        int width = (int) (24 * getResources().getDisplayMetrics().density);
        addView(mSideBar, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.RIGHT));
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public ListView getListView() {
        return mListView;
    }

    public AlphabetBar getSideBar() {
        return mSideBar;
    }

    public void setDisplayMode(int mode) {
        // Any mode other than MODE_INDEXED, for example 1, hides the bar with GONE; the list under
        // it is left unchanged.
        mSideBar.setVisibility(mode == MODE_INDEXED ? VISIBLE : GONE);
    }
}
