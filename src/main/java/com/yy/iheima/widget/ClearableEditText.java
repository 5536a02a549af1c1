/*
 * Keeps a clear mark in the right compound drawable slot only while there is text. Every text
 * change reruns updateClearMark and forwards the new text to the listener. A tap released over the
 * mark empties the field, which fires the text change with an empty string before onSearchCleared.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import sg.bigo.R;

/**
 * Text field with a clear mark at its right end while it holds text; tapping the mark empties it.
 */
public class ClearableEditText extends EditText implements TextWatcher {

    /** Hears the text change and the clearing; both have empty defaults. */
    public interface ClearableEditTextListener {
        default void onSearchTextChanged(EditText editText, String s) {
        }

        default void onSearchCleared() {
        }
    }

    private Drawable mClear;
    private ClearableEditTextListener mListener;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Bounds are set once here because setCompoundDrawables draws with the drawable's own
        // bounds.
        mClear = getResources().getDrawable(R.drawable.edit_text_clear);
        mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
        // Registers itself, so the view's own text changes drive the mark.
        addTextChangedListener(this);
        updateClearMark();
    }

    public void setClearableEditTextListener(ClearableEditTextListener listener) {
        mListener = listener;
    }

    public void setListener(ClearableEditTextListener listener) {
        mListener = listener;
    }

    private void updateClearMark() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], length() > 0 ? mClear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is a strip at the right as wide as the mark: a width of 300, right padding
        // of 16 and a 48 px mark accept x above 236. The slot check lets taps on an empty field
        // fall through.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mClear.getIntrinsicWidth()) {
            setText("");
            if (mListener != null) {
                mListener.onSearchCleared();
            }
            // Consumes the release, so super.onTouchEvent never sees it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mClear == null) {
            return;
        }
        updateClearMark();
        if (mListener != null) {
            mListener.onSearchTextChanged(this, s.toString());
        }
    }
}
