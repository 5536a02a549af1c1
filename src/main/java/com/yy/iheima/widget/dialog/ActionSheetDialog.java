/*
 * Extends the bottom sheet with extra method and listener names that forward to the base, and
 * shows a cancel item from the start. The nested listener interfaces add no methods, so any
 * DialogItemListener can be passed wherever they are expected.
 */
package com.yy.iheima.widget.dialog;

import android.content.Context;

/**
 * Action sheet of the list screens: the same sheet as ActionSheetDialog2 under the names these
 * screens use, with a header and items that can be taken out again.
 */
public class ActionSheetDialog extends ActionSheetDialog2 {

    public interface OnActionListener extends DialogItemListener {
    }

    public interface ActionListener extends DialogItemListener {
    }

    public interface ItemClickListener extends DialogItemListener {
    }

    public interface ItemListener extends DialogItemListener {
    }

    public interface MenuListener extends DialogItemListener {
    }

    public interface OnActionSelectedListener extends DialogItemListener {
    }

    public interface OnItemSelectedListener extends DialogItemListener {
    }

    public ActionSheetDialog(Context context) {
        super(context);
        // The cancel item is shown from construction; setCancelButton only changes its text.
        setCancelItem(sg.bigo.R.string.cancel);
    }

    public void setHeader(CharSequence header) {
        setTitle(header);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    /**
     * Overridden only to return this type, so call chains keep access to the names declared here.
     */
    @Override
    public ActionSheetDialog addItem(CharSequence text) {
        super.addItem(text);
        return this;
    }

    @Override
    public ActionSheetDialog addItem(int textId) {
        super.addItem(textId);
        return this;
    }

    public ActionSheetDialog addButton(int textId) {
        return addItem(textId);
    }

    public ActionSheetDialog addMenuItem(int textId) {
        return addItem(textId);
    }

    /**
     * Later items move up one place. Clicks look up their index when tapped, so those items then
     * report the smaller index. An index out of range is ignored.
     */
    public void deleteItem(int index) {
        if (index >= 0 && index < mItems.getChildCount()) {
            mItems.removeViewAt(index);
        }
    }

    public ActionSheetDialog setCancelButton(int textId) {
        setCancelItem(textId);
        return this;
    }

    /**
     * All four setters replace the single listener held by the base.
     */
    public void setListener(DialogItemListener listener) {
        setOnItemClickListener(listener);
    }

    public void setActionListener(DialogItemListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItemClickListener(DialogItemListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnItemSelectedListener(DialogItemListener listener) {
        setOnItemClickListener(listener);
    }
}
