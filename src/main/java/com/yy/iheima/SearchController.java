/*
 * Switches a contact list's views between normal and search mode. The keyword is kept in
 * mSearchText and is never null. Entering search hides the index bar. Results show once there is a
 * keyword, and clearing the keyword hides them again while search mode stays. Leaving search
 * empties the keyword and the field, hides the keyboard and brings the index bar back. The search
 * field is found by walking the header's views, so the header may wrap it at any depth.
 */
package com.yy.iheima;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Search mode of a contact list: while searching, the index bar hides and the results show in
 * place of the list once a keyword is typed; leaving search mode brings the list back.
 */
public class SearchController {

    private final Activity mActivity;
    /**
     * Stored only to be returned by getAnchor.
     */
    private final View mAnchor;
    private View mIndexBar;
    private View mHeader;
    private View mContent;
    private View mEmptyTip;
    private boolean mSearching;
    /**
     * Never null: every path that writes it stores a string. That lets the length checks skip a
     * null test.
     */
    private String mSearchText = "";

    public SearchController(Activity activity, View anchor) {
        mActivity = activity;
        mAnchor = anchor;
    }

    /** The list's index bar and header (holding the search field), the results and their empty tip. */
    public void bindViews(View indexBar, View header, View content, View emptyTip) {
        // Any of the four views may be null. show and findField skip null views, so a screen can
        // leave some of them out.
        mIndexBar = indexBar;
        mHeader = header;
        mContent = content;
        mEmptyTip = emptyTip;
    }

    public void attach(View indexBar, View header, View content, View emptyTip) {
        bindViews(indexBar, header, content, emptyTip);
    }

    public boolean isSearching() {
        return mSearching;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public void setSearchText(String text) {
        mSearchText = text == null ? "" : text;
        EditText field = findField(mHeader);
        // Writing only when the text differs avoids firing the field's text watchers and moving
        // the cursor for text that is already there. Example: setting "ab" while the field shows
        // "ab" leaves the field alone.
        if (field != null && !field.getText().toString().equals(mSearchText)) {
            field.setText(mSearchText);
            // The cursor goes to the end of the new text.
            field.setSelection(mSearchText.length());
        }
    }

    public void enterSearchMode(boolean animate) {
        mSearching = true;
        show(mIndexBar, false);
        show(mEmptyTip, false);
        // Results show at once only if a keyword is already kept, for example from setSearchText.
        // Otherwise they wait for onSearchTextEntered.
        show(mContent, mSearchText.length() > 0);
    }

    public void enterSearch(boolean animate) {
        enterSearchMode(animate);
    }

    public void exitSearchMode(boolean animate) {
        mSearching = false;
        mSearchText = "";
        EditText field = findField(mHeader);
        // Emptying the field and hiding the keyboard happen only when the header holds a field.
        // The views switch either way.
        if (field != null) {
            field.setText("");
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
            }
        }
        show(mIndexBar, true);
        show(mContent, false);
        show(mEmptyTip, false);
    }

    public void exitSearch(boolean animate) {
        exitSearchMode(animate);
    }

    /** A keyword was typed: the results show (searching starts if it had not). */
    public void onSearchTextEntered() {
        // This also enters search mode, so typing works without calling enterSearchMode first. The
        // keyword comes from the field and stays unchanged if the header has no field.
        mSearching = true;
        EditText field = findField(mHeader);
        if (field != null) {
            mSearchText = field.getText().toString();
        }
        show(mIndexBar, false);
        show(mContent, true);
        show(mEmptyTip, false);
    }

    public void onKeywordEntered() {
        onSearchTextEntered();
    }

    /** The keyword was cleared: the results hide, search mode stays. */
    public void onSearchTextCleared() {
        // The index bar stays hidden and mSearching stays true. Only the results and the tip are
        // hidden.
        mSearchText = "";
        show(mContent, false);
        show(mEmptyTip, false);
    }

    public void onKeywordCleared() {
        onSearchTextCleared();
    }

    public View getAnchor() {
        return mAnchor;
    }

    private static void show(View v, boolean shown) {
        if (v != null) {
            // Hidden means GONE, so a hidden view also takes no space in the layout.
            v.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Searches depth-first with children in order, testing the view itself first. The first
     * EditText found wins.
     */
    private static EditText findField(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText found = findField(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
