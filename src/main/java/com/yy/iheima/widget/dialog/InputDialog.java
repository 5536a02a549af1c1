/*
 * Adds a text field to CommonDialog and routes the positive button through an OnInputListener.
 * onClick reads the field, calls every form of the listener, and closes the dialog unless one of
 * them asks to keep it open. The labels are set in the constructor, while setInputText,
 * setPasswordMode and setOnInputListener may be called afterwards.
 */
package com.yy.iheima.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * CommonDialog with a text field. The positive button hands the text to the listener, which
 * returns true to keep the dialog open (say, for an empty entry) and false to close it.
 */
public class InputDialog extends CommonDialog {

    /** Gets the text; each form of the method has a default, so a listener writes the one it uses. */
    public interface OnInputListener {
        default boolean onInput(String text) {
            return false;
        }

        default boolean onConfirm(String text) {
            return false;
        }

        default boolean onPasswordEntered(String text) {
            return false;
        }
    }

    public interface InputListener extends OnInputListener {
    }

    private final EditText mInput;
    /**
     * May be null, in which case the positive button just closes the dialog.
     */
    private OnInputListener mListener;

    public InputDialog(Context context, OnInputListener listener, String title, String message, String hint,
            String negativeText, String positiveText) {
        super(context);
        mListener = listener;
        // The field comes from CommonDialog's layout and is made visible here.
        mInput = (EditText) findViewById(sg.bigo.R.id.et_dialog_input);
        mInput.setVisibility(View.VISIBLE);
        mInput.setHint(hint);
        setTitle(title);
        setMessage(message);
        // A null or empty label falls back to the shared cancel and OK strings. Both buttons are
        // set with no listener of their own.
        setNegativeButton(TextUtils.isEmpty(negativeText) ? context.getText(sg.bigo.R.string.cancel) : negativeText, null);
        setPositiveButton(TextUtils.isEmpty(positiveText) ? context.getText(sg.bigo.R.string.ok) : positiveText, null);
    }

    public void setOnInputListener(OnInputListener listener) {
        mListener = listener;
    }

    /**
     * Moves the cursor after the new text so typing continues at its end. With null, no selection
     * is set.
     */
    public void setInputText(String text) {
        mInput.setText(text);
        if (text != null) {
            mInput.setSelection(text.length());
        }
    }

    public String getInputText() {
        return mInput.getText().toString();
    }

    public void setPasswordMode() {
        mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onClick(View v) {
        if (v == mPositiveButton && mListener != null) {
            String text = getInputText();
            // The non-short-circuit | runs all three forms even when an earlier one returns true.
            // Any true keeps the dialog open, e.g. false, true, false keeps it.
            boolean keepOpen = mListener.onInput(text) | mListener.onConfirm(text) | mListener.onPasswordEntered(text);
            if (keepOpen) {
                return;
            }
        }
        // Reached for other views and when no listener is set. The isShowing check avoids
        // dismissing a dialog that is already gone.
        if (isShowing()) {
            dismiss();
        }
    }
}
