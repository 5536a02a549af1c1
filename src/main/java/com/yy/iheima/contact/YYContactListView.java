/*
 * Compound view holding a ListView, an alphabet side bar, a search box with a clear button and an
 * empty-state view, all inflated in the constructors through initViews. Each change to the search
 * text is stored in filterText and, when a SearchTextListener is set, reschedules filterRunnable
 * 300 ms later, so only the last change within that pause survives; the side bar is shown only
 * while the box is empty and the list has visible rows. Touching the list or the bar hides the
 * soft keyboard. As ContactListAdapter's callback it adds or removes an invite footer built by
 * addInviteFooter, and it keeps the filter text across instance-state saves.
 */
package com.yy.iheima.contact;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.widget.AlphabetBar;
import com.yy.sdk.outlet.DialbackCallLet;

import sg.bigo.R;

public class YYContactListView extends RelativeLayout implements TextWatcher, View.OnClickListener, View.OnTouchListener,
        ContactListAdapter.ContactListCallback {

    public static class ValueHolder {
        Object value;
        boolean flag;

        public Object getValue() {
            return value;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }

    public interface SearchTextListener {
        void onSearchTextChanged(String text);
    }

    /**
     * Starts empty, so hasFilter is false until text is typed or restored.
     */
    String filterText = "";
    private ListView listView;
    private AlphabetBar alphabetBar;
    private ViewGroup searchBarContainer;
    private EditText searchEditText;
    private ImageView clearButton;
    private TextView emptyText;
    private LinearLayout emptyView;
    private InputMethodManager inputMethodManager;
    private BaseAdapter adapter;
    SearchTextListener searchListener;

    private TextView cancelButton;
    private View maskView;
    private View footerView;
    /**
     * Pause in milliseconds after the last keystroke before filterRunnable runs.
     */
    private static final int DELAY_MS = 300;

    /**
     * A single runnable instance, so removeCallbacks can cancel the post still pending from an
     * earlier keystroke.
     */
    private Runnable filterRunnable = new ContactListRefresher(this);

    public YYContactListView(Context context) {
        super(context);
        initViews(context);
    }

    public YYContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public YYContactListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void hideKeyboard() {
        if (searchEditText != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        if (searchEditText != null) {
            // Focus is cleared as well, so the search box does not keep its cursor once the
            // keyboard is gone.
            searchEditText.clearFocus();
        }
    }

    public void scrollToLetter(int index) {
        alphabetBar.setSelectedIndex(index);
    }

    public boolean hasFilter() {
        if ("".equals(filterText)) {
            return false;
        }
        return true;
    }

    public String getFilterText() {
        return filterText;
    }

    public ListView getListView() {
        return listView;
    }

    public AlphabetBar getAlphabetBar() {
        return alphabetBar;
    }

    @Override
    public void onClick(View v) {
        // Setting empty text fires onTextChanged, which hides the clear button again and schedules
        // the listener with the empty text.
        if (v == clearButton) {
            clearButton.setVisibility(View.GONE);
            searchEditText.setText("");
        } else if (v == listView || v == alphabetBar) {
            hideKeyboard();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        filterText = s.toString();
        if (!TextUtils.isEmpty(filterText)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        // Debounce: notify the listener only after typing pauses
        if (searchListener != null) {
            // E.g. typing "a" then "b" 100 ms apart removes the first post, so filterRunnable runs
            // once, 300 ms after "b".
            removeCallbacks(filterRunnable);
            postDelayed(filterRunnable, DELAY_MS);
        }

        // The side bar needs empty text, an attached adapter with rows and a visible list; any
        // search text hides it.
        if (TextUtils.isEmpty(filterText) && adapter != null && adapter.getCount() != 0 && listView.getVisibility() == View.VISIBLE) {
            setSideBarVisible(true);
        } else {
            setSideBarVisible(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == listView || v == alphabetBar) {
            hideKeyboard();
        }
        // Returning false lets the list keep scrolling and the bar keep handling the touch after
        // the keyboard is hidden.
        return false;
    }

    public void initSearchBar() {
        searchBarContainer = (ViewGroup) findViewById(R.id.search_bar_container);
        searchEditText = (EditText) searchBarContainer.findViewById(R.id.contact_search_et);
        clearButton = (ImageView) searchBarContainer.findViewById(R.id.clear_search_iv);
        clearButton.setOnClickListener(this);
        // The text listener is added last because onTextChanged uses clearButton, which must be
        // found first.
        searchEditText.addTextChangedListener(this);
    }

    public void addInviteFooter() {
        // Reuses the friend row layout and hides its contact and section parts, leaving only the
        // invite content.
        footerView = View.inflate(getContext(), R.layout.item_huanju_friend_list, null);
        footerView.findViewById(R.id.layout_contact).setVisibility(View.GONE);
        footerView.findViewById(R.id.tv_contact_section).setVisibility(View.GONE);

        int mInviteFee = DialbackCallLet.getDialbackRoute();
        // The fee tip is shown only for a positive value, which is formatted into the tip string.
        if (mInviteFee <= 0) {
            footerView.findViewById(R.id.invite_fee_tips).setVisibility(View.GONE);
        } else {
            footerView.findViewById(R.id.invite_fee_tips).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.invite_fee_tips)).setText(getResources().getString(R.string.invite_friends_gain_tips,
                    mInviteFee));
        }

        // The footer is not selectable; footerView stays in a field so onShowInvite and
        // onHideInvite can add or remove it later.
        listView.addFooterView(footerView, null, false);

    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // A ContactListAdapter gets this view as its callback so it can add or remove the invite
        // footer; any other adapter has the footer removed.
        if (adapter instanceof ContactListAdapter) {
            ((ContactListAdapter) adapter).setCallback((ContactListAdapter.ContactListCallback) this);
        } else {
            onHideInvite();
        }
        listView.setAdapter(this.adapter);
        // The side bar is bound to the list each time an adapter is set.
        alphabetBar.setListView(listView);
    }

    public void setFilterAdapter(BaseAdapter adapter) {
        // Unlike setAdapter, this touches neither the footer nor the side bar; the adapter field
        // it replaces is what onTextChanged checks for rows.
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
    }

    public void setEmptyText(String text) {
        // Registers the empty view so the ListView swaps it in whenever the adapter has no items.
        listView.setEmptyView(emptyView);
        emptyText.setText(text);
    }

    public void setEmptyTextAndVisible(String text, boolean hasContact) {
        listView.setEmptyView(emptyView);
        emptyText.setText(text);
    }

    public void setSearchListener(SearchTextListener listener) {
        searchListener = listener;
    }

    public void setSideBarVisible(boolean visible) {

        if (visible) {
            alphabetBar.setVisibility(View.VISIBLE);
            alphabetBar.setEnabled(true);
        } else {
            alphabetBar.setVisibility(View.GONE);
            alphabetBar.setEnabled(false);
        }
    }

    public void setSearchBarVisible(boolean visible) {
        if (searchBarContainer != null) {
            if (visible) {
                setSearchBarVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the search bar's space in the layout, unlike GONE.
                setSearchBarVisibility(View.INVISIBLE);
            }
        }
    }

    public void setSearchBarVisibility(int visibility) {
        if (searchBarContainer != null) {
            searchBarContainer.setVisibility(visibility);
        }
    }

    public void setListVisible(boolean visible) {

        if (visible) {
            listView.setVisibility(View.VISIBLE);
        } else {
            // The adapter is detached, and the empty view is hidden explicitly because a ListView
            // with no adapter would otherwise show it.
            clearAdapter();
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void clearAdapter() {
        listView.setAdapter(null);
    }

    private static final String INSTANCE_STATE_KEY = "instancestate";
    private static final String FILTER_STR_KEY = "mFilterStr";

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is wrapped in a Bundle next to the filter text;
        // onRestoreInstanceState unwraps the same keys.
        bundle.putParcelable(INSTANCE_STATE_KEY, super.onSaveInstanceState());
        bundle.putString(FILTER_STR_KEY, filterText);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            filterText = bundle.getString(FILTER_STR_KEY);
            // Setting the text fires onTextChanged, so a restored filter updates the clear button
            // and schedules the listener again.
            searchEditText.setText(filterText);
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    private void initViews(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_yycontact_listview, this, true);
        listView = (ListView) contentView.findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnTouchListener(this);
        alphabetBar = (AlphabetBar) contentView.findViewById(R.id.sideBar);
        alphabetBar.setOnTouchListener(this);
        emptyView = (LinearLayout) contentView.findViewById(R.id.empty);
        emptyText = (TextView) contentView.findViewById(R.id.empty_text);

        // Brought to the front so the side bar draws above the list in this RelativeLayout.
        alphabetBar.bringToFront();

        maskView = contentView.findViewById(R.id.list_mask);
        cancelButton = (TextView) contentView.findViewById(R.id.list_search_cancel_btn);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs after inflation because it looks up views inside the inflated search bar.
        initSearchBar();
    }

    public View getMaskView() {
        return maskView;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    /** The view shown in place of an empty list, with the text set by setEmptyText. */
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void onShowInvite(View.OnClickListener listener) {
        // The footer is removed first so that repeated calls never add it twice.
        onHideInvite();
        if (listView != null) {
            try {
                // Needs footerView from addInviteFooter; any exception here is swallowed and
                // leaves the list without the footer.
                footerView.findViewById(R.id.layout_share_invite_code_click).setOnClickListener(listener);
                listView.addFooterView(footerView, null, false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onHideInvite() {
        if (listView != null) {
            try {
                listView.removeFooterView(footerView);
            } catch (Exception e) {
            }
        }
    }
}
