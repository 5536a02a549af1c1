/*
 * Builds the search panel that matches a type code; create gives the same panel as the normal
 * type.
 */
package com.yy.iheima.callhistory;

import android.app.Activity;

public class DialogFactory {
    public static int TYPE_NORMAL = 0;
    public static int TYPE_ALT = 1;
    public static int TYPE_CONTACT = 2;

    public static SearchPanel create(Activity activity) {
        return new CallLogSearch(activity);
    }

    /**
     * 0 gives the call log search, 1 chat history and 2 contacts; any other value returns null.
     */
    public static SearchPanel createOfType(Activity activity, int type) {
        return type == TYPE_NORMAL ? new CallLogSearch(activity)
                : type == TYPE_ALT ? new ChatHistorySearchDialog(activity)
                        : type == TYPE_CONTACT ? new ContactSearchDialog(
                                activity) : null;
    }
}
