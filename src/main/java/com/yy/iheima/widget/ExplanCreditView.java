/*
 * Inflates its layout into itself as a vertical stack, and setContent fills the title and text
 * views in one call.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import sg.bigo.R;

/**
 * One entry of the credit explanation: a title over its text.
 */
public class ExplanCreditView extends LinearLayout {

    private final TextView mTitle;
    private final TextView mContent;

    public ExplanCreditView(Context context) {
        this(context, null);
    }

    public ExplanCreditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaches the inflated children to this view. The layout must hold both ids below, or the
        // fields are null and setContent throws.
        LayoutInflater.from(context).inflate(R.layout.widget_explan_credit, this, true);
        mTitle = (TextView) findViewById(R.id.tv_explan_title);
        mContent = (TextView) findViewById(R.id.tv_explan_content);
    }

    public void setContent(String title, String content) {
        mTitle.setText(title);
        mContent.setText(content);
    }
}
