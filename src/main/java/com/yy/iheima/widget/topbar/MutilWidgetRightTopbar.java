/*
 * Top bar that fills a container inside the right layout with widgets handed in by the screen,
 * optionally clearing the earlier ones first. It can report each widget's visibility to the bar
 * listeners by its position in the container.
 */
package com.yy.iheima.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import sg.bigo.R;

/**
 * Top bar whose right side holds any number of widgets that the screen adds.
 */
public class MutilWidgetRightTopbar extends AbsTopBar {

    private LinearLayout mWidgets;

    public MutilWidgetRightTopbar(Context context) {
        this(context, null);
    }

    public MutilWidgetRightTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWidgets = (LinearLayout) findViewById(R.id.layout_right_widgets);
    }

    /**
     * Adds a widget on the right. With {@code replace} the widgets added before are removed
     * first, so a screen that sets up its bar again does not get its buttons twice.
     */
    public void addRightView(View view, boolean replace) {
        if (replace) {
            mWidgets.removeAllViews();
        }
        // A view can have only one parent, so a view taken from elsewhere is detached first;
        // addView would throw otherwise.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mWidgets.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Adding any widget makes the whole right side visible, even if it was hidden before.
        mRightLayout.setVisibility(View.VISIBLE);
    }

    public void addRightWidget(View view, boolean replace) {
        addRightView(view, replace);
    }

    public void removeRightViews() {
        mWidgets.removeAllViews();
    }

    /** Tells the listeners which right widgets show now (index 1 is the first widget). */
    public void updateRightViews() {
        for (int i = 0; i < mWidgets.getChildCount(); i++) {
            // Indices start at 1 because index 0 stands for the bar itself in notifyVisibility;
            // three children, for example, give calls for 1, 2 and 3.
            notifyVisibility(i + 1, mWidgets.getChildAt(i).getVisibility() == View.VISIBLE);
        }
        mWidgets.requestLayout();
    }
}
