/*
 * Wraps an Android Dialog as a full-width search panel pinned to the top of the screen. The
 * constructor builds the window and wires the views, attaching a SearchTextWatcher to the query
 * field, and subclasses supply the list adapter and implement onSearchChanged. Touching the
 * background view, pressing back and tapping the cancel button all go through dismiss. dismiss
 * closes the dialog and clears the query, and on older platforms it first hides the keyboard. When
 * the dialog is dismissed, the cursor behind the list adapter is released before any external
 * dismiss listener runs, and release only closes the dialog once cancelOnPause has been set.
 */
package com.yy.iheima.callhistory;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PhoneNumUtil;

import sg.bigo.R;

abstract class BaseSearchDialog implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, DialogInterface.OnShowListener, View.OnClickListener, View.OnTouchListener, SearchPanel {
    public static final String TAG = "BaseSearchDialog";
    private Activity activity;
    /**
     * When true, release() dismisses the dialog; CallLogFullMenuListener sets it after starting
     * the add-to-contacts flow.
     */
    private boolean cancelOnPause = false;
    private DialogInterface.OnDismissListener dismissListener;
    private Dialog dialog;
    FrameLayout dialog_list_container;
    ImageView iv_clear_search;
    private EditText mContactSearchEt;
    private Button mSearchCancelBtn;
    private InputMethodManager mSoftInput;
    private TextView mTvListEmpty;
    private ListView mlistView;
    private View rootView;

    /**
     * Abstract hook through which subclasses react to a new query string.
     */
    protected abstract void onSearchChanged(String str);

    public BaseSearchDialog(Activity context) {
        this.activity = context;
        // The content view must be set before bindViews looks up child views by id.
        this.dialog = new Dialog(this.activity, R.style.SearchDialog);
        this.dialog.setContentView(R.layout.dialog_search_list);
        this.dialog.setOnDismissListener(this);
        // The dialog's own cancel handling is turned off because onKey and onTouch handle the back
        // key and background touches and route them through dismiss(), which also clears the
        // query.
        this.dialog.setCancelable(false);
        this.dialog.setOnKeyListener(this);
        this.dialog.setCanceledOnTouchOutside(false);
        Window wnd = this.dialog.getWindow();
        WindowManager.LayoutParams wl = wnd.getAttributes();
        // A value of 0 disables the window animation, 48 is Gravity.TOP, and -1 is MATCH_PARENT,
        // so the panel spans the width of the screen at the top.
        wl.windowAnimations = 0;
        wl.gravity = 48;
        wl.width = -1;
        wnd.setAttributes(wl);
        // Runs last because it needs the content view set above and the activity already stored.
        bindViews();
    }

    private void bindViews() {
        // "input_method" is Context.INPUT_METHOD_SERVICE.
        this.mSoftInput = (InputMethodManager) getActivity().getSystemService("input_method");
        this.rootView = this.dialog.findViewById(R.id.dialog_bg);
        this.dialog_list_container = (FrameLayout) this.dialog.findViewById(R.id.dialog_list_container);
        this.mlistView = (ListView) this.dialog.findViewById(R.id.dialog_listview);
        this.mContactSearchEt = (EditText) this.dialog.findViewById(R.id.contact_search_et);
        this.iv_clear_search = (ImageView) this.dialog.findViewById(R.id.clear_search_iv);
        this.mSearchCancelBtn = (Button) this.dialog.findViewById(R.id.search_cancel_btn);
        this.mTvListEmpty = (TextView) this.dialog.findViewById(R.id.dialog_list_empty);
        // 0 is View.VISIBLE.
        this.mSearchCancelBtn.setVisibility(0);
        // All three views share one touch listener; onTouch tells them apart by view id.
        this.rootView.setOnTouchListener(this);
        this.mlistView.setOnTouchListener(this);
        this.dialog_list_container.setOnTouchListener(this);
        this.dialog.setOnShowListener(this);
        this.iv_clear_search.setOnClickListener(this);
        this.mSearchCancelBtn.setOnClickListener(this);
        this.mContactSearchEt.addTextChangedListener(new SearchTextWatcher(this));
    }

    private void showKeyboard() {
        if (this.mSoftInput != null && getSearchEditText() != null) {
            // Flag 1 is SHOW_IMPLICIT.
            this.mSoftInput.showSoftInput(getSearchEditText(), 1);
        }
    }

