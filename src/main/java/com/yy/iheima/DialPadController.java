/*
 * Connects a tab's search field to a search panel that DialogFactory builds for the given type the
 * first time it is needed. A click on the field and every non-empty edit both go through
 * showSearch. showSearch creates the panel once, pushes the text into it and shows it if it is not
 * already active. Closing the panel empties the field and tells the callback. pause closes the
 * panel but keeps it for reuse, while release drops it so the next showSearch builds a new one.
 */
package com.yy.iheima;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.yy.iheima.callhistory.DialogFactory;
import com.yy.iheima.callhistory.SearchPanel;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import sg.bigo.R;

/**
 * Search of a main tab: typing in (or tapping) the tab's search field opens the search panel of
 * the tab's type (DialogFactory) with the text; when the panel closes the field is emptied.
 */
public class DialPadController {

    /** The tab's search field (view id et_search_input in the tab's layout). */
    public static class Input {
        private EditText mEditText;

        /**
         * A null root, or a view with that id that is not an EditText, leaves the field null.
         * Every other Input method then does nothing or returns an empty string.
         */
        public void bind(View root) {
            View v = root == null ? null : root.findViewById(R.id.et_search_input);
            mEditText = v instanceof EditText ? (EditText) v : null;
        }

        public EditText getEditText() {
            return mEditText;
        }

        public String getText() {
            return mEditText == null ? "" : mEditText.getText().toString();
        }

        public void setText(String text) {
            if (mEditText != null) {
                mEditText.setText(text);
            }
        }
    }

    /** Hears the panel open and close; both have empty defaults. */
    public interface Callback {
        default void onSearchShow() {
        }

        default void onSearchDismiss() {
        }
    }

    private final Activity mActivity;
    private final MutilWidgetRightTopbar mTopbar;
    private final Input mInput;
    private final int mType;
    private SearchPanel mPanel;
    private Callback mCallback;

    public DialPadController(Activity activity, View root, MutilWidgetRightTopbar topbar, Input input, int type) {
        mActivity = activity;
        mTopbar = topbar;
        mInput = input;
        mType = type;
        // Listeners are attached only if the Input was bound before this constructor runs. Binding
        // it later leaves the field without click or text handling.
        EditText field = input == null ? null : input.getEditText();
        if (field != null) {
            field.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSearch(mInput.getText());
                }
            });
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skipping empty text keeps the dismiss listener's setText("") from reopening
                    // the panel it just closed. It also keeps deleting all the text from opening
                    // the panel.
                    if (!TextUtils.isEmpty(s)) {
                        showSearch(s.toString());
                    }
                }
            });
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public boolean isShowing() {
        return mPanel != null && mPanel.isActive();
    }

    /** Opens the search panel with {@code text} (or updates its text when it is open). */
    public void showSearch(String text) {
        if (mActivity.isFinishing()) {
            return;
        }
        // The panel and its dismiss listener are made once and reused on every later open. A null
        // from DialogFactory leaves mPanel null, so the next call tries to create it again.
        if (mPanel == null) {
            mPanel = DialogFactory.createOfType(mActivity, mType);
            if (mPanel == null) {
                return;
            }
            mPanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Emptying the field fires the text watcher above, which ignores empty text,
                    // so closing never reopens the panel.
                    mInput.setText("");
                    if (mCallback != null) {
                        mCallback.onSearchDismiss();
                    }
                }
            });
        }
        // The text is pushed even when the panel is already showing, so each keystroke updates an
        // open search without showing it again.
        mPanel.setSearchText(text);
        if (!mPanel.isActive()) {
            // The top bar refresh and onSearchShow happen only on the change from hidden to shown,
            // not on each text update.
            if (mTopbar != null) {
                mTopbar.refresh();
            }
            mPanel.show();
            if (mCallback != null) {
                mCallback.onSearchShow();
            }
        }
    }

    /** Closes the panel, as when the tab goes away. */
    public void pause() {
        if (mPanel != null && mPanel.isActive()) {
            mPanel.dismiss();
        }
    }

    /**
     * pause runs first so an open panel is closed before it is released. Clearing mPanel makes the
     * next showSearch build a new panel with a new dismiss listener.
     */
    public void release() {
        if (mPanel != null) {
            pause();
            mPanel.release();
            mPanel = null;
        }
    }
}
