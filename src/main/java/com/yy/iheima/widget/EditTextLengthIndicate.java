/*
 * Follows one bound edit text as its text watcher and rewrites its own text after each change.
 * Binding again moves the watcher from the old edit text to the new one.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows how many characters an edit text holds out of its maximum ("12/30"), and caps the text
 * at that maximum.
 */
public class EditTextLengthIndicate extends TextView implements TextWatcher {

    private EditText mEditText;
    private int mMax;

    public EditTextLengthIndicate(Context context) {
        super(context);
    }

    public EditTextLengthIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindEditText(EditText editText, int max) {
        if (mEditText != null) {
            mEditText.removeTextChangedListener(this);
        }
        mEditText = editText;
        mMax = max;
        // Replaces every filter the edit text had with this length cap.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(max)});
        editText.addTextChangedListener(this);
        // Shows the count at once, so a prefilled field reads, for example, "12/30" before any
        // edit.
        update();
    }

    /**
     * Alias of bindEditText, as are attach and attachEditText.
     */
    public void bind(EditText editText, int max) {
        bindEditText(editText, max);
    }

    public void attach(EditText editText, int max) {
        bindEditText(editText, max);
    }

    public void attachEditText(EditText editText, int max) {
        bindEditText(editText, max);
    }

    /**
     * Needs a bound edit text; it is reached only from binding and from the watcher that binding
     * adds.
     */
    private void update() {
        setText(mEditText.length() + "/" + mMax);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }
}
