/*
 * A bottom-gravity, full-width dialog built from dialog_action_sheet, with items added as buttons
 * to a vertical container. The dialog is its own click and cancel listener. A tap on an item
 * dismisses the dialog and calls selectItem with the item's current position. The cancel button,
 * back key and outside touch all go through cancel() to onCancel. Only one DialogItemListener is
 * kept, and every callback name in a group is invoked on it.
 */
package com.yy.iheima.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import sg.bigo.R;

/**
 * Sheet of choices that rises from the bottom: an optional title, the items in the order they
 * were added, and a cancel item. Choosing an item reports its index (from 0); the cancel item,
 * the back key and a touch outside report a cancel.
 */
public class ActionSheetDialog2 extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Hears the choice. The screens name the callbacks in several ways; each form has an empty
     * default and all are called, so a listener writes only the ones it uses.
     */
    public interface DialogItemListener {
        default void onItemClick(int index) {
        }

        default void onItemSelected(int index) {
        }

        default void onOptionSelected(int index) {
        }

        default void onDialogResult(int index) {
        }

        default void onMenuItemSelected(int index) {
        }

        default void onCancel() {
        }

        default void onDialogCancelled() {
        }

        default void onDismissed() {
        }

        default void onMenuCancelled() {
        }
    }

    protected final TextView mTitleView;
    protected final LinearLayout mItems;
    protected final Button mCancelButton;
    private DialogItemListener mListener;

    public ActionSheetDialog2(Context context) {
        super(context);
        // This must come before setContentView, because the window rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action_sheet);
        Window window = getWindow();
        if (window != null) {
            // Puts the sheet at the bottom and stretches it across the window.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mTitleView = (TextView) findViewById(R.id.tv_sheet_title);
        mItems = (LinearLayout) findViewById(R.id.layout_sheet_items);
        mCancelButton = (Button) findViewById(R.id.btn_sheet_cancel);
        mCancelButton.setOnClickListener(this);
        // Outside taps cancel rather than merely dismiss, so they also reach onCancel through the
        // listener set next.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // A null or empty title hides the title view entirely.
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setTitleRes(int titleId) {
        setTitle(titleId);
    }

    public ActionSheetDialog2 addItem(CharSequence text) {
        return addItemWithIcon(text, null);
    }

    public ActionSheetDialog2 addItem(int textId) {
        return addItem(getContext().getText(textId));
    }

    public ActionSheetDialog2 addItemRes(int textId) {
        return addItem(textId);
    }

    /**
     * Each item is a plain Button that shares this dialog as its click listener; its position in
     * mItems is its index.
     */
    public ActionSheetDialog2 addItemWithIcon(CharSequence text, Drawable icon) {
        Button item = new Button(getContext());
        item.setText(text);
        if (icon != null) {
            item.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        item.setOnClickListener(this);
        mItems.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public int getItemCount() {
        return mItems.getChildCount();
    }

    /**
     * Expects index to be within 0 and getItemCount() - 1.
     */
    public CharSequence getItemText(int index) {
        return ((Button) mItems.getChildAt(index)).getText();
    }

    public ActionSheetDialog2 setCancelItem(CharSequence text) {
        mCancelButton.setText(text);
        // Setting any text also makes the cancel item visible.
        mCancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog2 setCancelItem(int textId) {
        return setCancelItem(getContext().getText(textId));
    }

    public ActionSheetDialog2 addCancelItem(CharSequence text) {
        return setCancelItem(text);
    }

    public ActionSheetDialog2 addCancelItem(int textId) {
        return setCancelItem(textId);
    }

    public ActionSheetDialog2 addCancelItemRes(int textId) {
        return setCancelItem(textId);
    }

    public ActionSheetDialog2 setCancelText(CharSequence text) {
        return setCancelItem(text);
    }

    public void setOnItemClickListener(DialogItemListener listener) {
        mListener = listener;
    }

    public void setOnActionListener(DialogItemListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItemListener(DialogItemListener listener) {
        setOnItemClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Cancel goes through cancel(), so the same onCancel path runs as for the back key.
        if (v == mCancelButton) {
            cancel();
            return;
        }
        // The index is taken before dismiss and counts the current children, so removed items
        // shift the rest. A result of -1 means the view is not an item, and nothing is reported.
        int index = mItems.indexOfChild(v);
        // dismiss() does not fire the cancel listener, so a chosen item never also reports a
        // cancel.
        dismiss();
        if (index >= 0) {
            selectItem(index);
        }
    }

    /** Reports a choice as if item {@code index} had been tapped. */
    public void selectItem(int index) {
        DialogItemListener l = mListener;
        if (l != null) {
            // Every name fires for the same choice, in this order, so a listener overriding two of
            // them acts twice.
            l.onItemClick(index);
            l.onItemSelected(index);
            l.onOptionSelected(index);
            l.onDialogResult(index);
            l.onMenuItemSelected(index);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached only through cancel, never through dismiss.
        DialogItemListener l = mListener;
        if (l != null) {
            l.onCancel();
            l.onDialogCancelled();
            l.onDismissed();
            l.onMenuCancelled();
        }
    }
}
