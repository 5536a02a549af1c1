/*
 * A title-less dialog inflated from dialog_common, whose title, message, check box and two buttons
 * are filled in by setters. Both buttons share one click handler, which runs the matching listener
 * and then closes the dialog if it is still showing. prepare, called by init and showDialog, adds
 * an OK button when neither button has been set; calling show directly skips that step.
 */
package com.yy.iheima.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import sg.bigo.R;

/**
 * The app's alert: a title, a message, an optional check box and up to two buttons. A button
 * runs its listener, if any, and then closes the dialog.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    protected TextView mTitleView;
    protected TextView mMessageView;
    protected CheckBox mCheckBox;
    protected Button mPositiveButton;
    protected Button mNegativeButton;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public CommonDialog(Context context) {
        super(context);
        // Drops the platform title bar; the title lives in mTitleView instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        mTitleView = (TextView) findViewById(R.id.tv_dialog_title);
        mMessageView = (TextView) findViewById(R.id.tv_dialog_message);
        mCheckBox = (CheckBox) findViewById(R.id.cb_dialog_check);
        mPositiveButton = (Button) findViewById(R.id.btn_positive);
        mNegativeButton = (Button) findViewById(R.id.btn_negative);
        mPositiveButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the positive button is treated as the negative one.
        View.OnClickListener listener = v == mPositiveButton ? mPositiveListener : mNegativeListener;
        if (listener != null) {
            listener.onClick(v);
        }
        // The listener may already have dismissed the dialog; the check avoids a second dismiss.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // Null or empty text hides the view, here and in setMessage.
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setTitleRes(int titleId) {
        setTitle(titleId);
    }

    public void setTitleText(int titleId) {
        setTitle(titleId);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    public void setMessageRes(int messageId) {
        setMessage(messageId);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setMessageGravity(int gravity) {
        mMessageView.setGravity(gravity);
    }

    public CharSequence getMessage() {
        return mMessageView.getText();
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        mPositiveButton.setText(text);
        // Setting a button makes it visible and replaces its listener. With a null listener, a
        // click just closes the dialog.
        mPositiveButton.setVisibility(View.VISIBLE);
        mPositiveListener = listener;
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        mNegativeButton.setText(text);
        mNegativeButton.setVisibility(View.VISIBLE);
        mNegativeListener = listener;
    }

    public void setButtonHeight(int heightPx) {
        for (Button b : new Button[] {mPositiveButton, mNegativeButton}) {
            // Relies on the buttons already having layout params from the inflated layout.
            ViewGroup.LayoutParams lp = b.getLayoutParams();
            lp.height = heightPx;
            b.setLayoutParams(lp);
        }
    }

    /**
     * Hidden with GONE, so the check box takes no space when off.
     */
    public void setCheckable(boolean checkable) {
        mCheckBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
    }

    public void setCheckText(int textId) {
        mCheckBox.setText(textId);
    }

    /**
     * A hidden check box reads as unchecked, whatever its state.
     */
    public boolean isChecked() {
        return mCheckBox.getVisibility() == View.VISIBLE && mCheckBox.isChecked();
    }

    /** Gets the dialog ready to show; the content is built when it is created, so this is all. */
    public void prepare() {
        // An OK button with no listener is added only when neither button is visible, so a second
        // call changes nothing.
        if (mPositiveButton.getVisibility() != View.VISIBLE && mNegativeButton.getVisibility() != View.VISIBLE) {
            setPositiveButton(getContext().getText(R.string.ok), null);
        }
    }

    public void init() {
        prepare();
    }

    /** Shows the dialog with at least one button, so it can always be closed. */
    public void showDialog() {
        prepare();
        show();
    }

    /**
     * Does nothing when the dialog is not showing.
     */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
