/*
 * Reacts to touches on the alphabet bar by showing the touched section's title in the activity's
 * floating letter view. On release it hides that view and lets the member list redraw in its idle
 * state.
 */
package com.yy.iheima.contact;

import android.view.View;
import android.widget.AbsListView;

import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.AlphabetBar;

class AlphabetBarListener implements AlphabetBar.OnLetterTouchListener {
    final GroupMemberActivity activity;

    AlphabetBarListener(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public void onReleased() {
        this.activity.floatingLetter.setVisibility(View.GONE);
        // The scroll state is set to idle before the redraw so that the adapter draws its rows in
        // the idle state.
        this.activity.adapter.setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        this.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onLetterSelected(int i) {
        String sectionTitle = this.activity.adapter.getSectionTitle(i);
        // An empty or missing title hides the letter rather than showing blank text.
        if (StringUtils.isEmpty(sectionTitle)) {
            this.activity.floatingLetter.setVisibility(View.GONE);
            return;
        }
        this.activity.floatingLetter.setVisibility(View.VISIBLE);
        this.activity.floatingLetter.setText(sectionTitle);
    }
}
