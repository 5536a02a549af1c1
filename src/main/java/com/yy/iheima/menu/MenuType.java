/*
 * Maps each menu tab to a search type int. CHAT_HISTORY is the only constant, using
 * DialogFactory.TYPE_ALT, and getSearchType reads it back.
 */
package com.yy.iheima.menu;

import com.yy.iheima.callhistory.DialogFactory;

/**
 * The tabs with a search, and the search panel each opens.
 */
public enum MenuType {
    CHAT_HISTORY(DialogFactory.TYPE_ALT);

    private final int mSearchType;

    MenuType(int searchType) {
        mSearchType = searchType;
    }

    public int getSearchType() {
        return mSearchType;
    }
}