    private void hideKeyboard() {
        if (this.mSoftInput != null && getSearchEditText() != null) {
            this.mSoftInput.hideSoftInputFromWindow(getSearchEditText().getWindowToken(), 0);
        }
    }

    private void clearSearchText() {
        if (getSearchEditText() != null) {
            getSearchEditText().setText("");
        }
    }

    /**
     * Lets the empty-result text view show whenever the list adapter has no rows.
     */
    protected void updateEmptyView() {
        if (getListView() != null && getEmptyView() != null) {
            getListView().setEmptyView(getEmptyView());
        }
    }

    protected void setCancelOnPause(boolean cancelOnPause2) {
        this.cancelOnPause = cancelOnPause2;
    }

    protected final Activity getActivity() {
        return this.activity;
    }

    protected final ListView getListView() {
        return this.mlistView;
    }

    protected final EditText getSearchEditText() {
        return this.mContactSearchEt;
    }

    protected final TextView getEmptyView() {
        return this.mTvListEmpty;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog2) {
        // Header and footer wrappers are unwrapped so the underlying CursorAdapter is reached;
        // changeCursor(null) closes its old cursor so the cursor does not outlive the dialog.
        ListAdapter adapter = getListView().getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof CursorAdapter) {
            ((CursorAdapter) adapter).changeCursor(null);
        }
        // The external listener is notified only after the cursor has been released.
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog2);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        if (getListView() != null) {
            // The scroll listener is given the same adapter so it can convert visible list
            // positions into adapter rows; it is installed before the adapter is set.
            getListView().setOnScrollListener(new CallHistoryScrollListener(this, adapter));
            getListView().setAdapter(adapter);
        }
    }

    @Override
    public void setSearchText(String text) {
        if (getSearchEditText() != null) {
            // Only the hint changes; any query the user has typed is left as it is.
            getSearchEditText().setHint(text);
        }
    }

    @Override
    public void show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (this.dialog != null) {
            // Below API 11 the keyboard is hidden explicitly with HIDE_NOT_ALWAYS (2). If nothing
            // has focus, getCurrentFocus() returns null, and the resulting exception is caught and
            // logged.
            if (Build.VERSION.SDK_INT < 11) {
                try {
                    ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.dialog.getCurrentFocus().getWindowToken(), 2);
                } catch (Exception e) {
                    BigoLog.debug(TAG, "hideSoftInputFromWindow " + e);
                }
            }
            this.dialog.dismiss();
            // The query is cleared after closing so the next show() starts with an empty field.
            clearSearchText();
        }
    }

    @Override
    public void release() {
        if (this.cancelOnPause) {
            dismiss();
        }
    }

    @Override
    public boolean isActive() {
        if (this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    @Override
    public void onShow(DialogInterface dialog2) {
        // Only this panel's own dialog gets focus and the keyboard.
        if (dialog2 == this.dialog) {
            getSearchEditText().requestFocus();
            showKeyboard();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog2, int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK; returning true consumes the key so that only dismiss() handles it.
        if (keyCode == 4) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            // A touch on the background closes the panel. The list container consumes its touches
            // so they do not reach the background. The list hides the keyboard but returns false
            // so it can still scroll.
            case R.id.dialog_bg:
                dismiss();
                return true;
            case R.id.dialog_list_container:
                return true;
            case R.id.dialog_listview:
                hideKeyboard();
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_search_iv:
                // 8 is View.GONE; the clear icon is hidden before the text is emptied.
                this.iv_clear_search.setVisibility(8);
                getSearchEditText().setText("");
                return;
            case R.id.search_cancel_btn:
                dismiss();
                return;
            default:
                return;
        }
    }

    /**
     * Returns the second part of the parsed number when it is non-empty, and otherwise the input
     * unchanged; for example, a NumberFormatException leaves info null, so num comes back as
     * given.
     */
    protected String formatPhoneNumber(String num) {
        String raw = null;
        Pair<String, String> info = null;
        try {
            info = PhoneNumUtil.parsePhoneNumber(getActivity(), num);
        } catch (NumberFormatException e) {
            BigoLog.warn(TAG, "profile setting.onPullDone parse phone fail:" + num);
        }
        if (info != null && !TextUtils.isEmpty((CharSequence) info.second)) {
            raw = (String) info.second;
        }
        return raw != null ? raw : num;
    }
}
