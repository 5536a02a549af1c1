/*
 * Builds a row from the widget_share_entry layout and holds values that a caller attaches to it.
 * The setters for icon, title, bonus and check write straight into the inflated views. Entry type,
 * share type and target are kept only in fields, for the caller to read back when the row is used.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sg.bigo.R;

/**
 * One way to share or invite in the credit screen: an icon, a name, the bonus it earns and a
 * mark once it has been used.
 */
public class ShareEntryView extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mBonus;
    private final ImageView mCheck;
    /**
     * These are plain values the view never reads; they are 0 until set.
     */
    private int mEntryType;
    private int mShareType;
    private boolean mChecked;
    private String mTarget;

    public ShareEntryView(Context context) {
        this(context, null);
    }

    public ShareEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this layout itself, so the views below are found among its own children.
        LayoutInflater.from(context).inflate(R.layout.widget_share_entry, this, true);
        mIcon = (ImageView) findViewById(R.id.iv_share_entry_icon);
        mTitle = (TextView) findViewById(R.id.tv_share_entry_title);
        mBonus = (TextView) findViewById(R.id.tv_share_entry_bonus);
        mCheck = (ImageView) findViewById(R.id.iv_share_entry_check);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setBonusText(String text) {
        mBonus.setText(text);
    }

    public void setEntryType(int type) {
        mEntryType = type;
    }

    public int getEntryType() {
        return mEntryType;
    }

    public void setShareType(int type) {
        mShareType = type;
    }

    public int getShareType() {
        return mShareType;
    }

    /**
     * The mark is made invisible rather than gone, so the row keeps its layout when unchecked.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        mCheck.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /** The platform the entry shares to ("facebook", ...), or "" for none. */
    public void setTarget(String target) {
        mTarget = target;
    }

    public String getTarget() {
        return mTarget;
    }
}
