/*
 * Makes tapping a row of the invite list work like pressing its add button. This happens only
 * while the entry is still at relation 0 and the row's tag holds an InviteItemHolder.
 */
package com.yy.iheima.login;

import android.view.View;
import android.widget.AdapterView;

import com.yy.iheima.util.InviteeInfo;

/**
 * A tap on a row of the invite list adds that person when the row still offers it.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final InviteUserActivity activity;

    ItemClickListener(InviteUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        InviteeInfo info = (InviteeInfo) parent.getItemAtPosition(position);
        // The tag check guards the cast, and recycled views without a holder are skipped. Using
        // performClick runs the button's own listener, so both ways of adding share one code path.
        if (tag instanceof InviteUserActivity.InviteItemHolder && info != null && info.relation == 0) {
            ((InviteUserActivity.InviteItemHolder) tag).actionButton.performClick();
        }
    }
}
